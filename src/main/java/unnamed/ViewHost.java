package unnamed;

import android.view.View;

/**
 * Holds the view a delegate draws into.
 */
public final class ViewHost {
   public View view;
}
