/*
 * Relays menu callbacks to the owning presenter's callback, when it has one.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;

public final class MenuPresenterDelegate implements MenuPresenter.Callback {
   public OverflowMenuPresenter presenter;

   @Override
   public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
      // Closing a submenu closes its root menu without closing all menus, before the callback
      // hears of it.
      if (menu instanceof SubMenuBuilder) {
         ((SubMenuBuilder)menu).getRootMenu().close(false);
      }

      MenuPresenter.Callback callback = this.presenter.callback;
      if (callback != null) {
         callback.onCloseMenu(menu, allMenusAreClosing);
      }

   }

   @Override
   public boolean onOpenSubMenu(MenuBuilder menu) {
      MenuPresenterBase presenter = this.presenter;
      // The presenter's own menu is not a submenu open, so it returns false without calling back.
      if (menu == presenter.menu) {
         return false;
      } else {
         ((SubMenuBuilder)menu).getItem().getClass();
         MenuPresenter.Callback callback = presenter.callback;
         if (callback != null) {
            return callback.onOpenSubMenu(menu);
         } else {
            return false;
         }
      }
   }
}
