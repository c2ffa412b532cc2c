package unnamed;

import android.view.Window;

/**
 * Action bar on a toolbar: the window callback its menus report to.
 */
public final class ToolbarBar {
   public Window.Callback windowCallback;
}
