package unnamed;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;

import java.util.WeakHashMap;

/**
 * View helpers: the property animator of each view, held weakly.
 */
public final class ViewCompatHelper {
   /**
    * Weak keys let detached views and their animators be collected.
    */
   public static final WeakHashMap<View, ViewPropertyAnimatorCompat> ANIMATOR_MAP = new WeakHashMap<>();
}
