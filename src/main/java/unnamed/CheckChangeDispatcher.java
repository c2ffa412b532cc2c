/*
 * For any kind other than 0, forwards switch changes to HomeFragment's taskbar handler; kind 0
 * ignores them. For those kinds, target must hold a HomeFragment.
 */
package unnamed;

import android.widget.CompoundButton;

import dev.valrelia.pixeltaskbarenabler.ui.HomeFragment;

public final class CheckChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
   public final int kind;
   public Object target;

   public CheckChangeDispatcher(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      switch(this.kind) {
         case 0: {
            break;
         }
         default:
            HomeFragment.onTaskbarSwitchChanged((HomeFragment)this.target, button, checked);
      }

   }
}
