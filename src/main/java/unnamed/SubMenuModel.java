package unnamed;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * A submenu: the menu it opens from and the item that opens it.
 */
public final class SubMenuModel extends MenuBuilder {
   public MenuBuilder parentMenu;
   public MenuItem menuItem;

   public SubMenuModel(Context context) {
      super(context);
   }
}
