package app.chat;

import android.os.Bundle;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

/**
 * Row tap: opens the contacts fragment with the event id and notify queue id.
 */
class EventRowClickListener implements View.OnClickListener {
	final EventChatRow.EventViewHolder holder;
	final ChatData item;

	EventRowClickListener(EventChatRow.EventViewHolder holder, ChatData item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		try {
			ChatScreenActivity.shouldRefresh = false;
			ChatListFragment.skipReload = false;
			Bundle bundle = new Bundle();
			String eventID = item.getExtraInfo();
			// Same thumbnail-URL-as-queue-id convention the reply listeners use.
			String notifyQueueId = item.getThumbnailUrl();
			bundle.putString("EventID", eventID);
			bundle.putString("notifyQueueId", notifyQueueId);
			ChatDatabase dataStore = AppState
					.getDatabase(EventChatRow.context);

			dataStore.deleteRecentEvent(eventID);
			// Needs MAIN activity's static instance to be set. Any exception is only logged.
			MainActivity.instance.showContactsFragment(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
