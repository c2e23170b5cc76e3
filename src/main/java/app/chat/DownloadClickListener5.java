/*
 * Restarts a media download for a video row when it is tapped. It clears the downloading flag,
 * enqueues a PENDING download entry and starts ChatHelper.downloadMedia. When offline it shows a
 * no-internet toast instead.
 */
package app.chat;

import android.view.View;

class DownloadClickListener5 implements View.OnClickListener {
    final VideoChatRow row;
    final ChatData data;
    final ChatData item;

    DownloadClickListener5(VideoChatRow row, ChatData data, ChatData item) {
        this.row = row;
        this.data = data;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isNetworkConnected(this.row.context)) {
            this.row.chatRepository.setDownloading(false, data.getId());
            // The queue entry is keyed by data's id and contact, while the download itself uses
            // item's chat type, media type and message.
            this.row.chatRepository.enqueue(new QueueData(data.getId(), data.getContactUid(), DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, data.getMediaType()));
            ChatHelper.downloadMedia(this.row.context, this.item.getChatType(), this.item.getMediaType(), this.item.getMessage(), this.item);
            return;
        }
        AppUtils.showToast(this.row.context, AppUtils.getStringResource(this.row.context, R.string.label_nointernet));
    }
}
