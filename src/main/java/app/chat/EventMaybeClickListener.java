package app.chat;

import android.view.View;
import android.widget.Toast;

class EventMaybeClickListener implements View.OnClickListener {
	final EventChatRow.EventViewHolder holder;
	final ChatData item;

	EventMaybeClickListener(EventChatRow.EventViewHolder holder, ChatData item) {
		this.holder = holder;
		this.item = item;
	}

	/**
	 * Maybe tap. It disables all three buttons until RsvpTask's result re-enables them, so a reply
	 * cannot be sent twice.
	 */
	@Override
	public void onClick(View view) {
		try {
			if (!holder.outer.eventCompleted) {
				holder.joinButton.setEnabled(false);
				holder.denyButton.setEnabled(false);
				holder.maybeButton.setEnabled(false);
				// Must be set before the task starts, because handleResult reads it to update the
				// buttons.
				holder.outer.status = "MAYBE";
				String eventId = item.getExtraInfo();
				String thumb = item.getThumbnailUrl();
				String msg = item.getMessage();
				String broadcastNames = item.getBroadcastNames();
				ChatDatabase dataStore = AppState
						.getDatabase(EventChatRow.context);
				dataStore.deleteRecentEvent(eventId);
				// The thumbnail URL carries the notify queue id that becomes the invitation id.
				holder.outer.new RsvpTask(holder.joinButton, holder.denyButton,
						holder.maybeButton, item).execute(new String[] { thumb,
						"MAYBE", eventId, msg, broadcastNames });
			} else {
				Toast.makeText(EventChatRow.context,
						"Event has been completed", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
