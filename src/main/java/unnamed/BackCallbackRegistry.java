/*
 * Keeps a set of back handlers and registers each newly added one with the shared dispatcher. It
 * also starts back-gesture progress on that dispatcher. Adding a handler that is already in the
 * set does not register it again.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class BackCallbackRegistry {
   public BackCallbackOwner owner;
   public BackDispatcherCore dispatcher;
   public LinkedHashSet secondaryCallbacks;
   public LinkedHashSet callbacks;

   public final void addCallback(BackHandler callback) {
      if (this.callbacks.add(callback)) {
         this.dispatcher.register(this, callback, -1);
      }
   }

   public final void addCallbackWithPriority(PriorityBackHandler callback, int priority) {
      // Only priorities 0 and 1 are accepted. Any other value, such as 2, throws before the set is
      // touched.
      if (priority != 1 && priority != 0) {
         throw new IllegalArgumentException(MessageText.withValue(priority, "Unsupported priority value: "));
      }

      if (this.callbacks.add(callback)) {
         this.dispatcher.register(this, callback, priority);
      }
   }

   public final void startBackProgress(BackHandler callback, BackEventData backEvent) {
      BackDispatcherCore dispatcher = this.dispatcher;
      // Starts only when activePriority is 0. It then records the entry found for priority -1 as
      // active and the given handler as in progress.
      if (dispatcher.activePriority == 0) {
         CallbackEntry entry = dispatcher.findCallback(-1);
         dispatcher.activeCallback = entry;
         dispatcher.activePriority = -1;
         dispatcher.inProgressHandler = callback;
         // With a null event, the active entry is still recorded, but no started callback runs and
         // the event state is left alone.
         if (backEvent != null) {
            if (entry != null) {
               entry.backCallback.handleOnBackStarted(new BackEventWrapper(backEvent));
            }

            MutableStateHolder state = dispatcher.eventState;
            BackStartedState started = new BackStartedState(backEvent);
            state.getClass();
            state.update(null, started);
         }
      }

   }
}
