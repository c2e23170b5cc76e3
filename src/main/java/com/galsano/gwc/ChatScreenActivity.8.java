/*
 * Turns what the user enters on a chat screen (text, a location or a sticker) into ChatData
 * records, stores them through ChatDatabase, tells the list to show them through
 * AppUtils.broadcastChatMessage, and then starts delivery. Text goes sendText → sendMessage →
 * saveMessage. Location and sticker sends build their records directly. Non-broadcast routes end
 * in finishSend. Each send picks one of three routes from static chat state shared across
 * instances (chatId, chatId2, chatType, channelName, contactName). Group and channel messages and
 * single-chat messages go out over MQTT, or by free SMS for a blocked contact. Broadcast messages
 * go to FtpConnectService with a JSON list of topics. Other helpers toggle mute and block flags,
 * confirm a channel join and install a home-screen shortcut.
 */
package com.galsano.gwc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ConfirmationDialog;
import app.chat.ContactData;
import app.chat.ContactPanel;
import app.chat.DateUtils;
import app.chat.EmojiconEditText;
import app.chat.FtpConnectService;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.MessageAction;
import app.chat.MessageStatus;
import app.chat.MessageType;
import app.chat.MqttServiceController;
import app.chat.PermissionUtils;
import app.chat.ResultCallback;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;

