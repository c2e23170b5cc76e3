/*
 * Dismisses the dialog it was built with whenever the view it is set on is clicked, and leaves the
 * activity untouched.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    private final EventEditActivity activity;
    private final Dialog dialog;

    DismissDialogListener(final EventEditActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
