/*
 * Builds the chat screen's interactive state. The single method looks up views in rootView and in
 * two detached inflated layouts, then wires listeners for typing, mentions, Enter-to-send,
 * hold-to-record voice messages, paging of older messages and in-chat search. Chat type and the
 * flags isBlocked, isBlocked3, isLocked, canChat and canPost decide which input controls are
 * visible, and later visibility rules override earlier ones. Much of this state is held in static
 * fields such as chatId, chatType, messageInput and chatAdapter. backgroundLayout, clearButton,
 * messageInput, emptyLayout, ivStar, chatItems, chatDatabase and preferences are used without
 * being assigned here, so they must be set before setupViews runs.
 */
package com.galsano.gwc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.utils.CirclePageIndicator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.BaseActivity2;
import app.chat.ChatAdapter;
import app.chat.ChatController;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.ConfirmationDialog;
import app.chat.EmojiconEditText;
import app.chat.HttpRequestListener;
import app.chat.ImagePagerAdapter;
import app.chat.IntNotifier;
import app.chat.MainApplication;
import app.chat.MessageDialog;
import app.chat.MessageStatus;
import app.chat.MqttServiceController;
import app.chat.PermissionUtils;
import app.chat.SimpleListenerHolder;
import app.chat.StickerData;
import org.json.JSONException;

/**
 * Serves as its own click, notifier, HTTP and permission callback: setupViews passes this to many
 * setOnClickListener calls and registers it with SimpleListenerHolder and IntNotifier.
 */
