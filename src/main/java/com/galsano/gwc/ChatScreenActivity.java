package com.galsano.gwc;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.chat.MainActivity;
import app.chat.ActionDialog;
import app.chat.ActivityCallbacks;
import app.chat.AdminMessage;
import app.chat.AppUtils;
import app.chat.ChatAdapter;
import app.chat.ChatDatabase;
import app.chat.ChatEvent;
import app.chat.ChatItem;
import app.chat.ChatMessage;
import app.chat.ChatSetting;
import app.chat.ChatStore;
import app.chat.Contact;
import app.chat.IntNotifier;
import app.chat.LoadingDialog;
import app.chat.Message;
import app.chat.PasscodePrefs;
import app.chat.PermissionCompat;
import app.chat.PurchaseCallback;
import app.chat.PurchaseHelper;
import app.chat.SimpleListenerHolder;
import app.chat.StickerGridAdapter;
import app.chat.TextRecord;
import org.json.JSONArray;

/**
 * Chat fragment that also serves as the callback target for click, listener, notifier, purchase
 * and permission events. Static fields below are shared by every instance and outlive any one
 * fragment.
 */
public class ChatScreenActivity extends Fragment implements ActivityCallbacks, View.OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, PurchaseCallback, PermissionCompat.PermissionCallback 
{
	/**
	 * These statics are class-wide, so values set by one instance stay visible to the next until
	 * overwritten.
	 */
	public static String currentChatName;
	public static String groupName;
	/**
	 * Static map, so it holds the same entries for every instance of this fragment.
	 */
	private static Map<Long, ChatMessage> chatsById;
	public static String chatId;
	public static ChatStore chatStore;
	public static int pendingCount;
	public static String chatType;
	public static String messageId;
	public static String unreadMessage;
	public static String currentMessage;
	private static ListView chatListView;
	public static Display display;
	public static String contactName;
	public static boolean isBroadcast;
	/**
	 * Static context used by the inner tasks for strings and toasts; it must be set before any
	 * task runs.
	 */
	static Context appContext;
	public static String channelTopic;
	public static ChatAdapter chatAdapter;
	/**
	 * Created once when the class loads and shared by all instances, so entries remain unless code
	 * clears them.
	 */
	public static List<ChatItem> chatItems = new ArrayList<ChatItem>();
	public static List<AdminMessage> memList = new ArrayList<AdminMessage>();
	public static boolean isActive = false;
	public static ChatMessage selectedMessage = null;
	private static boolean firstLaunch = true;
	public static boolean shouldRefresh = true;
	/**
	 * Built when the class loads, outside any FragmentManager, so no lifecycle callback runs on
	 * this object unless it is added to an activity.
	 */
	static ChatScreenActivity instance = new ChatScreenActivity();
	public static int maxMessages = 100;
	public static int unreadCount = 0;
	public static boolean isBlocked = false;
	private ImageView headerAvatar;
	private KeyguardManager keyguardManager;
	private MediaPlayer mediaPlayer;
	private Menu menu;
	private ImageView attachButton;
	private Contact selectedContact;
	private Contact currentContact;
	private LinearLayout loadingLayout;
	private MenuItem searchMenuItem;
	private MenuItem clearMenuItem;
	private int selectedPosition;
	private HashMap<String, String> memberNames;
	private LinearLayout filterLayout;
	private String contactId;
	private String contactNumber;
	private String contactType;
	private ImageView emojiIcon;
	private ImageView galleryIcon;
	private boolean isLoadingMore;
	private List<ChatMessage> allMessages;
	private List<ChatMessage> displayedChats;
	private HashMap<String, String> memberStatuses;
	private List<ChatMessage> selectedMessages;
	private ArrayList<String> broadcastMemberIds;
	private MenuItem deleteMenuItem;
	String photoPath;
	private ImageView cameraIcon;
	ArrayList<Long> selectedIds;
	private File exportFile;
	private MenuItem copyMenuItem;
	Bitmap avatarBitmap;
	private MenuItem forwardMenuItem;
	private LinearLayout groupBar;
	ChatDatabase chatDatabase;
	private String draftId;
	private ImageView previewImage;
	private ImageView previewIcon;
	private LinearLayout footerBar;
	private ChatSetting toneSettings;
	private ChatSetting disappearingSettings;
	private ChatSetting blockedSettings;
	private LinearLayout avatarRow;
	private LinearLayout layoutSearch;
	private Chronometer recordingChronometer;
	private int lastFoundPosition; //Remember the last found position during search
	private LinearLayout chatContentLayout;
	private ImageView documentIcon;
	private ImageView locationIcon;
	private ImageView statusIcon;
	private ImageView goOnlineButton;
	private ImageView clearButton;
	private RelativeLayout backgroundLayout;
	private LinearLayout layoutOptions;
	private ActionDialog optionsDialog;
	private ImageView deleteButton;
	private DeleteGroup deleteGroupTask;
	private Button actionButton;
	private LoadingDialog loadingDialog;
	private UnJoinFromGroup leaveGroupTask;
	private ImageView arrowIcon;
	private ProgressBar loadingBar;
	private ListView bottomListView;
	private ImageView sendButton;
	private SharedPreferences preferences;
	public String accountId;
	private StickerGridAdapter stickerAdapter;
	private GridView actionGrid;
	public MainActivity headerBinding;
	private ImageView micButton;
	private LinearLayout attachmentLayout;
	private LinearLayout actionLayout;
	private LinearLayout emptyLayout;
	private String emailSubject;
	private boolean isFromNotification;
	protected boolean isLoading;
	private boolean isGroupCreator;
	private LinearLayout layoutFooter;
	private boolean isHolding;
	private String notificationType;
	private LinearLayout layoutEmoji;
	private LinearLayout inputBar;
	private SharedPreferences pointsPrefs;
	private PhoneStateListener phoneStateListener;
	private EmailConversationAsync emailTask;
	private TextView titleView;
	private JoinedIntoGroup joinGroupTask;
	private TextView nameView;
	private clearChatAsyncTask clearChatTask;
	private boolean isRecording;
	private TextView avatarTitleView;
	private LinearLayout emptyLayout2;
	private String contactDisplayName;//The name of the contact we are chatting with
	int lastIndex;
	private LinearLayout attachBar;
	private LinearLayout attachmentPanel;
	private String broadcastMembersList;
	private PurchaseHelper purchaseHelper;
	private TextView leaveText;
	private String draftText;
	private ProgressBar loadingBar2;
	private List<Contact> contacts;
	private GetChannelMembers channelMembersTask;
	private InputMethodManager inputMethodManager;
	private ArrayList<TextRecord> attachmentList;
	private ImageView eightHourOptionView;
	private String recipientId;
	private ImageView ivEmoji;
	private SharedPreferences cachePrefs;
	private ImageView ivStar;
	private LinearLayout headerLayout;
	private String senderId;
	private LinearLayout inputBarLayout;
	Bitmap avatarBitmap2;
	private String groupId;
	private LinearLayout layoutSubHeader;
	private ImageView badgeView;
	private ActionDialog attachDialog;
	private ImageView galleryButton;
	private ActionDialog deleteDialog;
	private PasscodePrefs passcodePrefs;
	private SharedPreferences defaultPrefs;
	private View searchBarView;
	private View overlayView;
	private SharedPreferences.Editor editor;
	private String chatBroadcastAction;
	private SharedPreferences draftPrefs;
	private MenuItem infoMenuItem;
	private View dividerView;
	private View focusView;
	private LinearLayout bottomLayout;
	private RelativeLayout bottomBar;
	private TextView groupStatusText;
	private View footerView;
	private EditText messageInput;
	private TextView blockText;
	private Toolbar toolbar;
	private TextView blockedNoticeText;
	private SharedPreferences settingsPrefs;
	private TextView blockedText;
	private Handler mainHandler;
	private TextView selectionCountText;
	private TextView typingText;
	private TextView emptyView;
	private ImageView closeButton;
	View rootView;
	private Typeface regularTypeface;
	private Typeface boldTypeface;
	private PopupWindow menuPopup;
	private ImageView cameraButton;
	private PopupWindow attachPopup;
	private View popupView;
	private PopupWindow optionsPopup;
	private RelativeLayout attachPanel;
	private RelativeLayout footerBar2;
	private ImageView documentButton;
	private ImageView emojiButton;
	protected int backgroundIndex;
	private ImageView videoButton;
	private List<Long> searchResults;
	private boolean canLoadMore = true;
	private String lastMessageId = null;
	private JSONArray membersJson = null;
	/**
	 * Declared final with no initializer, so every constructor must assign each of these request
	 * codes exactly once.
	 */
	private final int pickImageRequestCode;
	private final int pickDocumentRequestCode;
	public boolean isFirstRun;
	public String conversationId;
	/**
	 * The reference is final but the contents stay mutable; StringBuffer's methods are
	 * synchronized, so appends from several threads do not interleave.
	 */
	private final StringBuffer messageBuffer;
	private List<String> broadcastMembers;
	private ChatMessage replyMessage;
	private long recordStartTime;
	private long lastClickTime;
	private int scrollPosition;
	private int topOffset;
	private String audioFilePath;
	private MediaRecorder mediaRecorder;
	private HashSet<Long> selectedMessageIds;
	private HashSet<Integer> selectedPositions;
	private ArrayList<Integer> searchPositions;
	private ArrayList<Integer> highlightPositions;
	private ArrayList<Message> messageList;
	private boolean isGroup;
	private boolean isChannel;
	private boolean isAdmin;
	private boolean isMember;
	private boolean isMuted;
	private boolean isArchived;
	private boolean isPinned;
	private boolean isStarred;
	private boolean isSearching;
	private boolean isSelectionMode;
	private boolean isEmojiVisible;
	private boolean isAttachVisible;
	private boolean isKeyboardVisible;
	boolean isDownloading;
	private boolean isScrolling;
	private boolean isTyping;
	private boolean isPaused;
	private boolean isRecordingCancelled;
	private boolean isLocked;
	private boolean isOnline;
	private boolean hasMoreMessages;
	private boolean isDeleting;
	private int unreadPosition;
	private int totalMessages;
	private List<ChatEvent> events;
	private List<ChatEvent> pendingEvents;
	private int retryCount;
	private Long lastMessageTime;
	private List<ChatMessage> pendingMessages;
	private Handler recordHandler;
	private Handler typingHandler;
	private String searchQuery;
	private String groupAdminId;
	private String channelName;
	private float swipeStartX;
	public Point screenSize;
	private float swipeThreshold;
	private Handler scrollHandler;
	public final int recordRequestCode;
	public final int videoRequestCode;
	public String lastSeenText;
	BroadcastReceiver messageReceiver;
	BroadcastReceiver statusReceiver;
	View.OnClickListener clickListener;
	private Uri cameraImageUri;
	int pendingSendCount;
	BroadcastReceiver typingReceiver;
	private Runnable recordTimerRunnable;
	BroadcastReceiver groupUpdateReceiver;
	BroadcastReceiver deliveryReceiver;
	ArrayList<String> pendingSendIds;
	private MediaRecorder.OnErrorListener recorderErrorListener;
	private MediaRecorder.OnInfoListener recorderInfoListener;
	AdapterView.OnItemLongClickListener itemLongClickListener;
	AdapterView.OnItemClickListener itemClickListener;
	Handler uiHandler;
	private String attachmentType;
	private ArrayList<Uri> attachmentUris;
	private File conversationFile;
	String emailBody;
	String emailRecipient;
	String exportFileName;
	String exportFolder;
	View.OnClickListener clickListener2;
	View.OnClickListener clickListener3;
	BroadcastReceiver connectivityReceiver;
	BroadcastReceiver blockReceiver;
	private boolean isEmailing;
	private boolean isExporting;
	private String[] cameraPermissions;
	public final int cameraRequestCode;
	private String[] storagePermissions;
	public final int storageRequestCode;
	private String[] audioPermissions;
	public final int audioRequestCode;
	private String[] locationPermissions;
	public final int locationRequestCode;
	private String[] contactsPermissions;
	public final int contactsRequestCode;
	private String[] writeStoragePermissions;
	private final int writeStorageRequestCode;
	