public class ChatScreenActivity extends Fragment implements AppConstants, View.OnClickListener,
		SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener,
		PermissionUtils.PermissionCallback {

	/**
	 * Used to schedule ackTimeoutTask 120000 ms (two minutes) after a single-chat send. Each
	 * scheduling first removes any pending copy, so at most one timeout stays queued.
	 */
	private Handler handler;
	Handler uiHandler;
	private Runnable ackTimeoutTask;
	Bitmap avatarBitmap2;
	/**
	 * Mute flag flipped by toggleMute. It is separate from isBlocked, which chooses the SMS route
	 * in saveMessage and finishSend.
	 */
	private boolean isBlocked3;
	
	/**
	 * The stored blocked flags are written as the negation of the current isBlocked3 before the
	 * field itself is flipped, so the database and the field agree once this returns. For admin
	 * and client-message chats, the matching admin or chat block flag is then toggled on its own.
	 * For other chat types, the new isBlocked3 alone decides the blocked view and whether the
	 * input bar is shown.
	 */
	private void toggleMute() {

		MainApplication.getDatabase(appContext).setBlocked(chatId2,
				!isBlocked3);
		chatDatabase.setContactWallBlocked(chatId2, !isBlocked3);
		// Receives the value from before the toggle, because isBlocked3 is only flipped on the
		// next statement.
		setContactBlocked(chatId2, isBlocked3);

		isBlocked3 = !isBlocked3;

		// Client-message chats read their own chat-block flag instead. The value read here is the
		// one that gets inverted below.
		boolean adminBlocked = MainApplication.getDatabase(appContext)
				.isAdminBlocked(chatId2, contactName);
		if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {

			adminBlocked = MainApplication.getDatabase(appContext)
					.isChatBlocked(chatId2, contactName);
		}

		if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
				&& adminBlocked) {
			// unblock
			MainApplication.getDatabase(appContext).setAdminBlocked(
					!adminBlocked, chatId2, contactName);

			hideBlockedState();
		} else if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
				&& !adminBlocked) {
			// block
			MainApplication.getDatabase(appContext).setAdminBlocked(
					!adminBlocked, chatId2, contactName);

			showBlockedState();
		} else if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
				.toString()) && adminBlocked) {
			// unblock
			MainApplication.getDatabase(appContext).setChatBlocked(
					!adminBlocked, chatId2, contactName);

			hideBlockedState();
		} else if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
				.toString()) && !adminBlocked) {
			// block
			MainApplication.getDatabase(appContext).setChatBlocked(
					!adminBlocked, chatId2, contactName);

			showBlockedState();
		} else {

			// isBlocked3 already holds the new state here. For example, if it was false on entry,
			// the chat is now blocked, so the input bar is hidden.
			if (isBlocked3) {
				showBlockedState();
				inputBarLayout.setVisibility(View.GONE);
			} else {
				hideBlockedState();
				inputBarLayout.setVisibility(View.VISIBLE);
			}
		}

		// The label offers the opposite action: unmute while muted, mute otherwise.
		if (leaveText != null) {
			if (isBlocked3) {
				leaveText.setText(AppUtils.getStringResource(appContext,
						R.string.unmute));
			} else {
				leaveText.setText(AppUtils.getStringResource(appContext,
						R.string.mute));
			}
		}
	}
	
	/**
	 * Any open popup is closed before the dialog is built, so the two never overlap. Agree joins
	 * the topic and disagree leaves the group. Both check the network first and show a toast when
	 * it is disconnected.
	 */
	private void showConfirmDialog(final String topic, final String name) {

		dismissPopup();

		confirmDialog = new ConfirmationDialog(
				appContext,
				name
				+ " "
				+ AppUtils.getStringResource(appContext,
						R.string.joinchannel), getResources()
						.getString(R.string.join_channel_message),
						AppUtils.getStringResource(appContext,
								R.string.chat_agree),
								AppUtils.getStringResource(appContext,
										R.string.chat_disagree),
										new ResultCallback() {

							@Override
							public void onSuccess() {

								if (AppUtils.isNetworkConnected(appContext)) {
									startJoinTask(topic);
								} else {
									Toast.makeText(
											appContext,
											AppUtils.getStringResource(
													appContext,
													R.string.error_internet_disconnected),
													Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void onFailure() {
								if (AppUtils.isNetworkConnected(appContext)) {
									startUnJoinGroup();
								} else {
									Toast.makeText(
											appContext,
											AppUtils.getStringResource(
													appContext,
													R.string.error_internet_disconnected),
													Toast.LENGTH_SHORT).show();
								}
								// This runs whether or not leaving the group succeeded. Without
								// the device flag, the pager frame comes back in place of the
								// fragment container.
								if (!AppUtils.isDeviceFlagSet(appContext)) {

									headerBinding.pagerFrame
									.setVisibility(View.VISIBLE);
									headerBinding.fragmentContainer
									.setVisibility(View.GONE);
								}

							}
						});

		confirmDialog.show();
	}

	/**
	 * Sends the launcher install-shortcut broadcast. Its inner intent carries the contact name and
	 * number as extras. The label falls back to the number when the name is null, and "duplicate"
	 * false asks the launcher not to add a second copy.
	 */
	public void addShortcut(String name, String contact) {
		Intent shortcutIntent = new Intent(appContext,
				ChatScreenActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.putExtra("contactName", name);
		shortcutIntent.putExtra("contactNumber", contact);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		if (name == null) {
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, contact);
		} else {
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		}
		addIntent.putExtra("duplicate", false);

		String imgFile = "/data/data/" + appContext.getPackageName()
				+ "/userpics/" + contact + ".png";

		// Uses the saved avatar when the file exists. Otherwise the app launcher icon is used as a
		// resource reference.
		if (new File(imgFile).exists()) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each dimension. For example, a 400x400 picture becomes
			// 100x100, which keeps the bitmap in the broadcast extras small. The result also stays
			// in avatarBitmap2.
			options.inSampleSize = 4;
			avatarBitmap2 = BitmapFactory.decodeFile(imgFile, options);

			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, avatarBitmap2);
		} else {
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource
					.fromContext(appContext, R.drawable.ic_launcher));
		}
		addIntent
		.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		appContext.sendBroadcast(addIntent);

		Toast.makeText(appContext,
				AppUtils.getStringResource(appContext, R.string.sc_added),
				Toast.LENGTH_SHORT).show();

	}

	ChatDatabase chatDatabase;

	/**
	 * Reset to -1 by sendMessage and finishSend each time a message is sent.
	 */
	private int searchIndex;
	/**
	 * A null or blank chatId2 leaves the input untouched. Otherwise the message goes to the
	 * current chat id as its only recipient.
	 */
	private synchronized void sendText() {

		if (chatId2 == null || chatId2.trim().length() == 0) {
			return;
		}

		List<String> receipients = new ArrayList<String>();
		receipients.add(chatId2);

		sendMessage(receipients, MessageType.TEXT.toString(),chatType);
	}

	/**
	 * Continues when the trimmed input is non-empty, when notificationType is null, or when it is
	 * a birthday notification. The text is read before resetInput clears the field, because that
	 * read is the only copy kept.
	 */
	private void sendMessage(List<String> recipients,
			String messageType, String chatType) {

		pendingText = messageInput.getText().toString().trim();

		searchIndex = -1;

		if (pendingText.length() > 0
				|| notificationType == null
				|| notificationType.equals("birthdaynotification")) {

			// replace each embedded placeholder character with the matching selected id
			SpannableString pendingSpannedString = new SpannableString(
					pendingText);
			// Splits the text into single-character pieces. Each piece equal to the literal marker
			// takes the next entry of selectedIds in order, so selectedIds must hold at least as
			// many ids as there are matches.
			String[] words = pendingSpannedString.toString().split("");
			int count = 0;
			for (int i = 0; i < words.length; i++) {
				if (words[i].equals("Ã¯Â¿Â¼")) {
					words[i] = " " + selectedIds.get(count) + " ";
					count++;
				}
			}
			pendingText = AppUtils.joinStrings(words);

			String chatTime = DateUtils.currentIsoMinute();
			// The current time in milliseconds becomes the mqttid key. Later steps use it to avoid
			// a duplicate insert and save it under "mqttid".
			Long mqttid = DateUtils.currentMillis();

			resetInput();

			// Cleared only after the replacement loop has used the ids, so the next message starts
			// with none.
			selectedIds.clear();

			// Example: ".../watch?v=abc&t=5" has no "&v", so the id is taken between "?v=" and the
			// last "&", giving "abc". ".../watch?v=abc" has no "&", so the id runs to the end,
			// giving "abc". The id is passed to saveMessage as the thumbnail value and marks the
			// message as a video.
			if (pendingText != null && pendingText.contains("youtube.com")) {
				try {
					String videoId;
					if (pendingText.contains("&v")) {
						videoId = pendingText.substring(
								pendingText.indexOf("&v=") + 3,
								pendingText.length());
					} else {
						if (pendingText.contains("?v=")
								&& pendingText.contains("&"))
							videoId = pendingText
							.substring(
									pendingText.indexOf("?v=") + 3,
									pendingText.lastIndexOf("&"));
						else
							videoId = pendingText.substring(
									pendingText.indexOf("?v=") + 3,
									pendingText.length());
					}
					String tnUrl = "http://i.ytimg.com/vi/" + videoId
							+ "/0.jpg";

					saveMessage(recipients,
							MessageType.VIDEO_YOUTUBE.toString(),
							chatType, pendingText, chatTime, mqttid,
							videoId, MessageStatus.WAITING.toString(), true,false);
				} catch (Exception e) {
					e.printStackTrace();
					saveMessage(recipients, messageType, chatType,
							pendingText, chatTime, mqttid, "",
							MessageStatus.WAITING.toString(), false,false);
				}
			} else {
				if (notificationType != null
						&& notificationType.equals("birthdaynotification")) {
					saveMessage(recipients,
							MessageType.BIRTHDAY_WISH.toString(),
							chatType, "Happy birthday to you", chatTime,
							mqttid, "", MessageStatus.WAITING.toString(),
							false,false);
					// Cleared after one use, so the next send takes the ordinary text path.
					notificationType = "";
				} else {

					saveMessage(recipients, messageType, chatType,
							pendingText, chatTime, mqttid, "",
							MessageStatus.WAITING.toString(), false,false);

				}
			}

		}
	}

	/**
	 * Clears the input field and shows the empty-state view and star icon, except for blocked
	 * contacts. The attachment and voice controls are always hidden.
	 */
	private void resetInput() {
		messageInput.setText("");

		emptyLayout.setVisibility(View.VISIBLE);
		ivStar.setVisibility(View.VISIBLE);
		if (isBlocked) {
			emptyLayout.setVisibility(View.GONE);
			ivStar.setVisibility(View.GONE);

		}
		attachmentLayout.setVisibility(View.GONE);
		voiceIcon.setVisibility(View.GONE);
	}

	public static ChatData selectedMessage = null;
	private ChatData currentMember;
	private String draftText;
	public static boolean hasLinkPreview;
	public static String lastVideoMessage;
	private String pendingText;
	private boolean isBlocked;
	private boolean isChannel;
	private boolean isGroup;
	private LinearLayout emptyLayout;
	private ImageView ivStar;
	private ImageView voiceIcon;

	/**
	 * Static, so every instance of this screen uses the same context.
	 */
	static Context appContext;

	/**
	 * Does nothing when ChatDatabase reports chatId2 blocked. Otherwise the route is chosen from
	 * isGroup and chatType. Group/channel and single routes skip any mqttid already stored, send
	 * over the network only when connected, and save the mqttid in preferences. The broadcast
	 * route always inserts and hands delivery to FtpConnectService instead of finishSend.
	 */
	private void saveMessage(List<String> recipients,
			String messageType, String chatType, String newMessage, String chatTime,
			Long mqttid, String tnNail, String status, boolean videoMsg,boolean isAttachment) {

		// Static flags that record whether the last message was a YouTube video and reset the
		// forward mode.
		hasLinkPreview = videoMsg;

		ForwardTabPager.forwardMode = false;

		String base64Thumb = tnNail;

		if (!chatDatabase.isBlocked(chatId2)) {

		if (isGroup
				|| chatType.equals(ChatType.CHAT_CHANNEL
						.toString())) {
			boolean isMentionedMessage = false;

			// A text message that contains "@<group name>:" is flagged as a mention, and the group
			// number becomes its sender name.
			if ((isChannel || isGroup)
					&& groupInfo != null
					&& messageType != null
					&& messageType
					.equalsIgnoreCase(MessageType.TEXT
							.toString())) {

				if (newMessage.contains("@" + groupInfo.getName() + ":")) {
					isMentionedMessage = true;
				}
			}
			if (chatDatabase.getMessageByMqttId(mqttid) == null) {

				currentMember  = new ChatData(mqttid, chatId2,
						newMessage, chatTime, chatType,
						messageType, 1, 1, 0, 0, 0L,
						MessageStatus.WAITING.toString(),
						ChatHelper.getMasterChatPath(appContext), "",
						base64Thumb,0L);

				if (isMentionedMessage && groupInfo != null) {
					currentMember.setIsMention(isMentionedMessage);
					currentMember.setSenderName(groupInfo.getNumber());
				}
				
				if(videoMsg){
					currentMember.setCaption(pendingText);
				}

				if(isAttachment){
					currentMember.setCaption(draftText);
				}
			
				// Built before the insert, with the contact name and chatId2 added to the payload.
				currentMessage = ChatHelper
						.buildMessagePayloadWithParams(channelName,
								currentMember, contactName, chatId2);

				long id = chatDatabase.insertMessage(currentMember);

				prefsEditor.putLong("mqttid", mqttid);
				prefsEditor.commit();
				if (AppUtils.isNetworkConnected(appContext)) {
					finishSend(currentMessage, chatId);
				}

				AppUtils.broadcastChatMessage(appContext,
						chatId2, id, currentMember,MessageAction.ADD_TEXT_MSG);

			}
		} else {

			if(chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){

				// A broadcast is recorded as SENT when the device is online, otherwise as WAITING.
				String messageStaus = MessageStatus.SENT.toString();

				if(!AppUtils.isNetworkConnected(appContext)){
					messageStaus = MessageStatus.WAITING.toString();
				}


				currentMember = new ChatData(mqttid, chatId, newMessage, chatTime, chatType,messageType, 1, 1, 0, 0, 0L, messageStaus, contactName,
						broadcastUandMeId, base64Thumb,0L);
				if(videoMsg){
					currentMember.setCaption(pendingText);
					lastVideoMessage = pendingText; 
				}


				if(isAttachment){
					currentMember.setCaption(draftText);
				}


				List<String> chatIds2 = new ArrayList<String>();

				// broadcastUandMeId is a comma-separated list. Example: "a,b" gives two ChatTopic
				// entries, one per id, each given a message id from the clock at that loop step.
				String TopicIds[] = broadcastUandMeId.split(",");
				List<String> TopicIdList = Arrays.asList(TopicIds);
				long id = chatDatabase.insertMessage(currentMember);
				// chatItems3 is static and reused, so it is emptied first. This keeps topics from
				// an earlier broadcast out of the JSON sent to the service.
				chatItems3.clear();
				for(int i=0;i<TopicIdList.size();i++){
					Long millis = DateUtils.currentMillis();
					ChatTopic chatTopic = new ChatTopic();
					chatTopic.setTopicId(TopicIdList.get(i));
					chatTopic.setMessageId(millis+"");
					chatItems3.add(chatTopic);
				}

				AppUtils.broadcastChatMessage(appContext,
						AppUtils.extractNumberParts(chatId), id,
						currentMember,MessageAction.ADD_TEXT_MSG);


				ContactPanel panel = new ContactPanel();
				Intent serviceIntent = new Intent(appContext, FtpConnectService.class);
				serviceIntent.putExtra("chatdata", currentMember);
				serviceIntent.putExtra("topics", panel.toJson(chatItems3));

				appContext.startService(serviceIntent);

			}else{

				if(chatDatabase.getMessageByMqttId(mqttid) == null){

					String messageStaus = MessageStatus.WAITING.toString();

					// Messages to a blocked contact start in SMS status instead of WAITING.
					if(isBlocked){
						messageStaus = MessageStatus.SMS.toString();
					}
					currentMember = new ChatData(mqttid, chatId, newMessage, chatTime, chatType,messageType, 1, 1, 0, 0, 0L, messageStaus, "",
							"", base64Thumb,0L);

					ChatHelper.noOpLog("chat screen", "Chatscreen== base64Thumb" + base64Thumb);
					if(videoMsg){
						currentMember.setCaption(pendingText);

					}
					if(isAttachment){
						currentMember.setCaption(draftText);
					}


					currentMessage = ChatHelper.buildMessagePayload(channelName, currentMember);

					long id = chatDatabase.insertMessage(currentMember);


					if (AppUtils.isNetworkConnected(appContext)) {

						// When the contact is blocked and isConnected is false, the message is
						// queued in selectedMessages and marked SMS in the database before
						// finishSend routes it to SMS.
						if(isBlocked && !isConnected){
							selectedMessages.add(currentMember);
							chatDatabase.updateChatStatus(id, MessageStatus.SMS.toString());
						}

						finishSend(currentMessage, chatId);

					}

					AppUtils.broadcastChatMessage(appContext, chatId2, id, currentMember,MessageAction.ADD_TEXT_MSG);

					prefsEditor.putLong("mqttid", mqttid);
					prefsEditor.commit();
				}
			}
		}
		}
		// Runs after every branch and sets draftText on whatever currentMember is held at that
		// point.
		if(isAttachment){
			currentMember.setCaption(draftText);
		}

	}

	/**
	 * Has the same three routes as saveMessage. A null payload from buildLocationPayload sends
	 * nothing. In the single and group routes, currentMessage first holds the raw location payload
	 * stored in ChatData, then is replaced by the wrapped payload that finishSend delivers.
	 */
	private void sendLocation(String placeName, String placeAddress,
			String latitude, String longitude) {

		// Only single chats restart the two-minute acknowledgement timeout. Removing first keeps a
		// single pending task.
		if (chatType != null && chatType.equals(ChatType.CHAT_SINGLE.toString())) {
			handler.removeCallbacks(ackTimeoutTask);
			handler.postDelayed(ackTimeoutTask, 120000L);
		}

		String chatTime = DateUtils.currentIsoMinute();
		Long mqttid = System.currentTimeMillis();
		String messageStaus = MessageStatus.WAITING.toString();

		if (!chatDatabase.isBlocked(chatId2)) {

			currentMessage = ChatHelper.buildLocationPayload(latitude,
					longitude, placeName, placeAddress);

			if (currentMessage != null) {

				if (!isGroup) {

					if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

						currentMember = new ChatData(mqttid, chatId, currentMessage, chatTime, chatType,
								MessageType.LOCATION.toString(), 1, 1, 0, 0, 0L,
								MessageStatus.SENT.toString(), contactName, broadcastUandMeId, "", 0L);

						List<String> chatIds2 = new ArrayList<String>();

						List<String> TopicIdList = Arrays.asList(broadcastUandMeId.split(","));
						long id = chatDatabase.insertMessage(currentMember);
						chatItems3.clear();
						for (int i = 0; i < TopicIdList.size(); i++) {
							Long millis = DateUtils.currentMillis();
							ChatTopic chatTopic = new ChatTopic();
							chatTopic.setTopicId(TopicIdList.get(i));
							chatTopic.setMessageId("" + millis);
							chatItems3.add(chatTopic);
						}

						AppUtils.broadcastChatMessage(appContext, chatId2, id,
								currentMember, MessageAction.ADD_TEXT_MSG);

						ContactPanel panel = new ContactPanel();
						Intent serviceIntent = new Intent(appContext, FtpConnectService.class);
						serviceIntent.putExtra("chatdata", currentMember);
						serviceIntent.putExtra("topics", panel.toJson(chatItems3));

						appContext.startService(serviceIntent);

					} else {

						currentMember = new ChatData(mqttid, chatId, currentMessage, chatTime, chatType,
								MessageType.LOCATION.toString(), 1, 1, 0, 0, 0L, messageStaus, "", "",
								"", 0L);

						prefsEditor.putLong("mqttid", mqttid);
						prefsEditor.commit();

						currentMessage = ChatHelper.buildMessagePayload(channelName, currentMember);

						long id = chatDatabase.insertMessage(currentMember);

						if (AppUtils.isNetworkConnected(appContext)) {
							finishSend(currentMessage, chatId);
						}

						AppUtils.broadcastChatMessage(appContext, chatId2, id,
								currentMember, MessageAction.ADD_TEXT_MSG);
					}
				} else {

					currentMember = new ChatData(mqttid, chatId2, currentMessage, chatTime, chatType,
							MessageType.LOCATION.toString(), 1, 1, 0, 0, 0L, messageStaus,
							ChatHelper.getMasterChatPath(appContext), "", "", 0L);

					prefsEditor.putLong("mqttid", mqttid);
					prefsEditor.commit();

					currentMessage = ChatHelper.buildMessagePayloadWithParams(channelName,
							currentMember, contactName, chatId2);

					long id = chatDatabase.insertMessage(currentMember);

					if (AppUtils.isNetworkConnected(appContext)) {
						finishSend(currentMessage, chatId);
					}

					AppUtils.broadcastChatMessage(appContext, chatId2, id,
							currentMember, MessageAction.ADD_TEXT_MSG);
				}
			}
		}
	}

	/**
	 * The sticker is saved to recents before the blocked check, so it is recorded even when
	 * nothing is sent. stickerContent serves both as the message body and as the thumbnail value.
	 */
	private void sendSticker(String stickerContent, StickerData sticker) {

		chatDatabase.saveRecentSticker(sticker, "chatscreen");

		if (!isBlocked && chatType != null && chatType.equals(ChatType.CHAT_SINGLE.toString())) {
			handler.removeCallbacks(ackTimeoutTask);
			handler.postDelayed(ackTimeoutTask, 120000L);
		}

		String chatTime = DateUtils.currentIsoMinute();
		Long mqttid = System.currentTimeMillis();
		String messageStaus = MessageStatus.WAITING.toString();

		// Both paths give WAITING, so the network state does not change the starting status here.
		if (AppUtils.isNetworkConnected(appContext)) {
			messageStaus = MessageStatus.WAITING.toString();
		}

		if (!chatDatabase.isBlocked(chatId2)) {

			currentMessage = stickerContent;

			if (currentMessage != null) {

				if (!isGroup) {

					if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

						currentMember = new ChatData(mqttid, chatId, currentMessage, chatTime, chatType,
								MessageType.STICKER.toString(), 1, 1, 0, 0, 0L,
								MessageStatus.SENT.toString(), contactName, broadcastUandMeId,
								stickerContent, 0L);

						List<String> chatIds2 = new ArrayList<String>();

						List<String> TopicIdList = Arrays.asList(broadcastUandMeId.split(","));
						long id = chatDatabase.insertMessage(currentMember);
						chatItems3.clear();
						for (int i = 0; i < TopicIdList.size(); i++) {
							Long millis = DateUtils.currentMillis();
							ChatTopic chatTopic = new ChatTopic();
							chatTopic.setTopicId(TopicIdList.get(i));
							chatTopic.setMessageId("" + millis);
							chatItems3.add(chatTopic);
						}

						// In this route the delivery service starts before the list is told about
						// the new message, the reverse of saveMessage's broadcast route.
						ContactPanel panel = new ContactPanel();
						Intent serviceIntent = new Intent(appContext, FtpConnectService.class);
						serviceIntent.putExtra("chatdata", currentMember);
						serviceIntent.putExtra("topics", panel.toJson(chatItems3));

						appContext.startService(serviceIntent);

						AppUtils.broadcastChatMessage(appContext, chatId2, id,
								currentMember, MessageAction.ADD_TEXT_MSG);

					} else {

						currentMember = new ChatData(mqttid, chatId, currentMessage, chatTime, chatType,
								MessageType.STICKER.toString(), 1, 1, 0, 0, 0L, messageStaus, "", "",
								stickerContent, 0L);

						currentMessage = ChatHelper.buildMessagePayload(channelName, currentMember);

						long id = chatDatabase.insertMessage(currentMember);

						prefsEditor.putLong("mqttid", mqttid);
						prefsEditor.commit();

						if (AppUtils.isNetworkConnected(appContext)) {
							finishSend(currentMessage, chatId);
						}

						AppUtils.broadcastChatMessage(appContext, chatId2, id,
								currentMember, MessageAction.ADD_TEXT_MSG);
					}
				} else {

					currentMember = new ChatData(mqttid, chatId2, currentMessage, chatTime, chatType,
							MessageType.STICKER.toString(), 1, 1, 0, 0, 0L, messageStaus,
							ChatHelper.getMasterChatPath(appContext), "", stickerContent, 0L);

					currentMessage = ChatHelper.buildMessagePayloadWithParams(channelName,
							currentMember, contactName, chatId2);

					long id = chatDatabase.insertMessage(currentMember);

					prefsEditor.putLong("mqttid", mqttid);
					prefsEditor.commit();

					if (AppUtils.isNetworkConnected(appContext)) {
						finishSend(currentMessage, chatId);
					}

					AppUtils.broadcastChatMessage(appContext, chatId2, id,
							currentMember, MessageAction.ADD_TEXT_MSG);
				}
			}
		}
	}

	/**
	 * Static and overwritten by each send. It holds the last payload built.
	 */
	public static String currentMessage;
	private List<ChatData> selectedMessages;

	/**
	 * Marks the chat in preferences with "spam_group" plus chatId2 and hides the banner. It also
	 * restarts the ack timeout for unblocked single chats and for nearby chats. Blocked contacts,
	 * when the device is online and isConnected is false, get a free SMS if credits remain, or a
	 * toast otherwise. Unblocked, non-broadcast chats publish the bytes over MQTT to anyId. A
	 * blocked contact while isConnected is true gets nothing sent here.
	 */
	private synchronized void finishSend(String messageContent, String anyId) {

		searchIndex = -1;

		preferences.edit()
		.putBoolean("spam_group" + chatId2, true).commit();
		bannerLayout.setVisibility(View.GONE);

		if ((!isBlocked && chatType != null && chatType.equals(ChatType.CHAT_SINGLE
				.toString())) || chatType.equals(ChatType.CHAT_NEARBY.toString())) {

			handler.removeCallbacks(ackTimeoutTask);
			handler.postDelayed(ackTimeoutTask, 120000L);
		}

		if (isBlocked && AppUtils.isNetworkConnected(appContext) && !isConnected) {
			if (AppUtils.hasSmsCredits(appContext)) {
				sendFreeSms();
			} else {
				Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.nocredit),
						Toast.LENGTH_LONG).show();
			}
		} else if (!isBlocked && chatType != null && !chatType.equals(ChatType.CHAT_BROADCAST.toString())){
			// getBytes uses the platform default charset.
			MqttServiceController.sendMessage(appContext, anyId,
					messageContent.getBytes());
		}

	}

	private boolean isConnected;

	public static boolean isActive = false;
	public static boolean needsRefresh = false;

	public static String chatId2;

	private SharedPreferences preferences;

	private SharedPreferences.Editor prefsEditor;
	/**
	 * Static scratch list of broadcast topics. It is rebuilt before each broadcast send and read
	 * only while building that send's JSON.
	 */
	public static List<ChatTopic> chatItems3 = new ArrayList<ChatTopic>();

	private LinearLayout inputBarLayout;
	private String notificationType;
	public static String chatId;
	/**
	 * Ids used in order by the marker replacement in sendMessage, then cleared.
	 */
	private ArrayList<String> selectedIds ;
	public static EmojiconEditText messageInput;
	private ConfirmationDialog confirmDialog;
	private TextView leaveText;
	public Point screenSize;
	public MainActivity headerBinding;

	public static int pendingCount;
	public static List<StickerData> chatItems = new ArrayList<StickerData>();
	private LinearLayout bannerLayout;

	private ContactData groupInfo;

	/**
	 * Comma-separated list of ids that a broadcast is fanned out to.
	 */
	public static String broadcastUandMeId;

	private LinearLayout attachmentLayout;
	AdapterView.OnItemClickListener itemClickListener;
	public static String contactName;

	public static String chatType;
	public static String channelName;
	public static String groupName;

}
