/*
 * Handles taps on the retry button. With a network connection it clears the message's cancelled
 * flag, queues a pending download record and starts the media download. Without one it only shows
 * a no-network toast.
 */
package app.chat;

import android.content.Context;
import android.view.View;

/**
 * Download button listener
 */
class DownloadButtonListener implements View.OnClickListener {
    final Context context;
    final ChatData message;
    final AudioRowAdapter adapter;

    /**
     * Constructor to download button listener
     *
     * @param adapter adapter
     * @param context context
     * @param message chat message
     */
    DownloadButtonListener(AudioRowAdapter adapter, Context context, ChatData message) {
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
        // The database changes only after the connectivity check, so an offline tap leaves the
        // cancelled flag and the queue as they were.
        if (AppUtils.isNetworkConnected(context)) {
            ChatDatabase db = AppState.getDatabase(context);
            db.updateCanceled(false, message.getId());
            db.queueMessage(new QueueData(message.getId(), message.getContactUid(), DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, message.getMediaType()));
            ChatHelper.downloadMedia(context, message.getChatType(), message.getMediaType(), message.getMessage(), message);
        } else {
            AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.no_network_connection));
        }
    }
}
