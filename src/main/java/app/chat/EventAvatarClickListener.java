package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

/**
 * Avatar tap: opens the contact chat for the number found in the item's broadcast names.
 */
class EventAvatarClickListener implements View.OnClickListener {
	final EventChatRow.EventViewHolder holder;
	final ChatData item;

	EventAvatarClickListener(EventChatRow.EventViewHolder holder, ChatData item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// Both refresh flags are cleared before leaving the list.
		ChatScreenActivity.shouldRefresh = false;
		ChatListFragment.skipReload = false;
		Intent intent = new Intent(EventChatRow.context, ChatActivity.class);
		String broadcastNames = item.getBroadcastNames();
		String contactNumber = AppUtils.extractNumberPart(broadcastNames);
		intent.putExtra("contactNumber", contactNumber);
		EventChatRow.context.startActivity(intent);
	}
}
