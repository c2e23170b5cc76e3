/*
 * Starts an upload of a chat message through the adapter's UploadTask. It refuses messages whose
 * status is WAITING and shows a network-error toast when offline.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

class UploadClick implements View.OnClickListener {

    final ChatAdapter2 owner;

    final ChatData item;

    UploadClick(ChatAdapter2 owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(View v) {

        ChatScreenActivity.shouldRefresh = false;
        String status = item.getMessageStatus();
        // The status check comes first, so a waiting message gets the wait toast even when
        // offline; a null status passes through to the network check.
        if (status != null && status.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
            AppUtils.showToast(owner.context,
                    AppUtils.getStringResource(owner.context, R.string.msg_error_upload_wait));
            return;
        }
        if (AppUtils.isNetworkConnected(owner.context)) {
            // UploadTask is an inner class of ChatAdapter2, created with owner.new and bound to
            // that adapter.
            owner.new UploadTask(item).execute();
        } else {
            AppUtils.showToast(owner.context, "" + AppUtils.getStringResource(owner.context, R.string.msg_network_error));
        }
    }
}
