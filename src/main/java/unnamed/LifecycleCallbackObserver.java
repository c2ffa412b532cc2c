/*
 * Ties a menu provider to a chosen lifecycle state. The provider is added to the host's list, and
 * the menu invalidated, when the lifecycle rises into that state. Both happen in reverse when it
 * falls out, and the host removes the provider on destroy. All three fields must be set before
 * events arrive.
 */
package unnamed;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LifecycleCallbackObserver implements LifecycleEventObserver {
   public MenuHostController menuHost;
   public Lifecycle.State state;
   public MenuProvider provider;

   @Override
   public final void onStateChanged(LifecycleOwner source, Lifecycle.Event lifecycleEvent) {
      MenuHostController menuHost = this.menuHost;
      Lifecycle.State state = this.state;
      MenuProvider provider = this.provider;
      menuHost.getClass();
      Runnable invalidate = menuHost.invalidateMenuCallback;
      CopyOnWriteArrayList providers = menuHost.menuProviders;
      Lifecycle.Event.Companion.getClass();
      // The event that moves the lifecycle up to the given state
      int ordinal = state.ordinal();
      Lifecycle.Event upEvent;
      // Ordinals 2, 3 and 4 are CREATED, STARTED and RESUMED. STARTED gives ON_START, while
      // DESTROYED or INITIALIZED give no event.
      if (ordinal != 2) {
         if (ordinal != 3) {
            if (ordinal != 4) {
               upEvent = null;
            } else {
               upEvent = Lifecycle.Event.ON_RESUME;
            }
         } else {
            upEvent = Lifecycle.Event.ON_START;
         }
      } else {
         upEvent = Lifecycle.Event.ON_CREATE;
      }

      if (lifecycleEvent == upEvent) {
         // Runs the host's invalidate callback after the list changes, so the menu reflects the
         // provider.
         providers.add(provider);
         invalidate.run();
         return;
      }

      Lifecycle.Event destroy = Lifecycle.Event.ON_DESTROY;
      if (lifecycleEvent == destroy) {
         // Destroy uses the host's own removal, whatever the chosen state.
         menuHost.removeMenuProvider(provider);
         return;
      }

      // The event that moves the lifecycle down from the given state
      Lifecycle.Event downEvent = null;
      ordinal = state.ordinal();
      if (ordinal != 2) {
         if (ordinal != 3) {
            if (ordinal == 4) {
               downEvent = Lifecycle.Event.ON_PAUSE;
            }
         } else {
            downEvent = Lifecycle.Event.ON_STOP;
         }
      } else {
         downEvent = destroy;
      }

      if (lifecycleEvent == downEvent) {
         providers.remove(provider);
         invalidate.run();
      }

   }
}
