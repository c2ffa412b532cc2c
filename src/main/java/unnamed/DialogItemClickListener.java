/*
 * Forwards a list item click to the dialog options' listener, passing the dialog and the clicked
 * position.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatDialog;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
   public DialogParams options;
   public DialogController owner;

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      DialogParams options = this.options;
      DialogInterface.OnClickListener listener = options.onClickListener;
      AppCompatDialog dialog = this.owner.dialog;
      listener.onClick(dialog, position);
      // Single-choice lists keep the dialog open so the choice can change. Other lists close it
      // after the listener runs.
      if (!options.isSingleChoice) {
         dialog.dismiss();
      }

   }
}
