/*
 * Handles taps on the cancel icon. It marks the message cancelled in the database, deletes its
 * queue entry, sets the static cancelled flag on ChatMediaDownloader and swaps the row to the
 * retry or download button. The views are reached through the adapter's viewHolder, which is the
 * row most recently passed to that adapter's getView.
 */
package app.chat;

import android.content.Context;
import android.view.View;

/**
 * Stop download listener
 */
class StopDownloadListener implements View.OnClickListener {
    final Context context;
    final ChatData message;
    final AudioRowAdapter adapter;

    /**
     * Constructor to stop download listener
     *
     * @param adapter adapter
     * @param context context
     * @param message chat message
     */
    StopDownloadListener(AudioRowAdapter adapter, Context context, ChatData message) {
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
        try {
            ChatDatabase db = AppState.getDatabase(context);
            db.updateCanceled(true, message.getId());
            db.deleteQueueById(message.getId());
            ChatMediaDownloader.cancelled = true;
            adapter.viewHolder.cancelIcon.setVisibility(View.GONE);
            // Pinned messages get retry and others get download, matching the cancelled case in
            // bindView.
            if (message.isPinned()) {
                adapter.viewHolder.retryButton.setVisibility(View.VISIBLE);
                adapter.viewHolder.downloadButton.setVisibility(View.GONE);
            } else {
                adapter.viewHolder.retryButton.setVisibility(View.GONE);
                adapter.viewHolder.downloadButton.setVisibility(View.VISIBLE);
            }
            adapter.viewHolder.sizeText.setVisibility(View.GONE);
            adapter.viewHolder.progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
