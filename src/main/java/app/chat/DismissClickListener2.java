/*
 * Click listener that closes the Dialog it was built with; MessageDialog uses it for its OK
 * button.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DismissClickListener2 implements View.OnClickListener {

    final MessageDialog messageDialog;

    final Dialog dialog;

    DismissClickListener2(MessageDialog messageDialog, Dialog dialog) {
        super();
        this.messageDialog = messageDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
