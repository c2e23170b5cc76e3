/*
 * Opens ChatActivity for the contact behind a video chat row when it is tapped, and does nothing
 * for channel messages.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class ChannelClickListener implements View.OnClickListener {
    final VideoChatRow row;
    final ChatData data;

    ChannelClickListener(VideoChatRow row, ChatData data) {
        this.row = row;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // The chat type is compared with the CHAT_CHANNEL enum name, ignoring case.
        if(data.getChatType().equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())){
            return;
        }
        // Clears the static ChatScreenActivity.shouldRefresh flag before navigating away.
        ChatScreenActivity.shouldRefresh = false;
        Intent intent = new Intent(row.context, ChatActivity.class);
        // The contact number is taken from the broadcast names field through
        // AppUtils.extractNumberPart and sent in the contactNumber extra.
        String contactNumber = AppUtils.extractNumberPart(data.getBroadcastNames());
        intent.putExtra("contactNumber", contactNumber);
        row.context.startActivity(intent);
    }
}
