package unnamed;

import java.util.ArrayList;

/**
 * Dispatcher the back callback registries share: the registered callbacks with their priorities
 * and the state of the back gesture in progress.
 */
public final class BackDispatcherCore {
   public final ArrayList<CallbackEntry> entries = new ArrayList<>();
   public final MutableStateHolder eventState = new MutableStateHolder();
   public int activePriority;
   public CallbackEntry activeCallback;
   public BackHandler inProgressHandler;

   /**
    * Entries keep registration order; findCallback relies on it.
    */
   public void register(BackCallbackRegistry registry, BackHandler callback, int priority) {
      CallbackEntry entry = new CallbackEntry();
      entry.backCallback = callback;
      entry.priority = priority;
      this.entries.add(entry);
   }

   // The newest callback registered with the priority, or null when there is none.
   public CallbackEntry findCallback(int priority) {
      // Scans from the end, so of equal priorities the last registered wins.
      for(int i = this.entries.size() - 1; i >= 0; --i) {
         if (this.entries.get(i).priority == priority) {
            return this.entries.get(i);
         }
      }
      return null;
   }
}
