/*
 * Opens ChatActivity for the contact named on a tapped name card, unless the message is a channel
 * message, in which case the tap does nothing.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class ContactClickListener4 implements View.OnClickListener {
    final ChatData message;
    final ChatNameCardThumbRow host;

    ContactClickListener4(ChatNameCardThumbRow chatNameCardThumbRow, ChatData chatData) {
        this.host = chatNameCardThumbRow;
        this.message = chatData;
    }

    @Override
    public void onClick(View v) {
        if (!this.message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            ChatScreenActivity.shouldRefresh = false;
            // The number comes from the message's broadcast names and reaches the chat screen as
            // the "contactNumber" extra.
            String contactNum = AppUtils.extractNumberPart(this.message.getBroadcastNames());
            Intent ci = new Intent(this.host.context, ChatActivity.class);
            ci.putExtra("contactNumber", contactNum);
            this.host.context.startActivity(ci);
        }
    }
}
