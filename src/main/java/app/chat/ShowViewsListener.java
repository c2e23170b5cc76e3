/*
 * Cancels a video row's in-progress download on tap. It calls setDownloading(true) for the id in
 * the repository, cancels its queued download and sets the static ChatMediaDownloader.cancelled
 * flag. It then hides the progress and timestamp views and shows exactly one of the send and
 * resend buttons.
 */
package app.chat;

import android.view.View;

class ShowViewsListener implements View.OnClickListener {
    final VideoChatRow row;
    final ChatData data;
    final boolean primary;

    ShowViewsListener(VideoChatRow row, ChatData data, boolean primary) {
        this.row = row;
        this.data = data;
        this.primary = primary;
    }

    @Override
    public void onClick(View v) {
        try {
            this.row.chatRepository.setDownloading(true, data.getId());
            this.row.chatRepository.cancelDownload(data.getId());
            // A static flag, so it is shared by every row, not only this one.
            ChatMediaDownloader.cancelled = true;
            this.row.holder.progressBar.setVisibility(View.GONE);
            this.row.holder.timestampText.setVisibility(View.GONE);
            // Primary shows the pause button, otherwise the play
            // button.
            if (this.primary) {
                this.row.holder.sendButton.setVisibility(View.VISIBLE);
                this.row.holder.resendButton.setVisibility(View.GONE);
            } else {
                this.row.holder.resendButton.setVisibility(View.VISIBLE);
                this.row.holder.sendButton.setVisibility(View.GONE);
            }
            this.row.holder.progressIcon.setVisibility(View.GONE);
            this.row.holder.playIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
