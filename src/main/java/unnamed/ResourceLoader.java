package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads resources, vector drawables included.
 */
public final class ResourceLoader {
   public static Drawable loadDrawable(Context context, int resId) {
      return AppCompatResources.getDrawable(context, resId);
   }
}
