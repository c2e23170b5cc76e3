/*
 * Handles taps on the download button with the same steps as the retry listener. When online it
 * resets the cancelled flag, adds a pending download-queue entry and starts the download. Offline
 * it shows a toast and changes nothing.
 */
package app.chat;

import android.content.Context;
import android.view.View;

/**
 * Download click listener
 */
class DownloadClickListener implements View.OnClickListener {
    final Context context;
    final ChatData message;
    final AudioRowAdapter adapter;

    /**
     * Constructor to download  click listener
     *
     * @param adapter adapter
     * @param context context
     * @param message chat message
     */
    DownloadClickListener(AudioRowAdapter adapter, Context context, ChatData message) {
        this.adapter = adapter;
        this.context = context;
        this.message = message;
    }

    /**
     * Performs click action
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        if (AppUtils.isNetworkConnected(context)) {
            ChatDatabase db = AppState.getDatabase(context);
            // The cancelled flag is reset before queueing, so a transfer stopped through
            // StopDownloadListener is no longer marked cancelled when the new download begins.
            db.updateCanceled(false, message.getId());
            db.queueMessage(new QueueData(message.getId(), message.getContactUid(), DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, message.getMediaType()));
            ChatHelper.downloadMedia(context, message.getChatType(), message.getMediaType(), message.getMessage(), message);
        } else {
            AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.no_network_connection));
        }
    }
}
