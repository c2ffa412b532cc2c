package unnamed;

import androidx.lifecycle.LifecycleOwner;

/**
 * Loader manager of one owner: the owner and the view model that keeps its loaders.
 */
public final class LoaderManagerState {
   public LifecycleOwner lifecycleOwner;
   public LoaderStore loaderViewModel;
}
