package unnamed;

import android.util.TypedValue;
import android.view.View;

/**
 * Resolves a theme attribute to the resource it points at.
 */
public final class ThemeAttrs {
   private ThemeAttrs() {
   }

   /** The resource id the view's theme gives {@code attr}, or 0 when the theme does not hold it. */
   public static int resolveResourceId(int attr, View view) {
      TypedValue value = new TypedValue();
      if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) {
         return 0;
      }
      // Zero when the attribute resolved to an inline value, such as a literal colour, not a
      // resource.
      return value.resourceId;
   }
}
