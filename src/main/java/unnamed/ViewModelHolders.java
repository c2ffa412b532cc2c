package unnamed;

import java.lang.invoke.VarHandle;

public abstract class ViewModelHolders {
   /**
    * Builds loader state for an owner that must also be a view model store provider, or the cast
    * fails.
    */
   public static LoaderManagerState create(LifecycleSource owner) {
      ViewModelContainer store = ((ViewModelStoreProvider)owner).getViewModelStore();
      LoaderManagerState state = new LoaderManagerState();
      state.lifecycleOwner = owner;
      state.loaderViewModel = (LoaderStore)(new ViewModelLookup(store, LoaderStore.FACTORY)).get(LoaderStore.class);
      // Publishes the filled fields before the state escapes.
      VarHandle.storeStoreFence();
      return state;
   }
}
