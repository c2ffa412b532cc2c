package unnamed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.timepicker.ClockFaceView;
import com.google.android.material.timepicker.ClockHandView;

/**
 * Pre draw listener; the CoordinatorLayout constructor sets kind 1 and the no-argument one kind 0.
 */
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
            ClockFaceView faceView = (ClockFaceView)this.view;
            ClockHandView handView = faceView.N;
            // Waits until the face is shown, then removes itself so it runs once.
            if (faceView.isShown()) {
               faceView.getViewTreeObserver().removeOnPreDrawListener(this);
               // Radius is half the height minus the two inset values.
               int radius = faceView.getHeight() / 2 - handView.g - faceView.V;
               // Relayout only when the radius changes.
               if (radius != faceView.L) {
                  faceView.L = radius;
                  faceView.Q();
                  handView.o = faceView.L;
                  handView.invalidate();
               }
            }
            break;
         }
         default:
            ((CoordinatorLayout)this.view).q(0);
      }

      // Always lets the frame draw.
      return true;
   }

   public PreDrawListener() {
      this.kind = 0;
   }
}
