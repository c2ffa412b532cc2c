package unnamed;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Controller of an alert dialog: the dialog it drives.
 */
public final class DialogController {
   /**
    * Public and mutable; it is null until assigned.
    */
   public AppCompatDialog dialog;
}
