/*
 * Closes the given dialog when the attached view is clicked. The fragment passed in is stored with
 * it.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final EventListFragment activity;
    final Dialog dialog;

    DialogDismissClickListener(EventListFragment activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
