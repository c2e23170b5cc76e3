/*
 * Opens a ChatActivity for the sender whose avatar was tapped, passing the number part of the
 * message's broadcast names as the contactNumber extra; taps on channel messages do nothing.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class OpenChatClickListener2 implements View.OnClickListener {
    final ChatAudioRow row;
    final ChatData message;
    final Context context;

    OpenChatClickListener2(ChatAudioRow row, ChatData dataMsg, Context ctx) {
        this.row = row;
        this.message =  dataMsg;
        this.context = ctx;
    }

    @Override
    public void onClick(View v) {
        if (message.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
            return;
        // The static shouldRefresh flag is cleared before the new screen starts.
        ChatScreenActivity.shouldRefresh = false;
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("contactNumber", AppUtils.extractNumberPart(message.getBroadcastNames()));
        context.startActivity(intent);
    }
}
