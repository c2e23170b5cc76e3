/*
 * Cancels a media download in progress when tapped. It marks the message as cancelled in the
 * adapter's database and raises the static ChatMediaDownloader.cancelled flag. It then switches
 * the views on owner.holder from the downloading layout to a share button or a retry button.
 */
package app.chat;

import android.view.View;

class CancelDownloadClick implements View.OnClickListener {

    final ChatAdapter2 owner;

    final ChatData item;

    final ChatData second;

    CancelDownloadClick(ChatAdapter2 owner, ChatData item, ChatData chatData) {
        this.owner = owner;
        this.item = item;
        this.second = chatData;
    }

    public void onClick(View v) {

        try {
            owner.chatDatabase.updateDownloading(true, item.getId());
            owner.chatDatabase.markCancelled(item.getId());
            // The flag is static on ChatMediaDownloader, so it is not tied to this message's id.
            ChatMediaDownloader.cancelled = true;

            owner.holder.avatarImage.setVisibility(View.GONE);

            // The pinned state of the second ChatData, not of item, decides which button replaces
            // the progress views.
            if (this.second.isPinned()) {
                owner.holder.shareButton.setVisibility(View.VISIBLE);
                owner.holder.retryButton.setVisibility(View.GONE);
            } else {
                owner.holder.retryButton.setVisibility(View.VISIBLE);
                owner.holder.shareButton.setVisibility(View.GONE);
            }

            owner.holder.progressBar.setVisibility(View.GONE);
            owner.holder.playImage.setVisibility(View.GONE);
            owner.holder.dateText.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any failure is only logged, so the views may be left partly switched.
            e.printStackTrace();
        }
    }

}
