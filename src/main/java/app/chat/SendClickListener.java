/*
 * Handles a click that resends a chat item through the renderer's SendTask. It sends only when the
 * item's media is no longer waiting and a network connection exists.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

class SendClickListener implements View.OnClickListener {
    final ChatRowRenderer owner;
    final ChatData item;

    SendClickListener(ChatRowRenderer owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Cleared before the checks, so the chat screen's refresh flag is off even when a toast
        // stops the send.
        ChatScreenActivity.shouldRefresh = false;

        String itemStatus = item.getMessageStatus();
        if (itemStatus != null && itemStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
            AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.msg_please_wait_for_media_to_compose));
        } else {
            if (!AppUtils.isNetworkConnected(owner.context)) {
                AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.check_network) + "");
            } else {
                // SendTask is an inner class of ChatRowRenderer, so it is created on the owner
                // instance.
                owner.new SendTask(item).execute();
            }
        }
    }
}
