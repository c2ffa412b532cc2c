package unnamed;

/**
 * Text direction heuristics.
 */
public final class TextDirections {
   // The first strong character decides; left to right when there is none.
   public static final ActionMenuCallback DEFAULT_HEURISTIC = new ActionMenuCallback(new DirectionAlgorithm(), false);
}
