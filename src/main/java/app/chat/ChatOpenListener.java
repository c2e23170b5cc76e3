/*
 * Handles a tap on a received sticker's sender badge by opening a one-to-one chat with that
 * sender; taps on channel messages do nothing.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class ChatOpenListener implements View.OnClickListener {

    final StickerLeftRow.StickerLeftHolder holder;
    final ChatData message;

    ChatOpenListener(StickerLeftRow.StickerLeftHolder holder, ChatData message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // Channel messages return before any navigation; the chat type is compared without regard
        // to case.
        if (message.getChatType().equalsIgnoreCase(
                ChatType.CHAT_CHANNEL.toString())) {
            return;
        }
        ChatScreenActivity.shouldRefresh = false;
        Intent intent = new Intent(StickerLeftRow.appContext,
                ChatActivity.class);
        // The number is taken from the message's broadcast names, and the static context that
        // StickerLeftRow last stored starts the activity.
        intent.putExtra("contactNumber",
                AppUtils.extractNumberPart(message
                        .getBroadcastNames()));
        StickerLeftRow.appContext.startActivity(intent);

    }

}
