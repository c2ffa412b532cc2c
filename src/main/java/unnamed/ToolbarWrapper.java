package unnamed;

import android.view.Window;

/**
 * Decor wrapper of a toolbar: its window callback and whether its menu has been prepared.
 */
public final class ToolbarWrapper {
   public Window.Callback windowCallback;
   public boolean menuPrepared;
}
