/*
 * Opens a ChatActivity for the sender of a tapped avatar, passing the number taken from the
 * message's broadcast names as contactNumber; channel messages ignore the tap.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class ContactClickListener2 implements View.OnClickListener {
	final ChatMessageAdapter owner;
	final ChatData message;
	final Context context;

	ContactClickListener2(ChatMessageAdapter owner, ChatData message,
			Context context) {

		this.owner = owner;
		this.message = message;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		if (message.getChatType().equalsIgnoreCase(
				ChatType.CHAT_CHANNEL.toString())) {
			return;
		}

		// Cleared only after the channel check, so taps on channel avatars leave it unchanged.
		ChatScreenActivity.shouldRefresh = false;

		Intent chat = new Intent(context, ChatActivity.class);
		chat.putExtra("contactNumber",
				AppUtils.extractNumberPart(message.getBroadcastNames()));
		context.startActivity(chat);
	}
}
