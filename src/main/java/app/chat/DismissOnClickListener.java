/*
 * Click handler that only dismisses the dialog it was built with and leaves all activity state
 * unchanged.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DismissOnClickListener implements View.OnClickListener {
    final GroupChatActivity2 activity;
    final Dialog dialog;

    DismissOnClickListener(final GroupChatActivity2 groupChatActivity, final Dialog dialog) {
        this.activity = groupChatActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
    }
}
