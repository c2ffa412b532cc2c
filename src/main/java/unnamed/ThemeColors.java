package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

/**
 * Reads a colour resource, falling back to the theme's primary text colour when the id is not a
 * colour of this build.
 */
public final class ThemeColors {
   private ThemeColors() {
   }

   public static int getColor(Context context, int colorRes) {
      try {
         return context.getColorStateList(colorRes).getDefaultColor();
      } catch (Resources.NotFoundException e) {
         TypedValue value = new TypedValue();
         context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true);
         return value.resourceId != 0 ? context.getColorStateList(value.resourceId).getDefaultColor() : value.data;
      }
   }

   /** The colour the view's theme gives {@code attr}, with the same fallback. */
   public static int resolveColor(int attr, View view) {
      return getColor(view.getContext(), ThemeAttrs.resolveResourceId(attr, view.getContext()));
   }
}
