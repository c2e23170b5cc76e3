/*
 * Cancels a message's transfer from its row. It marks the message new in the database, deletes its
 * status and sets the shared MessageSender.cancelled flag, then shows a retry or download button
 * and hides the playback controls. Any exception is printed and stops the rest of the updates.
 */
package app.chat;

import android.content.Context;
import android.view.View;

class ToggleViewClickListener implements View.OnClickListener {

    final boolean expanded;
    final AudioChatRow owner;
    final AudioChatRow.ViewHolder views;
    final Context context;
    final ChatData item;

    ToggleViewClickListener(AudioChatRow audioChatRow, Context context, ChatData socialData, boolean expanded, AudioChatRow.ViewHolder viewHolder) {
        owner = audioChatRow;
        this.context = context;
        item = socialData;
        this.expanded = expanded;
        views = viewHolder;
    }

    @Override
    public void onClick(View view) {
        try {

            ChatDatabase database = MainApplication.getDatabase(context);
            database.setWallCommentNew(true, item.getId());

            database.deleteStatus(item.getId());
            // This static flag is shared across all messages, not tied to this row.
            MessageSender.cancelled = true;
            // The expanded value fixed at construction decides which button appears, retry when
            // true and download when false; the other one is hidden.
            if (expanded) {
                views.retryButton.setVisibility(View.VISIBLE);
                views.downloadButton.setVisibility(View.GONE);
            } else {
                views.downloadButton.setVisibility(View.VISIBLE);
                views.retryButton.setVisibility(View.GONE);
            }
            // The play button, caption and avatar are hidden in both cases.
            views.playButton.setVisibility(View.GONE);
            views.captionText.setVisibility(View.GONE);
            views.avatar.setVisibility(View.GONE);

        } catch (Exception exception) {
            // A failure partway leaves the database and views as far as they got.
            exception.printStackTrace();
        }
    }
}
