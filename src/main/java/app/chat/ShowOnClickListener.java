/*
 * Click handler that dismisses its own dialog first and then calls the activity's showMuteDialog.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class ShowOnClickListener implements View.OnClickListener {
    final GroupChatActivity2 activity;
    final Dialog dialog;

    ShowOnClickListener(final GroupChatActivity2 groupChatActivity, final Dialog dialog) {
        this.activity = groupChatActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        this.activity.showMuteDialog();
    }
}
