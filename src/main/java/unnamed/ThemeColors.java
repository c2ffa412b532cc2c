package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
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
         // A state list read covers both plain colours and selectors; the default colour is the
         // list's default state.
         return context.getColorStateList(colorRes).getDefaultColor();
      } catch (Resources.NotFoundException e) {
         return primaryText(context);
      }
   }

   /** The colour the view's theme gives {@code attr}, with the same fallback. */
   public static int resolveColor(int attr, View view) {
      return ThemeAttrColors.resolve(view.getContext(), attr, primaryText(view.getContext()));
   }

   private static int primaryText(Context context) {
      // Black only when the theme gives no usable primary text colour.
      return ThemeAttrColors.resolve(context, android.R.attr.textColorPrimary, Color.BLACK);
   }
}
