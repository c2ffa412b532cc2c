package unnamed;

import androidx.core.view.MenuProvider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Menu host: its menu providers and the callback that invalidates the menu.
 */
public final class MenuHostController {
   public final CopyOnWriteArrayList<MenuProvider> menuProviders = new CopyOnWriteArrayList<>();
   public Runnable invalidateMenuCallback;

   public void removeMenuProvider(MenuProvider provider) {
      this.menuProviders.remove(provider);
      // Runs even when the provider was not registered; the callback must be set first.
      this.invalidateMenuCallback.run();
   }
}
