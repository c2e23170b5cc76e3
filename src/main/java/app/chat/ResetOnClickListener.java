/*
 * Click handler that closes its dialog and then calls the activity's resetMute, in that order, so
 * the dialog is gone before mute state changes.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class ResetOnClickListener implements View.OnClickListener {
    final GroupChatActivity2 activity;
    final Dialog dialog;

    ResetOnClickListener(final GroupChatActivity2 groupChatActivity, final Dialog dialog) {
        this.activity = groupChatActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        this.activity.resetMute();
    }
}
