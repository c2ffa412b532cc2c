package unnamed;

/**
 * Attribute arrays of the widgets: IMAGE_VIEW holds src, srcCompat, tint and tintMode.
 */
public final class Styleables {
   public static final int[] IMAGE_VIEW = androidx.appcompat.R.styleable.AppCompatImageView;
}
