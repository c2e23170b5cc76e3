/*
 * Cancels an adapter row item's media download when tapped. It marks the message canceled, drops
 * its queue entry and resets the row so only the download button shows.
 */
package app.chat;

import android.view.View;

class PlaybackShowClickListener implements View.OnClickListener {
    final ChatRowAdapter owner;
    final ChatData item;

    PlaybackShowClickListener(ChatRowAdapter owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            ChatDatabase database = MainApplication.getDatabase(owner.context);
            database.updateCanceled(true, item.getId());
            database.deleteQueueById(item.getId());
            // This flag is set on the downloader class itself, so it is not tied to this item.
            ChatMediaDownloader.cancelled = true;
            owner.holder.thumbnail.setVisibility(View.GONE);
            owner.holder.downloadButton.setVisibility(View.VISIBLE);
            owner.holder.retryButton.setVisibility(View.GONE);
            owner.holder.progressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            // A failure is only printed, which can leave the row's views partly updated.
            ex.printStackTrace();
        }
    }
}
