/*
 * Handles a click that marks a chat item as both expanded and collapsed in the chat database and
 * raises the shared download-cancel flag. It then resets the renderer's current row so the
 * progress views are hidden and the action button shows.
 */
package app.chat;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final ChatRowRenderer owner;
    final ChatData item;

    ExpandClickListener(ChatRowRenderer owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Any exception, such as a database failure, is printed, and the remaining view changes
        // are skipped.
        try {
            owner.chatDb.setExpanded(true, item.getId());
            owner.chatDb.setCollapsed(item.getId());
            // cancelled is static, so every reader of ChatMediaDownloader.cancelled sees it, not
            // only this item's download.
            ChatMediaDownloader.cancelled = true;
            owner.viewHolder.cancelIcon.setVisibility(View.GONE);
            owner.viewHolder.clockIcon.setVisibility(View.GONE);
            owner.viewHolder.dateView.setVisibility(View.GONE);
            owner.viewHolder.progressBar.setVisibility(View.GONE);
            // Both branches leave the same state: download button hidden, action button shown.
            if (item.isPinned()) {
                owner.viewHolder.downloadButton.setVisibility(View.GONE);
                owner.viewHolder.actionButton.setVisibility(View.VISIBLE);
            } else {
                owner.viewHolder.actionButton.setVisibility(View.VISIBLE);
                owner.viewHolder.downloadButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
