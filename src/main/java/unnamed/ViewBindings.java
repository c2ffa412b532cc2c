package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lookup the view bindings use: finds a view by id among the root's descendants, not the root
 * itself.
 */
public final class ViewBindings {
   private ViewBindings() {
   }

   public static <T extends View> T findChildViewById(int id, View rootView) {
      // A plain View has no descendants, so nothing can match.
      if (!(rootView instanceof ViewGroup)) {
         return null;
      }
      ViewGroup group = (ViewGroup)rootView;
      for(int i = 0; i < group.getChildCount(); ++i) {
         // findViewById also checks the child itself; children are searched in order and the first
         // match wins.
         T view = group.getChildAt(i).findViewById(id);
         if (view != null) {
            return view;
         }
      }
      return null;
   }
}
