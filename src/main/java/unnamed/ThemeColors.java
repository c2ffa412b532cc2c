package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Resolves a colour attribute against the theme of a view's context.
 */
public final class ThemeColors {
   private ThemeColors() {
   }

   /** The theme's colour for {@code attr}, or its primary text colour when the theme lacks it. */
   public static int resolveColor(int attr, View view) {
      Context context = view.getContext();
      TypedValue value = new TypedValue();
      if (!context.getTheme().resolveAttribute(attr, value, true)) {
         context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true);
      }
      return value.resourceId != 0 ? context.getColorStateList(value.resourceId).getDefaultColor() : value.data;
   }
}
