package unnamed;

/**
 * The algorithm a text direction heuristic runs; ActionMenuCallback.isRtlText runs the first
 * strong character one.
 */
public final class DirectionAlgorithm {
}
