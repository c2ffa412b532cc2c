package unnamed;

/**
 * What a value slot holds.
 */
public final class SlotContent {
}
