package unnamed;

/**
 * The end icon that clears the text.
 */
public final class ClearIconDelegate extends IconDelegateBase {
}
