/*
 * Starts a media download, but only while the network is connected. It updates the message's
 * downloading state, queues a PENDING download entry and passes the second ChatData to
 * ChatHelper.downloadMedia. Offline, it only shows a toast.
 */
package app.chat;

import android.view.View;

class DownloadClick implements View.OnClickListener {

    final ChatAdapter2 owner;

    final ChatData item;

    final ChatData second;

    DownloadClick(ChatAdapter2 owner, ChatData item, ChatData chatData) {

        this.owner = owner;
        this.item = item;
        this.second = chatData;
    }

    public void onClick(View v) {

        if (AppUtils.isNetworkConnected(owner.context)) {
            owner.chatDatabase.updateDownloading(false, item.getId());
            // The queue entry is built from item's id, contact uid and media type, while the
            // download call reads its chat type, media type and message from second.
            QueueData data = new QueueData(item.getId(), item.getContactUid(), DownloadQueueType.DOWNLOAD_QUEUE,
                    TransferState.PENDING, item.getMediaType());
            owner.chatDatabase.insertQueueItem(data);
            ChatHelper.downloadMedia(owner.context,
                    second.getChatType(),
                    second.getMediaType(),
                    second.getMessage(),
                    second);
        } else {
            AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, 2131165311));
        }
    }

}
