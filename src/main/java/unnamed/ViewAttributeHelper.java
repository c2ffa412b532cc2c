package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Saves the attributes a view was styled with, for the layout inspector.
 */
public final class ViewAttributeHelper {
   public static void saveAttributeData(View view, Context context, int[] attrs, AttributeSet set, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
      ViewCompat.saveAttributeDataForStyleable(view, context, attrs, set, typedArray, defStyleAttr, defStyleRes);
   }
}