public class ChatScreenActivity extends Fragment implements AppConstants,
		View.OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener,
		HttpRequestListener, PermissionUtils.PermissionCallback {

	/**
	 * Conversation id used for non-group chats: the typing status is published to it over MQTT,
	 * and database paging and search use it. Its part before the first "/" is also a preference
	 * key.
	 */
	public static String chatId;

	public static String chatKey;

	/**
	 * Shared input field; setupViews attaches the text watcher, touch, editor-action and click
	 * listeners to it.
	 */
	public static EmojiconEditText messageInput;

	/**
	 * Holds the current in-chat search text, not a display name: it pre-fills the search box, is
	 * set when a search runs and is reset to "" when nothing matches or the search bar is closed.
	 */
	public static String currentChatName;

	public static String chatType;

	/**
	 * Id used for group and admin lookups, group paging and the "spam_group" preference key.
	 */
	public static String chatId2;

	private static ListView chatListView;

	public static Display display;

	public static String contactName;

	public static boolean hasLinkPreview;

	static Context appContext;

	public static String currentMessage;

	public static ChatAdapter chatAdapter;

	public static List<ChatTopic> topicList = new ArrayList<>();

	public static List<StickerData> stickerList = new ArrayList<>();

	public static boolean isActive = false;

	public static ChatData selectedMessage = null;

	public static boolean isBlocked2 = false;

	private ImageView attachButton;

	private MediaPlayer mediaPlayer;

	private ImageView emojiButton;

	private LinearLayout attachmentLayout;

	private HashMap<String, String> groupInfo2;

	private LinearLayout emptyLayout;

	private ImageView galleryButton;

	private ImageView attachIcon;

	/**
	 * When the input becomes empty, decides whether clearButton and attachBar are shown (true) or
	 * hidden (false).
	 */
	private boolean isTyping;

	private List<ChatData> chatItems;

	private HashMap<String, String> channelDetails;

	private MenuItem firstMenuItem;

	private ImageView ivEmoji2;

	private LinearLayout bottomBar;

	ChatDatabase chatDatabase;

	private String chatKey2;

	private ImageView cameraIcon;

	private LinearLayout ackLayout;

	private ConfirmationDialog confirmDialog;

	private LinearLayout attachmentLayout2;

	private Chronometer recordTimer;

	private LinearLayout layoutFooter;

	private ImageView cameraIcon2;

	private ImageView documentButton;

	private ImageView sendButton2;

	private ImageView locationIcon;

	private ImageView clearButton;

	private RelativeLayout attachPanel;

	private LinearLayout inputBarLayout;

	private Button actionButton;

	private MessageDialog alertPresenter;

	private ImageView ivVideo;

	private ProgressBar loadingBar;

	private ListView bottomListView;

	private ImageView deleteButton;

	private GridView galleryGrid;

	public ChatController chatController;

	private ImageView bannerImage;

	private LinearLayout groupBar;

	private LinearLayout filterLayout;

	private LinearLayout actionLayout;

	private String masterContact;

	private boolean isReadOnly;

	private LinearLayout attachmentPanel;

	private boolean isBlocked;

	private LinearLayout layoutOptions;

	private LinearLayout emptyLayout2;

	private SharedPreferences pointsPrefs;

	private TextView blockedNoticeText;

	private LinearLayout avatarRow;

	int notifyCode;

	private LinearLayout attachBar;

	private LinearLayout bottomLayout;

	private ProgressBar loadingBar2;

	private InputMethodManager inputMethodManager;

	private String ownContactNo;

	private LinearLayout contactActionsLayout;

	private LinearLayout footerBar;

	private SharedPreferences preferences;

	private View dividerView;

	private View searchBarView;

	private View slideCancelView;

	private View slideContainer;

	private LinearLayout bannerLayout;

	private RelativeLayout bottomBar2;

	private EditText etMessage;

	private Toolbar toolbar;

	private TextView nameView;

	private TextView selectionCountText;

	private TextView blockedText;

	private ImageView closeButton;

	View headerView;

	private View loadMoreHeader;

	private PopupWindow optionsPopup;

	private ImageView arrowIcon;

	private PopupWindow attachPopup;

	private View rootView;

	private PopupWindow menuPopup;

	private RelativeLayout backgroundLayout;

	private ImageView goOnlineButton;

	private ImageView sendButton;

	/**
	 * Position within searchResults of the match currently scrolled to; a new search resets it to
	 * 0.
	 */
	private int searchIndex;

	private ImageView ivStar;

	/**
	 * Message ids returned by findMessageIds for the search text; only the first is scrolled to
	 * here.
	 */
	private List<Long> searchResults;

	/**
	 * Gates the "typing..." status so it goes out once per non-empty stretch of input: cleared
	 * after sending, set back to true whenever the trimmed text becomes empty.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Paging cursor for getChatMessagesBefore; after each non-empty page is reversed it becomes
	 * the id of that page's first element.
	 */
	private long lastMessageId;

	private ArrayList<Integer> backgroundResIds;

	private ArrayList<Integer> selectedPositions3;

	private boolean isContact;

	private boolean isBlocked3;

	private boolean isGroupClosed;

	private boolean isGroup;

	/**
	 * Set true here when the user's number is missing from the group member list; isBlocked3,
	 * isGroup and canPost together hide the bottom bar, and !canPost is required to show
	 * bannerLayout.
	 */
	private boolean canPost;

	private boolean isLocked;

	private boolean playConversationTone;

	/**
	 * Flipped each time a touch or editor action hides a visible attachPanel.
	 */
	private boolean hasUnread;

	/**
	 * Must be true for ACTION_MOVE to drive the slide-to-cancel gesture; release or cancel clears
	 * it.
	 */
	private boolean isHolding;

	/**
	 * Set by a slide-to-cancel so the following ACTION_UP does not stop or send the recording a
	 * second time.
	 */
	private boolean isCancelled;

	/**
	 * When true on ACTION_UP, the finished recording is sent and the flag is cleared.
	 */
	private boolean isRecordLocked;

	private boolean isChannel;

	private boolean canChat;

	private boolean isCollapsed;

	/**
	 * Set to -1 when the load-more header is attached and to 0 when the list has fewer than 40
	 * items.
	 */
	private int headerState;

	private List<ChatData> allMessages;

	private Handler handler;

	/**
	 * Leftward drag distance, in pixels, past which a recording is cancelled; computed when the
	 * finger first enters the cancel zone and clamped to at most scaleDimension(90).
	 */
	private float swipeThreshold;

	public Point screenSize;

	/**
	 * X anchor for the slide-to-cancel drag; -1.0F means no anchor is set.
	 */
	private float swipeStartX;

	BroadcastReceiver recordingReceiver;

	BroadcastReceiver statusReceiver;

	View.OnClickListener clickListener;

	/**
	 * Posted with a 120000 ms (two-minute) delay for one-to-one chats when the SMS check is
	 * enabled.
	 */
	private Runnable ackTimeoutTask;

	BroadcastReceiver chatNameChangedReceiver;

	public final int REQUEST_AUDIO;

	/**
	 * Returns at once when the layout has no bottom_bar, so nothing below is wired for such
	 * layouts.
	 */
	private void setupViews() {
		bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
		if (bottomBar == null) {
			return;
		}
		closeButton = (ImageView) rootView.findViewById(R.id.close_button);

		bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);

		closeButton = (ImageView) rootView.findViewById(R.id.close_button);

		// The close button is optional in the layout; when present it only hides bottomBar.
		if (closeButton != null)
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					bottomBar.setVisibility(View.GONE);
				}
			});


		// Views for the offline and acknowledgement strip, which nameView labels with contactName.
		ackLayout = (LinearLayout) rootView.findViewById(R.id.linear_ack);
		nameView = (TextView) rootView.findViewById(R.id.text_chckStatus);
		arrowIcon = (ImageView) rootView.findViewById(R.id.img_point);
		goOnlineButton = (ImageView) rootView.findViewById(R.id.bt_goOnline);
		if (nameView != null)
			nameView.setText(contactName + " is offline");
		loadingBar2 = (ProgressBar) rootView.findViewById(R.id.progressBarMedia);

		// Both views are needed: goOnlineButton stays hidden until the arrow has been tapped once.
		if(goOnlineButton!=null&& arrowIcon!=null) {
			goOnlineButton.setVisibility(View.GONE);
			arrowIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					arrowIcon.setVisibility(View.GONE);
					// Walks every loaded message. Each SENT or OFFLINE one is persisted as OFFLINE
					// and its adapter row is toggled in the selection; after that, goOnlineButton
					// appears and routes to sendFreeSms.
					int count = chatItems.size();
					for (int p = 0; p < count; p++) {

						String status = chatItems.get(p)
								.getMessageStatus();

						// Sent and offline messages are both marked offline
						if (status != null && (status
								.equals(MessageStatus.SENT.toString()) || status.equals(MessageStatus.OFFLINE.toString()))) {

							chatDatabase
									.updateChatStatus(
											chatItems.get(p).getId(),
											MessageStatus.OFFLINE
													.toString());
							int index = chatAdapter.indexOfItem(chatItems.get(p).getId());

							toggleSelection(index, chatItems.get(p));
						}
					}
					goOnlineButton.setVisibility(View.VISIBLE);
				}

			});
			goOnlineButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					sendFreeSms();
				}
			});
		}
		// Only for a one-to-one chat that is neither blocked nor read-only and has a recent sent
		// message. Every branch hides ackLayout; the only difference is that the SMS-check branch
		// also schedules ackTimeoutTask after two minutes.
		if (chatType != null
				&& chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE
						.toString())&&!isBlocked&&!isReadOnly&&chatDatabase.hasRecentSentChat(chatId)) {

			if(ChatHelper.isSmsCheckEnabled(appContext))
			{
				ackLayout.setVisibility(View.GONE);
				handler.postDelayed(
						ackTimeoutTask,
						120000L);
			}
			else
			ackLayout.setVisibility(View.GONE);
		} else {
			ackLayout.setVisibility(View.GONE);
		}

		pointsPrefs = appContext.getSharedPreferences("points",
				Context.MODE_PRIVATE);

		// Makes this fragment the listener of both singleton notifiers each time the views are set
		// up.
		SimpleListenerHolder.getInstance().setListener(this);
		IntNotifier.getInstance().setListener(this);

		alertPresenter = new MessageDialog(appContext);

		// The conversation tone defaults to on when the setting has never been stored.
		playConversationTone = appContext.getSharedPreferences(
				"new_notif_settings", Context.MODE_PRIVATE)
				.getBoolean("n_conversation_tone", true);

		// Both lists are cleared, not replaced, so they must already be allocated.
		selectedPositions3
				.clear();

		backgroundResIds.clear();

		// Fresh maps mean groupInfo2 is empty when the group branch below runs, so for groups the
		// details are always reloaded from the database.
		groupInfo2 = new HashMap<String, String>();
		channelDetails = new HashMap<String, String>();
		
		((Button) rootView.findViewById(R.id.left_button))
				.setOnClickListener(this);
		((Button) rootView.findViewById(R.id.right_button))
				.setOnClickListener(this);
		((Button) rootView.findViewById(R.id.global_left))
				.setOnClickListener(this);
		((Button) rootView.findViewById(R.id.global_right))
				.setOnClickListener(this);
		((Button) rootView.findViewById(R.id.messages_copy))
				.setOnClickListener(this);
		((Button) rootView.findViewById(R.id.messages_copy_selector))
				.setOnClickListener(this);

		// Also used as the contact block/unblock action; for contact chats its label is chosen
		// from isBlocked3 further down.
		actionButton = (Button) rootView.findViewById(R.id.messages_forward);

		actionButton.setOnClickListener(this);

		attachPopup = new PopupWindow(appContext);

		inputMethodManager = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);


		inputBarLayout = (LinearLayout)rootView.findViewById(R.id.input_bar);
		groupBar = (LinearLayout) rootView.findViewById(R.id.linear_groups);
		filterLayout = (LinearLayout) rootView.findViewById(R.id.query_layout);
		
		recordTimer = (Chronometer) rootView.findViewById(R.id.timer);

		layoutOptions = (LinearLayout) rootView.findViewById(R.id.top_layout);
		
		layoutOptions.setVisibility(View.GONE);
		
		
		attachmentLayout2 = (LinearLayout) rootView
				.findViewById(R.id.attachmentLayout2);

		// Inflated with no parent and not attached here; the footer, attach, camera, send and
		// delete buttons are looked up in this view rather than in rootView.
		dividerView = LayoutInflater.from(appContext).inflate(
				2130903461, null);

		layoutFooter = (LinearLayout) dividerView.findViewById(R.id.linear_footer);

		attachmentLayout2.setVisibility(View.GONE);

		emojiButton = (ImageView) rootView.findViewById(R.id.emoji_btn);

		emojiButton.setOnClickListener(clickListener);

		attachIcon = (ImageView) rootView.findViewById(R.id.ivAttach);

		attachIcon.setOnClickListener(clickListener);


		ViewPager mainViewPager = (ViewPager) rootView.findViewById(R.id.viewpagerMain);

		CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

		// Casts appContext to BaseActivity2 for its fragment manager, so the hosting context must
		// be that activity type.
		mainViewPager.setAdapter(new ImagePagerAdapter(((BaseActivity2) appContext).getSupportFragmentManager()));

		indicator.setViewPager(mainViewPager);

		((ImageView) rootView.findViewById(R.id.ivGoOffline)).setOnClickListener(this);

		((ImageView) rootView.findViewById(R.id.ivGoOffline2)).setOnClickListener(this);

		attachmentPanel = (LinearLayout)rootView.findViewById(R.id.attachment_panel);


		// Touching the background closes the attachment panel and the options popup; returning
		// true consumes the touch.
		backgroundLayout.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				
				attachmentPanel.setVisibility(View.GONE);	
					if (optionsPopup!=null&&optionsPopup.isShowing())
						optionsPopup.dismiss();

				
				return true;
			}
		});
		
		clearButton.setOnClickListener(clickListener);
		
		

		locationIcon = (ImageView) rootView.findViewById(R.id.ivLocation);
		
		locationIcon.setOnClickListener(clickListener);
		

		
		attachPanel = (RelativeLayout) rootView.findViewById(R.id.chat_attach_panel);
		
		attachPanel.setVisibility(View.GONE);

		avatarRow = (LinearLayout) rootView.findViewById(R.id.avatar_row);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.loadingBar);

		galleryGrid = (GridView) rootView.findViewById(R.id.gridGallery);

		attachButton = (ImageView) rootView.findViewById(R.id.ivAttachExpand);

		// appContext is cast to Activity for its inflater; the inflated view becomes the list's
		// load-more header further down.
		LayoutInflater inflater = ((Activity)appContext).getLayoutInflater();
		
		View view = inflater.inflate(2130903458, null);

		attachButton.setOnClickListener(clickListener);

		recordTimer = (Chronometer) rootView.findViewById(R.id.timer);
		
		
		final Button blockButton = (Button) rootView.findViewById(R.id.action_block);
		
		blockButton.setOnClickListener(this);

		// Overlay shown only in the blocked state; it starts hidden.
		actionLayout = (LinearLayout) rootView.findViewById(R.id.linear_blocked);
		
		// Swallows touches so nothing behind the blocked overlay reacts
		actionLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				
				return true;
			}
		});
				
		blockedText = (TextView) rootView.findViewById(R.id.blocked_text);
		actionLayout.setVisibility(View.GONE);

		
		// Footer buttons all report to this fragment's onClick, which distinguishes them by id.
		documentButton = (ImageView) dividerView.findViewById(R.id.ivDocument);
		galleryButton = (ImageView) dividerView.findViewById(R.id.ivGallery);
		ivEmoji2 = (ImageView) dividerView.findViewById(R.id.ivSmiley2);
		cameraIcon = (ImageView) dividerView.findViewById(R.id.ivCamera);
		cameraIcon2 = (ImageView) dividerView.findViewById(R.id.ivCamera2);
		sendButton2 = (ImageView) dividerView.findViewById(R.id.ivSend2);

		ivEmoji2.setOnClickListener(this);
		galleryButton.setOnClickListener(this);
		cameraIcon.setOnClickListener(this);
		cameraIcon2.setOnClickListener(this);
		documentButton.setOnClickListener(this);
		sendButton2.setOnClickListener(this);

		ivVideo = (ImageView) dividerView.findViewById(R.id.ivVideo);

		deleteButton = (ImageView) dividerView.findViewById(R.id.ivDeleteSingle);

		ivVideo.setOnClickListener(this);

		deleteButton.setOnClickListener(this);

		// Detached search bar that is swapped into the toolbar when a search is opened.
		searchBarView = LayoutInflater.from(appContext).inflate(2130903436, null);

		ImageView iv_search_refresh = (ImageView) searchBarView.findViewById(R.id.iv_refresh);
		ImageView iv_search_cancel = (ImageView) searchBarView.findViewById(R.id.iv_cancel);
		ImageView ivDelete = (ImageView) searchBarView.findViewById(R.id.iv_delete);
		etMessage = (EditText) searchBarView.findViewById(R.id.chat_search_query);

		// Restores the previous search text into the box; TextUtils.isEmpty already treats null as
		// empty.
		if(currentChatName!=null&&!TextUtils.isEmpty(currentChatName))
			etMessage.setText(currentChatName);

		iv_search_refresh.setOnClickListener(this);
		iv_search_cancel.setOnClickListener(this);
		ivDelete.setOnClickListener(this);

		// Chat-type dispatch: broadcast and subscription chats hide the attach row, admin chats
		// read their block state from the database, single and nearby chats reuse the current
		// isBlocked3, and client-message chats re-read isBlocked3. A null or unlisted type changes
		// nothing.
		if(chatType!=null)
		{
			if(chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

				LinearLayout attachLayout = (LinearLayout)dividerView.findViewById(R.id.layout_attach);

				attachLayout.setVisibility(View.GONE);
			}
			else if(chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))
			{
				LinearLayout attachLayout = (LinearLayout)dividerView.findViewById(R.id.layout_attach);

				attachLayout.setVisibility(View.GONE);
			}
			else if(chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())||chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())||chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {


				if(chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()))
				{
					// Reads through MainApplication.getDatabase rather than the chatDatabase
					// field.
					boolean isBlocked1 = MainApplication.getDatabase(appContext).isAdminBlocked(chatId2, contactName);


					if(isBlocked1)
					{
						isBlocked3=true;

						showBlockedState();

					}
				}
				else {

					if (isBlocked3)
						showBlockedState();
				}
			}
			else if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {

				isBlocked3 = chatDatabase.isChatBlocked(chatId2, contactName);

					if (isBlocked3) {

						showBlockedState();
					}

			}
		}

		selectionCountText = (TextView) dividerView.findViewById(2131625517);

		// Sender identity placed in the typing-status payload.
		masterContact = ChatHelper.getMasterContact(appContext);


		// Locked chats and subscription chats never show the text input bar.
		if(isLocked)
			inputBarLayout.setVisibility(View.GONE);
		
		if(chatType!=null&&chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))
		{
			inputBarLayout.setVisibility(View.GONE);
	
		}


