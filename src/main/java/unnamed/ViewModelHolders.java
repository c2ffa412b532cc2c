/*
 * Creates a LoaderManagerState for an owner, which must also be a ViewModelStoreOwner or the cast
 * throws. It fetches the state's LoaderStore from the owner's store through the LoaderStore
 * factory.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.invoke.VarHandle;

public abstract class ViewModelHolders {
   public static LoaderManagerState create(LifecycleOwner owner) {
      ViewModelStore store = ((ViewModelStoreOwner)owner).getViewModelStore();
      LoaderManagerState state = new LoaderManagerState();
      state.lifecycleOwner = owner;
      state.loaderViewModel = (new ViewModelProvider(store, LoaderStore.FACTORY)).get(LoaderStore.class);
      // Orders the field writes before the state is returned.
      VarHandle.storeStoreFence();
      return state;
   }
}
