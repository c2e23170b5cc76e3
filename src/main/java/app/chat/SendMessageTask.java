package app.chat;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Handles one payload that arrived over MQTT (every payload that is not a popup notification):
 * <ul>
 * <li>{"Message": {messageId, From, FromNumber, Message, Date, ChatType, MediaType, MediaSize, Thumb,
 * Duration, Caption, ExtraInfo[, GroupName, GroupId][, StartDate, EndDate of an EVENT]}}: a message. It is stored (group messages under
 * the group's id, channel messages under the channel's topic, the others under the sender's topic), its chat-list entry is updated, the open chat
 * and the chat list are told, a DELIVERED receipt goes back to the sender and the service notifies.
 * A blocked sender's message (not in a group) is dropped.</li>
 * <li>{type: {Status, MessageIds, From}}: a receipt for own messages (comma separated mqtt ids);
 * their status becomes Status (a READ message stays READ).</li>
 * <li>{"Typing": {From, Status}} and {"Presence": {From, Status}}: passed to the screens; presence
 * is also stored on the contact.</li>
 * <li>{"MessageRecall": {messageId, from, ...}}: the message is deleted, the chat list shows the one before
 * it, and the open chat drops its row.</li>
 * </ul>
 */
public class SendMessageTask extends AsyncTask<Void, Void, Void> {

	private final MqttService service;
	private final String json;

	public SendMessageTask(MqttService service, String json) {
		this.service = service;
		this.json = json;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject payload = new JSONObject(json);
			JSONObject message = payload.optJSONObject("Message");
			if (message != null && message.has("messageId")) {
				receiveChat(message);
			} else if (payload.has("Typing")) {
				JSONObject typing = payload.getJSONObject("Typing");
				send(operation(MessageAction.MESSAGE_TYPING, typing.optString("From"))
						.putExtra(ExtraKey.TYPING_STATUS.toString(), typing.optString("Status")));
			} else if (payload.has("Presence")) {
				receivePresence(payload.getJSONObject("Presence"));
			} else if (payload.has("MessageRecall")) {
				JSONObject recall = payload.getJSONObject("MessageRecall");
				ChatDatabase database = MainApplication.getDatabase(service);
				ChatData chat = database.getMessageByMessageId(recall.getLong("messageId"));
				if (chat != null) {
					// The sender took the message back: it goes from this device too, and the chat list shows the one
					// before it (or no entry, when it was the only one).
					database.deleteMessage(chat.getId());
					ChatOverview previous = database.getChatOverview(chat.getContactUid());
					ChatData last = database.getLastContactChat(chat.getContactUid());
					ChatOverview overview = last == null ? null : ChatHelper.buildChatListItem(last, database);
					if (overview != null && previous != null) {
						overview.setUnreadCount(Math.max(0, previous.getUnreadCount() - (chat.isRead() ? 0 : 1)));
						database.insertChatOverview(overview);
					} else if (previous != null) {
						database.deleteChatOverview(chat.getContactUid());
					}
					AppUtils.broadcastChatOverview(service, AppUtils.extractNumberPart(chat.getContactUid()), chat.getId(), overview,
							MessageAction.ADD_TEXT_MSG_CHATLIST);
					send(operation(MessageAction.RECALL, recall.optString("from"))
							.putExtra(ExtraKey.MQTTMSGID.toString(), chat.getId()));
				}
			} else {
				Iterator<String> keys = payload.keys();
				while (keys.hasNext()) {
					JSONObject ack = payload.optJSONObject(keys.next());
					if (ack != null && ack.has("MessageIds")) {
						receiveAcknowledgement(ack);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void receiveChat(JSONObject message) throws Exception {
		ChatDatabase database = MainApplication.getDatabase(service);
		String from = message.getString("From");
		if (from.equals(ChatHelper.getMasterChatPath(service))) {
			// Own message coming back on a group topic.
			return;
		}
		String chatType = message.optString("ChatType", ChatType.CHAT_SINGLE.toString());
		String contactUid = from;
		String groupId = message.optString("GroupId", null);
		if (ChatType.CHAT_GROUP.toString().equals(chatType) && !TextUtils.isEmpty(groupId)) {
			contactUid = groupId.replace("Group/", "");
		} else if (ChatType.CHAT_CHANNEL.toString().equals(chatType) && !TextUtils.isEmpty(groupId)) {
			contactUid = groupId; // a channel's message is kept under its topic
		}
		if (!ChatType.CHAT_GROUP.toString().equals(chatType) && database.isBlocked(from)) {
			// A blocked sender's message is dropped, as the chat screen drops every arrival of a blocked chat.
			return;
		}
		long mqttId = message.getLong("messageId");
		if (database.getChatMessage(mqttId, contactUid, chatType) != null) {
			// Delivered again (QoS 1).
			return;
		}
		// an event invitation's row reads the event's start and end where the other messages keep the sender
		boolean event = MessageType.EVENT.toString().equals(message.optString("MediaType"));
		ChatData chat = new ChatData(mqttId, contactUid, message.optString("Message"), message.optString("Date"),
				chatType, message.optString("MediaType", MessageType.TEXT.toString()), 0, 0, 0, 0,
				message.optLong("MediaSize"), MessageStatus.DELIVERED.toString(), event ? message.optString("StartDate") : from, event ? message.optString("EndDate") : "",
				message.optString("Thumb"), message.optLong("Duration"));
		chat.setCaption(message.optString("Caption", null)); // none sent: none, as the sender stores it (the rows show a file icon for any caption)
		chat.setExtraInfo(message.optString("ExtraInfo"));
		chat.setState(message.optInt("Width")); // a photo's width and height, kept as the sender keeps them
		chat.setRetryCount(message.optInt("Height"));
		// a nearby request's row answers the request whose id travels in the thumbnail URL
		chat.setThumbnailUrl(message.optString("ThumbnailUrl", null));
		if (MessageType.NEARBY.toString().equals(chat.getMediaType()) && database.getContactByNumber(message.optString("FromNumber")) == null) {
			// a request from someone around me who is not a contact: kept as such (found by number and by the
			// chat's id, as the chat list finds a nearby chat's person), named as the request names him
			String name = message.optString("Message").split("would like to invite you for")[0].trim();
			database.saveContact(new ContactData(0L, name, message.optString("FromNumber"), "", "", "", "", from, 0, "", "",
					ContactStatus.AROUNDME.toString(), "", "", from, "", "", "", "", "ANDROID", 0, ""));
		}
		if (ChatType.CHAT_SINGLE.toString().equals(chatType) && database.getContactByNumber(message.optString("FromNumber")) == null) {
			// someone who is not a contact: kept as one not added (found by number and by the chat's id), named by the number,
			// with my country code, as the contact sync reads a number that has none
			database.saveContact(new ContactData(0L, message.optString("FromNumber"), message.optString("FromNumber"), "", ChatHelper.getCountryCode(service), "", "", from, 0, "", "",
					ContactStatus.RECOMMENDED.toString(), "", "", from, "", "", "", "", "ANDROID", 0, ""));
		}
		if (MessageType.NEARBY.toString().equals(chat.getMediaType())) {
			// the request is kept where the request screen reads it (by its id), pending until answered
			String[] said = message.optString("Message").split("would like to invite you for");
			SettingsData request = new SettingsData();
			request.setRequestId(chat.getThumbnailUrl());
			request.setName(said[0].trim());
			request.setAge(message.optString("Age"));
			request.setPhoneNumber(message.optString("FromNumber"));
			request.setStoragePath(from.substring(0, Math.max(from.lastIndexOf('/'), 0)));   // the chat's id is path/number
			request.setRequestAction(said.length > 1 ? said[1].trim() : "");
			request.setStatus("Pending");
			database.insertNearbyStatus(request);
		}
		long id = database.insertMessage(chat);
		String type = chat.getMediaType();
		if (MessageType.IMAGE.toString().equals(type) || MessageType.VIDEO.toString().equals(type) || MessageType.AUDIO.toString().equals(type)
				|| MessageType.AUDIO_RECORD.toString().equals(type) || MessageType.DOC.toString().equals(type)) {
			// the file waits on the download queue; MediaDownloadTask fetches it where the auto-download settings allow
			database.queueMessage(new QueueData(id, contactUid, DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, type));
			MediaDownloadTask.getInstance(service).execute();
		}

		ChatOverview overview = ChatHelper.buildChatListItem(chat, database);
		ChatOverview previous = database.getChatOverview(contactUid);
		overview.setUnreadCount(previous == null ? 1 : previous.getUnreadCount() + 1);
		database.insertChatOverview(overview);

		String number = AppUtils.extractNumberPart(contactUid);
		AppUtils.broadcastChatMessage(service, number, id, chat, MessageAction.ADD_TEXT_MSG);
		AppUtils.broadcastChatOverview(service, number, id, overview, MessageAction.ADD_TEXT_MSG_CHATLIST);

		MqttServiceController.sendMessage(service, from, ChatHelper.buildAcknowledgement("Message",
				MessageStatus.DELIVERED.toString(), "" + mqttId, ChatHelper.getMasterChatPath(service)).getBytes());

		if (MessageType.NEARBY.toString().equals(chat.getMediaType())) {
			// a request is notified as such: its notification opens the request screen with the request's id
			new NotificationTask(from, database.getRequest(chat.getThumbnailUrl()).getName(),
					message.optString("Message"), false, false, "nearby," + chat.getThumbnailUrl(), false).execute();
		} else {
			service.notifyMessage(id);
		}
	}

	private void receiveAcknowledgement(JSONObject ack) {
		ChatDatabase database = MainApplication.getDatabase(service);
		String status = ack.optString("Status");
		for (String mqttId : ack.optString("MessageIds").split(",")) {
			try {
				ChatData chat = database.getMessageByMessageId(Long.parseLong(mqttId.trim()));
				if (chat == null || MessageStatus.READ.toString().equals(chat.getMessageStatus())) {
					continue;
				}
				chat.setMessageStatus(status);
				if (database.updateMessage(chat)) {
					AppUtils.broadcastMessageAck(service, AppUtils.extractNumberPart(chat.getContactUid()), chat.getId());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	private void receivePresence(JSONObject presence) {
		String from = presence.optString("From");
		boolean online = "online".equalsIgnoreCase(presence.optString("Status"));
		ChatDatabase database = MainApplication.getDatabase(service);
		ContactData contact = database.getContactByUandMeId(from);
		if (contact != null) {
			contact.setOnline(online ? 1 : 0);
			if (!online) {
				contact.setLastSeen(DateUtils.currentUtcIsoMinute());
			}
			database.updateContact(contact);
		}
		// The open chat matches presence on the contact's number (its chatId2), as it does typing.
		send(operation(MessageAction.ONLINE_STATUS, contact != null ? contact.getNumber() : from)
				.putExtra(ExtraKey.IS_ONLINE.toString(), online));
	}

	private static Intent operation(MessageAction action, String number) {
		return new Intent(AppUtils.MESSAGE_ARRIVED).putExtra(ExtraKey.OPERATION.toString(), action.toString())
				.putExtra(ExtraKey.PHONENUMBER.toString(), number);
	}

	private void send(Intent intent) {
		LocalBroadcastManager.getInstance(service).sendBroadcast(intent);
	}
}
