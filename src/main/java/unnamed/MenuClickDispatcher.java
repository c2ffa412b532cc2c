package unnamed;

import android.view.View;

import dev.valrelia.pixeltaskbarenabler.MainActivity;

/**
 * Click listener of the header menu buttons; kind selects the menu.
 */
public final class MenuClickDispatcher implements View.OnClickListener {
   public final int kind;
   public MainActivity activity;

   public MenuClickDispatcher(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onClick(View view) {
      // Every kind opens the home actions menu; activity must be set before any click.
      switch(this.kind) {
         default:
            this.activity.showHomeActionsMenu(view);
      }
   }
}
