/*
 * Closes the unblock confirmation dialog without starting any request; UnblockClickListener
 * attaches it to the dialog's cancel text.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener8 implements View.OnClickListener {

    final Dialog dialog;
    final UnblockClickListener listener;

    DialogDismissListener8(UnblockClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
