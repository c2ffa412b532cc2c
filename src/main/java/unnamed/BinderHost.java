package unnamed;

/**
 * Host of a binder connection, called back on it.
 */
public final class BinderHost {
}
