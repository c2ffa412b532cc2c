package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.WeakHashMap;

/**
 * Loads image drawable and tint from layout attributes and sets image resources on the wrapped
 * view.
 */
public final class ImageViewHelper {
   public final ImageView imageView;
   public int pendingResId = 0;

   public ImageViewHelper(ImageView imageView) {
      this.imageView = imageView;
   }

   public final void applyDrawableBounds() {
      if (this.imageView.getDrawable() != null) {
         Rect insets = DrawableHelper.EMPTY_INSETS;
      }
   }

   public final void loadFromAttributes(AttributeSet set, int defStyleAttr) {
      ImageView view = this.imageView;
      Context context = view.getContext();
      int[] attrs = Styleables.IMAGE_VIEW;
      // Obtains the styled attributes that are recycled in the finally block, so every path
      // releases them.
      TintedAttributes attributes = TintedAttributes.obtain(defStyleAttr, 0, context, set, attrs);
      TypedArray typedArray = attributes.typedArray;
      Context viewContext = view.getContext();
      TypedArray wrapped = attributes.typedArray;
      WeakHashMap animators = ViewCompatHelper.ANIMATOR_MAP;
      ViewAttributeHelper.saveAttributeData(view, viewContext, attrs, set, wrapped, defStyleAttr, 0);

      try {
         Drawable drawable = view.getDrawable();
         if (drawable == null) {
            // Only reads the source attribute when the view has no drawable yet; -1 marks no
            // resource.
            int resourceId = typedArray.getResourceId(1, -1);
            if (resourceId != -1) {
               drawable = ResourceLoader.loadDrawable(view.getContext(), resourceId);
               if (drawable != null) {
                  view.setImageDrawable(drawable);
               }
            }
         }

         if (drawable != null) {
            Rect insets = DrawableHelper.EMPTY_INSETS;
         }

         // Tint list and tint mode are applied only when the layout sets them, leaving the view's
         // own values otherwise.
         if (typedArray.hasValue(2)) {
            view.setImageTintList(attributes.getColorStateList(2));
         }

         if (typedArray.hasValue(3)) {
            // A tint mode value of -1 or unknown is passed with a null default.
            view.setImageTintMode(DrawableHelper.parseTintMode(typedArray.getInt(3, -1), null));
         }
      } finally {
         attributes.recycle();
      }

   }

   public final void setImageResourceCompat(int resId) {
      ImageView view = this.imageView;
      // Resource id 0 clears the image instead of loading anything.
      if (resId != 0) {
         Drawable drawable = ResourceLoader.loadDrawable(view.getContext(), resId);
         if (drawable != null) {
            Rect insets = DrawableHelper.EMPTY_INSETS;
         }

         view.setImageDrawable(drawable);
      } else {
         view.setImageDrawable((Drawable)null);
      }

      this.applyDrawableBounds();
   }
}
