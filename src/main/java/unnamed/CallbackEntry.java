package unnamed;

/**
 * A back callback as registered with the dispatcher, with its priority.
 */
public final class CallbackEntry {
   public BackHandler backCallback;
   /**
    * Matched by exact equality in findCallback.
    */
   public int priority;
}