	/**
	 * Background task that fetches the members of the channel named by topic.
	 */
	class GetChannelMembers extends AsyncTask<Boolean, String, Boolean>{
		
		String topic;
		
		/**
		 * The topic is fixed here, so each query needs a new task; an AsyncTask can be executed
		 * only once.
		 */
		public GetChannelMembers( String topic){
			this.topic = topic;
		}
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return requestChannelMembers(topic);
		}
		
	}
	
	/**
	 * Joins the group named by topic while a progress dialog blocks the screen, and shows a toast
	 * if the join fails.
	 */
	class JoinedIntoGroup extends AsyncTask<Boolean, String, Boolean>{
		
		String topic;
		public JoinedIntoGroup( String topic){
			this.topic = topic;
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Reads the static appContext, so it must be non-null when execute is called.
			showProgressDialog(AppUtils.getStringResource(appContext, R.string.please_wait));
		}
		
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return joinGroup(topic);
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// Dismissed before result is checked, so the dialog closes whether the join succeeded
			// or failed.
			dismissProgressDialog();
			
			// Unboxes the Boolean, so a null returned from doInBackground would throw a
			// NullPointerException here.
			if(!result){
				// Uses the static contactName as it stands when the task finishes, not the topic
				// passed to the task.
				Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.failed_to_join)+" "+contactName, Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
}
