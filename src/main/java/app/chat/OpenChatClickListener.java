/*
 * Opens ChatActivity from ChatRowAdapter2's shared context, passing as "contactNumber" the number
 * part that AppUtils.extractNumberPart takes from the message's broadcast names. It first clears
 * ChatScreenActivity.shouldRefresh. Channel messages do nothing, and a null chat type throws.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class OpenChatClickListener implements View.OnClickListener {
    final ChatRowAdapter2.ViewHolder holder;
    final ChatData message;

    OpenChatClickListener(ChatRowAdapter2.ViewHolder holder, ChatData message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            return;
        }
        ChatScreenActivity.shouldRefresh = false;
        Intent chatIntent = new Intent(ChatRowAdapter2.appContext, ChatActivity.class);
        chatIntent.putExtra("contactNumber",
                AppUtils.extractNumberPart(message.getBroadcastNames()));

        ChatRowAdapter2.appContext.startActivity(chatIntent);
    }
}
