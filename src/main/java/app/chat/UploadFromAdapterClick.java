/*
 * Starts an upload of a chat message through the ChatImageRow's UploadTask, using the static
 * ChatImageRow.appContext for checks and toasts. Messages with status WAITING are refused, and
 * offline it only shows a toast.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

class UploadFromAdapterClick implements View.OnClickListener {
    final ChatImageRow owner;

    final ChatData item;

    UploadFromAdapterClick(ChatImageRow owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(View v) {

        ChatScreenActivity.shouldRefresh = false;
        String status = item.getMessageStatus();
        // WAITING is matched ignoring case and checked before the network, so a null status goes
        // on to the network check.
        if (status != null && status.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
            AppUtils.showToast(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.msg_error_upload_wait));
            return;
        }
        if (AppUtils.isNetworkConnected(ChatImageRow.appContext)) {
            // UploadTask is an inner class of ChatImageRow, created with owner.new and bound to
            // this row.
            owner.new UploadTask(item).execute();
        } else {
            AppUtils.showToast(ChatImageRow.appContext, "" + AppUtils.getStringResource(ChatImageRow.appContext, R.string.msg_network_error));
        }
    }
}
