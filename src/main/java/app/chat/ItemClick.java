/*
 * A message that is pinned but not yet on the server goes to the row's downloadMedia. Any other
 * message is opened through openAttachment together with the stored text.
 */
package app.chat;

import android.view.View;

class ItemClick implements View.OnClickListener {

    final ChatImageRow owner;

    final ChatData item;

    final String text;

    ItemClick(ChatImageRow owner, ChatData item, String text) {
        this.owner = owner;
        this.item = item;
        this.text = text;
    }

    public void onClick(View v) {
        if (item.isPinned() && !item.isInServer()) {
            owner.downloadMedia(item);
        } else {
            owner.openAttachment(this.item, text);
        }
    }

}
