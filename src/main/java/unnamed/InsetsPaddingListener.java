package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import dev.valrelia.pixeltaskbarenabler.ui.UiHelpers;

/**
 * Pads a view's bottom by the navigation bar inset on top of the padding it had in the layout.
 */
public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
   /**
    * Bottom padding from the layout; the navigation bar inset is added to this value on every
    * insets pass.
    */
   public int basePadding;

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      return UiHelpers.applyNavBarPadding(this.basePadding, view, insets);
   }
}