// For groups, details are fetched by chatId2, with a fallback to the application database when
// chatDatabase is still null. Membership is then tested by substring search of ownContactNo in the
// stored member string.
if(isGroup) {

	if (groupInfo2 != null) {
		if (groupInfo2.size() < 1) {
			if (chatDatabase == null) {
				chatDatabase = MainApplication.getDatabase(MainApplication.application);

			}
			groupInfo2 = chatDatabase.getGroupDetails(chatId2);
		}




		String groupMembers = groupInfo2
				.get("GroupContactNos");

		// The user is no longer a member of this group
		if (ownContactNo != null && groupMembers != null && !groupMembers.contains(ownContactNo)) {

				// A removed member gets the read-only treatment: isBlocked3 and canPost set, input
				// bar and footer hidden, notice shown and the first menu item hidden.
				isBlocked3=true;
				canPost=true;
				inputBarLayout.setVisibility(View.GONE);
				blockedNoticeText.setVisibility(View.VISIBLE);


				if (footerBar != null)
					footerBar.setVisibility(View.GONE);

				if(firstMenuItem!=null)
				firstMenuItem.setVisible(false);

		}


		}

	}


		updateMessageStates(chatItems);
		
		
		
		attachmentLayout.setOnClickListener(clickListener);


		// Drives the footer as text changes. Empty or whitespace-only text sends typing-stopped,
		// re-arms isFirstLoad and restores the record controls; non-empty text shows the send
		// button and, in groups and channels, looks for an @-mention.
		messageInput.addTextChangedListener(
				new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

						if (s.toString().trim().length() == 0) {
							sendTypingStopped();
							isFirstLoad = true;
							if(isTyping){
								clearButton.setVisibility(View.VISIBLE);
								attachBar.setVisibility(View.VISIBLE);
							}else{
								clearButton.setVisibility(View.GONE);
								attachBar.setVisibility(View.GONE);
							}
							attachButton.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
							ivStar.setVisibility(View.VISIBLE);
							bottomLayout.setVisibility(View.VISIBLE);
							attachmentLayout.setVisibility(View.GONE);
							sendButton.setVisibility(View.GONE);
							if (isBlocked) {
								clearButton.setVisibility(View.GONE);
								emptyLayout.setVisibility(View.GONE);
								ivStar.setVisibility(View.GONE);
								attachBar.setVisibility(View.GONE);
								bottomLayout.setVisibility(View.GONE);
							}
						} else {
							// The typing status goes out only for non-group, unblocked chats whose
							// type equals CHAT_SINGLE, and only on the first change after the text
							// was empty.
							if (!isGroup && !isBlocked) {

								if (s.length() > 0 && isFirstLoad) {
									try {

										if (chatType != null
												&& chatType
												.equals(ChatType.CHAT_SINGLE
														.toString())) {

											MqttServiceController
													.sendMessage(
															appContext,
															chatId,
															ChatHelper
																	.buildTypingStatus(
																			masterContact,
																			"typing...")
																	.getBytes());

											isFirstLoad = false;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							if (s.length() > 0) {
								attachmentLayout.setVisibility(View.VISIBLE);
								sendButton.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);

								ivStar.setVisibility(View.GONE);
								clearButton.setVisibility(View.GONE);
								attachBar.setVisibility(View.GONE);
								bottomLayout.setVisibility(View.GONE);

								// Mention lookup: trimmed text of at least 2 characters containing
								// "@", where the part after the first "@" is non-empty and has no
								// space. For example, "hi @jo" gives "jo" and triggers
								// suggestions, while "hi @jo x" gives "jo x" and does nothing.
								if (isChannel || isGroup) {
									bottomListView.setVisibility(View.GONE);

									String query = messageInput.getText().toString().trim();

									if (query != null && query.length() >= 2)
									if (query.contains("@")) {

										String mentionQuery = query.substring(query.indexOf("@") + 1, query.length());

										if (!mentionQuery.contains(" ") && mentionQuery.length() >= 1) {

											if (isGroup)
												showMentionSuggestions();
											else
												filterContacts();

										}
									}
								}
							} else {
								emptyLayout.setVisibility(View.VISIBLE);
								ivStar.setVisibility(View.VISIBLE);
								attachmentLayout.setVisibility(View.GONE);
								sendButton.setVisibility(View.GONE);

								clearButton.setVisibility(View.GONE);
								attachBar.setVisibility(View.GONE);
								bottomLayout.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

		// Shown first so that the blocked and locked rules below can hide it again.
		if (bottomBar2 != null) {

			bottomBar2.setVisibility(View.VISIBLE);
		}


		// The input bar appears only when the chat is not blocked, not locked and canChat is set;
		// the blocked notice is shown only when canChat is false.
		if(!isBlocked3&&!isLocked&&canChat) {


			inputBarLayout.setVisibility(View.VISIBLE);
			blockedNoticeText.setVisibility(View.GONE);
			}
			else
			{
				inputBarLayout.setVisibility(View.GONE);

				if(!canChat)
					blockedNoticeText.setVisibility(View.VISIBLE);

				if (bottomBar2 != null)
					bottomBar2.setVisibility(View.GONE);
			}


		// Removed group members lose the bottom bar and footer even though the notice stays
		// visible.
		if(isBlocked3&&isGroup&&canPost)
		{

			if (bottomBar2 != null) {

				bottomBar2.setVisibility(View.GONE);

			}

			blockedNoticeText.setVisibility(View.VISIBLE);

			if (footerBar != null)
				footerBar.setVisibility(View.GONE);

			}

		
		// Any touch on the input closes option layouts, popups and attachment panels; returning
		// false lets the field still take focus and place the cursor.
		messageInput.setOnTouchListener(new View.OnTouchListener() 
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {


				if(layoutOptions!=null) {
					layoutOptions.setVisibility(View.GONE);
				}



				if (optionsPopup!=null&&optionsPopup.isShowing())
					optionsPopup.dismiss();

				if (menuPopup!=null&&menuPopup.isShowing())
					menuPopup.dismiss();

				attachmentLayout2.setVisibility(View.GONE);
				attachmentPanel.setVisibility(View.GONE);


				if (null != attachPanel && attachPanel.isShown()) {
					attachPanel.setVisibility(View.GONE);
					hasUnread = !hasUnread;
				}

				return false;
			}
		});
		
		// IME_NULL with ACTION_DOWN is the hardware Enter key. With Enter-to-send off, it inserts
		// a newline at the cursor and moves the cursor past it (cursor 5 gives a newline at 5 and
		// cursor 6). With it on, panels close, and the message is sent unless blocked, in which
		// case a toast explains why.
		messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				if (actionId == EditorInfo.IME_NULL
						&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) 
				{
					if(!ChatHelper.isEnterSend(appContext)) 
					{
						int cursorPosition = messageInput.getSelectionStart();

						messageInput.getText().insert(cursorPosition, "\n");

						messageInput.setSelection(cursorPosition+1);
					} 
					else 
					{


						layoutOptions.setVisibility(View.GONE);
						if (optionsPopup!=null&&optionsPopup.isShowing())
							optionsPopup.dismiss();
						if (null != attachPanel && attachPanel.isShown()) {
							attachPanel.setVisibility(View.GONE);
							hasUnread = !hasUnread;
						}

						emojiButton
								.setImageResource(2130839861);

						attachmentPanel.setVisibility(View.GONE);


						if(attachmentLayout2!=null&& attachmentLayout2.getVisibility()==View.VISIBLE)
							attachmentLayout2.setVisibility(View.GONE);

						if(isBlocked3)
						{
							// Only the Enter-key path marks the input as not clickable while
							// blocked.
							messageInput.setClickable(false);

							// The toast is chosen by group membership first, then by
							// isGroupClosed, then by a generic blocked message; non-group chats
							// get one fixed message.
							if (isGroup) {
								String groupMembers = groupInfo2
										.get("GroupContactNos");

								if (ownContactNo != null && groupMembers != null
										&& !groupMembers.contains(ownContactNo)) {


									Toast.makeText(
											appContext,
											AppUtils.getStringResource(
													appContext,
													2131166967),
											Toast.LENGTH_SHORT).show();
								}
								else if (isGroupClosed) {


									Toast.makeText(
											appContext,
											AppUtils.getStringResource(
													appContext,
													2131166297),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(

											appContext,
											AppUtils.getStringResource(
													appContext,
													2131166837),

											Toast.LENGTH_SHORT).show();
								}
							} else {

								Toast.makeText(
										appContext,
										AppUtils.getStringResource(
												appContext,
												2131165502),
										Toast.LENGTH_SHORT).show();
							}
						}
						else 
						{
							sendText();
						}
					}

					return true;


				}
				else if(actionId==EditorInfo.IME_ACTION_NEXT)
				{
					if(ChatHelper.isEnterSend(appContext)) 
					{


						layoutOptions.setVisibility(View.GONE);
						if (optionsPopup!=null&&optionsPopup.isShowing())
							optionsPopup.dismiss();

						emojiButton
								.setImageResource(2130839861);

						attachmentPanel.setVisibility(View.GONE);

						if(attachmentLayout2!=null&& attachmentLayout2.getVisibility()==View.VISIBLE)
							attachmentLayout2.setVisibility(View.GONE);




						if(isBlocked3)
						{
							if (isGroup) {
								String groupMembers = groupInfo2
										.get("GroupContactNos");

								if (ownContactNo != null && groupMembers != null
										&& !groupMembers.contains(ownContactNo)) {

									Toast.makeText(
											appContext,
											AppUtils
											.getStringResource(
											appContext,
											2131166967),
											Toast.LENGTH_SHORT)
											.show();
								} else if (isGroupClosed) {

									Toast.makeText(
											appContext,
											AppUtils
													.getStringResource(
															appContext,
															2131166297),
											Toast.LENGTH_SHORT)
											.show();
								} else {
									Toast.makeText(
											appContext,
											AppUtils
											.getStringResource(
											appContext,
											2131165507),
											Toast.LENGTH_SHORT)
											.show();
								}
							} else {

								Toast.makeText(
										appContext,
										AppUtils
										.getStringResource(
										appContext,
										2131165502),
										Toast.LENGTH_SHORT).show();
							}
						} 
						else 
						{

							sendText();
						}

					}

					return true;
				}

				
				return false;
			}
		});
		// A tap resets the emoji icon, closes the attachment panel and hides a keyboard that was
		// shown implicitly.
		messageInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				emojiButton.setImageResource(2130839861);
				attachmentPanel.setVisibility(View.GONE);
				inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		
		// Press and hold to record a voice message, slide left to cancel
		emptyLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Hold-to-record runs only when both isRecordingLocked and
				// requestWriteStoragePermission return false; the listener returns true for every
				// event, so it owns the whole gesture.
				if (!isRecordingLocked() && !requestWriteStoragePermission()) {

					messageInput.setCursorVisible(true);
					messageInput.requestFocus();

					String isJoined=null;

					if(groupInfo2!=null) {

						isJoined = groupInfo2.get("IsJoined");
					}

					// An unjoined group (IsJoined "0") shows the join confirmation instead, and
					// only when it is not already showing.
					if(isGroup&&isJoined!=null&&isJoined.equals("0"))
					{
						if(confirmDialog!=null&&confirmDialog.isShowing())
							return true;

						showConfirmDialog(chatId2, chatDatabase.getContactName3(chatKey2));
					}
					else if(isBlocked3)
					{

						// Blocked chats toast only on ACTION_DOWN, so a press gives one message
						// rather than one per move.
						if(event.getAction()==MotionEvent.ACTION_DOWN) {

							if (isGroup) {
								String groupMembers = groupInfo2
										.get("GroupContactNos");

								if (ownContactNo != null && groupMembers != null
										&& !groupMembers.contains(ownContactNo)) {


									Toast.makeText(
											appContext,
											AppUtils.getStringResource(
													appContext,
													2131166967),
											Toast.LENGTH_SHORT).show();
								}
								else if (isGroupClosed) {


									Toast.makeText(
											appContext,
											AppUtils.getStringResource(
													appContext,
													2131166297),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(

											appContext,
											AppUtils.getStringResource(
													appContext,
													2131165507),

											Toast.LENGTH_SHORT).show();
								}
							} else {

								Toast.makeText(
										appContext,
										AppUtils.getStringResource(
												appContext,
												2131165502),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					else if (event.getAction() == MotionEvent.ACTION_DOWN)
					{

						// Holds the current orientation during recording (landscape may still flip
						// via the sensor); ACTION_UP returns it to sensor control.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
						{

							((Activity) appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						}
						else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						{

							((Activity) appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}

						messageInput.setCursorVisible(true);
						messageInput.requestFocus();

						// Recording starts only when reported free storage is positive; otherwise
						// the press is undone and a toast shown.
						long availableStorage = ChatHelper.getAvailableStorage(appContext);
						if(availableStorage > 0L)
						{

							startVoiceRecording();
							view.setPressed(true);

							swipeStartX = -1.0F;

							animatePanelSwitch();

							isCancelled = false;

							// Stops the parent from intercepting the rest of the gesture, so the
							// slide is not taken over mid-recording.
							ivStar.getParent().requestDisallowInterceptTouchEvent(true);
						}
						else
						{

							view.setPressed(false);

							Toast.makeText(appContext, AppUtils.getStringResource(appContext, 2131166295), Toast.LENGTH_SHORT).show();
						}
					}
					else if (event.getAction() == MotionEvent.ACTION_UP)
					{
						((Activity) appContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

						// A release after a cancel only restores orientation. Otherwise recording
						// stops, and it is sent here only when isRecordLocked was set.
						if(!isCancelled)
						{

							isHolding = false;

							animatePanelSwitch();

							stopVoiceRecording();

							view.setPressed(false);

							swipeStartX = -1.0F;

							if(isRecordLocked)
							{

								isRecordLocked = false;

								sendRecording();
							}
						}
					}
					else if (event.getAction() == MotionEvent.ACTION_MOVE && isHolding)
					{
						float x = event.getX();

						// Moving left of the view's edge by more than swipeThreshold cancels: the
						// recording is stopped and discarded, and isCancelled makes the later
						// ACTION_UP a no-op.
						if(x < -swipeThreshold)
						{
							isCancelled = true;

							isHolding = false;

							animatePanelSwitch();

							stopVoiceRecording();

							discardRecording();
						}

						// The drag animation runs only above SDK level 13; below that, only the
						// cancel check applies.
						if(Build.VERSION.SDK_INT > 13)
						{
							// Converts the touch x into the coordinates used for slideCancelView
							// by adding ivStar's position.
							float touchX = x + ivStar.getX();

							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideCancelView.getLayoutParams();

							if(swipeStartX != -1.0F)
							{
								// With an anchor set, the cancel label follows the finger and
								// fades. With swipeThreshold 90: offset -45 gives alpha 0.5, -120
								// gives -0.33 clamped to 0, and +10 gives 1.11 clamped to 1.
								float offset = touchX - swipeStartX;

								params.leftMargin = ChatHelper.scaleDimension(30) + (int) offset;

								slideCancelView.setLayoutParams(params);

								float alpha = 1.0F + offset / swipeThreshold;

								if(alpha > 1.0F)
									alpha = 1.0F;
								else if(alpha < 0.0F)
									alpha = 0.0F;

								slideCancelView.setAlpha(alpha);
							}

							// The anchor is set the first time the finger reaches within
							// scaleDimension(30) of the label's right edge. The threshold is half
							// the free container width; for example container 400, label 160 and
							// scaled 48 gives (400-160-48)/2 = 96, capped to a scaled 90.
							if(touchX <= slideCancelView.getX() + slideCancelView.getWidth() + ChatHelper.scaleDimension(30)
									&& swipeStartX == -1.0F)
							{
								swipeStartX = touchX;

								swipeThreshold = (slideContainer.getMeasuredWidth() - slideCancelView.getMeasuredWidth() - ChatHelper.scaleDimension(48)) / 2.0F;

								if(swipeThreshold <= 0.0F)
									swipeThreshold = ChatHelper.scaleDimension(90);
								else if(swipeThreshold > ChatHelper.scaleDimension(90))
									swipeThreshold = ChatHelper.scaleDimension(90);
							}

							// Dragging right of the anchor snaps the label back to its rest margin
							// at full opacity and clears the anchor, so the next approach
							// re-anchors.
							if(params.leftMargin > ChatHelper.scaleDimension(30))
							{
								params.leftMargin = ChatHelper.scaleDimension(30);
								slideCancelView.setLayoutParams(params);
								slideCancelView.setAlpha(1.0F);

								swipeStartX = -1.0F;
							}
						}
					}
				}

				return true;
			}
		});
		
		// Lives in the inflated header view, not in rootView.
		bannerImage = (ImageView) view.findViewById(R.id.imageBanner);


		// Loads the next page of older messages
		bannerImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				
				List<ChatData> oldMessages = new ArrayList<ChatData>();
				
				// Groups page by chatId2, other chats by chatId; both use lastMessageId as the
				// cursor.
				if (isGroup) {
					oldMessages = chatDatabase
							.getChatMessagesBefore(chatId2,
									lastMessageId, chatType);
				} else {
					oldMessages = chatDatabase
							.getChatMessagesBefore(chatId,
									lastMessageId, chatType);
				}
				
				if (oldMessages != null && oldMessages.size() > 0) {



					Collections.reverse(oldMessages);
					
					// A page smaller than 40 means no more history, so the load-more banner is
					// hidden; a full page keeps it.
					if(oldMessages.size()<40)
						bannerImage.setVisibility(View.GONE);
					else
						bannerImage.setVisibility(View.VISIBLE);
					
						// chatItems is sorted by ascending id before the older page is merged in
						// by addChats.
						Collections.sort(chatItems, ChatData.ID_ASCENDING);

						lastMessageId = oldMessages.get(0).getId();
						addChats(oldMessages);


				} else {
					
					bannerImage.setVisibility(View.GONE);
				}
			}
		});
		// The load-more header is attached only when at least 40 messages are loaded; any previous
		// header is removed first so repeated setup does not stack headers. An empty list leaves
		// headerState untouched.
		if (chatItems.size() > 0) {
			try {
				if (chatItems.size() >= 40) {
					if (loadMoreHeader != null)
						chatListView.removeHeaderView(loadMoreHeader);
					
					chatListView.addHeaderView(view);
					loadMoreHeader = view;

					bannerImage.setVisibility(View.VISIBLE);
					headerState  = -1;

				}
				else {
					bannerImage.setVisibility(View.GONE);
					headerState = 0;

				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	
		
		
		// The previous player is released before a new one is created from the raw resource, so
		// repeated setup does not leave players behind.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(appContext, 2131099649);
		
		loadNotifications();



		// Blocked chats hide every record and emoji control and the first menu item, overriding
		// the footer state set earlier.
		if (isBlocked) {
			clearButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			ivStar.setVisibility(View.GONE);
			attachBar.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			
			if(firstMenuItem!=null)
			firstMenuItem.setVisible(false);
		}

		
			if (allMessages != null && allMessages.size()>0)
				markChatsRead(allMessages);



		cacheChats(chatItems);

		// Lists longer than 10 items scroll to the row whose id is AppConstants.SENTINEL_VALUE.
		if(chatItems!=null&&chatItems.size()>10)
		 scrollToPosition(chatAdapter.indexOfItem(AppConstants.SENTINEL_VALUE.longValue()));
		
		
		registerPhoneListener();

		Camera.getNumberOfCameras();
		
		
		// Assigned after the recording listener was registered, which works because that listener
		// reads these fields only when touch events arrive.
		slideCancelView = rootView.findViewById(R.id.chat_audio_cancel);
		slideContainer = rootView.findViewById(R.id.chat_audio_container);
		
		((TextView) rootView.findViewById(R.id.chat_audio_text)).setText("Slide To Cancel");

		initDisplay(appContext);
        
        if (chatType != null
				&& chatType
				.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
						.toString()))
			fetchDetails();

		
		// For contacts, a preference keyed by chatId up to its first "/" (for "123/abc" the key is
		// "123", default true) picks contactActionsLayout over emptyLayout2; isBlocked3 picks the
		// action button's label.
		if(isContact)
		{

			if(chatId!=null&&preferences.getBoolean(chatId.split("/")[0], true)) {
				contactActionsLayout.setVisibility(View.VISIBLE);
			}
			else {
				emptyLayout2.setVisibility(View.VISIBLE);
			}

			if(isBlocked3) {
				actionButton.setText(AppUtils.getStringResource(appContext, 2131166867));
			}
			else {
				actionButton.setText(AppUtils.getStringResource(appContext, 2131165254));
			}
		}
		// A collapsed chat without canPost shows the banner, but the per-group spam flag is
		// checked afterwards and hides it again.
		boolean isAdminBlocked=preferences.getBoolean("spam_group"+chatId2,false);

		if(isCollapsed&&!canPost)
			bannerLayout.setVisibility(View.VISIBLE);

		if(isAdminBlocked) {

			bannerLayout.setVisibility(View.GONE);

		}



		// A non-empty string stored under chatId switches the footer into the same send state that
		// typed text produces.
		if (chatId!=null&& preferences.getString(chatId, "")!=null&&preferences.getString(chatId, "").length()>0 )
		{
			attachmentLayout.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			ivStar.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			if(firstMenuItem!=null&&isBlocked)
			firstMenuItem.setVisible(false);
			attachBar.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}


		if (isLocked)
			inputBarLayout.setVisibility(View.GONE);


		// The search action hides the keyboard and looks up message ids for the trimmed text. It
		// scrolls to the first match when that message is in the adapter; no match shows "Not
		// found." and clears the search text. The adapter is refreshed in every handled case, and
		// a thrown exception returns false.
		etMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					try {

						try {
							AppUtils.hideKeyboard(
									appContext,
									etMessage);
							String searchText = etMessage.getText().toString().trim();


							if (searchText != null && !TextUtils.isEmpty(searchText)) {

								currentChatName = searchText;

								searchResults = chatDatabase
										.findMessageIds(
												chatId,
												searchText);

								if (searchResults != null && searchResults.size() > 0) {

									long searchId = searchResults.get(0);

									searchIndex = 0;

									// indexOfItem gives -1 when the match is not among the loaded
									// rows; the list is then left where it is.
									int i = chatAdapter.indexOfItem(searchId);

									if (i != -1)

										chatListView.smoothScrollToPosition(i);

								} else {

									AppUtils.showToast(
											appContext,
											"Not found.");

									currentChatName = "";
								}
							} else {

								currentChatName = "";
							}

							chatAdapter
									.notifyDataSetChanged();

							return true;
						} catch (Exception e) {

							e.printStackTrace();
							return false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return false;
			}
		});


		// KEYCODE_UNKNOWN closes the search: the toolbar is emptied and headerView put back, the
		// input bar is shown and refocused, and the search text is cleared.
		etMessage.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {

					try {

						toolbar.removeView(searchBarView);
						inputBarLayout.setVisibility(View.VISIBLE);
						toolbar.removeAllViews();

						toolbar.addView(headerView);

						messageInput.requestFocus();

						currentChatName = "";

						etMessage.setText("");

						return true;

					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
				return false;
			}

		});

	}
}
