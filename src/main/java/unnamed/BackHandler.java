package unnamed;

/**
 * A back callback; told when a back gesture starts.
 */
public class BackHandler {
   /**
    * Does nothing unless a subclass overrides it.
    */
   public void handleOnBackStarted(BackEventWrapper backEvent) {
   }
}
