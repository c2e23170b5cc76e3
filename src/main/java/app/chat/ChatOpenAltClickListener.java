/*
 * Opens the chat screen for the contact in a document row item when tapped. Channel items are
 * ignored, and the chat screen's refresh flag is cleared before the new activity starts.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class ChatOpenAltClickListener implements View.OnClickListener {
    final ChatDocumentRow owner;
    final ChatData item;

    ChatOpenAltClickListener(ChatDocumentRow owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The chat type is matched case-insensitively against the channel type's string form.
        if (item.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            return;
        }

        ChatScreenActivity.shouldRefresh = false;
        Intent intent = new Intent(owner.context, ChatActivity.class);
        intent.putExtra("contactNumber", AppUtils.extractNumberPart(item.getBroadcastNames()));
        owner.context.startActivity(intent);
    }
}
