package unnamed;

/**
 * State of a back gesture that has started, with its first event.
 */
public final class BackStartedState {
   public final BackEventData backEvent;

   /**
    * Keeps the given event as is; no copy is made.
    */
   public BackStartedState(BackEventData backEvent) {
      this.backEvent = backEvent;
   }
}
