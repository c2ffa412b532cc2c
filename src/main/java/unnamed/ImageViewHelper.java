/*
 * Applies AppCompat image attributes to an ImageView and loads drawables through
 * AppCompatResources. loadFromAttributes reads srcCompat only when the view has no drawable yet,
 * then applies any tint and tint mode from the same attributes. setImageResourceCompat sets a
 * drawable from a resource id, or clears the image for id 0.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;

public final class ImageViewHelper {
   public final ImageView imageView;
   public int pendingResId = 0;

   public ImageViewHelper(ImageView imageView) {
      this.imageView = imageView;
   }

   public final void applyDrawableBounds() {
      if (this.imageView.getDrawable() != null) {
         Rect insets = DrawableUtils.INSETS_NONE;
      }
   }

   public final void loadFromAttributes(AttributeSet set, int defStyleAttr) {
      ImageView view = this.imageView;
      Context context = view.getContext();
      int[] attrs = androidx.appcompat.R.styleable.AppCompatImageView;
      TintTypedArray attributes = TintTypedArray.obtainStyledAttributes(context, set, attrs, defStyleAttr, 0);
      TypedArray typedArray = attributes.getWrappedTypeArray();
      ViewCompat.saveAttributeDataForStyleable(view, context, attrs, set, typedArray, defStyleAttr, 0);

      try {
         Drawable drawable = view.getDrawable();
         // A drawable already on the view is kept, and srcCompat is read only when there is none.
         if (drawable == null) {
            int resourceId = typedArray.getResourceId(androidx.appcompat.R.styleable.AppCompatImageView_srcCompat, -1);
            // -1 is the default when srcCompat is absent, so only a real id is loaded. A failed
            // load leaves the view unchanged.
            if (resourceId != -1) {
               drawable = AppCompatResources.getDrawable(view.getContext(), resourceId);
               if (drawable != null) {
                  view.setImageDrawable(drawable);
               }
            }
         }

         if (drawable != null) {
            Rect insets = DrawableUtils.INSETS_NONE;
         }

         if (typedArray.hasValue(androidx.appcompat.R.styleable.AppCompatImageView_tint)) {
            view.setImageTintList(attributes.getColorStateList(androidx.appcompat.R.styleable.AppCompatImageView_tint));
         }

         if (typedArray.hasValue(androidx.appcompat.R.styleable.AppCompatImageView_tintMode)) {
            // An unknown mode value maps to null, the default passed to parseTintMode.
            view.setImageTintMode(DrawableUtils.parseTintMode(typedArray.getInt(androidx.appcompat.R.styleable.AppCompatImageView_tintMode, -1), null));
         }
      } finally {
         // Recycled in finally, so the attributes are released even if loading a drawable throws.
         attributes.recycle();
      }

   }

   public final void setImageResourceCompat(int resId) {
      ImageView view = this.imageView;
      // Resource id 0 means no resource, so the image is cleared instead of looked up.
      if (resId != 0) {
         Drawable drawable = AppCompatResources.getDrawable(view.getContext(), resId);
         if (drawable != null) {
            Rect insets = DrawableUtils.INSETS_NONE;
         }

         // A lookup that returns null also clears the image.
         view.setImageDrawable(drawable);
      } else {
         view.setImageDrawable(null);
      }

      this.applyDrawableBounds();
   }
}
