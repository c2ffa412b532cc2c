package unnamed;

/**
 * Base of the array helpers.
 */
public abstract class ArrayHelpersBase {
}
