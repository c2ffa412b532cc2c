package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Reads a colour attribute from a context's theme.
 */
public final class ThemeAttrColors {
   private ThemeAttrColors() {
   }

   /**
    * The theme's colour for {@code attrId}; {@code defaultColor} when the theme does not hold the
    * attribute or it does not resolve to a colour.
    */
   public static int resolve(Context context, int attrId, int defaultColor) {
      TypedValue value = new TypedValue();
      // References are followed, so value holds the final value rather than another attribute.
      if (!context.getTheme().resolveAttribute(attrId, value, true)) {
         return defaultColor;
      }
      if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
         return value.data;
      }
      // A colour resource, such as a state list, reached by reference; getColor gives its default
      // colour.
      if (value.resourceId != 0) {
         try {
            return context.getColor(value.resourceId);
         } catch (Resources.NotFoundException e) {
            return defaultColor;
         }
      }
      return defaultColor;
   }
}
