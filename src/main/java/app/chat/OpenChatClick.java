/*
 * Opens ChatActivity for the recipient of a message. The recipient number is extracted from the
 * broadcast names and passed as "contactNumber". Channel messages are ignored.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class OpenChatClick implements View.OnClickListener {

    final ChatAdapter2 owner;

    final ChatData item;

    OpenChatClick(ChatAdapter2 owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(View v) {

        // Matched case-insensitively against CHAT_CHANNEL's toString; a null chat type would throw
        // NullPointerException here.
        if (item.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            return;
        } else {
            // Cleared only on the path that opens a new activity.
            ChatScreenActivity.shouldRefresh = false;
            Intent msgIntent = new Intent(owner.context, ChatActivity.class);
            String rcptId = AppUtils.extractNumberPart(item.getBroadcastNames());
            msgIntent.putExtra("contactNumber", rcptId);
            owner.context.startActivity(msgIntent);
        }
    }
}
