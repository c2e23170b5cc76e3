/*
 * Cancels an adapter row's transfer on tap. It calls setDownloading(true) for the id, cancels the
 * download in the transfer queue and sets the static MessageSender.cancelled flag. It then hides
 * the progress, time, cancel and broadcast views and shows one of the retry and delete buttons.
 */
package app.chat;

import android.view.View;

class ShowViewsListener2 implements View.OnClickListener {
    final ChatRowAdapter3 adapter;
    final ChatData data;
    final boolean primary;

    ShowViewsListener2(ChatRowAdapter3 adapter, ChatData data, boolean primary) {
        this.adapter = adapter;
        this.data = data;
        this.primary = primary;
    }

    @Override
    public void onClick(View v) {
        try {
            this.adapter.transferQueue.setDownloading(true, data.getId());
            this.adapter.transferQueue.cancelDownload(data.getId());
            // MessageSender.cancelled is static, so setting it affects the sender as a whole, not
            // only this row's message.
            MessageSender.cancelled = true;
            this.adapter.holder.progressBar.setVisibility(View.GONE);
            // Primary shows the pause button, otherwise the play
            // button.
            if (this.primary) {
                // primary shows retryButton and hides deleteButton; otherwise the reverse.
                this.adapter.holder.retryButton.setVisibility(View.VISIBLE);
                this.adapter.holder.deleteButton.setVisibility(View.GONE);
            } else {
                this.adapter.holder.deleteButton.setVisibility(View.VISIBLE);
                this.adapter.holder.retryButton.setVisibility(View.GONE);
            }
            this.adapter.holder.timeText.setVisibility(View.GONE);
            this.adapter.holder.cancelIcon.setVisibility(View.GONE);
            this.adapter.holder.broadcastIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
