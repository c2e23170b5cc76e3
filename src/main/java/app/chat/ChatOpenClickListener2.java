/*
 * Click handler for a chat row that opens ChatActivity for the message's contact, and does nothing
 * for channel messages.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class ChatOpenClickListener2 implements View.OnClickListener {
    final ChatData chatMessage;
    final ChatRowRenderer renderer;

    ChatOpenClickListener2(ChatRowRenderer renderer, ChatData chatMessage) {
        this.renderer = renderer;
        this.chatMessage = chatMessage;
    }

    @Override
    public void onClick(View view) {
        // The chat type is compared case-insensitively with the CHAT_CHANNEL string, so every
        // other chat type goes on to open ChatActivity.
        if(!this.chatMessage.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            ChatScreenActivity.shouldRefresh = false;
            Intent intent = new Intent(this.renderer.context, ChatActivity.class);
            // The number is cut out of the broadcast names field by AppUtils.extractNumberPart and
            // sent as the contactNumber extra.
            intent.putExtra("contactNumber", AppUtils.extractNumberPart(this.chatMessage.getBroadcastNames()));
            this.renderer.context.startActivity(intent);
        }
    }
}
