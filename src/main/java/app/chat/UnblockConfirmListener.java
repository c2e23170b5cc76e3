/*
 * Confirms an unblock: it closes the dialog, then starts a new UnblockUserTask in the enclosing
 * BlockedUsersActivity for the request and position held by the UnblockClickListener, passing an
 * empty String array as parameters.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class UnblockConfirmListener implements View.OnClickListener {

    final Dialog dialog;
    final UnblockClickListener listener;

    UnblockConfirmListener(UnblockClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        (this.listener.adapter.activity.new UnblockUserTask(this.listener.request,
                this.listener.position)).execute(new String[0]);
    }
}
