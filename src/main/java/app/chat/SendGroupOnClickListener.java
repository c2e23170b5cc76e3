/*
 * Click handler that dismisses the dialog and, if connected, sends the activity's pending
 * groupMessage through GroupChatActivity2.sendGroupMessage; offline it shows a string resource via
 * the notifier.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class SendGroupOnClickListener implements View.OnClickListener {
    final GroupChatActivity2 activity;
    final Dialog dialog;

    SendGroupOnClickListener(final GroupChatActivity2 groupChatActivity, final Dialog dialog) {
        this.activity = groupChatActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        if (AppUtils.isNetworkConnected(this.activity.context)) {
            GroupChatActivity2.sendGroupMessage(this.activity, this.activity.groupMessage, "", true);
        }
        else {
            this.activity.notifier.show(AppUtils.getStringResource(this.activity.context, 2131166273));
        }
        // clearInput runs whether or not the message was sent.
        this.activity.clearInput();
    }
}
