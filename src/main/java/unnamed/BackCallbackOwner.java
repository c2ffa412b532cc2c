package unnamed;

/**
 * Owner of a set of back callbacks.
 */
public final class BackCallbackOwner {
}
