/*
 * Pre-draw listener whose kind records which constructor made it: 0 with no view, or 1 holding a
 * CoordinatorLayout. onPreDraw does nothing for either kind and returns true, so it never cancels
 * a draw.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
   public final int kind;
   public ViewGroup view;

   public PreDrawListener(CoordinatorLayout view) {
      this.kind = 1;
      this.view = view;
   }

   @Override
   public final boolean onPreDraw() {
      switch(this.kind) {
         case 0: {
            break;
         }
         default:
      }

      return true;
   }

   public PreDrawListener() {
      this.kind = 0;
   }
}
