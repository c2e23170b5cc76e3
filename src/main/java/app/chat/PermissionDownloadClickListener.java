/*
 * Click handler that downloads a chat message's media only when ChatHelper allows its media type
 * and the device is online.
 */
package app.chat;

import android.view.View;

class PermissionDownloadClickListener implements View.OnClickListener {
    final ChatData chatMessage;
    final ChatRowRenderer renderer;
    final ChatData message;

    PermissionDownloadClickListener(ChatRowRenderer renderer, ChatData chatMessage, ChatData message) {
        this.renderer = renderer;
        this.chatMessage = chatMessage;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // Both conditions must hold. If either fails, including a disallowed media type while
        // online, the same network-unavailable toast is shown.
        if((ChatHelper.isMediaTypeAllowed(this.renderer.context, this.chatMessage.getMediaType())) && (AppUtils.isNetworkConnected(this.renderer.context))) {
            this.renderer.chatDb.setWallCommentNew(false, this.chatMessage.getId());
            // A PENDING queue entry is recorded under the message id and contact uid before the
            // download starts, right after the new flag is cleared.
            this.renderer.chatDb.queueMessage(new QueueData(this.chatMessage.getId(), this.chatMessage.getContactUid(), DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, this.chatMessage.getMediaType()));
            ChatHelper.downloadMedia(this.renderer.context, this.message.getChatType(), this.message.getMediaType(), this.message.getMessage(), this.message);
            return;
        }

        AppUtils.showToast(this.renderer.context, AppUtils.getStringResource(this.renderer.context, R.string.net_unavailable));
    }
}
