/*
 * Passes the Boolean given to accept to one of two CategorySettingsFragment setters chosen by
 * kind. Kind 0 applies bubble overflow and any other kind applies taskbar all-apps. The fragment
 * field must be set before accept runs.
 */
package unnamed;

import dev.valrelia.pixeltaskbarenabler.ui.CategorySettingsFragment;

import java.util.function.Consumer;

public final class CategoryConsumer implements Consumer {
   public final int kind;
   public CategorySettingsFragment fragment;

   public CategoryConsumer(int kind) {
      this.kind = kind;
   }

   @Override
   public final void accept(Object value) {
      CategorySettingsFragment fragment = this.fragment;
      Boolean enabled = (Boolean)value;
      switch(this.kind) {
         case 0:
            CategorySettingsFragment.applyBubbleOverflowLeft(fragment, enabled);
            break;
         default:
            CategorySettingsFragment.applyTaskbarAllAppsLeft(fragment, enabled);
      }

   }
}
