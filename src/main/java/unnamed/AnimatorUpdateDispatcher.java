/*
 * Routes each animation frame to a target chosen by kind. The target must be set to the matching
 * type before the animator runs, or the cast fails. Kinds 3 and 4 read the animated value as a
 * Float alpha, and kind 1 does nothing.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import com.google.android.material.slider.Slider;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
   public final int kind;
   public Object target;

   public AnimatorUpdateDispatcher(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      Object target = this.target;
      switch(this.kind) {
         case 0: {
            Slider slider = (Slider)target;
            slider.postInvalidateOnAnimation();
            return;
         }
         case 1: {
            return;
         }
         case 2: {
            IndicatorAnimator indicator = (IndicatorAnimator)target;
            // Passes the animator's raw fraction through the indicator's interpolator before
            // storing it on the segment.
            indicator.segment.fraction = indicator.interpolator.getInterpolation(indicator.animator.getAnimatedFraction());
            return;
         }
         case 3: {
            IconDelegateBase delegate = (ClearIconDelegate)target;
            float alpha = (Float)animator.getAnimatedValue();
            delegate.iconView.setAlpha(alpha);
            return;
         }
         case 4: {
            FadeController controller = (FadeController)target;
            float alpha = (Float)animator.getAnimatedValue();
            // Maps alpha from 0..1 to the drawable's 0..255 range, truncating, so 0.5 gives 127.
            // The unscaled fraction is kept as well.
            controller.drawable.setAlpha((int)(255.0F * alpha));
            controller.fadeFraction = alpha;
            return;
         }
         default:
            ((View)((ViewHost)((AnimatedHolder)target).delegate).view.getParent()).invalidate();
      }
   }
}
