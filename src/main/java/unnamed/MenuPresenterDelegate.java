package unnamed;

public final class MenuPresenterDelegate implements MenuCallback {
   public OverflowMenuPresenter presenter;

   @Override
   public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
      // Closing a submenu closes its whole root menu first, then the outer callback is told.
      if (menu instanceof SubMenuModel) {
         ((SubMenuModel)menu).parentMenu.getRootMenu().close(false);
      }

      MenuCallback callback = this.presenter.callback;
      if (callback != null) {
         callback.onCloseMenu(menu, allMenusAreClosing);
      }

   }

   @Override
   public boolean onOpenSubMenu(MenuModel menu) {
      MenuPresenterBase presenter = this.presenter;
      if (menu == presenter.menu) {
         return false;
      } else {
         ((SubMenuModel)menu).menuItem.getClass();
         MenuCallback callback = presenter.callback;
         if (callback != null) {
            return callback.onOpenSubMenu(menu);
         } else {
            return false;
         }
      }
   }
}
