/*
 * Cancels a message transfer from a ChatImageRow. It marks the message in the row's database and
 * raises the static MessageSender.cancelled flag. It hides the cancel, progress, pause and resume
 * views, then shows a share or retry button depending on the flag fixed at construction.
 */
package app.chat;

import android.view.View;

class ShowResultFlagClick implements View.OnClickListener {

    final ChatImageRow owner;

    final boolean flag;

    final ChatData item;

    ShowResultFlagClick(ChatImageRow owner, ChatData item, boolean b) {
        this.owner = owner;
        this.item = item;
        this.flag = b;
    }

    public void onClick(View v) {

        try {
            owner.chatDatabase.updateDownloading(true, item
                    .getId());
            owner.chatDatabase.markCancelled(item.getId());
            // The flag is static on MessageSender, so it is not specific to this message.
            MessageSender.cancelled = true;

            owner.holder.cancelButton.setVisibility(View.GONE);

            // The flag is captured once when the listener is built and is not read again from
            // item; true shows share and false shows retry.
            if (flag) {
                owner.holder.shareButton.setVisibility(View.VISIBLE);
                owner.holder.retryButton.setVisibility(View.GONE);
            } else {
                owner.holder.retryButton.setVisibility(View.VISIBLE);
                owner.holder.shareButton.setVisibility(View.GONE);
            }

            owner.holder.progressBar.setVisibility(View.GONE);
            owner.holder.pauseButton.setVisibility(View.GONE);
            owner.holder.resumeButton.setVisibility(View.GONE);

        } catch (Exception e) {
            // Failures are only logged, so the views may be left partly updated.
            e.printStackTrace();
        }
    }

}
