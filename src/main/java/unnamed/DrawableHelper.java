package unnamed;

import android.graphics.PorterDuff;
import android.graphics.Rect;

import androidx.appcompat.widget.DrawableUtils;

/**
 * Drawable helpers: empty insets and the tint mode of a tintMode attribute value.
 */
public final class DrawableHelper {
   public static final Rect EMPTY_INSETS = DrawableUtils.INSETS_NONE;

   public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
      return DrawableUtils.parseTintMode(value, defaultMode);
   }
}
