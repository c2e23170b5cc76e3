/*
 * Cancels a running download on click by marking the message cancelled in the database, deleting
 * its queue entry and raising the static downloader flag. It then switches the row back to the
 * download button, or to the cancel button for pinned messages, matching bindMessage's cancelled
 * branch.
 */
package app.chat;

import android.content.Context;
import android.view.View;

class RetryClickListener4 implements View.OnClickListener {
    final ChatAudioRow row;
    final Context context;
    final ChatData message;

    RetryClickListener4(ChatAudioRow row, Context ctx, ChatData msg) {
        this.row = row;
        context = ctx;
        message = msg;
    }

    @Override
    public void onClick(View v) {
        try {
            ChatDatabase database = MainApplication.getDatabase(context);
            database.updateCanceled(true, message.getId());
            database.deleteQueueById(message.getId());
            // This is a static field, one value for the whole process rather than one per message.
            ChatMediaDownloader.cancelled = true;
            // row.holder is the holder from the row's latest getView, so these changes hit
            // whatever views it holds at click time; any exception is only logged.
            row.holder.downloadIcon.setVisibility(View.GONE);
            if(message.isPinned()) {
                row.holder.cancelButton.setVisibility(View.VISIBLE);
                row.holder.downloadButton.setVisibility(View.GONE);
            } else {
                row.holder.cancelButton.setVisibility(View.GONE);
                row.holder.downloadButton.setVisibility(View.VISIBLE);
            }
            row.holder.fileNameText.setVisibility(View.GONE);
            row.holder.downloadProgressView.setVisibility(View.GONE);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
