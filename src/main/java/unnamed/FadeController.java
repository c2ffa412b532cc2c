package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Fades a drawable: the drawable and the fraction of the fade.
 */
public final class FadeController {
   public Drawable drawable;
   public float fadeFraction;
}
