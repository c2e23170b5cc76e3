/*
 * Cancels a document row item's media download when tapped. It marks the item canceled, removes
 * its queue entry, sets the downloader's class-level cancel flag and switches the row to show the
 * open button.
 */
package app.chat;

import android.view.View;

class PlaybackToggleClickListener implements View.OnClickListener {
    final ChatDocumentRow owner;
    final ChatData item;

    PlaybackToggleClickListener(ChatDocumentRow owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            ChatDatabase database = MainApplication.getDatabase(owner.context);
            database.updateCanceled(true, item.getId());
            database.deleteQueueById(item.getId());
            ChatMediaDownloader.cancelled = true;
            owner.holder.avatar.setVisibility(View.GONE);
            owner.holder.openButton.setVisibility(View.VISIBLE);
            owner.holder.downloadButton.setVisibility(View.GONE);
            owner.holder.progressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            // Exceptions are only printed, so a failure can leave the row's views partly changed.
            ex.printStackTrace();
        }
    }
}
