/*
 * Sets up the chat screen from its fragment arguments and keeps it in step with broadcasts.
 * initChatFromBundle works out the chat type (single, group, broadcast, channel, or one of the
 * service types), then resolves the ids it needs, the blocked, read-only and posting flags, and
 * the contact. It then loads the messages from ChatDatabase into a static ChatAdapter, restores
 * the saved draft, clears unread counts and jumps to a searched or chosen message. Several fields
 * are public statics that other classes read, so each setup overwrites values left by the previous
 * chat. Before initChatFromBundle runs, appContext, chatDatabase, preferences, cachePrefs,
 * rootView, inputBarLayout, blockedNoticeText and messageInput must already be set, because it
 * uses them directly.
 */
package com.galsano.gwc;

import android.support.v4.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.chat.AdminMessage;
import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatListFragment;
import app.chat.ChatOverview;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ContactData;
import app.chat.ContactStatus;
import app.chat.EmojiconEditText;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.MqttService;
import app.chat.PatternLockActivity;
import app.chat.PermissionUtils;
import app.chat.ProductDetails;
import app.chat.ProductInfo;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;

/**
 * This fragment displays the main chat screen UI.
 */
public class ChatScreenActivity extends Fragment implements AppConstants,
		View.OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener,
		PermissionUtils.PermissionCallback {

	// Title text view
	private TextView titleView;

	// Root view of the fragment layout
	private View rootView;

	/**
	 * Dismissed on a configuration change if it is showing.
	 */
	private PopupWindow optionsPopup;

	private String contactType;

	/**
	 * Id used for message queries, the draft key and the "toid" preference. For groups it is
	 * "Group/" plus chatId2; for broadcast and subscription chats it is the "toUandMeId" argument;
	 * for channels and service chats it is chatId2 itself.
	 */
	public static String chatId;
	/**
	 * Set only for broadcast chats, from the "bcUandMeId" argument.
	 */
	public static String broadcastUandMeId;
	/**
	 * IMEI plus "/" plus the master contact for every resolved type except the fixed 05550000000
	 * chat, which uses the master contact alone.
	 */
	public static String channelName;

	// Contact number of the open chat as passed in the arguments
	public static String chatId2;

	public static String contactName;

	/**
	 * Looked up by number for ordinary chats, or built by AppUtils for admin, subscription, client
	 * message and e-mail chats; if it stays null on that path, setup stops before the list is
	 * built.
	 */
	private ContactData contact;

	private String phoneNumber;

	/**
	 * For subscription chats this comes from the product record, with spaces encoded as %20.
	 */
	private String contactPicUrl;

	/**
	 * When set, the unread count for this chat is reset to "0" near the end of setup.
	 */
	private boolean isFromNotif;

	public static List<StickerData> chatItems2 = new ArrayList<StickerData>();
	public static List<ChatTopic> chatItems3 = new ArrayList<ChatTopic>();

	/**
	 * Shown in place of the input bar when posting is turned off.
	 */
	private TextView blockedNoticeText;

	/**
	 * Taken from contact.isCoworkerInvite(); when true, the isSuggested lookup for single chats is
	 * skipped.
	 */
	private boolean isConnected;

	/**
	 * Static; on each setup it is filled with the draft stored in preferences under chatId.
	 */
	public static EmojiconEditText messageInput;

	/**
	 * Comes from the "isInvite" argument, and is forced to true when the contact's status equals
	 * INVITE.
	 */
	private boolean isBlocked;

	/**
	 * From the "liked" argument; when true, only liked messages load and the input bar is hidden.
	 */
	private boolean isReadOnly;

	public static String currentChatName;

	/**
	 * Static context used for every database, preference and broadcast call here; it must be set
	 * before setup.
	 */
	static Context appContext;

	private ImageView arrowIcon;

	/**
	 * Messages shown in the list, sorted by ascending id; the first element gives lastMessageId.
	 */
	private List<ChatData> chatItems;

	public static ChatAdapter chatAdapter;

	/**
	 * Paging bound passed to getChatMessagesBefore, then replaced by the smallest loaded id.
	 */
	private long lastMessageId;
	private int searchIndex;
	private int lastFoundPosition;

	// Preferences holding the id of the currently open chat
	private SharedPreferences cachePrefs;

	/**
	 * Group details from the database; only the keys "GroupCreatedBy" and "IsJoined" are read
	 * here.
	 */
	private HashMap<String, String> groupInfo2;

	private boolean isGroupChat;

	/**
	 * Group creator string, compared with IMEI/master contact to decide isGroupCreator.
	 */
	private String chatKey;

	/**
	 * When true, contactName keeps the argument value instead of the stored contact name.
	 */
	private boolean isContact;

	// Chat database access object
	ChatDatabase chatDatabase;

	public static String chatType;

	/**
	 * Set to the master contact at the start of setup.
	 */
	private String draftId;

	// Field to store whether current contact or group is muted or not
	private boolean isMuted;

	// Whether the user has not joined the current group
	private boolean isGroupNotJoined;

	// Whether the current user created the group
	private boolean isGroupCreator;

	/**
	 * Set by several paths: the chatIsBlocked argument, group mute state, a group the user has not
	 * joined, and the single or nearby blocked lookup.
	 */
	private boolean isBlocked3;

	/**
	 * isSuggested result for the part of the group creator string after the first "/".
	 */
	private boolean isCollapsed;

	/**
	 * Message id to select after loading; -1 means none was passed.
	 */
	private long chatId3;

	/**
	 * Unread messages for this chat, keyed by chatId2 for groups and by chatId otherwise.
	 */
	private List<ChatData> allMessages;

	private boolean isBroadcast;

	private static ListView chatListView;

	/**
	 * Holds "screenopend", "toid" and the per-chat drafts keyed by chatId.
	 */
	private SharedPreferences preferences;

	public static boolean isActive = false;
	/**
	 * Checked only when the arguments contain "chatIsBlocked".
	 */
	private boolean canPost;

	/**
	 * Starts true; cleared when posting is disabled, which keeps the input bar hidden.
	 */
	private boolean canChat = true;

	// Set for admin, subscription, client message and e-mail chats
	private boolean isServiceChat;

	/**
	 * Admin messages whose ids are joined and handed to the delayed worker.
	 */
	private ArrayList<AdminMessage> chatMemberList;

	/**
	 * Cleared on every setup, then set to the message for chatId3 if one was given.
	 */
	public static ChatData selectedMessage = null;

	/**
	 * Its pagerFrame and fragmentContainer are toggled when a group has no stored details.
	 */
	public MainActivity headerBinding;

	/**
	 * chatId2 with "clientMessage/" removed, e.g. "clientMessage/42" becomes "42".
	 */
	public String accountId;

	private boolean isChannel;

	private List<Long> searchResults;

	private LinearLayout inputBarLayout;

	private String isFromSource;

	/**
	 * Uses the same item click listener as the main list.
	 */
	private ListView bottomListView;

	/**
	 * Static; set to false when the group details map comes back empty.
	 */
	public static boolean shouldRefresh = true;

	/**
	 * Cleared when the pattern lock activity is started.
	 */
	public boolean isFirstRun;

	// Name of the action broadcast receiver will listen
	public String chatBroadcastAction;

	/**
	 * Used as the broadcast action that batteryReceiver listens for.
	 */
	public String draftText2;

	BroadcastReceiver chatNameChangedReceiver;

	BroadcastReceiver statusReceiver;

	BroadcastReceiver messageArrivedReceiver;

	BroadcastReceiver batteryReceiver;

	BroadcastReceiver screenStateReceiver;

	AdapterView.OnItemLongClickListener itemLongClickListener;

	AdapterView.OnItemClickListener itemClickListener;

	BroadcastReceiver chatActionReceiver;

	BroadcastReceiver refreshContactsReceiver;

    // Initialize chat screen based on whether user opens chat screen for
	// single contact or group
	private void initChatFromBundle() {

		draftId = ChatHelper.getMasterContact(appContext);

		// info may be null here; only the first block checks for that.
		Bundle info = getArguments();

		// With "open_from_dialog" present, the whole block is skipped, so chatId2, contactName and
		// chatType keep their earlier static values.
		if (null != info)
			if (!info.containsKey("open_from_dialog")) {

				if (info.containsKey("isInvite"))
					isBlocked = info.getBoolean("isInvite");
				else
					isBlocked = false;

				if (info.containsKey("liked"))
					isReadOnly = info.getBoolean("liked");
				else
					isReadOnly = false;

				if (info.containsKey("isFromNotif")) {
					isFromNotif = true;

					// Flags the chat list and main activity to reload after a chat opened from a
					// notification.
					ChatListFragment.skipReload = false;
					MainActivity.reloadPending = true;

					ChatHelper.cancelNotification(appContext);

					chatType = info.getString("chatType");

					ArrayList<String> idList = new ArrayList<String>();
					List<ChatOverview> chatList = chatDatabase.getChatOverviews();

					// Collects display names of single chats only, so presence goes only to
					// one-to-one contacts.
					for (int i = 0; i < chatList.size(); i++) {
						if (chatList.get(i).getChatName()
								.equals(ChatType.CHAT_SINGLE.toString()))
							idList.add(chatList.get(i).getDisplayName());
					}

					// Send online presence to single chat contacts
					ChatHelper.sendPresenceMessage(appContext, "online", idList);

					ChatHelper.notifyChatMessage(appContext, "online");

					// Update user number who is chatting
					ChatHelper.setChatUserNumber(appContext, "");

					// The pattern lock (request code 523) is started only when the chat list is
					// not active, the "pattern_avail" preference is true and retryCount is not -1.
					if (!ChatListFragment.isActive) {
						
						if (MainApplication.prefsHelper.prefs.getBoolean("pattern_avail", false) && AppUtils.retryCount!=-1) {
							isFirstRun = false;
							startActivityForResult(new Intent(appContext, PatternLockActivity.class), 523);
						}						
					}
				}

				chatId2 = info.getString("contactNumber");
				AppUtils.lastError = chatId2;
				contactName = info.getString("contactName");

				if (info.containsKey("is_from"))
					isFromSource = info.getString("is_from");

				contactPicUrl = info.getString("contactProfilePic");

				// Chats opened from a notification use the client logo instead of the passed
				// picture.
				if (info.containsKey("isFromNotif"))
					contactPicUrl = ChatHelper.clientLogoUrl;

				if (info.containsKey("chatType")) {
					isGroupChat = info.getString("chatType").equalsIgnoreCase(
							ChatType.CHAT_GROUP.toString());
					isBroadcast = info.getString("chatType").equalsIgnoreCase(
							ChatType.CHAT_BROADCAST.toString());

				}
				// This assignment runs even without a "chatType" key, which leaves chatType null;
				// the checks below then resolve it.
				chatType = info.getString("chatType");
			}

		chatId3 = -1;
		if (info.containsKey("chatId")) {
			chatId3 = info.getLong("chatId");
		}

		// Posting is turned off only if canPost is set or the chat is e-mail.
		if (info.containsKey("chatIsBlocked"))
			if (canPost
					|| (chatType != null && chatType
							.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString()))) {
				canChat = false;
				isBlocked3 = true;
				inputBarLayout.setVisibility(View.GONE);
				blockedNoticeText.setVisibility(View.VISIBLE);
			}

		updateBackground();

		// Validate the contact number and resolve the chat type
		if (chatId2 == null) {
			Toast.makeText(appContext,
					AppUtils.getStringResource(appContext, R.string.invalid_chat_id),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (chatId2.equalsIgnoreCase("05550000000"))
			chatType = ChatType.CHAT_ADMIN.toString();
		else if (chatType == null)
			chatType = ChatType.CHAT_SINGLE.toString();

		// Groups and channels skip the contact lookup and get their ids further down.
		if (!isGroupChat
				&& !chatType.equals(ChatType.CHAT_CHANNEL.toString())) {

			channelName = ChatHelper.getImei(appContext) + "/"
					+ ChatHelper.getMasterContact(appContext);

			if (chatType != null
					&& chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST
							.toString())) {

				chatId = info.getString("toUandMeId");
				broadcastUandMeId = info.getString("bcUandMeId");
				channelName = ChatHelper.getImei(appContext) + "/"
						+ ChatHelper.getMasterContact(appContext);
			} else {
				if (chatId2 == null) {
					Toast.makeText(appContext,
							AppUtils.getStringResource(appContext, R.string.invalid_chat_id),
							Toast.LENGTH_SHORT).show();
					return;
				}
				contact = chatDatabase.getContactByNumber(chatId2);
				if (contact != null) {
					chatId = chatDatabase.getUandMeId(chatId2);
					phoneNumber = contact.getCountryCode();

					isConnected = contact.isCoworkerInvite();

					String contactStatus = contact.getContactStatus();

					if (contactStatus != null
							&& contactStatus
									.equalsIgnoreCase(ContactStatus.INVITE
											.toString()))
						isBlocked = true;
				}

				// Service chats build a contact locally rather than relying on the contacts table,
				// and use chatId2 as chatId.
				if (chatType
						.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
						|| chatType
								.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION
										.toString())
						|| chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
								.toString())
						|| chatType.equalsIgnoreCase(ChatType.CHAT_EMAIL
								.toString())) {

					if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN
							.toString())) {
						contact = AppUtils.createUserProfile(
								contactName, chatId2);
						AppUtils.isSending = true;

					} else if (chatType
							.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION
									.toString())) {

						// When a subscription record exists, its fields replace the name, number
						// and picture taken from the arguments.
						ProductInfo selProduct = chatDatabase
								.getSubscriptionByCategory(
										chatId2, contactName);
						if (selProduct != null) {
							contact = AppUtils
									.createUserFromRecord(selProduct);

							contactName = selProduct.getMaterial();
							chatId2 = selProduct.getWeight();
							
							contactPicUrl = selProduct.getOrigin();
							
							if (contactPicUrl != null) {
								contactPicUrl = contactPicUrl.replace(" ", "%20");
							}
						}

					} else if (chatType
							.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
									.toString())) {
						contact = AppUtils
								.createUserFromNumber(chatId2,
										contactName);
						accountId = chatId2
								.replace("clientMessage/", "");
					} else if (chatType
							.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString())) {
						contact = AppUtils.createUserFromNumber(chatId2, contactName);
					}
					
					chatId = chatId2;					
					isServiceChat = true;
				}

				// Ends setup without a header or list if no contact could be found or built.
				if (contact == null)
					return;

				phoneNumber = contact.getCountryCode();
			}
		}

		// Runs after the service block, so a subscription chat's chatId ends up as "toUandMeId",
		// not chatId2.
		if (chatType != null
				&& chatType
						.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION
								.toString())) {
			isServiceChat = true;
			isGroupChat = false;
			chatId = info.getString("toUandMeId");
			channelName = ChatHelper.getImei(appContext) + "/"
					+ ChatHelper.getMasterContact(appContext);
		}

		if (chatType != null
				&& chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL
						.toString())) {
			isGroupChat = false;
			// The channel branch below then replaces this with chatId2.
			chatId = info.getString("toUandMeId");
			channelName = ChatHelper.getImei(appContext) + "/"
					+ ChatHelper.getMasterContact(appContext);
		}

		if (chatId2.equals("05550000000")) {
			isServiceChat = true;
			chatId = "05550000000";
			isGroupChat = false;
			channelName = ChatHelper.getMasterContact(appContext);
		} else if (isGroupChat) {
			// Set chat ID like Group/group ID
			chatId = "Group/" + chatId2;
			channelName = ChatHelper.getImei(appContext) + "/"
					+ ChatHelper.getMasterContact(appContext);

			// Get other group details
			groupInfo2 = chatDatabase.getGroupDetails(chatId2);

			// An empty details map means the group is not stored; unless the device flag is set,
			// the pager is shown again in place of the fragment container.
			if (groupInfo2.size() < 1) {
				shouldRefresh = false;
				if (!AppUtils.isDeviceFlagSet(appContext)) {
					headerBinding.pagerFrame.setVisibility(View.VISIBLE);
					headerBinding.fragmentContainer.setVisibility(View.GONE);
				}
			}

			chatKey = groupInfo2.get("GroupCreatedBy");

			isBlocked3 = chatDatabase.isGroupMuted(chatId2);
			isMuted = chatDatabase.isContactMuted(chatId2);

			if (chatKey != null) {
				if (chatKey
						.equals(ChatHelper.getImei(appContext) + "/"
								+ ChatHelper.getMasterContact(appContext))) {
					isGroupCreator = true;
				} else {
					try {
						// For "imei/0123" this reads "0123"; a string without "/" throws, and the
						// exception is caught and logged.
						isCollapsed = chatDatabase.isSuggested(chatKey
								.split("/")[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isGroupCreator = false;
					// An IsJoined value of "0" marks a group the user has not joined, which also
					// sets isBlocked3.
					if (groupInfo2.get("IsJoined").equals("0")) {
						isBlocked3 = true;
						isGroupNotJoined = true;
					}

				}
			}
		} else if (chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
			isChannel = true;
			chatId = chatId2;			
			channelName = ChatHelper.getImei(appContext) + "/"
					+ ChatHelper.getMasterContact(appContext);
			
			ProductDetails productData = chatDatabase.getChannelByTopic(chatId2);
			if(productData != null){
			// A title equal to the string "false" hides the input bar and shows the notice.
			if(productData.getTitle().equals("false")){
				inputBarLayout.setVisibility(View.GONE);
				blockedNoticeText.setVisibility(View.VISIBLE);
				blockedNoticeText.setText("You can`t send messages to this channel because you`re no longer a participant");
				canChat = false;
			}
			}
			
			// Members are fetched only when no channel id is stored yet and a channel record
			// exists.
			if (canChat) {
				String tid = chatDatabase.getChannelId(chatId2);
				if ((tid == null || TextUtils.isEmpty(tid)) && productData != null)
					startChannelMembersTask(productData.getTags());
			}
		}

		// If contact details are not empty, set chat name
		if (chatId2 != null) {

			if (chatType != null
					&& chatType
							.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {

				if (!isConnected)
					isContact = chatDatabase.isSuggested(chatId2);

				isBlocked3 = chatDatabase.isBlocked(chatId2);
			} else if (chatType != null
					&& chatType
							.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))
				isBlocked3 = chatDatabase.isBlocked(chatId2);

			// Use the contact's name as chat name
			if (!isContact && contact != null)
				contactName = contact.getName();
		}

		// Cache the id of the contact currently chatting with
		if (chatId != null)
			ChatHelper.setChatUserNumber(appContext, chatId);

		if (info != null && info.getString("contacttype") != null)
			contactType = info.getString("contacttype");

		// Save as current user chat ID
		preferences.edit().putBoolean("screenopend", true).commit();
		preferences.edit().putString("toid", chatId).commit();

		// Build header view for activity
		buildHeader();

		// Delete group request contact from contacts db if any
		try {
			chatDatabase.deleteGroupContact(chatId2);
			MqttService.updateBadgeCount(appContext);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If contact is read only, get liked chats and
		// hide message input bar
		if (isReadOnly) {
			// Group queries use chatId2 because chatId carries the "Group/" prefix.
			if (chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
				chatItems = chatDatabase.getLikedChats(chatId2, chatType);
			else
				chatItems = chatDatabase.getLikedChats(chatId, chatType);

			Collections.sort(chatItems, ChatData.ID_ASCENDING);

			inputBarLayout.setVisibility(View.GONE);
		} else {

			if (isGroupChat)
				chatItems = chatDatabase.getChatMessagesBefore(chatId2,
						lastMessageId, chatType);
			else
				chatItems = chatDatabase.getChatMessagesBefore(chatId,
						lastMessageId, chatType);

			// Service chats never show the input bar from here.
			if (!isServiceChat && canChat)
				inputBarLayout.setVisibility(View.VISIBLE);

			Collections.sort(chatItems, ChatData.ID_ASCENDING);

			// Once sorted ascending, index 0 is the oldest message, so the next page loads before
			// it.
			if (chatItems != null && chatItems.size() > 0)
				lastMessageId = chatItems.get(0).getId();

			if (isGroupChat)
				allMessages = chatDatabase.getUnreadMessagesForContact(chatId2);
			else
				allMessages = chatDatabase.getUnreadMessagesForContact(chatId);
		}

		chatListView = (ListView) rootView
				.findViewById(R.id.chat_list_fragment);

		bottomListView = (ListView) rootView.findViewById(R.id.listBottom);

		// Normal transcript mode scrolls to new items only when the list is already at the bottom.
		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		chatListView.setOnItemClickListener(itemClickListener);
		chatListView.setOnItemLongClickListener(itemLongClickListener);
		// chatAdapter is static, so a new one is built for the messages of this chat.
		chatAdapter = new ChatAdapter(getActivity(), chatItems);
		chatListView.setAdapter(chatAdapter);

		// Lists of more than 8 messages fill from the bottom.
		if (null != chatItems && chatItems.size() > 8) {
			chatListView.setStackFromBottom(true);
		}

		bottomListView.setOnItemClickListener(itemClickListener);

		// Scroll list to bottom of the screen
		scrollToEndDelayed();

		chatListView.smoothScrollToPosition(chatItems.size());
		if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
				|| chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION
						.toString())
				|| chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
						.toString())
				|| chatType.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString())) {

			if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
				if (appContext != null) {
					// Start the worker with the admin message ids after a delay
					final Runnable r = new Runnable() {
						public void run() {
							// Runs 5000 ms later; ids 3 and 7 build "3,7," and the trailing comma
							// is cut, giving "3,7".
							StringBuffer sb = new StringBuffer();
							chatMemberList = chatDatabase.getAdminList();
							for (int i = 0; i < chatMemberList.size(); i++) {
								sb.append(chatMemberList.get(i).getMsgId())
										.append(",");
							}
							if (sb.length() > 0)
								ChatHelper.startWorker(
										appContext,
										sb.toString().substring(
												0,
												sb.toString().length() - 1),
										"true", "true");
						}
					};
					new Handler().postDelayed(r, 5000);
				}
			}
		}

		// Set divider size in ListView
		if (chatType != null
				&& chatType.equals(ChatType.CHAT_SINGLE.toString())
				|| chatType.equals(ChatType.CHAT_EMAIL.toString())
				|| chatType.equals(ChatType.CHAT_NEARBY.toString()))
			chatListView.setDividerHeight(20);
		else if (chatType != null
				&& chatType.equals(ChatType.CHAT_BROADCAST.toString()))
			chatListView.setDividerHeight(5);
		else if (chatType != null
				&& chatType.equals(ChatType.CHAT_ADMIN.toString())
				|| chatType.equals(ChatType.CHAT_CLIENT_MESSAGES.toString()))
			chatListView.setDividerHeight(20);
		else
			chatListView.setDividerHeight(0);

		// Check for draft message and set as input text
		messageInput.setText("");
		messageInput
				.append(preferences.getString(chatId, ""));

		String txt = messageInput.getText().toString();
		txt = txt.trim();
		// In groups and channels, a draft that starts with "@" is dropped, both from the field and
		// from preferences.
		if (isChannel || isGroupChat) {
			if (txt != null && txt.startsWith("@", 0)) {
				messageInput.setText("");
				preferences.edit().putString(chatId, "").commit();
			}
		}
							
		// If created from notification, reset activity unread count
		// and update application unread chat badge number
		if (isFromNotif) {
			// Single chats store unread counts under chatId; other types use chatId2.
			if (chatType != null
					&& chatType.equals(ChatType.CHAT_SINGLE.toString()))
				chatDatabase.updateUnreadCount("0", chatId);
			else
				chatDatabase.updateUnreadCount("0", chatId2);

			MqttService.updateBadgeCount(appContext);
		}

		// Store the id of the open chat
		cachePrefs.edit().putString("gid", chatId2).commit();

		if (isGroupChat)
			chatDatabase.deleteCreatedGroup(chatId2);

		// Get last seen time for current contact
		if (chatType != null
				&& chatType.equals(ChatType.CHAT_SINGLE.toString()))
			new GetUserLastSeen().execute();

		// Written again, and unread messages reloaded, after all the database updates above.
		preferences.edit().putString("toid", chatId).commit();
		if (isGroupChat)
			allMessages = chatDatabase.getUnreadMessagesForContact(chatId2);
		else
			allMessages = chatDatabase.getUnreadMessagesForContact(chatId);

		// "searchid" must parse as a long, or the NumberFormatException is caught and logged.
		// Matches for the "searchString" text are found, and the list scrolls to the adapter
		// position of that id.
		if (info != null && info.containsKey("searchid")) {
			String searchString = info.getString("searchid");
			String tname = info.getString("searchString");
			if (searchString != null && !TextUtils.isEmpty(searchString)
					&& tname != null && !TextUtils.isEmpty(tname))
				try {
					long searchId = Long.parseLong(searchString);
					searchResults = chatDatabase.findMessageIds(chatId, tname);
					currentChatName = tname;
					if (searchResults != null && searchResults.size() > 0) {
						searchIndex = searchResults.indexOf(searchId);
						if (searchIndex != -1) {
							lastFoundPosition = searchIndex;
							chatListView.smoothScrollToPosition(chatAdapter.indexOfItem(searchId));
						}
					} else {
						AppUtils.showToast(appContext, "Not found.");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		selectedMessage = null;

		// Selects and scrolls to the message passed as "chatId"; the adapter is refreshed so it
		// can show the selection.
		if (chatId3 != -1 && chatItems != null && chatItems.size() > 0) {
			searchIndex = chatAdapter.indexOfItem(chatId3);
			lastFoundPosition = searchIndex;
			chatListView.setSelection(searchIndex);
			selectedMessage = chatAdapter.getMessage(chatId3);			
			chatListView.smoothScrollToPosition(searchIndex);
			chatAdapter.notifyDataSetChanged();
		}

		// Runs last, on the loaded list, once the adapter and selection are in place.
		markChatsRead(chatItems);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The background is redrawn for the new configuration, and any open options popup is
		// dismissed instead of being kept.
		updateBackground();

		if (optionsPopup != null && optionsPopup.isShowing())
			optionsPopup.dismiss();

		super.onConfigurationChanged(newConfig);
	}


    /**
     * Screen on/off are only delivered to receivers registered at runtime, so these two go to the
     * system context while the others use LocalBroadcastManager.
     */
    private void registerReceivers() {
    	// chatBroadcastAction must be set before this call, since it becomes the filter action.
    	LocalBroadcastManager.getInstance(appContext).registerReceiver(chatActionReceiver,
				new IntentFilter(chatBroadcastAction));
    	LocalBroadcastManager.getInstance(appContext).registerReceiver(statusReceiver,
				new IntentFilter("com.galsano.gwc.fragment.chatscreen"));
		LocalBroadcastManager.getInstance(appContext).registerReceiver(refreshContactsReceiver,
				new IntentFilter("com.galsano.gwc.fragment.refreshcontactslist"));
		LocalBroadcastManager.getInstance(appContext).registerReceiver(chatNameChangedReceiver,
				new IntentFilter(ChatScreenActivity.class.getName()));
		// The same receiver is registered twice, once for screen on and once for screen off.
		appContext.registerReceiver(screenStateReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_ON));
		appContext.registerReceiver(screenStateReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));

		ChatHelper.cancelNotification(appContext);

		// Listener that handles arrived messages
		LocalBroadcastManager.getInstance(appContext).registerReceiver(
				messageArrivedReceiver,
				new IntentFilter("com.galsano.gwc.service.messagearrived"));
		// The filter action is whatever draftText2 holds when this runs.
		LocalBroadcastManager.getInstance(appContext).registerReceiver(
				batteryReceiver, new IntentFilter(draftText2));		
	}


    
}
