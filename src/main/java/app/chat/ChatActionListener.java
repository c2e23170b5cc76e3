/*
 * Handles the action button on an adapter row. With a network it queues a download for messages
 * already on the server and resends all other messages. Without a network it shows a retry-later
 * toast.
 */
package app.chat;

import android.view.View;

class ChatActionListener implements View.OnClickListener {
    final ChatRowAdapter3 adapter;
    final ChatData data;

    ChatActionListener(ChatRowAdapter3 adapter, ChatData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isNetworkConnected(this.adapter.context)) {
            if (this.data.isInServer()) {
                this.adapter.queueDownload(this.data);
                return;
            }
            // Clears the downloading flag for this id before ChatHelper resends the message.
            this.adapter.transferQueue.setDownloading(false, this.data.getId());
            ChatHelper.sendChatMessage(this.adapter.context, this.data);
            return;
        }
        AppUtils.showToast(this.adapter.context, AppUtils.getStringResource(this.adapter.context, R.string.chat_noconnection_retrylater));
    }
}
