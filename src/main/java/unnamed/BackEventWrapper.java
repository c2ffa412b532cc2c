package unnamed;

/**
 * A back event as handed to the back callbacks.
 */
public final class BackEventWrapper {
   public final BackEventData backEvent;

   /**
    * Keeps the given event as is; no copy is made.
    */
   public BackEventWrapper(BackEventData backEvent) {
      this.backEvent = backEvent;
   }
}
