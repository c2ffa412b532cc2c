package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

public final class DialogItemClickListener implements AdapterView.OnItemClickListener {
   public DialogParams options;
   public DialogController owner;

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      DialogParams options = this.options;
      DialogInterface.OnClickListener listener = options.onClickListener;
      CompatDialog dialog = this.owner.dialog;
      listener.onClick(dialog, position);
      if (!options.isSingleChoice) {
         dialog.dismiss();
      }

   }
}
