/*
 * Cancels a document row item's transfer when tapped. It marks the message canceled, removes its
 * queue entry, sets the sender's class-level cancel flag and hides the progress and action views.
 */
package app.chat;

import android.view.View;

class PlaybackStateClickListener implements View.OnClickListener {
    final DocumentRowView owner;
    final ChatData item;
    final boolean selected;

    PlaybackStateClickListener(DocumentRowView owner, ChatData item, boolean selected) {
        this.owner = owner;
        this.item = item;
        this.selected = selected;
    }

    @Override
    public void onClick(View v) {
        try {
            ChatDatabase database = MainApplication.getDatabase(owner.context);
            database.updateCanceled(true, item.getId());
            database.deleteQueueById(item.getId());
            // This flag is on MessageSender, not on the downloader class used by the other cancel
            // handlers.
            MessageSender.cancelled = true;

            // The selected value fixed at construction decides which button stays visible: true
            // shows retry, false shows download.
            if (selected) {
                owner.holder.retryButton.setVisibility(View.VISIBLE);
                owner.holder.downloadButton.setVisibility(View.GONE);
            } else {
                owner.holder.downloadButton.setVisibility(View.VISIBLE);
                owner.holder.retryButton.setVisibility(View.GONE);
            }

            owner.holder.progressBar.setVisibility(View.GONE);
            owner.holder.actionImage.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
