/*
 * Handles clicks by kind. Kinds 0 and 1 do nothing. Any other kind sends the stored ActionMenuItem
 * to the toolbar wrapper's window callback as an options-panel selection.
 */
package unnamed;

import android.view.View;
import android.view.Window;

import androidx.appcompat.view.menu.ActionMenuItem;

public final class ClickDispatcher implements View.OnClickListener {
   public Object holder;
   public final int kind;
   public Object value;

   public ClickDispatcher(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
         case 0: {
            break;
         }
         case 1: {
            break;
         }
         default: {
            ToolbarWrapper wrapper = (ToolbarWrapper)this.holder;
            Window.Callback callback = wrapper.windowCallback;
            // Dropped when no window callback is attached or the menu is not yet prepared.
            if (callback != null && wrapper.menuPrepared) {
               callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, (ActionMenuItem)this.value);
            }
         }
      }

   }
}
