/*
 * Closes the error dialog and then finishes its BalanceActivity; dismissing first keeps the dialog
 * window from outliving the activity.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener6 implements View.OnClickListener {
    final BalanceActivity activity;
    final Dialog dialog;

    DialogDismissListener6(BalanceActivity balanceActivity, Dialog dialog1){
        activity=balanceActivity;
        dialog=dialog1;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
