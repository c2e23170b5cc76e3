/*
 * Retries sharing a video row's message on tap by starting the row's ShareStatusTask. If the
 * message is still waiting, or the device is offline, it shows a toast instead.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class RetryClickListener implements View.OnClickListener {
    final VideoChatRow row;
    final ChatData data;

    RetryClickListener(VideoChatRow row, ChatData data) {
        this.row = row;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh = false;
        String status = data.getMessageStatus();
        // A null status skips this check. WAITING, compared by name ignoring case, means the
        // message is already queued.
        if (status != null && status.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
            AppUtils.showToast(this.row.context, AppUtils.getStringResource(this.row.context, R.string.label_message_queued));
            return;
        }
        if (AppUtils.isNetworkConnected(this.row.context)) {
            this.row.new ShareStatusTask(data).execute(new Boolean[0]);
            return;
        }
        AppUtils.showToast(this.row.context, "" + AppUtils.getStringResource(this.row.context, R.string.chat_noconnection_retrylater));
    }
}
