package unnamed;

import android.content.DialogInterface;

/**
 * Parameters of a list dialog: the item click listener and whether it is single choice.
 */
public final class DialogParams {
   /**
    * Null until set; isSingleChoice starts false.
    */
   public DialogInterface.OnClickListener onClickListener;
   public boolean isSingleChoice;
}
