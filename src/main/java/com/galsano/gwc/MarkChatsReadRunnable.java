/*
 * Marks every unread incoming message in a given list as read in the chat screen's database, then
 * sends one UPDATE_READ broadcast for the conversation.
 */
package com.galsano.gwc;

import java.util.ArrayList;
import java.util.List;

import app.chat.AppUtils;
import app.chat.ChatData;
import app.chat.ChatType;
import app.chat.MessageAction;

class MarkChatsReadRunnable implements Runnable {
	final ChatScreenActivity chatScreen;
	final List chatList;

	MarkChatsReadRunnable(ChatScreenActivity chat, List<ChatData> messages) {
		this.chatScreen = chat;
		this.chatList = messages;
	}

	public void run() {
		if (chatList == null || chatList.size() == 0)
			return;
		List<String> idList = new ArrayList<String>();
		for (ChatData msg : (List<ChatData>) chatList) {
			// Group messages are stored under chatId2 and others under chatId, so the read mark
			// must use the matching key.
			String targetId = ((msg.getChatType().equals(ChatType.CHAT_GROUP
					.toString())) ? ChatScreenActivity.chatId2
					: ChatScreenActivity.chatId);
			// Outgoing (composed) and already-read messages are skipped.
			if (!msg.isCompose() && !msg.isRead()) {
				chatScreen.chatDatabase.markRead(targetId,
						msg.getMqttMessageId());
			}
		}
		// The broadcast is sent once for any non-empty list, even if no message changed.
		AppUtils.broadcastChatMessage(ChatScreenActivity.appContext,
				ChatScreenActivity.chatId2, -1L, (ChatData) null,
				MessageAction.UPDATE_READ);
	}
}
