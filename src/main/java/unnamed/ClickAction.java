package unnamed;

import android.view.View;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

import dev.valrelia.pixeltaskbarenabler.ui.UiHelpers;

/**
 * Click listener shared by several call sites; kind selects the action.
 */
public final class ClickAction implements View.OnClickListener {
   public final int kind;
   public MaterialCardView card;
   /**
    * Read at each click, so they can be set after construction but before the first tap.
    */
   public MaterialSwitch switchView;

   public ClickAction(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
         default:
            // A tap anywhere on a switch card toggles its switch.
            UiHelpers.handleSwitchCardTap(this.card, this.switchView, view);
      }
   }
}
