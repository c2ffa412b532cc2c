package unnamed;

/**
 * Listener of a binder connection.
 */
public final class BinderListener {
}
