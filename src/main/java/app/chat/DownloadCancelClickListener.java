/*
 * Restarts a document row item's media download when tapped and the device is online. Offline, it
 * only shows a missing-connection toast.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;

class DownloadCancelClickListener implements View.OnClickListener {
    final ChatDocumentRow owner;
    final ChatData item;

    DownloadCancelClickListener(ChatDocumentRow owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        boolean isInternetAvailable = AppUtils.isNetworkConnected(owner.context);
        if (isInternetAvailable) {
            ChatDatabase db = MainApplication.getDatabase(owner.context);
            // The canceled flag is cleared and a PENDING download entry keyed by the item id is
            // queued before downloadMedia starts the transfer.
            db.updateCanceled(false, item.getId());
            db.queueMessage(new QueueData(item.getId(), item.getContactUid(), DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, item.getMediaType()));
            ChatHelper.downloadMedia(owner.context, item.getChatType(), item.getMediaType(), item.getMessage(), item);
        } else {
            AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.string_missing_internet_connection));
        }
    }
}
