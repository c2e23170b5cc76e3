/*
 * Retries a document row item's download when tapped by passing the item and the row's context to
 * queueDownload, with no connectivity check of its own.
 */
package app.chat;

import android.view.View;

class RetryLoadClickListener implements View.OnClickListener {
    final DocumentRowView owner;
    final ChatData item;

    RetryLoadClickListener(DocumentRowView owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        owner.queueDownload(item, owner.context);
    }
}
