package unnamed;

import android.view.View;

/**
 * Behaviour of an end icon of a text field: the icon view it drives.
 */
public class IconDelegateBase {
   public View iconView;
}
