/*
 * Click handler on the adapter side that, while online, clears the message's new flag, records a
 * PENDING download queue entry and starts the media download; offline, it shows a
 * network-unavailable toast.
 */
package app.chat;

import android.view.View;

class QueueDownloadClickListener implements View.OnClickListener {
    final ChatAdapter2 adapter;
    final ChatData chatMessage;
    final ChatData message;

    QueueDownloadClickListener(ChatAdapter2 adapter, ChatData chatMessage, ChatData message) {
        this.adapter = adapter;
        this.chatMessage = chatMessage;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        if(AppUtils.isNetworkConnected(this.adapter.context)) {
            // This handler uses the adapter's chatDatabase and context, so it does not need a
            // ChatRowRenderer.
            this.adapter.chatDatabase.setWallCommentNew(false, this.chatMessage.getId());
            this.adapter.chatDatabase.queueMessage(new QueueData(this.chatMessage.getId(), this.chatMessage.getContactUid(), DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, this.chatMessage.getMediaType()));
            // The download arguments come from message, while the database writes are keyed on
            // chatMessage's id.
            ChatHelper.downloadMedia(this.adapter.context, this.message.getChatType(), this.message.getMediaType(), this.message.getMessage(), this.message);
            return;
        }

        AppUtils.showToast(this.adapter.context, AppUtils.getStringResource(this.adapter.context, R.string.net_unavailable));
    }
}
