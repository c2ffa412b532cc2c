package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * Animator of an indicator segment: the animator, its interpolator and the segment it moves.
 */
public final class IndicatorAnimator {
   public ValueAnimator animator;
   public TimeInterpolator interpolator;
   public IndicatorSegment segment;
}
