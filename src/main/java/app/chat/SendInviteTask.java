/*
 * In the background, stores one outgoing text message per contact in the app database and
 * broadcasts each one to the chat views. Each list element is cast to ContactData and null entries
 * are skipped. Any exception stops the loop, so contacts after a failing one get no message.
 */
package app.chat;

import android.os.AsyncTask;

import java.util.List;

class SendInviteTask extends AsyncTask<Void, Void, Void> {

	final FreeSmsActivity	owner;
	final List				contacts;
	final String			message;

	SendInviteTask(
			final FreeSmsActivity owner,
			final List contacts,
			final String message) {
		this.owner = owner;
		this.contacts = contacts;
		this.message = message;
	}

	@Override
	protected Void doInBackground(
			final Void... params) {
		try {
			for (final Object contactObj : contacts) {
				final ContactData contactItem = (ContactData) contactObj;
				if (contactItem != null) {
					final ChatData dataMessage;
					dataMessage = new ChatData(
							System.currentTimeMillis(),
							contactItem.getUserId(),
							message,
							DateUtils.currentIsoMinute(),
							ChatType.CHAT_SINGLE.toString(),
							MessageType.TEXT.toString(),
							1,
							1,
							0,
							0,
							0L,
							MessageStatus.SMS.toString(),
							"",
							"",
							"",
							0L);
					// The insert runs before the broadcast because the broadcast carries the id it
					// returns.
					final long msgId = AppState.getDatabase(owner.context).insertMessage(dataMessage);
					AppUtils.broadcastChatMessage(owner.context, contactItem.getNumber(), msgId, dataMessage, MessageAction.ADD_TEXT_MSG);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
