package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

/**
 * Presenter of a menu: the menu and the callback told when it opens or closes.
 */
public class MenuPresenterBase {
   public MenuBuilder menu;
   public MenuPresenter.Callback callback;
}
