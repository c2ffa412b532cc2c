package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Styled attributes of a view, read for its tint.
 */
public final class TintedAttributes {
   public TypedArray typedArray;

   public static TintedAttributes obtain(int defStyleAttr, int defStyleRes, Context context, AttributeSet set, int[] attrs) {
      TintedAttributes attributes = new TintedAttributes();
      attributes.typedArray = context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
      return attributes;
   }

   public ColorStateList getColorStateList(int index) {
      return this.typedArray.getColorStateList(index);
   }

   public void recycle() {
      this.typedArray.recycle();
   }
}
