package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * View model that keeps an owner's loaders across configuration changes.
 */
public class LoaderStore extends ViewModel {
   /**
    * This factory builds the store with its no-argument constructor, so LoaderStore must keep one.
    */
   public static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.NewInstanceFactory();
}
