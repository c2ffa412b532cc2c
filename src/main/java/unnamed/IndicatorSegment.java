package unnamed;

/**
 * One segment of an indicator and the fraction it has reached.
 */
public final class IndicatorSegment {
   public float fraction;
}
