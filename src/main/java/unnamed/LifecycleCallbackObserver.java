package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adds the menu provider while the lifecycle is at or above the given state and removes it when it
 * drops below or is destroyed.
 */
public final class LifecycleCallbackObserver implements LifecycleEventListener {
   public MenuHostController dispatcher;
   public LifecycleState event;
   public MenuEntryProvider token;

   @Override
   public final void onStateChanged(LifecycleSource source, LifecycleEvent lifecycleEvent) {
      MenuHostController dispatcher = this.dispatcher;
      LifecycleState state = this.event;
      MenuEntryProvider provider = this.token;
      dispatcher.getClass();
      Runnable invalidate = dispatcher.invalidateMenuCallback;
      CopyOnWriteArrayList providers = dispatcher.menuProviders;
      LifecycleEvent.Companion.getClass();
      // The event that moves the lifecycle up to the given state
      int ordinal = state.ordinal();
      LifecycleEvent upEvent;
      if (ordinal != 2) {
         if (ordinal != 3) {
            if (ordinal != 4) {
               upEvent = null;
            } else {
               upEvent = LifecycleEvent.ON_RESUME;
            }
         } else {
            upEvent = LifecycleEvent.ON_START;
         }
      } else {
         upEvent = LifecycleEvent.ON_CREATE;
      }

      if (lifecycleEvent == upEvent) {
         providers.add(provider);
         invalidate.run();
         return;
      }

      LifecycleEvent destroy = LifecycleEvent.ON_DESTROY;
      if (lifecycleEvent == destroy) {
         // Destroy removes the provider entirely, not just from the active list.
         dispatcher.removeMenuProvider(provider);
         return;
      }

      // The event that moves the lifecycle down from the given state
      LifecycleEvent downEvent = null;
      ordinal = state.ordinal();
      if (ordinal != 2) {
         if (ordinal != 3) {
            if (ordinal == 4) {
               downEvent = LifecycleEvent.ON_PAUSE;
            }
         } else {
            downEvent = LifecycleEvent.ON_STOP;
         }
      } else {
         // For the created state the down event is destroy, but destroy was already handled above.
         downEvent = destroy;
      }

      if (lifecycleEvent == downEvent) {
         providers.remove(provider);
         invalidate.run();
      }

   }
}
