/*
 * Click handler that retries a chat message's media download. Unlike the plain download handlers,
 * it resets the canceled flag rather than the new flag, then queues and downloads in the same way.
 * Offline, it shows the network-unavailable toast.
 */
package app.chat;

import android.view.View;

class RetryDownloadClickListener implements View.OnClickListener {
    final ChatData chatMessage;
    final ChatRowRenderer renderer;
    final ChatData message;

    RetryDownloadClickListener(ChatRowRenderer renderer, ChatData chatMessage, ChatData message) {
        this.renderer = renderer;
        this.chatMessage = chatMessage;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // The row's cancel flag is cleared and it is queued as PENDING before downloading, and only
        // while connected.
        if(AppUtils.isNetworkConnected(this.renderer.context)) {
            this.renderer.chatDb.updateCanceled(false, this.chatMessage.getId());
            this.renderer.chatDb.queueMessage(new QueueData(this.chatMessage.getId(), this.chatMessage.getContactUid(), DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, this.chatMessage.getMediaType()));
            // The chat type, media type and message text for the download all come from message,
            // which is also passed whole.
            ChatHelper.downloadMedia(this.renderer.context, this.message.getChatType(), this.message.getMediaType(), this.message.getMessage(), this.message);
            return;
        }

        AppUtils.showToast(this.renderer.context, AppUtils.getStringResource(this.renderer.context, R.string.net_unavailable));
    }
}
