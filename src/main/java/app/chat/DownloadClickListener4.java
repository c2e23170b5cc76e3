/*
 * Click handler that starts downloading a chat message's media when the device is online, and
 * otherwise shows a network-unavailable toast.
 */
package app.chat;

import android.view.View;

class DownloadClickListener4 implements View.OnClickListener {
    final ChatData chatMessage;
    final ChatRowRenderer renderer;
    final ChatData message;

    DownloadClickListener4(ChatRowRenderer renderer, ChatData chatMessage, ChatData message) {
        this.renderer = renderer;
        this.chatMessage = chatMessage;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        if(AppUtils.isNetworkConnected(this.renderer.context)) {
            // The new flag is cleared and a PENDING download queue entry is recorded before the
            // download call, so the database shows the queued transfer first.
            this.renderer.chatDb.setWallCommentNew(false, this.chatMessage.getId());
            this.renderer.chatDb.queueMessage(new QueueData(this.chatMessage.getId(), this.chatMessage.getContactUid(), DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, this.chatMessage.getMediaType()));
            // The download arguments come from message, while the database writes are keyed on
            // chatMessage's id.
            ChatHelper.downloadMedia(this.renderer.context, this.message.getChatType(), this.message.getMediaType(), this.message.getMessage(), this.message);
            return;
        }

        AppUtils.showToast(this.renderer.context, AppUtils.getStringResource(this.renderer.context, R.string.net_unavailable));
    }
}
