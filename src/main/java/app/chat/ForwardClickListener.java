/*
 * Confirm action of the forward dialog: it sends a local "forwardmessage" broadcast carrying a
 * forward flag and a chat type for the tapped contact, using the fragment's context.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	final ContactClickListener6 parent;
	final ContactData contact;

	@Override
	public void onClick(View v) {

		Intent i = new Intent("forwardmessage");
		i.putExtra("forward", "forward");
		// A contact whose status text equals the broadcast type name is sent as a broadcast chat;
		// null or any other value falls back to single chat, and the null check keeps equals off a
		// null reference.
		if ((contact.getStatusText() != null) && (contact.getStatusText().equals(ChatType.CHAT_BROADCAST.toString()))) {
			i.putExtra("chattype", ChatType.CHAT_BROADCAST.toString());

		} else {
			i.putExtra("chattype", ChatType.CHAT_SINGLE.toString());
		}
		LocalBroadcastManager.getInstance(parent.holder.fragment.context).sendBroadcast(i);
	}

	ForwardClickListener(ContactClickListener6 contactClickListener6, ContactData info) {
		parent = contactClickListener6;

		contact = info;
	}
}
