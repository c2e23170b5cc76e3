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
import app.chat.AppUtils;
import app.chat.ChatAdapter;
import app.chat.ChatDatabase;
import app.chat.ChatEvent;
import app.chat.ChatSetting;
import app.chat.IntNotifier;
import app.chat.LoadingDialog;
import app.chat.PurchaseCallback;
import app.chat.PurchaseHelper;
import app.chat.SimpleListenerHolder;
import app.chat.StickerGridAdapter;
import app.chat.TextRecord;
import org.json.JSONArray;
import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import app.chat.AppConstants;
import app.chat.AttachmentActivity;
import app.chat.AttachmentPicker;
import app.chat.AttachmentUploadService;
import app.chat.AudioPickerActivity;
import app.chat.BaseActivity2;
import app.chat.BroadcastInfoActivity;
import app.chat.CameraActivity;
import app.chat.Category;
import app.chat.ChannelInfoActivity;
import app.chat.ChatActivity;
import app.chat.ChatController;
import app.chat.ChatData;
import app.chat.ChatHelper;
import app.chat.ChatInfoActivity;
import app.chat.ChatListFragment;
import app.chat.ChatManager;
import app.chat.ChatOverview;
import app.chat.ChatRow;
import app.chat.GroupSettingsActivity;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.CloudAccountsActivity;
import app.chat.CloudBrowserActivity;
import app.chat.ConfirmationDialog;
import app.chat.ContactData;
import app.chat.ContactDetailActivity;
import app.chat.ContactPanel;
import app.chat.ContactStatus;
import app.chat.DateUtils;
import app.chat.DownloadQueueType;
import app.chat.DropboxAuthActivity;
import app.chat.ApiConfig;
import app.chat.EmojiconEditText;
import app.chat.EncryptedPreferences;
import app.chat.ExtraKey;
import app.chat.FavoriteService;
import app.chat.FreeSmsActivity;
import app.chat.FriendsFragment;
import app.chat.FtpConnectService;
import app.chat.GoogleAuthActivity;
import app.chat.DriveConfig;
import app.chat.GroupChatActivity2;
import app.chat.HttpPostTask;
import app.chat.HttpRequestListener;
import app.chat.ImagePagerAdapter;
import app.chat.InvitationActivity;
import app.chat.MainApplication;
import app.chat.MediaPickerActivity;
import app.chat.MentionsActivity;
import app.chat.MessageAction;
import app.chat.MessageDialog;
import app.chat.MessageStatus;
import app.chat.MessageType;
import app.chat.MqttService;
import app.chat.MqttServiceController;
import app.chat.DriveBrowserActivity;
import app.chat.OneDriveActivity;
import app.chat.PatternLockActivity;
import app.chat.PermissionUtils;
import app.chat.PlayerRegistry;
import app.chat.ProductDetails;
import app.chat.ProductInfo;
import app.chat.ProfileEditActivity;
import app.chat.QueueData;
import app.chat.ResultCallback;
import app.chat.ScaledBitmapDrawable;
import app.chat.SearchActivity;
import app.chat.SharedFiles;
import app.chat.StickerActivity;
import app.chat.StickerData;
import app.chat.StickerListAdapter;
import app.chat.StorageImportActivity;
import app.chat.ThemeData;
import app.chat.TransferState;
import app.chat.VenueSearchActivity;
import app.chat.VideoPostActivity;
import android.support.v4.app.ActivityCompat;
import com.android.volley.toolbox.JsonObjectRequest;
import android.support.v4.content.ContextCompat;
import com.android.volley.Response;
import android.support.v4.app.LoaderManager;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.galsano.gwc.utils.CirclePageIndicator;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Set;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat fragment that also serves as the callback target for click, listener, notifier, purchase
 * and permission events. Static fields below are shared by every instance and outlive any one
 * fragment.
 */
public class ChatScreenActivity extends Fragment implements ActivityCallbacks, AppConstants, View.OnClickListener, SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener, PurchaseCallback, PermissionUtils.PermissionCallback 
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
	private static Map<Long, ChatData> chatsById;
	public static String chatId;
	public static ChatDatabase chatStore;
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
	public static List<ChatData> chatItems = new ArrayList<ChatData>();
	public static List<ChatData> memList = new ArrayList<ChatData>();
	public static boolean isActive = false;
	public static ChatData selectedMessage = null;
	private static boolean firstLaunch = true;
	public static boolean shouldRefresh = true;
	/**
	 * Built when the class loads and replaced by each screen as it resumes; ProgressReceiver sends
	 * its row updates through this reference.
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
	private ContactData selectedContact;
	private ContactData currentContact;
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
	private List<ChatData> allMessages;
	private List<ChatData> displayedChats;
	private HashMap<String, String> memberStatuses;
	private List<ChatData> selectedMessages;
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
	private ProgressBar freeSmsProgressBar;
	private List<ContactData> contacts;
	private GetChannelMembers channelMembersTask;
	private int channelMemberCount;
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
	Bitmap shortcutIconBitmap;
	private String groupId;
	private LinearLayout layoutSubHeader;
	private TextView badgeView;
	private ActionDialog attachDialog;
	private ImageView galleryButton;
	private ActionDialog deleteDialog;
	private EncryptedPreferences passcodePrefs;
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
	private LinearLayout bottomBar;
	private TextView groupStatusText;
	private View footerView;
	public static EmojiconEditText messageInput;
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
	private RelativeLayout headerMenuButton;
	private ImageView documentButton;
	private ImageView emojiButton;
	protected int backgroundIndex;
	private Bitmap currentBackgroundBitmap;
	private ImageView videoButton;
	private List<Long> searchResults;
	private boolean canLoadMore = true;
	private long lastMessageId;
	private JSONArray membersJson = null;
	/**
	 * Declared final with no initializer, so every constructor must assign each of these request
	 * codes exactly once.
	 */
	private int pickImageRequestCode;
	private int pickDocumentRequestCode;
	public boolean isFirstRun;
	public String conversationId;
	/**
	 * The reference is final but the contents stay mutable; StringBuffer's methods are
	 * synchronized, so appends from several threads do not interleave.
	 */
	private StringBuffer messageBuffer;
	private List<String> broadcastMembers;
	private ChatData replyMessage;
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
	private ArrayList<ChatData> messageList;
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
	private List<ChatData> pendingMessages;
	private Handler recordHandler;
	private Handler typingHandler;
	private String groupAdminId;
	private String channelName;
	private float swipeStartX;
	public Point screenSize;
	private float swipeThreshold;
	private Handler scrollHandler;
	public int recordRequestCode;
	public int videoRequestCode;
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
	View.OnClickListener attachPopupClickListener;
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
    public static String myUandMeId;
    /**
     * Second identifier of the open conversation. Groups, contact lookups, favourites, mentions
     * and most menu actions are keyed on it. Several receivers call equalsIgnoreCase on it
     * directly, so it has to be set whenever a single chat is open.
     */
    public static String chatId2;
    public static List<StickerData> stickerItems = new ArrayList<>();
    public static List<ChatTopic> topicItems = new ArrayList<>();
    private ImageView emojiToggleIcon;
    private ContactData contact;
    private ContactData mentionedContact;
    private HashMap<String, String> groupInfo;
    private LinearLayout callButtonLayout;
    private boolean videoCallEnabled;
    private MenuItem chatMenuItem;
    private LinearLayout actionBarLayout;
    private LinearLayout moreOptionsLayout;
    private ImageView videoCallButton;
    private RelativeLayout stickerPanel;
    private MessageDialog alertPresenter;
    private ListView mentionListView;
    public String pendingPath;
    public MainActivity mainActivity;
    private LinearLayout emojiPanel;
    private boolean isInvitePending;
    private View recordPanel;
    private boolean isInviteDismissed;
    private TextView favoriteText;
    private List<ContactData> mentionList;
    private String myNumber;
    private View selectionOverlay;
    private RelativeLayout presenceLayout;
    private EditText searchInput;
    private TextView connectionStatusView;
    private TextView inviteBannerText;
    private TextView statusView;
    private ImageView inviteIcon;
    private PopupWindow moreOptionsPopup;
    private ImageView selectionIcon;
    private ImageView callButton;
    private final int imageCaptureRequestCode;
    private final int selfieRequestCode;
    public String chatScreenAction;
    private final StringBuffer adminIdBuffer;
    private ChatData pendingMessage;
    private long firstMessageId;
    private int loadedCount;
    private String recordingPath;
    private ArrayList<Integer> backgroundResIds;
    private ArrayList<Integer> selectedPositionList;
    private ArrayList<ChatData> chatMemberList;
    private boolean isRecommended;
    private boolean isInputBlocked;
    private boolean isGroupFull;
    private boolean isGroupLocked;
    private boolean isFavorite;
    private boolean isRemovedFromGroup;
    private boolean isEmojiPanelOpen;
    private boolean isGroupAdmin;
    private boolean hasLeftGroup;
    private boolean isStickerPanelOpen;
    boolean isVideoCapture;
    private boolean isCancelled;
    private boolean isFirstLoad;
    private boolean canChat;
    private boolean isChannelOwner;
    /**
     * Offset added to a ListView row position to get the index that selectMessage and
     * toggleMessageSelection expect. With listOffset 20, a tap on row 3 selects index 23.
     */
    private int listOffset;
    private int refreshInterval;
    private List<Category> inviteList;
    private Long lastReadId;
    private Handler handler;
    private Handler delayHandler;
    private String pendingStorageAction;
    private String pendingCameraAction;
    public final int invalidPosition;
    public final int firstPosition;
    public String channelLeftAction;
    BroadcastReceiver favoriteReceiver;
    BroadcastReceiver connectionReceiver;
    View.OnClickListener inputClickListener;
    private Uri photoUri;
    int requestCount;
    private Runnable inviteBannerRunnable;
    BroadcastReceiver channelRemovedReceiver;
    BroadcastReceiver screenReceiver;
    ArrayList<String> deletedEventIds;
    String dropboxTokenUrl;
    String dropboxAppKey;
    String dropboxAppSecret;
    String dropboxRedirectUri;
    View.OnClickListener menuClickListener;
    View.OnClickListener attachClickListener;
    BroadcastReceiver reloadReceiver;
    BroadcastReceiver contactStatusReceiver;
    private boolean permissionRequested;
    private boolean permissionDenied;


    private boolean isHidden;


    private boolean isChatBlocked;

    public static List<StickerData> shownStickers = new ArrayList<>();
    private SharedPreferences.Editor prefsEditor;

    private RelativeLayout headerAttachButton;

    private LinearLayout ackLayout;

    private MenuItem blockMenuItem;
    private Typeface boldFont;
    private Typeface romanFont;
    private LinearLayout bannerLayout;
    private int searchIndex;

    private boolean isReadOnly;
    private boolean isListReady;

    ChatDatabase chatRepository;

	private String phoneNumber;

	private String contactPicUrl;

	private boolean isFromNotif;
	public static List<ChatTopic> broadcastTopics = new ArrayList<ChatTopic>();

	private boolean isConnected;

	private HashMap<String, String> groupInfo2;

	private boolean isGroupChat;

	private String chatKey;

	private boolean isContact;

	// Whether the user has not joined the current group
	private boolean isGroupNotJoined;

	private boolean isCollapsed;

	/**
	 * Id of a message to select on open; -1 when none.
	 */
	private long highlightMessageId;

	// Set for admin, subscription, client message and e-mail chats
	private boolean isServiceChat;

	private String isFromSource;

	public String draftText2;

	BroadcastReceiver chatNameChangedReceiver;

	BroadcastReceiver messageArrivedReceiver;

	BroadcastReceiver batteryReceiver;

	BroadcastReceiver screenStateReceiver;

	BroadcastReceiver chatActionReceiver;

	BroadcastReceiver refreshContactsReceiver;

	public static boolean hasLinkPreview;

	public static List<ChatTopic> topicList = new ArrayList<>();

	public static List<StickerData> stickerList = new ArrayList<>();

	public static boolean isBlocked2 = false;

	private ImageView attachIcon;

	private HashMap<String, String> channelDetails;

	private ImageView ivEmoji2;

	private String chatKey2;

	private ConfirmationDialog confirmDialog;

	private LinearLayout attachmentLayout2;

	private Chronometer recordTimer;

	private ImageView cameraIcon2;

	private ImageView sendButton2;

	private ImageView ivVideo;

	private GridView galleryGrid;

	public ChatController chatController;

	private ImageView bannerImage;

	private String masterContact;

	int notifyCode;

	private String ownContactNo;


	private View slideCancelView;

	private View slideContainer;

	private EditText etMessage;

	View headerView;

	private View loadMoreHeader;

	private ArrayList<Integer> selectedPositions3;

	private boolean isGroupClosed;

	private boolean playConversationTone;

	private boolean hasUnread;

	private boolean isRecordLocked;

	private int headerState;

	BroadcastReceiver recordingReceiver;

	private Runnable ackTimeoutTask;

	public int REQUEST_AUDIO;
    private boolean hasBlockMenu;

    // Options menu items
    private MenuItem firstMenuItem;
    private MenuItem groupDeleteMenuItem;

    // State
    private boolean canPost;
    /**
     * -1 means the sent-stickers entry is selected; 0 or more is the index of the selected
     * category in inviteList.
     */
    private int itemCount;
    
    private Menu optionsMenu;

    private MenuItem toggleMenuItem;
    private PhoneStateListener phoneListener;
    private StickerGridAdapter contactController;

    public static ChatManager chatManager;
    public static ChatData selectedChat = null;
    private List<Category> categories;

	private boolean isPendingJoin;
	private boolean isMemberRemoved;
	private boolean isEmojiOpen = false;
	public int layoutId;

	BroadcastReceiver updateReceiver;

	BroadcastReceiver refreshReceiver;
	String selectedValue;
	private ChatData currentMember;
	public static String lastVideoMessage;
	private String pendingText;
	private ImageView voiceIcon;
	public static boolean needsRefresh = false;

	private ContactData mentionedMember;

    public int pageSize;
    private String countryCode = null ;
    private String broadcastListName ;
    ArrayList<Long> messageIds;
	// The list view that shows the messages
	private 	static	ListView 		chatView;
	private	ImageView				doneIcon;
	private EditText			etSearch;
	private int pendingBackgroundIndex;
	private   			boolean 					isGroupMode;
	// length of the last audio recording in milliseconds
	private Long timeLimit;
	public int galleryRequestCode;
	int pageNo;
	BroadcastReceiver networkReceiver;
	String status;
    public int REQUEST_WRITE_STORAGE;
    private Long recordingDuration;
    public int REQUEST_CONTACTS_UNUSED;
    /**
     * Comma-separated list of ids. The request 98 result splits it, and broadcast messages carry
     * it.
     */
    public static String broadcastUandMeId;
    int scaledImageSize;
    private String lastError;
    private String fileName;

    boolean isOwner;

    private File cacheFile;
	private InputMethodManager imm;
	private int messageCount;

	private LoadingDialog cursorAdapter;
	private LoadingDialog contactCursor;

	private Handler refreshHandler;
	int offset;
    public int requestId;
    public static int scrollIndex;
    public static String extraText;

    static Context context;

    private SharedPreferences screenPrefs, keyPrefs;
    private boolean pendingInit, delayedSetup;
    private List<ChatData> unreadChats;
    private HashMap<String, String> groupDetails;
    private boolean joinChecked;
    private boolean groupEnabled;
    private boolean groupActive;

    private ImageView profileImage;
    private boolean joinHidden;

    public static List<StickerData> stickers = new ArrayList<StickerData>();
    public static List<ChatTopic> topics = new ArrayList<ChatTopic>();

    public static boolean refreshPending = false;

    private RelativeLayout joinLayout;
    private ArrayList<Uri> exportUris;
    private String exportTitle;
    private TextView networkStatusText;
    private TextView titleText;

    public static boolean isFromFavorite = false;
    public static String chatUserId;
    public static String broadcastUserId;
    public static String clientTopic;
    public static String chatTitle;
    private List<ChatData> chatList;
    protected boolean selectionMode;
    public static boolean canRefresh = true;
    public static int pageCount = 0;
    private EncryptedPreferences securePrefs;
    Bitmap bitmap;
    ChatDatabase database;
    public boolean screenVisible;

    private SharedPreferences accountPrefs;
    private static final long CHAT_REPLY_TIMEOUT_MS = 1000 * 120;
    private boolean isJoinPending;
    private boolean isGroupMember;
    private boolean showUnblock;
    BroadcastReceiver broadcastReceiver;
	private HttpPostTask errorReporter;
	private View divider_view;
	private boolean groupScreen;
	View.OnClickListener primaryClickListener;
	View.OnClickListener secondaryClickListener;
	public MainActivity hostActivity;

	public int REQUEST_CONTACTS;
	public int REQUEST_CAMERA;
	public int REQUEST_LOCATION;
	public int REQUEST_STORAGE;
	private String attachType;

	private String pendingError;

	private ConfirmationDialog retryDialog;

	private boolean isAttaching;
	private boolean isCompressing;

	private ConfirmationDialog settingsDialog;
    private ImageView ivDelete;
    private LoadingDialog groupCursor;
    private View placeholderView;
    private ImageView ivIcon;
    /**
     * Stays null until history is loaded; SendFreeSMS sends nothing while it is null.
     */
    private JSONArray historyJson = null;
    private String exportName;
	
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

		@Override
		protected void onPostExecute(Boolean result) {
			// The subtitle shows the member count, as a group's does.
			if (result && badgeView != null)
				badgeView.setText(channelMemberCount + " " + AppUtils.getLocalizedString(appContext, R.string.members));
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
			} else {
				groupActive = true; // a member again: the menu says so
				if (inputBarLayout != null) inputBarLayout.setVisibility(View.VISIBLE);
			}
			
		}
		
	}


    /**
     * The listeners, receivers and handlers are all built here rather than in onCreate, so they
     * exist before any view does. This is why every receiver checks its views for null before use.
     * Each new Handler() binds to the Looper of the thread running this constructor.
     */
    public ChatScreenActivity() {
        // These two codes must match the literals passed to startActivityForResult: 586 for the
        // system image capture and 500 for CameraActivity. The result handling depends on them.
        imageCaptureRequestCode = 586;
        selfieRequestCode = 500;
        isFirstRun = false;
        chatScreenAction = "com.galsano.gwc.fragment.chatscreen";
        adminIdBuffer = new StringBuffer();
        broadcastMembers = new ArrayList<>();
        pendingMessage = null;
        lastMessageId = -1L;
        firstMessageId = -1L;
        loadedCount = 0;
        scrollPosition = 0;
        recordingPath = "";
        mediaRecorder = null;
        selectedMessageIds = new HashSet<>();
        selectedPositions = new HashSet<>();
        backgroundResIds = new ArrayList<>();
        selectedPositionList = new ArrayList<>();
        chatMemberList = new ArrayList<>();
        isRecommended = false;
        isInputBlocked = false;
        isGroupFull = false;
        isGroupLocked = false;
        isGroup = false;
        isFavorite = false;
        isRemovedFromGroup = false;
        isEmojiPanelOpen = false;
        isGroupAdmin = false;
        isSearching = false;
        hasLeftGroup = false;
        isRecording = false;
        isStickerPanelOpen = false;
        isVideoCapture = false;
        isCancelled = false;
        isHolding = false;
        isLoadingMore = false;
        canLoadMore = true;
        isFirstLoad = true;
        isChannel = false;
        canChat = true;
        isChannelOwner = false;
        listOffset = 0;
        refreshInterval = 600000;
        categories = new ArrayList<>();
        inviteList = new ArrayList<>();
        itemCount = -1;
        lastReadId = 0L;
        allMessages = new ArrayList<>();
        handler = new Handler();
        delayHandler = new Handler();
        attachmentType = "";
        pendingStorageAction = "";
        pendingCameraAction = "";
        swipeThreshold = ChatHelper.dpToPx(80);
        screenSize = new Point();
        swipeStartX = -1.0F;
        mainHandler = new Handler();
        invalidPosition = -1;
        firstPosition = 0;
        channelLeftAction = "channelleft";
        // Runs after a favourite add or remove. isFavorite is read back from the database instead
        // of being trusted from the broadcast, so the menu's next ADD/REMOVE choice follows what
        // was actually stored.
        favoriteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String name = intent.getStringExtra("name");
                ChatScreenActivity.this.isFavorite = ChatScreenActivity.this.chatDatabase.isFavorite(ChatScreenActivity.chatId2);
                // Senders must include a "flag" extra. "ADD" takes this branch and any other value
                // is treated as a removal. These are the same two values that the favourite menu
                // item puts in its service intent.
                if (intent.getStringExtra("flag").equals("ADD")) {
                    if (ChatScreenActivity.this.favoriteText != null) {
                        ChatScreenActivity.this.favoriteText.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165849));
                    }
                    AppUtils.showToast(ChatScreenActivity.appContext, name + " " + AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165405));
                } else {
                    if (ChatScreenActivity.this.favoriteText != null) {
                        ChatScreenActivity.this.favoriteText.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165396));
                    }
                    AppUtils.showToast(ChatScreenActivity.appContext, name + " " + AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166487));
                }
                // Tells the contact list to rebuild so that its favourite markers match the change
                // just made.
                Intent refreshIntent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
                refreshIntent.putExtra("number", "");
                LocalBroadcastManager.getInstance(ChatScreenActivity.appContext).sendBroadcast(refreshIntent);
            }
        };
        // Shows the connection state in a banner. Statuses are compared case-insensitively.
        // Unknown or null statuses leave the banner unchanged. The broadcast must carry extras,
        // because getExtras() is dereferenced straight away.
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getExtras().getString("STATUS");
                // NO_CONNECTION and CONNECTION each set their own background colour. CONNECTING
                // only changes the text and so keeps whichever colour was last set.
                if (status != null && status.equalsIgnoreCase("NO_CONNECTION") && ChatScreenActivity.this.networkStatusText != null) {
                    ChatScreenActivity.this.networkStatusText.setVisibility(View.VISIBLE);
                    ChatScreenActivity.this.networkStatusText.setBackgroundColor(Color.parseColor("#FF3F34"));
                    ChatScreenActivity.this.networkStatusText.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166275));
                } else if (status != null && status.equalsIgnoreCase("CONNECTION")
                        && ChatScreenActivity.this.networkStatusText != null) {
                    try {
                        ChatScreenActivity.this.networkStatusText.setVisibility(View.VISIBLE);
                        ChatScreenActivity.this.networkStatusText.setBackgroundColor(Color.parseColor("#4BCC1F"));
                        ChatScreenActivity.this.networkStatusText.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165600));
                        // The hide step rechecks the view, because it can be released during the
                        // one-second delay.
                        Handler hideHandler = new Handler();
                        try {
                            // Hide the "connected" banner after a second
                            hideHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ChatScreenActivity.this.networkStatusText != null) {
                                        ChatScreenActivity.this.networkStatusText.setVisibility(View.GONE);
                                    }
                                }
                            }, 1000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (status != null && status.equalsIgnoreCase("CONNECTING")
                        && ChatScreenActivity.this.networkStatusText != null) {
                    ChatScreenActivity.this.networkStatusText.setVisibility(View.VISIBLE);
                    ChatScreenActivity.this.networkStatusText.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165601));
                }
            }
        };
        // Click handling for the input bar. In a group the user has not joined, which is IsJoined
        // "0" in groupInfo, each action shows the join dialog instead and returns. groupInfo must
        // already be loaded for group chats.
        inputClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // This button opens the record panel. Before that it closes the emoji panel,
                    // the sticker panel, the keyboard and the more-options views, so only one
                    // panel is open under the input bar at a time.
                    case 2131624395:
                        {
                            if (ChatScreenActivity.this.isGroup) {
                                String isJoined = ChatScreenActivity.this.groupInfo.get("IsJoined");
                                if (isJoined != null && isJoined.equals("0")) {
                                    ChatScreenActivity.this.showConfirmDialog(ChatScreenActivity.chatId2,
                                            ChatScreenActivity.this.chatDatabase.getGroupJoinInfo(ChatScreenActivity.chatId2));
                                    return;
                                }
                            }
                            // The open flag is flipped only when the panel is actually on screen,
                            // which keeps isEmojiPanelOpen in step with its visibility. The
                            // sticker check below follows the same rule.
                            if (null != ChatScreenActivity.this.attachmentPanel && ChatScreenActivity.this.attachmentPanel.isShown()) {
                                ChatScreenActivity.this.isEmojiPanelOpen = !ChatScreenActivity.this.isEmojiPanelOpen;
                                ChatScreenActivity.this.emojiButton.setImageResource(2130839861);
                                ChatScreenActivity.this.attachmentPanel.setVisibility(View.GONE);
                            }
                            if (null != ChatScreenActivity.this.attachPanel && ChatScreenActivity.this.attachPanel.isShown()) {
                                ChatScreenActivity.this.attachPanel.setVisibility(View.GONE);
                                ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                            }
                            ChatScreenActivity.this.inputMethodManager.hideSoftInputFromWindow(ChatScreenActivity.messageInput.getWindowToken(),
                                    0);
                            if (ChatScreenActivity.this.layoutOptions.isShown()) {
                                ChatScreenActivity.this.layoutOptions.setVisibility(View.GONE);
                            }
                            if (ChatScreenActivity.this.optionsPopup != null && ChatScreenActivity.this.optionsPopup.isShowing()) {
                                ChatScreenActivity.this.optionsPopup.dismiss();
                            }
                            // Blocked input picks its toast in a fixed order. In a group, a number
                            // missing from GroupContactNos comes first, then a full group, then
                            // the general group message. Chats that are not groups get 2131165502.
                            // The same chain is repeated for the sticker, emoji, send and attach
                            // actions, so any change has to be made in all of them.
                            if (ChatScreenActivity.this.isInputBlocked) {
                                if (ChatScreenActivity.this.isGroup) {
                                    String groupContactNos = ChatScreenActivity.this.groupInfo.get("GroupContactNos");
                                    if (ChatScreenActivity.this.myNumber != null && groupContactNos != null
                                            && !groupContactNos.contains(ChatScreenActivity.this.myNumber)) {
                                        Toast.makeText(ChatScreenActivity.appContext,
                                                AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    if (ChatScreenActivity.this.isGroupFull) {
                                        Toast.makeText(ChatScreenActivity.appContext,
                                                AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166297), Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165507),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            }
                            ChatScreenActivity.this.recordPanel.setVisibility(View.VISIBLE);
                            break;
                        }
                    // Toggles the sticker panel. Stickers load only when the panel opens, not when
                    // it closes. The record panel and the attach popup are closed first.
                    case 2131624397:
                        {
                            if (ChatScreenActivity.this.isGroup) {
                                String isJoined = ChatScreenActivity.this.groupInfo.get("IsJoined");
                                if (isJoined != null && isJoined.equals("0")) {
                                    ChatScreenActivity.this.showConfirmDialog(ChatScreenActivity.chatId2,
                                            ChatScreenActivity.this.chatDatabase.getGroupJoinInfo(ChatScreenActivity.chatId2));
                                    return;
                                }
                            }
                            if (null != ChatScreenActivity.this.attachmentPanel && ChatScreenActivity.this.attachmentPanel.isShown()) {
                                ChatScreenActivity.this.isEmojiPanelOpen = !ChatScreenActivity.this.isEmojiPanelOpen;
                                ChatScreenActivity.this.emojiButton.setImageResource(2130839861);
                                ChatScreenActivity.this.attachmentPanel.setVisibility(View.GONE);
                            }
                            ChatScreenActivity.this.recordPanel.setVisibility(View.GONE);
                            if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                                ChatScreenActivity.this.attachPopup.dismiss();
                            }
                            ChatScreenActivity.this.inputMethodManager.hideSoftInputFromWindow(ChatScreenActivity.messageInput.getWindowToken(),
                                    0);
                            if (ChatScreenActivity.this.layoutOptions.isShown()) {
                                ChatScreenActivity.this.layoutOptions.setVisibility(View.GONE);
                            }
                            if (!ChatScreenActivity.this.isStickerPanelOpen) {
                                ChatScreenActivity.this.attachPanel.setVisibility(View.VISIBLE);
                                ChatScreenActivity.this.refreshHeaderIcons();
                            } else {
                                ChatScreenActivity.this.attachPanel.setVisibility(View.GONE);
                            }
                            // Flipped on both paths. Afterwards the flag describes the state just
                            // applied.
                            ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                            break;
                        }
                    // Toggles the emoji panel. Blocked input is checked before any panel is
                    // touched, so a refused tap leaves the screen as it was.
                    case 2131624400:
                        {
                            if (ChatScreenActivity.this.isGroup) {
                                String isJoined = ChatScreenActivity.this.groupInfo.get("IsJoined");
                                if (isJoined != null && isJoined.equals("0")) {
                                    ChatScreenActivity.this.showConfirmDialog(ChatScreenActivity.chatId2,
                                            ChatScreenActivity.this.chatDatabase.getGroupJoinInfo(ChatScreenActivity.chatId2));
                                    return;
                                }
                            }
                            if (ChatScreenActivity.this.isInputBlocked) {
                                if (ChatScreenActivity.this.isGroup) {
                                    String groupContactNos = ChatScreenActivity.this.groupInfo.get("GroupContactNos");
                                    if (ChatScreenActivity.this.myNumber != null && groupContactNos != null
                                            && !groupContactNos.contains(ChatScreenActivity.this.myNumber)) {
                                        Toast.makeText(ChatScreenActivity.appContext,
                                                AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                                    } else if (ChatScreenActivity.this.isGroupFull) {
                                        Toast.makeText(ChatScreenActivity.appContext,
                                                AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166297), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ChatScreenActivity.appContext,
                                                AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165507), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502),
                                            Toast.LENGTH_SHORT).show();
                                }
                                return;
                            }
                            if (ChatScreenActivity.this.optionsPopup != null && ChatScreenActivity.this.optionsPopup.isShowing()) {
                                ChatScreenActivity.this.optionsPopup.dismiss();
                            }
                            if (ChatScreenActivity.this.layoutOptions != null && ChatScreenActivity.this.layoutOptions.getVisibility() == View.VISIBLE) {
                                ChatScreenActivity.this.layoutOptions.setVisibility(View.GONE);
                            }
                            if (null != ChatScreenActivity.this.attachPanel && ChatScreenActivity.this.attachPanel.isShown()) {
                                ChatScreenActivity.this.attachPanel.setVisibility(View.GONE);
                                ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                            }
                            ChatScreenActivity.this.recordPanel.setVisibility(View.GONE);
                            if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                                ChatScreenActivity.this.attachPopup.dismiss();
                            }
                            // The flag is flipped before the check, so from this point it holds
                            // the desired state. False means close the panel. True means hide the
                            // keyboard and show the panel.
                            ChatScreenActivity.this.isEmojiPanelOpen = !ChatScreenActivity.this.isEmojiPanelOpen;
                            if (!ChatScreenActivity.this.isEmojiPanelOpen) {
                                ChatScreenActivity.this.emojiButton.setImageResource(2130839861);
                                ChatScreenActivity.this.attachmentPanel.setVisibility(View.GONE);
                                break;
                            }
                            // The keyboard is hidden only when the emoji panel opens. Closing the
                            // panel leaves the keyboard alone.
                            ChatScreenActivity.this.inputMethodManager.hideSoftInputFromWindow(ChatScreenActivity.messageInput.getWindowToken(),
                                    0);
                            ChatScreenActivity.this.emojiButton.setImageResource(2130839861);
                            ChatScreenActivity.this.attachmentPanel.setVisibility(View.VISIBLE);
                            break;
                        }
                    // Front-camera capture. pendingCameraAction is set before the permission check
                    // so it holds "selfie" whichever way the check goes. CameraActivity starts
                    // only when requestCameraPermission returns false.
                    case 2131624403:
                        {
                            ChatScreenActivity.shouldRefresh = false;
                            ChatScreenActivity.this.pendingCameraAction = "selfie";
                            if (!ChatScreenActivity.this.requestCameraPermission()) {
                                Intent intent = new Intent(ChatScreenActivity.appContext, CameraActivity.class);
                                ChatScreenActivity.this.startActivityForResult(intent, 500);
                            }
                            break;
                        }
                    // Send button. The cursor and focus move to the input before the join and
                    // blocked checks, so the box stays focused even when sending is refused.
                    case 2131624413:
                        {
                            ChatScreenActivity.messageInput.setCursorVisible(true);
                            ChatScreenActivity.messageInput.requestFocus();
                            if (ChatScreenActivity.this.isGroupChat) {
                                String isJoined = ChatScreenActivity.this.groupInfo2.get("IsJoined");
                                if (isJoined != null && isJoined.equals("0")) {
                                    ChatScreenActivity.this.showConfirmDialog(ChatScreenActivity.chatId2,
                                            ChatScreenActivity.this.chatDatabase.getGroupJoinInfo(ChatScreenActivity.chatId2));
                                    return;
                                }
                            }
                            if (null != ChatScreenActivity.this.attachPanel && ChatScreenActivity.this.attachPanel.isShown()) {
                                ChatScreenActivity.this.attachPanel.setVisibility(View.GONE);
                                ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                            }
                            ChatScreenActivity.this.recordPanel.setVisibility(View.GONE);
                            if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                                ChatScreenActivity.this.attachPopup.dismiss();
                            }
                            if (null != ChatScreenActivity.this.attachmentPanel && ChatScreenActivity.this.attachmentPanel.isShown()) {
                                ChatScreenActivity.this.isEmojiPanelOpen = !ChatScreenActivity.this.isEmojiPanelOpen;
                                ChatScreenActivity.this.emojiButton.setImageResource(2130839861);
                                ChatScreenActivity.this.attachmentPanel.setVisibility(View.GONE);
                            }
                            if (ChatScreenActivity.this.layoutOptions != null && ChatScreenActivity.this.layoutOptions.getVisibility() == View.VISIBLE) {
                                ChatScreenActivity.this.layoutOptions.setVisibility(View.GONE);
                            }
                            if (ChatScreenActivity.this.isInputBlocked) {
                                if (ChatScreenActivity.this.isGroup) {
                                    String groupContactNos = ChatScreenActivity.this.groupInfo.get("GroupContactNos");
                                    if (ChatScreenActivity.this.myNumber != null && groupContactNos != null
                                            && !groupContactNos.contains(ChatScreenActivity.this.myNumber)) {
                                        Toast.makeText(ChatScreenActivity.appContext,
                                                AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    if (ChatScreenActivity.this.isGroupFull) {
                                        Toast.makeText(ChatScreenActivity.appContext,
                                                AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166297), Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                    Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165507),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            }
                            // Runs only after every guard has passed. On tablets the chat list is
                            // then told to refresh, because that list is shown beside this screen
                            // there.
                            ChatScreenActivity.this.sendText();
                            if (AppUtils.isTablet(ChatScreenActivity.appContext)) {
                                AppUtils.broadcastChatOverview(MainApplication.getInstance(), "", 1L, (ChatOverview) null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                            }
                            break;
                        }
                    // Opens the sticker store. The inline sticker panel is closed first and its
                    // flag flipped to match.
                    case 2131624428:
                        {
                            if (null != ChatScreenActivity.this.attachPanel && ChatScreenActivity.this.attachPanel.isShown()) {
                                ChatScreenActivity.this.attachPanel.setVisibility(View.GONE);
                                ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                            }
                            ChatScreenActivity.shouldRefresh = false;
                            Intent intent = new Intent(ChatScreenActivity.appContext, StickerActivity.class);
                            ChatScreenActivity.this.startActivity(intent);
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        photoUri = null;
        requestCount = 0;
        // Handles service broadcasts for the open chat. Only the "messagearrived" action is read.
        // Nothing is processed while the chat is blocked or its input is blocked, including
        // typing, acks and recalls. The operation extra selects the branch.
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.galsano.gwc.service.messagearrived".equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    if (extras == null || ChatScreenActivity.this.isBlocked || ChatScreenActivity.this.isInputBlocked) {
                        return;
                    }
                    String operation = extras.getString(ExtraKey.OPERATION.toString());
                    if (operation != null) {
                        try {
                            // This fragment sends ADD_TEXT_MSG_CHATLIST itself for the chat list,
                            // when sending on tablets and on a broadcast rename. Ignoring it here
                            // keeps the screen from reacting to its own broadcast.
                            if (operation.equals(MessageAction.ADD_TEXT_MSG_CHATLIST.toString())) {
                                return;
                            }
                            // Typing updates apply only to the contact that is open, and never
                            // while an invite is pending. Only the exact "typing..." text is
                            // shown. Any other typing status resets the header to "online". The
                            // PHONENUMBER and TYPING_STATUS extras must be present.
                            if (operation.equals(MessageAction.MESSAGE_TYPING.toString())) {
                                if (ChatScreenActivity.this.isBlocked || ChatScreenActivity.this.isInputBlocked) {
                                    return;
                                }
                                String number = extras.getString(ExtraKey.PHONENUMBER.toString());
                                String typingStatus = extras.getString(ExtraKey.TYPING_STATUS.toString());
                                if (number.equalsIgnoreCase(ChatScreenActivity.chatId2) && !ChatScreenActivity.this.isInvitePending) {
                                    ChatScreenActivity.this.badgeView.setVisibility(View.VISIBLE);
                                    if (typingStatus.equalsIgnoreCase("typing...")) {
                                        if (!ChatScreenActivity.this.isInputBlocked) {
                                            ChatScreenActivity.this.badgeView.setText(typingStatus);
                                        }
                                    } else {
                                        ChatScreenActivity.this.badgeView.setText("online");
                                    }
                                }
                            } else if (operation.equals(MessageAction.ONLINE_STATUS.toString())) {
                                // Presence update for the open contact. The contact is read from
                                // the database rather than from the broadcast. The order is:
                                // "online" if online, then last seen if the contact shows it
                                // ("on"), else hide the status line.
                                String number = extras.getString(ExtraKey.PHONENUMBER.toString());
                                extras.getBoolean(ExtraKey.IS_ONLINE.toString());
                                if (ChatScreenActivity.chatId2 != null && ChatScreenActivity.chatId2.equalsIgnoreCase(number)
                                        && !ChatScreenActivity.this.isInvitePending) {
                                    ContactData contactData = ChatScreenActivity.this.chatDatabase.getContactByNumber(number);
                                    // The first two branches check contactData for null. A contact
                                    // that is not stored hides the status line.
                                    if (contactData != null && !ChatScreenActivity.this.isInvitePending && contactData.isOnline()) {
                                        ChatScreenActivity.this.badgeView.setText("online");
                                        ChatScreenActivity.this.badgeView.setVisibility(View.VISIBLE);
                                    } else if (contactData != null && contactData.getLastSeen() != null && "on".equalsIgnoreCase(contactData.getShowLastSeen())) {
                                        ChatScreenActivity.this.updateLastSeen(contactData.getLastSeen(), contactData);
                                    } else {
                                        ChatScreenActivity.this.badgeView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // An attachment transfer has finished in either direction. The row
                                // is looked up by message id, and the message must still be in the
                                // adapter for anything to change.
                                if (operation.equals(MessageAction.ATTACHMENT_DOWNLOAD_COMPLETE.toString())
                                        || operation.equals(MessageAction.ATTACHMENT_UPLOAD_COMPLETE.toString())) {
                                    long messageId = extras.getLong(ExtraKey.MQTTMSGID.toString());
                                    // The position is taken before any update, then passed to
                                    // updateChatRow so that only that row is redrawn.
                                    int position = ChatScreenActivity.chatAdapter.indexOfItem(messageId);
                                    ChatData chatData = ChatScreenActivity.chatAdapter.getMessage(messageId);
                                    boolean thumbnailUpdated = false;
                                    if (chatData != null) {
                                        chatData.setProgress(100);
                                        // Only a message that was downloading is marked
                                        // downloaded. Finished uploads just get progress 100.
                                        if (chatData.isDownloading()) {
                                            chatData.setDownloaded(true);
                                        }
                                        // A video with no thumbnail gets the one stored in the
                                        // database. thumbnailUpdated tells updateChatRow that the
                                        // preview changed too.
                                        if (chatData.getMessageType().equalsIgnoreCase(MessageType.VIDEO.toString())) {
                                            String thumbnail = chatData.getThumbnail();
                                            if (thumbnail == null || TextUtils.isEmpty(thumbnail)) {
                                                chatData.setThumbnail(ChatScreenActivity.this.chatDatabase.getVideoThumbnail(messageId));
                                                thumbnailUpdated = true;
                                            }
                                        }
                                        ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                        ChatScreenActivity.this.updateItemView(position, chatData, thumbnailUpdated);
                                    }
                                    return;
                                }
                                // New text message. The serialized "chat" extra is used when
                                // present. Otherwise the message is loaded by the CHATID extra.
                                if (operation.equals(MessageAction.ADD_TEXT_MSG.toString())) {
                                    long chatId = extras.getLong(ExtraKey.CHATID.toString());
                                    ChatData chatDataNew = (ChatData) extras.getSerializable("chat");
                                    // The Runnable is run directly with run(), so everything below
                                    // happens synchronously on the receiver's thread. It is not
                                    // posted.
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skipped when the chat is not visible. The message is
                                            // then neither marked read nor added here. The check
                                            // only applies while appContext is set.
                                            if (ChatScreenActivity.appContext != null && !ChatHelper.isChatVisible(ChatScreenActivity.appContext)) {
                                                return;
                                            }
                                            ChatData message;
                                            if (chatDataNew == null) {
                                                message = ChatScreenActivity.this.chatDatabase.getChat(chatId);
                                            } else {
                                                message = chatDataNew;
                                            }
                                            // Shown only if it is not already on screen
                                            // (chatsById) and belongs to this chat. Its contact
                                            // uid must equal chatId or chatId2.
                                            if (ChatScreenActivity.chatsById != null && message != null
                                                    && ChatScreenActivity.chatsById.get(message.getId()) == null) {
                                                if (message != null && ChatScreenActivity.chatId != null
                                                        && ChatScreenActivity.chatId2 != null) {
                                                    if (message.getContactUid() != null && (message.getContactUid().equals(ChatScreenActivity.chatId)
                                                            || message.getContactUid().equals(ChatScreenActivity.chatId2))) {
                                                        String messageChatType = message.getChatType();
                                                        if (messageChatType != null && messageChatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                                                            // groupInfo is reloaded from the database for every
                                                            // group message, so membership changes carried by
                                                            // that message are seen here. When no group row
                                                            // exists on a phone, the pager replaces the fragment
                                                            // container.
                                                            ChatScreenActivity.this.groupInfo = ChatScreenActivity.this.chatDatabase.getGroupDetails(ChatScreenActivity.chatId2);
                                                            if (ChatScreenActivity.this.groupInfo == null) {
                                                                ChatScreenActivity.shouldRefresh = false;
                                                                if (!AppUtils.isTablet(ChatScreenActivity.appContext)) {
                                                                    MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                                                                    MainActivity.fragmentContainer.setVisibility(View.GONE);
                                                                }
                                                                return;
                                                            }
                                                            String groupName = ChatScreenActivity.this.groupInfo.get("GroupName");
                                                            if (groupName != null && !TextUtils.isEmpty(groupName)) {
                                                                ChatScreenActivity.contactName = groupName;
                                                                ChatScreenActivity.this.titleView.setText(""
                                                                        + ChatScreenActivity.contactName);
                                                            }
                                                            String groupContactNos = ChatScreenActivity.this.groupInfo.get("GroupContactNos");
                                                            // Member count from the comma-joined
                                                            // GroupContactNos: "a,b,c" gives 3, a single number
                                                            // with no comma gives 1, an empty or null list gives
                                                            // 0.
                                                            int memberCount = 0;
                                                            if (null != groupContactNos && groupContactNos.length() > 0) {
                                                                // Membership is tested with String.contains on the
                                                                // whole joined list, not entry by entry. When the
                                                                // user's number is absent, input is blocked, the
                                                                // input bar is hidden and the chat menu item is
                                                                // removed.
                                                                memberCount = groupContactNos.contains(",")
                                                                        ? new ArrayList<>(Arrays.asList(groupContactNos.split(",")))
                                                                        .size() : 1;
                                                                // No longer a member of this group
                                                                if (ChatScreenActivity.this.myNumber != null
                                                                        && !groupContactNos.contains(ChatScreenActivity.this.myNumber)) {
                                                                    ChatScreenActivity.this.isInputBlocked = true;
                                                                    ChatScreenActivity.this.isRemovedFromGroup = true;
                                                                    ChatScreenActivity.this.inputBarLayout.setVisibility(View.GONE);
                                                                    if (ChatScreenActivity.this.chatMenuItem != null) {
                                                                        ChatScreenActivity.this.chatMenuItem.setVisible(false);
                                                                    }
                                                                }
                                                            }
                                                            // The member count replaces the status line only
                                                            // when no invite is pending, because the invite text
                                                            // uses the same view.
                                                            if (!ChatScreenActivity.this.isInvitePending) {
                                                                ChatScreenActivity.this.badgeView.setText(memberCount + " "
                                                                        + AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166158));
                                                            }
                                                            MainApplication.setInitialsAvatar(ChatScreenActivity.this.groupInfo.get("GroupIcon"),
                                                                    ChatScreenActivity.this.headerAvatar, 200, 200,
                                                                    ChatScreenActivity.this.avatarTitleView, groupName, 2, true);
                                                        }
                                                        // The message is marked read and saved before
                                                        // deciding on the receipt. When no receipt goes out,
                                                        // it is still saved as read locally.
                                                        message.setRead(1);
                                                        ChatScreenActivity.this.chatDatabase.updateChat(message);
                                                        try {
                                                            // Send a read receipt only while the screen is on and unlocked
                                                            if (!ChatScreenActivity.this.keyguardManager.inKeyguardRestrictedInputMode()
                                                                    && !message.isSentMessage() && MainActivity.reloadPending
                                                                    && !message.getChatType().equals(ChatType.CHAT_CHANNEL.toString())) {
                                                                MqttServiceController.sendMessage(ChatScreenActivity.appContext, ChatHelper.chatTopic(message),
                                                                        ChatHelper.buildStatusMessage("Message", MessageStatus.READ.toString(),
                                                                        "" + message.getChatMessageId(),
                                                                        ChatHelper.getMasterContact(ChatScreenActivity.appContext))
                                                                        .getBytes());
                                                            } else {
                                                                // A receipt is published only if the device is not
                                                                // locked, the message was not sent by this user,
                                                                // MainActivity.reloadPending is true (it is set on
                                                                // SCREEN_ON and cleared on SCREEN_OFF) and the
                                                                // message is not from a channel. Otherwise the
                                                                // message is queued in allMessages for later.
                                                                ChatScreenActivity.this.allMessages.add(message);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // onNewMessage runs even when a JSONException
                                                        // stopped the receipt, so the message still appears.
                                                        ChatScreenActivity.this.addChat(message, null);
                                                    }
                                                }
                                            }
                                        }
                                    }.run();
                                } else if (operation.equals(MessageAction.ADD_ATTACHMENT_MSG.toString())) {
                                    // New attachment message. Works like the text case, but there
                                    // is no visibility check, and the source file path goes on to
                                    // onNewMessage.
                                    long chatId = extras.getLong(ExtraKey.CHATID.toString());
                                    ChatData chatDataNew = (ChatData) extras.getSerializable("chat");
                                    String sourcefile = extras.getString(ExtraKey.SOURCEFILE.toString());
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            ChatData message;
                                            if (chatDataNew == null) {
                                                message = ChatScreenActivity.this.chatDatabase.getChat(chatId);
                                            } else {
                                                message = chatDataNew;
                                            }
                                            if (ChatScreenActivity.chatsById != null && message != null
                                                    && ChatScreenActivity.chatsById.get(message.getId()) == null) {
                                                if (message != null && ChatScreenActivity.chatId != null
                                                        && ChatScreenActivity.chatId2 != null) {
                                                    if (message.getContactUid() != null && (message.getContactUid().equals(ChatScreenActivity.chatId)
                                                            || message.getContactUid().equals(ChatScreenActivity.chatId2))) {
                                                        message.setRead(1);
                                                        ChatScreenActivity.this.chatDatabase.updateChat(message);
                                                        try {
                                                            // Unlike the text case, the channel test uses the
                                                            // screen's chatType, not the message's. chatType
                                                            // must be set here.
                                                            if (!ChatScreenActivity.this.keyguardManager.inKeyguardRestrictedInputMode()
                                                                    && !message.isSentMessage() && MainActivity.reloadPending
                                                                    && !ChatScreenActivity.chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                                                                MqttServiceController.sendMessage(ChatScreenActivity.appContext, ChatHelper.chatTopic(message),
                                                                        ChatHelper.buildStatusMessage("Message", MessageStatus.READ.toString(),
                                                                        "" + message.getChatMessageId(),
                                                                        ChatHelper.getMasterContact(ChatScreenActivity.appContext))
                                                                        .getBytes());
                                                            } else {
                                                                ChatScreenActivity.this.allMessages.add(message);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        ChatScreenActivity.this.addChat(message, sourcefile);
                                                    }
                                                }
                                            }
                                        }
                                    }.run();
                                } else if (operation.equals(MessageAction.REFRESH.toString())) {
                                    // Contact details changed. The adapter refreshes that
                                    // contact's rows and the header avatar is rebuilt. The group
                                    // lookup runs only when no contact row matches chatId2.
                                    String number = extras.getString(ExtraKey.PHONENUMBER.toString());
                                    if (ChatScreenActivity.chatId2 != null && ChatScreenActivity.chatId2.equalsIgnoreCase(number)) {
                                        ChatScreenActivity.chatAdapter.cacheText(number);
                                        ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                        ContactData contactData = ChatScreenActivity.this.chatDatabase.getContactByNumber(ChatScreenActivity.chatId2);
                                        if (contactData != null) {
                                            String profilePic = contactData.getProfilePic();
                                            // The picture is shown unless visibility is exactly
                                            // "off", ignoring case. A null setting counts as
                                            // shown.
                                            boolean showPic = contactData == null || contactData.getProfilePicVisibility() == null
                                                    || !contactData.getProfilePicVisibility().equalsIgnoreCase("off");
                                            MainApplication.setInitialsAvatar(profilePic, ChatScreenActivity.this.headerAvatar, 200, 200, ChatScreenActivity.this.avatarTitleView,
                                                    contactData.getName(), 2, showPic);
                                        } else if (ChatScreenActivity.this.isGroup) {
                                            ChatScreenActivity.this.groupInfo = ChatScreenActivity.this.chatDatabase.getGroupDetails(ChatScreenActivity.chatId2);
                                            if (ChatScreenActivity.this.groupInfo != null) {
                                                MainApplication.setInitialsAvatar(ChatScreenActivity.this.groupInfo.get("GroupIcon"),
                                                        ChatScreenActivity.this.headerAvatar, 200, 200,
                                                        ChatScreenActivity.this.avatarTitleView,
                                                        ChatScreenActivity.this.groupInfo.get("GroupName"), 2, true);
                                            }
                                        }
                                    }
                                } else if (operation.equals(MessageAction.UPDATE_BROADCAST.toString())) {
                                    // A broadcast list was renamed. The title, the stored overview
                                    // and the chat list are all updated. An overview must exist
                                    // for "uandmeids".
                                    String uandMeIds = extras.getString("uandmeids");
                                    String name = extras.getString("name");
                                    ChatScreenActivity.this.titleView.setText(name);
                                    ChatOverview chatOverview = ChatScreenActivity.this.chatDatabase.getChatOverview(uandMeIds);
                                    chatOverview.setName(name);
                                    ChatScreenActivity.this.chatDatabase.updateChatOverview(chatOverview);
                                    // The chat list picks this up through ADD_TEXT_MSG_CHATLIST,
                                    // which this receiver itself ignores.
                                    AppUtils.broadcastChatOverview(ChatScreenActivity.appContext, "1234", 1L, chatOverview, MessageAction.ADD_TEXT_MSG_CHATLIST);
                                } else {
                                    // Delivery or upload acknowledgement. The stored copy is the
                                    // source of truth: its progress and status are copied into the
                                    // copy the adapter shows.
                                    if (operation.equals(MessageAction.MESSAGE_ACK.toString())) {
                                        long chatId = extras.getLong(ExtraKey.CHATID.toString());
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                ChatData storedMessage = ChatScreenActivity.this.chatDatabase.getChat(chatId);
                                                if (storedMessage == null) {
                                                    return;
                                                }
                                                int position = ChatScreenActivity.chatAdapter.indexOfItem(storedMessage.getId());
                                                ChatData shownMessage = ChatScreenActivity.chatAdapter.getMessage(storedMessage.getId());
                                                // The owner is compared with chatId after removing
                                                // "Group/", so "Group/abc" matches a message whose
                                                // contact uid is "abc". Acks for other chats are
                                                // ignored.
                                                if (shownMessage != null && storedMessage.getContactUid()
                                                        .equalsIgnoreCase(ChatScreenActivity.chatId.replace("Group/", ""))) {
                                                    shownMessage.setProgress(storedMessage.getProgress());
                                                    shownMessage.setStatus(storedMessage.getStatus());
                                                    // An acked message is no longer uploading, whatever
                                                    // its progress.
                                                    shownMessage.setUploading(false);
                                                    ChatScreenActivity.this.updateChatAckView(position, shownMessage);
                                                }
                                            }
                                        }.run();
                                        return;
                                    }
                                    if (operation.equals(MessageAction.WALLPAPER.toString())) {
                                        ChatScreenActivity.this.updateBackground();
                                    } else if (operation.equals(MessageAction.EVENTUPDATE.toString())) {
                                        // The CHATID extra holds the event id here. PHONENUMBER is
                                        // set to "eventdelete" to mark a deletion. Any other value
                                        // means add or update.
                                        long eventId = extras.getLong(ExtraKey.CHATID.toString());
                                        String number = extras.getString(ExtraKey.PHONENUMBER.toString());
                                        ChatData eventMessage = ChatScreenActivity.this.chatDatabase.getEventMessage("" + eventId);
                                        if (number != null && number.equals("eventdelete")) {
                                            if (eventMessage != null) {
                                                ChatScreenActivity.chatAdapter.removeMessage(eventMessage.getId());
                                                ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                                // Deleted event ids are recorded so they can be
                                                // recognised later.
                                                ChatScreenActivity.this.deletedEventIds.add("" + eventId);
                                            }
                                        } else if (eventMessage != null) {
                                            // For an update, the old row is removed before the new
                                            // one is added, so the adapter never holds the event
                                            // twice.
                                            ChatScreenActivity.chatItems.add(eventMessage);
                                            ChatScreenActivity.chatsById.put(eventMessage.getId(), eventMessage);
                                            ChatScreenActivity.chatAdapter.removeMessage(eventMessage.getId());
                                            ChatScreenActivity.chatAdapter.addMessage(eventMessage);
                                            ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                        }
                                    } else if (operation.equals(MessageAction.UPDATECLIENTMSG.toString())) {
                                        ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                    } else if (operation.equals(MessageAction.RECALL.toString())) {
                                        try {
                                            long messageId = extras.getLong(ExtraKey.MQTTMSGID.toString());
                                            ChatData recalledMessage = ChatScreenActivity.chatAdapter.getMessage(messageId);
                                            if (recalledMessage != null) {
                                                ChatScreenActivity.chatAdapter.removeMessage(messageId);
                                                ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Every operation runs inside this catch. A malformed broadcast is
                            // logged and dropped instead of stopping the receiver.
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // Shows the invite banner for a contact that is not online
        ackTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // Every condition must hold for the banner to show. It also stays hidden while the
                // status line shows "online", even when the stored contact is offline.
                if (ChatHelper.isSmsInviteEnabled(ChatScreenActivity.appContext) && AppUtils.isNetworkConnected(ChatScreenActivity.appContext) && !ChatScreenActivity.this.isInviteDismissed
                        && ChatScreenActivity.this.actionBarLayout != null && ChatScreenActivity.this.contact != null
                        && !ChatScreenActivity.this.contact.isOnline()
                        && !ChatScreenActivity.this.badgeView.getText().toString().contains("online")) {
                    ChatScreenActivity.this.actionBarLayout.setVisibility(View.VISIBLE);
                    if (ChatScreenActivity.this.inviteIcon != null) {
                        ChatScreenActivity.this.inviteIcon.setVisibility(View.VISIBLE);
                    }
                    // The action bar is shared with message selection. The item click handler
                    // toggles selection only while selectionIcon is visible, so hiding it here
                    // keeps taps on messages from selecting them while the invite banner is up.
                    ChatScreenActivity.this.selectionIcon.setVisibility(View.GONE);
                    ChatScreenActivity.this.inviteBannerText.setText(ChatScreenActivity.contactName + " "
                            + AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166051));
                }
            }
        };
        channelRemovedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Once removed from a channel, the input stays hidden. Nothing in this receiver
                // turns it back on.
                ChatScreenActivity.this.canChat = false;
                ChatScreenActivity.this.inputBarLayout.setVisibility(View.GONE);
                ChatScreenActivity.this.blockedNoticeText.setVisibility(View.VISIBLE);
                ChatScreenActivity.this.blockedNoticeText.setText("You can`t send messages to this channel because you`re no longer a participant");
            }
        };
        // Screen on and off switch presence for every single chat in the overview list, not just
        // the open one. Group and channel overviews are skipped. The intent must have an action.
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    // reloadPending set to true lets incoming messages send read receipts again.
                    // This is the flag the message receiver checks.
                    MainActivity.reloadPending = true;
                    ArrayList<String> singleChatIds = new ArrayList<>();
                    List<ChatOverview> chatOverviews = ChatScreenActivity.this.chatDatabase.getChatOverviews();
                    for (int i = 0; i < chatOverviews.size(); i++) {
                        if (chatOverviews.get(i).getChatType().equals(ChatType.CHAT_SINGLE.toString())) {
                            singleChatIds.add(chatOverviews.get(i).getUandMeId());
                        }
                    }
                    ChatHelper.sendPresenceMessage(ChatScreenActivity.appContext, "online", singleChatIds);
                    ChatHelper.startBackgroundFetch(ChatScreenActivity.appContext, "online");
                    // On screen on, the open chat's unread messages are marked read. Groups look
                    // them up by chatId2, single chats by chatId.
                    if (ChatScreenActivity.this.isGroup) {
                        ChatScreenActivity.this.allMessages = ChatScreenActivity.this.chatDatabase.getUnreadMessagesForContact(ChatScreenActivity.chatId2);
                    } else {
                        ChatScreenActivity.this.allMessages = ChatScreenActivity.this.chatDatabase.getUnreadMessagesForContact(ChatScreenActivity.chatId);
                    }
                    ChatScreenActivity.this.markChatsRead(ChatScreenActivity.this.allMessages);
                } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    // Once the screen is off, new messages are queued in allMessages instead of
                    // getting receipts.
                    MainActivity.reloadPending = false;
                    ArrayList<String> singleChatIds = new ArrayList<>();
                    List<ChatOverview> chatOverviews = ChatScreenActivity.this.chatDatabase.getChatOverviews();
                    for (int i = 0; i < chatOverviews.size(); i++) {
                        if (chatOverviews.get(i).getChatType().equals(ChatType.CHAT_SINGLE.toString())) {
                            singleChatIds.add(chatOverviews.get(i).getUandMeId());
                        }
                    }
                    ChatHelper.sendPresenceMessage(ChatScreenActivity.appContext, "offline", singleChatIds);
                    ChatHelper.startBackgroundFetch(ChatScreenActivity.appContext, "offline");
                }
            }
        };
        deletedEventIds = new ArrayList<>();
        // Any recorder error ends the recording through the same stop path as a normal finish.
        recorderErrorListener = new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder recorder, int what, int extra) {
                ChatScreenActivity.this.stopVoiceRecording();
            }
        };
        recorderInfoListener = new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder recorder, int what, int extra) {
                // Reaching the duration limit or the size limit both stop the recording and show
                // the same 2131165465 toast. Other info codes are ignored.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    ChatScreenActivity.this.stopVoiceRecording();
                    Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165465), Toast.LENGTH_SHORT).show();
                } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    ChatScreenActivity.this.stopVoiceRecording();
                    Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165465), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // A long press starts message selection. It returns true only when selection started,
        // which consumes the press so no click follows.
        itemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                ChatScreenActivity.shouldRefresh = false;
                if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                    ChatScreenActivity.this.attachPopup.dismiss();
                }
                // While the action bar is already showing, a long press only hides the selection
                // overlay and starts nothing new.
                if (ChatScreenActivity.this.actionBarLayout.getVisibility() == View.VISIBLE) {
                    if (ChatScreenActivity.this.selectionOverlay != null) {
                        ChatScreenActivity.this.selectionOverlay.setVisibility(View.GONE);
                    }
                } else if (!ChatScreenActivity.this.isInputBlocked && !ChatScreenActivity.this.isBlocked && !ChatScreenActivity.this.isSelectionMode
                        && !ChatScreenActivity.chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                        && ChatScreenActivity.this.actionBarLayout != null) {
                    // Selection is refused for blocked chats, subscription chats and when
                    // selection mode is already on. chatType must be set, since it is compared
                    // without a null check.
                    ChatScreenActivity.this.selectMessage(ChatScreenActivity.this.listOffset + position, itemView);
                    return true;
                }
                return false;
            }
        };
        // Taps go to the mention list first whenever it is visible. The tapped position then
        // indexes mentionList, not the messages.
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (ChatScreenActivity.this.bottomListView.getVisibility() == View.VISIBLE) {
                    if (ChatScreenActivity.this.mentionList != null && ChatScreenActivity.this.mentionList.size() > 0) {
                        ContactData mentioned = ChatScreenActivity.this.mentionList.get(position);
                        if (mentioned != null) {
                            // Replace the word being typed after "@" with the chosen member's name
                            String text = ChatScreenActivity.messageInput.getText().toString().trim();
                            // Every word containing "@" is replaced, not only the last one, and
                            // the words are joined again with single spaces. Choosing "Jo Lee"
                            // while typing "hi @jo there" gives "hi @Jo Lee: there".
                            if (text.contains(" ")) {
                                String[] words = text.split(" ");
                                if (words != null) {
                                    text = "";
                                    for (int i = 0; i < words.length; i++) {
                                        String word = words[i];
                                        if (word.contains("@")) {
                                            if (text.trim().length() > 0) {
                                                text = text + " @" + mentioned.getName() + ":";
                                            } else {
                                                text = "@" + mentioned.getName() + ":";
                                            }
                                        } else if (text.trim().length() > 0) {
                                            text = text + " " + word;
                                        } else {
                                            text = word;
                                        }
                                    }
                                }
                            } else {
                                // With no space in the text, the whole input becomes the mention,
                                // so "@jo" turns into "@Jo Lee:".
                                text = "@" + mentioned.getName() + ":";
                            }
                            ChatScreenActivity.messageInput.setText(text);
                            // Places the cursor at the end of the new text. The text was already
                            // built without leading or trailing spaces, so the trimmed length
                            // matches.
                            int length = ChatScreenActivity.messageInput.getText().toString().trim().length();
                            ChatScreenActivity.messageInput.setSelection(length);
                            // Kept so the send path can tell which member was mentioned. Only the
                            // latest choice is remembered.
                            ChatScreenActivity.this.mentionedMember = mentioned;
                            ChatScreenActivity.this.bottomListView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The same position and offset rules as the long press apply. A tap toggles
                    // selection only while the action bar and its selection icon are both visible.
                    if (ChatScreenActivity.this.actionBarLayout.getVisibility() == View.VISIBLE
                            && ChatScreenActivity.this.selectionIcon.getVisibility() == View.VISIBLE) {
                        ChatScreenActivity.this.toggleMessageSelection(ChatScreenActivity.this.listOffset + position, itemView);
                    }
                    if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                        ChatScreenActivity.this.attachPopup.dismiss();
                    }
                    if (ChatScreenActivity.this.actionBarLayout.getVisibility() == View.VISIBLE) {
                        if (ChatScreenActivity.this.selectionOverlay != null) {
                            ChatScreenActivity.this.selectionOverlay.setVisibility(View.GONE);
                        }
                    } else if (ChatScreenActivity.this.isSelectionMode) {
                        // Once selection mode is on, each tap adds another message even when the
                        // action bar is hidden.
                        ChatScreenActivity.this.selectMessage(ChatScreenActivity.this.listOffset + position, itemView);
                    }
                }
            }
        };
        uiHandler = new Handler();
        emailSubject = null;
        attachmentUris = null;
        exportFile = null;
        // Dropbox OAuth settings
        dropboxTokenUrl = "https://api.dropbox.com/1/oauth2/token";
        dropboxAppKey = "YOUR_DROPBOX_APP_KEY";
        dropboxAppSecret = "YOUR_DROPBOX_APP_SECRET";
        dropboxRedirectUri = "http://localhost";
        // Handles the chat menu and toolbar items. Guards that return early dismiss menuPopup
        // themselves, because the dismiss at the end of onClick is skipped by a return.
        menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case android.R.id.home:
                        ChatScreenActivity.shouldRefresh = false;
                        ChatListFragment.skipReload = false;
                        // Leaving the chat clears its unread count. Single chats are keyed by
                        // chatId and all other types by chatId2, the same split the screen
                        // receiver uses.
                        if (ChatScreenActivity.chatType != null && ChatScreenActivity.chatType.equals(ChatType.CHAT_SINGLE.toString())) {
                            ChatScreenActivity.this.chatDatabase.updateUnreadCount("0", ChatScreenActivity.chatId);
                        } else {
                            ChatScreenActivity.this.chatDatabase.updateUnreadCount("0", ChatScreenActivity.chatId2);
                        }
                        if (ChatScreenActivity.messageInput != null && ChatScreenActivity.messageInput.isActivated()
                                && ChatScreenActivity.this.inputBarLayout != null && ChatScreenActivity.this.inputBarLayout.getVisibility() == View.VISIBLE) {
                            ChatScreenActivity.this.inputBarLayout.setVisibility(View.GONE);
                            AppUtils.hideKeyboard(ChatScreenActivity.appContext, ChatScreenActivity.messageInput);
                        }
                        // When opened from a notification, MainActivity is started fresh with
                        // CLEAR_TOP, NEW_TASK and CLEAR_TASK, so back goes to the app's main screen.
                        if (ChatScreenActivity.this.isFromNotification) {
                            Intent intent = new Intent(ChatScreenActivity.appContext, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ChatScreenActivity.this.startActivity(intent);
                        }
                        break;
                    case 2131626606:
                        // A user removed from the group gets the 2131166967 toast and never
                        // reaches group info.
                        if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isGroup && ChatScreenActivity.this.isRemovedFromGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        ChatScreenActivity.this.openChatDetails();
                        break;
                    case 2131624254:
                        if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                            ChatScreenActivity.this.attachPopup.dismiss();
                        }
                        AppUtils.hideKeyboard(ChatScreenActivity.appContext, ChatScreenActivity.messageInput);
                        break;
                    case 2131626049:
                        ChatScreenActivity.shouldRefresh = false;
                        if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isGroup && ChatScreenActivity.this.isRemovedFromGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        if (ChatScreenActivity.this.isInputBlocked) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        ChatScreenActivity.this.startCall();
                        break;
                    case 2131626051:
                        {
                            Intent intent = new Intent(ChatScreenActivity.appContext, MentionsActivity.class);
                            intent.putExtra("mentionId", ChatScreenActivity.chatId2);
                            ChatScreenActivity.this.startActivity(intent);
                            break;
                        }
                    case 2131626054:
                        {
                            if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isGroup
                                    && ChatScreenActivity.this.isRemovedFromGroup) {
                                Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT)
                                        .show();
                                ChatScreenActivity.this.menuPopup.dismiss();
                                return;
                            }
                            if (ChatScreenActivity.this.isInputBlocked) {
                                Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT)
                                        .show();
                                ChatScreenActivity.this.menuPopup.dismiss();
                                return;
                            }
                            ChatScreenActivity.shouldRefresh = false;
                            Intent intent = new Intent(ChatScreenActivity.appContext, MediaPickerActivity.class);
                            intent.putExtra("fromMedia", false);
                            String toUandMeId;
                            // Shared media is keyed by chatId only for single chats where the user
                            // is not a group admin. Every other case uses chatId2, and the same id
                            // is passed on as "toUandMeId".
                            if (!ChatScreenActivity.this.isGroup && !ChatScreenActivity.this.isGroupAdmin) {
                                toUandMeId = ChatScreenActivity.chatId;
                            } else {
                                toUandMeId = ChatScreenActivity.chatId2;
                            }
                            intent.putExtra("myUandMeId", ChatScreenActivity.myUandMeId);
                            intent.putExtra("toUandMeId", toUandMeId);
                            // The media screen opens only when the database holds media for that
                            // id. Otherwise the 2131166279 toast is shown.
                            if (ChatScreenActivity.this.chatDatabase.getMediaMessages(toUandMeId).size() > 0) {
                                ChatScreenActivity.this.startActivity(intent);
                                break;
                            }
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166279), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    case 2131626056:
                        // The search bar is inflated once and then reused.
                        if (ChatScreenActivity.this.searchBarView == null) {
                            ChatScreenActivity.this.searchBarView = LayoutInflater.from(ChatScreenActivity.appContext)
                                    .inflate(2130903436, null);
                        }
                        // The toolbar is emptied so that only the search bar is shown while
                        // searching. The input bar is hidden at the same time.
                        ChatScreenActivity.this.toolbar.removeAllViews();
                        ChatScreenActivity.this.inputBarLayout.setVisibility(View.GONE);
                        ChatScreenActivity.this.etMessage.setText("");
                        // A view can have only one parent. Removing the bar before adding it keeps
                        // addView from throwing when the bar is still attached.
                        ChatScreenActivity.this.toolbar.removeView(ChatScreenActivity.this.searchBarView);
                        ChatScreenActivity.this.toolbar.addView(ChatScreenActivity.this.searchBarView);
                        AppUtils.showKeyboard(ChatScreenActivity.appContext);
                        break;
                    case 2131626057:
                        if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isGroup && ChatScreenActivity.this.isRemovedFromGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        if (ChatScreenActivity.this.isGroup) {
                            ChatScreenActivity.this.openChatDetails();
                            break;
                        }
                        if (ChatScreenActivity.chatId2 != null) {
                            ChatScreenActivity.this.openChatDetails();
                        }
                        break;
                    case 2131626059:
                        if (ChatScreenActivity.chatId2 != null) {
                            ChatScreenActivity.this.openChatDetails();
                        }
                        break;
                    case R.id.layoutwallpapers:
                    case 2131626061:
                        {
                            if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isGroup
                                    && ChatScreenActivity.this.isRemovedFromGroup) {
                                Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT)
                                        .show();
                                ChatScreenActivity.this.menuPopup.dismiss();
                                return;
                            }
                            if (ChatScreenActivity.this.isInputBlocked) {
                                Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT)
                                        .show();
                                ChatScreenActivity.this.menuPopup.dismiss();
                                return;
                            }
                            ChatScreenActivity.shouldRefresh = false;
                            Intent intent = new Intent(ChatScreenActivity.appContext, GroupSettingsActivity.class);
                            intent.putExtra("ClassType", "chat");
                            intent.putExtra("chattype", ChatScreenActivity.this.isGroup);
                            intent.putExtra("admin", ChatScreenActivity.this.isGroupAdmin);
                            intent.putExtra("name", ChatScreenActivity.chatId2);
                            // 7777 is the request code the settings result is matched on. The
                            // extras carry whether this is a group, whether the user is admin, and
                            // the chat id under "name".
                            ChatScreenActivity.this.startActivityForResult(intent, 7777);
                            break;
                        }
                    case R.id.layout_starred:
                        {
                            // The starred messages, as openChatDetails opens them for this chat
                            ChatScreenActivity.shouldRefresh = false;
                            Intent intent = new Intent(ChatScreenActivity.appContext, ChatInfoActivity.class);
                            intent.putExtra("name", ChatScreenActivity.contactName);
                            intent.putExtra("picurl", ChatScreenActivity.this.contactPicUrl);
                            intent.putExtra("chattype", ChatScreenActivity.chatType);
                            intent.putExtra("toUandMeId", ChatScreenActivity.chatId2);
                            ChatScreenActivity.this.startActivity(intent);
                            break;
                        }
                    case R.id.files_encrypted:
                        // The menu's "Block contact" / "Unblock contact" row
                        ChatScreenActivity.this.confirmBlockContact();
                        break;
                    case 2131626062:
                        if (ChatScreenActivity.this.isInputBlocked && !ChatScreenActivity.this.isGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        // A chat holding only the CLEAR_CHAT marker counts as empty, the same as
                        // one with no messages. Both show "Conversation not found" instead of
                        // asking for confirmation.
                        if (ChatScreenActivity.chatItems != null && ChatScreenActivity.chatItems.size() == 1
                                && ChatScreenActivity.chatItems.get(0).getMessageType().equals(MessageType.CLEAR_CHAT.toString())
                                || ChatScreenActivity.chatItems.size() == 0) {
                            Toast.makeText(ChatScreenActivity.appContext, "Conversation not found", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // This item deletes by chatId. The delete item further down uses chatId2.
                        ChatScreenActivity.this.confirmDeleteChat(ChatScreenActivity.chatId);
                        break;
                    case 2131626063:
                        if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isRemovedFromGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        if (ChatScreenActivity.this.isInputBlocked) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        if (ChatScreenActivity.chatItems != null && ChatScreenActivity.chatItems.size() == 1
                                && ChatScreenActivity.chatItems.get(0).getMessageType().equals(MessageType.CLEAR_CHAT.toString())
                                || ChatScreenActivity.chatItems.size() == 0) {
                            Toast.makeText(ChatScreenActivity.appContext, "Conversation not found", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Clearing follows the same emptiness rule as deleting, but a removed
                        // member is refused here whether or not the chat is a group.
                        ChatScreenActivity.this.startClearChatTask();
                        break;
                    case 2131626064:
                        if (ChatScreenActivity.this.isInputBlocked) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        // Favourites change only when online. Otherwise the 2131166273 message is
                        // shown.
                        if (AppUtils.isNetworkConnected(ChatScreenActivity.appContext)) {
                            Intent intent = new Intent(ChatScreenActivity.appContext, FavoriteService.class);
                            intent.putExtra("mobileno", ChatHelper.getMasterContact(ChatScreenActivity.appContext));
                            intent.putExtra("imei", ChatHelper.getImei(ChatScreenActivity.appContext));
                            intent.putExtra("favphone", ChatScreenActivity.chatId2);
                            intent.putExtra("name", ChatScreenActivity.contactName);
                            intent.putExtra("class", ChatScreenActivity.class.getName());
                            // Asks for the opposite of the current state. The result comes back
                            // through favoriteReceiver, which reloads isFavorite.
                            intent.putExtra("flag", ChatScreenActivity.this.isFavorite ? "REMOVE" : "ADD");
                            ChatScreenActivity.appContext.startService(intent);
                            break;
                        }
                        ChatScreenActivity.this.alertPresenter.showMessage(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166273));
                        break;
                    case 2131626066:
                        if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isGroupChat && ChatScreenActivity.this.isRemovedFromGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        // A group the user has already left is deleted. Otherwise the user leaves
                        // it first.
                        if (ChatScreenActivity.this.isGroupChat && ChatScreenActivity.chatId2 != null) {
                            if (ChatScreenActivity.this.hasLeftGroup) {
                                ChatScreenActivity.this.deleteGroup();
                            } else {
                                ChatScreenActivity.this.confirmUnjoin();
                            }
                        }
                        // Channels are checked separately from groups, so a chat flagged as both
                        // would run both paths.
                        if (ChatScreenActivity.this.isChannel) {
                            ChatScreenActivity.this.confirmExitChannel();
                        }
                        break;
                    case 2131626379:
                        if (ChatScreenActivity.this.isGroup) {
                            String isJoined = ChatScreenActivity.this.groupInfo.get("IsJoined");
                            if (isJoined != null && isJoined.equals("0")) {
                                ChatScreenActivity.this.showConfirmDialog(ChatScreenActivity.chatId2,
                                        ChatScreenActivity.this.chatDatabase.getGroupJoinInfo(ChatScreenActivity.chatId2));
                                break;
                            }
                        }
                        if (null != ChatScreenActivity.this.attachmentPanel && ChatScreenActivity.this.attachmentPanel.isShown()) {
                            ChatScreenActivity.this.isEmojiPanelOpen = !ChatScreenActivity.this.isEmojiPanelOpen;
                            ChatScreenActivity.this.emojiButton.setImageResource(2130839861);
                            ChatScreenActivity.this.attachmentPanel.setVisibility(View.GONE);
                        }
                        if (null != ChatScreenActivity.this.attachPanel && ChatScreenActivity.this.attachPanel.isShown()) {
                            ChatScreenActivity.this.attachPanel.setVisibility(View.GONE);
                            ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                        }
                        if (ChatScreenActivity.this.inputMethodManager != null) {
                            ChatScreenActivity.this.inputMethodManager.hideSoftInputFromWindow(ChatScreenActivity.messageInput.getWindowToken(),
                                    0);
                        }
                        if (ChatScreenActivity.this.layoutOptions != null && ChatScreenActivity.this.layoutOptions.isShown()) {
                            ChatScreenActivity.this.layoutOptions.setVisibility(View.GONE);
                        }
                        if (ChatScreenActivity.this.optionsPopup != null && ChatScreenActivity.this.optionsPopup.isShowing()) {
                            ChatScreenActivity.this.optionsPopup.dismiss();
                        }
                        if (ChatScreenActivity.this.isInputBlocked) {
                            if (ChatScreenActivity.this.isGroup) {
                                String groupContactNos = ChatScreenActivity.this.groupInfo.get("GroupContactNos");
                                if (ChatScreenActivity.this.myNumber != null && groupContactNos != null
                                        && !groupContactNos.contains(ChatScreenActivity.this.myNumber)) {
                                    Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                if (ChatScreenActivity.this.isGroupFull) {
                                    Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166297),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165507), Toast.LENGTH_SHORT)
                                        .show();
                                break;
                            }
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // A second tap while the attach popup is open closes it instead of opening
                        // it again.
                        if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                            ChatScreenActivity.this.attachPopup.dismiss();
                            break;
                        }
                        ChatScreenActivity.this.showOptionsPopup2();
                        break;
                    case 2131626571:
                        ChatScreenActivity.shouldRefresh = false;
                        if (ChatScreenActivity.this.isInputBlocked) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        ChatScreenActivity.this.showMuteDialog();
                        break;
                    case 2131626593:
                        if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isGroup && ChatScreenActivity.this.isRemovedFromGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        if (ChatScreenActivity.this.isInputBlocked) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        // Groups and single chats delete by chatId2. Broadcast lists have their
                        // own confirmation.
                        if (ChatScreenActivity.this.isGroup) {
                            ChatScreenActivity.this.confirmDeleteChat(ChatScreenActivity.chatId2);
                            break;
                        }
                        if (ChatScreenActivity.chatType != null
                                && ChatScreenActivity.chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                            ChatScreenActivity.this.unsubscribeBroadcast();
                            break;
                        }
                        ChatScreenActivity.this.confirmDeleteChat(ChatScreenActivity.chatId2);
                        break;
                    case 2131626594:
                        if (ChatScreenActivity.this.isInputBlocked) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        ChatScreenActivity.this.addShortcut(ChatScreenActivity.contactName, ChatScreenActivity.chatId2);
                        break;
                    case 2131626597:
                        if (ChatScreenActivity.this.isInputBlocked) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        ChatScreenActivity.this.emailChat(ChatScreenActivity.contactName, ChatScreenActivity.chatId2);
                        break;
                    default:
                        break;
                }
                // Reached after any case that ends with break. Every handled item closes the menu.
                if (ChatScreenActivity.this.menuPopup != null) {
                    ChatScreenActivity.this.menuPopup.dismiss();
                }
            }
        };
        // Handles the attach popup. The popup is dismissed at the end of every path, so
        // attachPopup must exist when any of these buttons can be tapped.
        attachClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatScreenActivity.pendingCount = 22;
                Context context = view.getContext();
                ChatScreenActivity.shouldRefresh = false;
                switch (view.getId()) {
                    case 2131625361:
                        if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                            ChatScreenActivity.this.attachPopup.dismiss();
                        }
                        break;
                    case 2131625362:
                        {
                            ChatScreenActivity.shouldRefresh = false;
                            // Same flow as the selfie button on the input bar, with the same code
                            // 500. The result is handled in one place.
                            ChatScreenActivity.this.pendingCameraAction = "selfie";
                            if (!ChatScreenActivity.this.requestCameraPermission()) {
                                Intent intent = new Intent(ChatScreenActivity.appContext, CameraActivity.class);
                                ChatScreenActivity.this.startActivityForResult(intent, 500);
                            }
                            break;
                        }
                    case 2131625363:
                        {
                            // Each camera and storage launch records its action first and starts
                            // only when the permission call returns false.
                            ChatScreenActivity.this.pendingCameraAction = "image";
                            if (!ChatScreenActivity.this.requestCameraPermission()) {
                                // Cleared before handing off to an outside app, the same as for
                                // video and contact picking.
                                AppUtils.showAppLock = false;
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The photo is named and placed before launch, under the
                                // "uandmedirectorypath" preference plus "/Media/Images/Sent/", so
                                // the file exists where this screen expects it when the capture
                                // finishes.
                                String fileName = AppUtils.buildPrefixedName("IMG.jpg", ChatScreenActivity.appContext);
                                String filePath = AppUtils.getStringPreference("uandmedirectorypath", ChatScreenActivity.appContext)
                                        + "/Media/Images/Sent/" + fileName;
                                ChatScreenActivity.this.cacheFile = new File(filePath);
                                // "output" is the capture intent's output extra. The camera writes
                                // the full image to cacheFile (which the 586 result sends) instead
                                // of returning a thumbnail.
                                intent.putExtra("output", SharedFiles.uriFor(ChatScreenActivity.appContext, ChatScreenActivity.this.cacheFile));
                                ChatScreenActivity.this.startActivityForResult(intent, 586);
                            }
                            break;
                        }
                    case 2131625364:
                        {
                            ChatScreenActivity.this.pendingStorageAction = "gallery";
                            if (!ChatScreenActivity.this.requestStoragePermission()) {
                                Intent intent = new Intent();
                                intent.setClass(context, AttachmentActivity.class);
                                intent.putExtra("contactnum", ChatScreenActivity.chatId2);
                                intent.putExtra("contactName", ChatScreenActivity.contactName);
                                intent.putExtra("chatType", ChatScreenActivity.chatType);
                                // Picker request codes: gallery 13, audio 10, video 18, attachment
                                // 14, venue 15, contact pick 16, documents 12, cloud browsers 999,
                                // OneDrive login 898. The result handling must use the same
                                // numbers.
                                ChatScreenActivity.this.startActivityForResult(intent, 13);
                            }
                            break;
                        }
                    case 2131625365:
                        {
                            ChatScreenActivity.this.pendingStorageAction = "audio";
                            if (!ChatScreenActivity.this.requestStoragePermission()) {
                                Intent intent = new Intent(context, AudioPickerActivity.class);
                                ChatScreenActivity.this.startActivityForResult(intent, 10);
                            }
                            break;
                        }
                    case 2131625366:
                        {
                            ChatScreenActivity.this.pendingCameraAction = "video";
                            if (!ChatScreenActivity.this.requestCameraPermission()) {
                                ChatScreenActivity.this.isVideoCapture = true;
                                AppUtils.showAppLock = false;
                                ChatScreenActivity.shouldRefresh = false;
                                Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                                intent.putExtra("mime_type", "video/mp4");
                                ChatScreenActivity.this.startActivityForResult(intent, 18);
                            }
                            break;
                        }
                    case 2131625367:
                        {
                            Intent intent = new Intent(context, AttachmentActivity.class);
                            intent.putExtra("contactnum", ChatScreenActivity.chatId2);
                            intent.putExtra("contactName", ChatScreenActivity.contactName);
                            intent.putExtra("chatType", ChatScreenActivity.chatType);
                            ChatScreenActivity.this.startActivityForResult(intent, 14);
                            break;
                        }
                    case 2131625368:
                        // Venue search needs both the permission and location turned on. With
                        // location off, the settings dialog is shown instead.
                        if (!ChatScreenActivity.this.requestLocationPermission()) {
                            if (AppUtils.isLocationEnabled(ChatScreenActivity.appContext)) {
                                Intent intent = new Intent(context, VenueSearchActivity.class);
                                intent.putExtra("contactnum", ChatScreenActivity.chatId2);
                                ChatScreenActivity.this.startActivityForResult(intent, 15);
                                break;
                            }
                            AppUtils.showLocationDialog(ChatScreenActivity.appContext, false);
                        }
                        break;
                    case 2131625370:
                        {
                            ChatScreenActivity.shouldRefresh = false;
                            AppUtils.showAppLock = false;
                            Intent intent = new Intent("android.intent.action.PICK",
                                    ContactsContract.Contacts.CONTENT_URI);
                            ChatScreenActivity.this.startActivityForResult(intent, 16);
                            break;
                        }
                    case 2131625371:
                        {
                            ChatScreenActivity.this.pendingStorageAction = "doc";
                            if (!ChatScreenActivity.this.requestStoragePermission()) {
                                Intent intent = new Intent(context, AttachmentPicker.class);
                                intent.putExtra("contactnum", ChatScreenActivity.chatId2);
                                ChatScreenActivity.this.startActivityForResult(intent, 12);
                            }
                            break;
                        }
                    case 2131625372:
                        {
                            // Any one connected service, whether Dropbox, Google Drive or
                            // OneDrive, opens the combined browser. OneDrive counts as connected
                            // when "accountinfo" says so.
                            SharedPreferences dropboxPrefs = ChatScreenActivity.appContext.getSharedPreferences("dropbox",
                                    0);
                            SharedPreferences gdrivePrefs = ChatScreenActivity.appContext.getSharedPreferences("gdrive",
                                    0);
                            SharedPreferences accountPrefs = ChatScreenActivity.appContext.getSharedPreferences("accountinfo",
                                    0);
                            // No cloud account connected yet
                            if (!dropboxPrefs.getBoolean("dropbox_loggedin", false)
                                    && !gdrivePrefs.getBoolean("gdrive_loggedin", false)
                                    && !ChatScreenActivity.this.accountPrefs.getString("oneDrive", "Connect").equals("Connected")
                                    && !accountPrefs.getString("oneDrive", "Connect").equals("Connected")) {
                                Intent intent = new Intent(ChatScreenActivity.appContext, CloudAccountsActivity.class);
                                intent.putExtra("isFrom", "chatScreen");
                                ChatScreenActivity.this.startActivity(intent);
                                break;
                            }
                            // All the cloud browsers get the same extras and request code 999, so
                            // one result path serves every provider.
                            Intent intent = new Intent(ChatScreenActivity.appContext, CloudBrowserActivity.class);
                            intent.putExtra("chatType", ChatScreenActivity.chatType);
                            intent.putExtra("toUandMeId", ChatScreenActivity.chatId);
                            intent.putExtra("bcUandMeId", ChatScreenActivity.broadcastUandMeId);
                            intent.putExtra("bcUandMeNames", ChatScreenActivity.contactName);
                            intent.putExtra("REQUEST_CODE", 123456);
                            intent.putExtra("isFrom", "chatScreen");
                            ChatScreenActivity.this.startActivityForResult(intent, 999);
                            break;
                        }
                    case 2131625377:
                        {
                            if (ChatScreenActivity.appContext.getSharedPreferences("gdrive", Context.MODE_PRIVATE)
                                    .getBoolean("gdrive_loggedin", false)) {
                                Intent intent = new Intent(ChatScreenActivity.appContext, DriveConfig.class);
                                intent.putExtra("chatType", ChatScreenActivity.chatType);
                                intent.putExtra("toUandMeId", ChatScreenActivity.chatId);
                                intent.putExtra("bcUandMeId", ChatScreenActivity.broadcastUandMeId);
                                intent.putExtra("bcUandMeNames", ChatScreenActivity.contactName);
                                intent.putExtra("REQUEST_CODE", 123456);
                                intent.putExtra("isFrom", "chatScreen");
                                ChatScreenActivity.this.startActivityForResult(intent, 999);
                                break;
                            }
                            // Set before starting a login screen instead of a browser. Google
                            // Drive and Dropbox use plain startActivity and expect no result.
                            AppUtils.cloudLoginPending = true;
                            Intent intent = new Intent(ChatScreenActivity.appContext, GoogleAuthActivity.class);
                            ChatScreenActivity.this.startActivity(intent);
                            break;
                        }
                    case 2131625380:
                        {
                            if (ChatScreenActivity.appContext.getSharedPreferences("dropbox", Context.MODE_PRIVATE)
                                    .getBoolean("dropbox_loggedin", false)) {
                                ChatScreenActivity.appContext.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
                                Intent intent = new Intent(ChatScreenActivity.appContext, ApiConfig.class);
                                intent.putExtra("chatType", ChatScreenActivity.chatType);
                                intent.putExtra("toUandMeId", ChatScreenActivity.chatId);
                                intent.putExtra("bcUandMeId", ChatScreenActivity.broadcastUandMeId);
                                intent.putExtra("bcUandMeNames", ChatScreenActivity.contactName);
                                intent.putExtra("REQUEST_CODE", 123456);
                                intent.putExtra("isFrom", "chatScreen");
                                ChatScreenActivity.this.startActivityForResult(intent, 999);
                                break;
                            }
                            AppUtils.cloudLoginPending = true;
                            Intent intent = new Intent(ChatScreenActivity.appContext, DropboxAuthActivity.class);
                            ChatScreenActivity.this.startActivity(intent);
                            break;
                        }
                    case 2131625383:
                        {
                            if (ChatScreenActivity.this.accountPrefs.getString("oneDrive", "Connect").equals("Connected")) {
                                Intent intent = new Intent(ChatScreenActivity.appContext, DriveBrowserActivity.class);
                                intent.putExtra("chatType", ChatScreenActivity.chatType);
                                intent.putExtra("toUandMeId", ChatScreenActivity.chatId);
                                intent.putExtra("bcUandMeId", ChatScreenActivity.broadcastUandMeId);
                                intent.putExtra("bcUandMeNames", ChatScreenActivity.contactName);
                                intent.putExtra("REQUEST_CODE", 123456);
                                intent.putExtra("isFrom", "chatScreen");
                                ChatScreenActivity.this.startActivityForResult(intent, 999);
                                break;
                            }
                            ChatScreenActivity.shouldRefresh = false;
                            Intent intent = new Intent(ChatScreenActivity.appContext, OneDriveActivity.class);
                            // OneDrive login is started for a result under 898, unlike the other
                            // two logins.
                            ChatScreenActivity.this.startActivityForResult(intent, 898);
                            break;
                        }
                    default:
                        break;
                }
                // Runs after every case, including default. Any tap in the popup closes it.
                ChatScreenActivity.this.attachPopup.dismiss();
            }
        };
        // The input bar and the options menu set clickListener, the attach popup attachPopupClickListener.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputClickListener.onClick(view);
                menuClickListener.onClick(view);
            }
        };
        attachPopupClickListener = attachClickListener;
        // Any broadcast on this receiver reloads the whole message list. Extras are ignored.
        reloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ChatScreenActivity.this.reloadMessages();
            }
        };
        // Contact status change. Broadcasts without a "number" extra are ignored. A matching
        // number updates the name and status for the open contact, and the header is rebuilt for
        // every broadcast that does carry a number.
        contactStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.hasExtra("number")) {
                        String number = intent.getStringExtra("number");
                        String contactStatus = intent.getStringExtra("contactStatus");
                        if (ChatScreenActivity.this.contact != null && number != null && ChatScreenActivity.chatId2 != null
                                && ChatScreenActivity.chatId2.equalsIgnoreCase(number)) {
                            // Suggested contacts keep their current header. Only a stored,
                            // non-suggested contact replaces the title and hides the
                            // unknown-contact bars.
                            ChatScreenActivity.this.isRecommended = ChatScreenActivity.this.chatDatabase.isSuggested(ChatScreenActivity.chatId2);
                            if (!ChatScreenActivity.this.isRecommended) {
                                ChatScreenActivity.this.contact = ChatScreenActivity.this.chatDatabase.getContactByNumber(ChatScreenActivity.chatId2);
                                if (ChatScreenActivity.this.contact != null) {
                                    ChatScreenActivity.this.titleView.setText("" + ChatScreenActivity.this.contact.getName());
                                    ChatScreenActivity.this.emptyLayout2.setVisibility(View.GONE);
                                    ChatScreenActivity.this.chatContentLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        if (ChatScreenActivity.chatAdapter != null) {
                            ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                        }
                        // Only single chats react to status changes. chatId2 must be set whenever
                        // chatType is single.
                        if (ChatScreenActivity.chatType != null && ChatScreenActivity.chatType.equals(ChatType.CHAT_SINGLE.toString())
                                && ChatScreenActivity.chatId2.equalsIgnoreCase(number)) {
                            // A pending invite hides the call buttons and the presence area.
                            // isInvitePending then keeps typing, presence and member-count updates
                            // off the status line.
                            if (contactStatus != null && contactStatus.equalsIgnoreCase("Invite")) {
                                ChatScreenActivity.this.isInvitePending = true;
                                ChatScreenActivity.this.badgeView.setVisibility(View.VISIBLE);
                                ChatScreenActivity.this.badgeView.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166592));
                                if (ChatScreenActivity.this.videoCallButton != null) {
                                    ChatScreenActivity.this.videoCallButton.setVisibility(View.GONE);
                                }
                                if (ChatScreenActivity.this.callButton != null) {
                                    ChatScreenActivity.this.callButtonLayout.setVisibility(View.GONE);
                                    ChatScreenActivity.this.callButton.setVisibility(View.GONE);
                                }
                                if (ChatScreenActivity.this.presenceLayout != null) {
                                    ChatScreenActivity.this.presenceLayout.setVisibility(View.GONE);
                                }
                            } else if (contactStatus != null && contactStatus.equalsIgnoreCase("added")) {
                                // Once added, the contact is stored as ADDED, or as RECOMMENDED if
                                // it is a suggestion. The call buttons and menu come back, and
                                // video calling only when videoCallEnabled is set.
                                ChatScreenActivity.this.isInvitePending = false;
                                if (!ChatScreenActivity.this.isRecommended) {
                                    // The presence checks after this point read the contact back
                                    // from the database and expect it to be stored.
                                    ChatScreenActivity.this.chatDatabase.updateContactStatus(number, ContactStatus.ADDED.toString());
                                } else {
                                    ChatScreenActivity.this.chatDatabase.updateContactStatus(number, ContactStatus.RECOMMENDED.toString());
                                }
                                ChatScreenActivity.this.badgeView.setVisibility(View.VISIBLE);
                                if (ChatScreenActivity.this.videoCallButton != null && ChatScreenActivity.this.videoCallEnabled) {
                                    ChatScreenActivity.this.videoCallButton.setVisibility(View.VISIBLE);
                                } else if (ChatScreenActivity.this.videoCallButton != null) {
                                    ChatScreenActivity.this.videoCallButton.setVisibility(View.GONE);
                                }
                                if (ChatScreenActivity.this.callButton != null) {
                                    ChatScreenActivity.this.callButtonLayout.setVisibility(View.VISIBLE);
                                    ChatScreenActivity.this.callButton.setVisibility(View.VISIBLE);
                                }
                                if (ChatScreenActivity.this.chatMenuItem != null) {
                                    ChatScreenActivity.this.chatMenuItem.setVisible(true);
                                }
                                if (!ChatScreenActivity.this.isInvitePending && ChatScreenActivity.this.chatDatabase.getContactByNumber(number).isOnline()) {
                                    ChatScreenActivity.this.badgeView.setText("online");
                                    if (ChatScreenActivity.chatId2 != null
                                            && ChatScreenActivity.chatId2.equalsIgnoreCase(number)) {
                                        if (ChatScreenActivity.this.presenceLayout != null) {
                                            ChatScreenActivity.this.presenceLayout.setVisibility(View.VISIBLE);
                                        }
                                        if (ChatScreenActivity.this.videoCallButton != null && ChatScreenActivity.this.videoCallEnabled) {
                                            ChatScreenActivity.this.videoCallButton.setVisibility(View.VISIBLE);
                                        } else if (ChatScreenActivity.this.videoCallButton != null) {
                                            ChatScreenActivity.this.videoCallButton.setVisibility(View.GONE);
                                        }
                                    }
                                } else if (ChatScreenActivity.this.chatDatabase.getContactByNumber(number).getLastSeen() != null
                                        && "on".equalsIgnoreCase(ChatScreenActivity.this.chatDatabase.getContactByNumber(number).getShowLastSeen())) {
                                    ChatScreenActivity.this.updateLastSeen(ChatScreenActivity.this.chatDatabase.getContactByNumber(number).getLastSeen(),
                                            ChatScreenActivity.this.chatDatabase.getContactByNumber(number));
                                }
                            } else {
                                ChatScreenActivity.this.badgeView.setVisibility(View.GONE);
                            }
                        }
                        // Runs for every broadcast carrying a number, even when it is for a
                        // different contact; the old header goes first. An open selection's bar keeps the toolbar
                        // until the selection ends, which rebuilds the header.
                        if (ChatScreenActivity.this.dividerView.getParent() != null) return;
                        if (ChatScreenActivity.this.headerView != null) ChatScreenActivity.this.toolbar.removeView(ChatScreenActivity.this.headerView);
                        ChatScreenActivity.this.buildHeader();
                    }
                } catch (Exception e) {
                    // Any failure in this receiver is logged and dropped.
                    e.printStackTrace();
                }
            }
        };
        permissionRequested = false;
        permissionDenied = false;
        // Runtime permissions and their request codes
        cameraPermissions = new String[]{"android.permission.CAMERA"};
        // Each permission group has its own request code so the permission callback can tell which
        // request is answering.
        cameraRequestCode = 2;
        audioPermissions = new String[]{"android.permission.RECORD_AUDIO"};
        audioRequestCode = 3;
        locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        locationRequestCode = 4;
        storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        storageRequestCode = 5;
        writeStoragePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        writeStorageRequestCode = 9;
        contactsPermissions = new String[]{"android.permission.READ_CONTACTS"};
        contactsRequestCode = 1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_chat_screen, container, false);

        // Any exception here is only logged and the inflated view is still returned, so steps
        // after the failing one never run and their views keep their layout state.
        try {
            // These statics outlive a single fragment instance, so they are reset each time a view
            // is created.
            selectedMessage = null;
            searchIndex = -1;
            isActive = false;

            displayedChats = new ArrayList<>();
            MainActivity.reloadPending = true;

            chatDatabase = MainApplication.getDatabase(getActivity());

            appContext = getActivity();
            keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);


            // The host must be MainActivity. Any other host fails this cast and ends setup through
            // the outer catch.
            headerBinding = (MainActivity) getActivity();

              toolbar = rootView.findViewById(R.id.default_toolbar);
              boldFont = AppUtils.getAvenirMediumTypeface(appContext);
              romanFont = AppUtils.getAvenirRomanTypeface(appContext);
              cachePrefs = appContext.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE);
              ivStar = rootView.findViewById(R.id.iv_star);
              attachBar = rootView.findViewById(R.id.attach_bar);



            // Only a case-insensitive "true" shows the star and attach bar. Every other value
            // hides them.
            if (AppUtils.getStringFlag(appContext).equalsIgnoreCase("true")) {
                isTyping = true;
                ivStar.setVisibility(View.VISIBLE);
                attachBar.setVisibility(View.VISIBLE);

            } else {
                isTyping = false;
                ivStar.setVisibility(View.GONE);
                attachBar.setVisibility(View.GONE);
            }



             inputBarLayout = rootView.findViewById(R.id.input_bar_layout);
              ackLayout = rootView.findViewById(R.id.ack_layout);
              // These sections start hidden.
              ackLayout.setVisibility(View.GONE);
              pendingInit = true;
              delayedSetup = true;
              emptyLayout2 = rootView.findViewById(R.id.empty_layout);
              emptyLayout2.setVisibility(View.GONE);
              chatContentLayout = rootView.findViewById(R.id.chat_content_layout);
              chatContentLayout.setVisibility(View.GONE);
              bannerLayout = rootView.findViewById(R.id.banner_layout);
              bannerLayout.setVisibility(View.GONE);
              // The invite banner, which message selection shares (the item click handlers read it).
              actionBarLayout = rootView.findViewById(R.id.invite_bar);
              inviteIcon = rootView.findViewById(R.id.invite_icon);
              inviteBannerText = rootView.findViewById(R.id.invite_banner_text);
              selectionIcon = rootView.findViewById(R.id.selection_icon);


              backgroundLayout = rootView.findViewById(R.id.chat_background_layout);
              // White is the default here; the chat-type check below may replace it with the
              // drawable.
              backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
              chatItems = new ArrayList<>();
              selectedMessages = new ArrayList<>();
              chatsById = new HashMap<>();
              selectedIds = new ArrayList<>();
            // The caller must put "chatType" in the arguments. Without it, the comparison below
            // throws and the outer catch skips all remaining setup.
            chatType = getArguments().getString("chatType");
            // Admin and client-message chats get no input bar, so they cannot be typed into.
            if (chatType.equals(ChatType.CHAT_ADMIN.toString())||chatType.equals(ChatType.CHAT_CLIENT_MESSAGES.toString())){

                inputBarLayout.setVisibility(View.GONE);

            }

            // Groups and channels keep a plain white background. Every other chat type gets the
            // drawable.
            if(chatType.equals(ChatType.CHAT_GROUP.toString()) || chatType.equals(ChatType.CHAT_CHANNEL.toString())){
                backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            }else {

                backgroundLayout.setBackgroundResource(R.drawable.chatbackground);
            }



            preferences = getActivity().getSharedPreferences("mqttid", Context.MODE_PRIVATE);
            prefsEditor = preferences.edit();
            // commit() writes sent_read before setup continues.
            preferences.edit().putBoolean("sent_read", true).commit();

            // This has its own catch so a problem with the input box does not stop the setup that
            // follows.
            try {
                messageInput = rootView.findViewById(R.id.enter_text);

                messageInput.setCursorVisible(true);
                messageInput.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

             blockedNoticeText = rootView.findViewById(R.id.block_notice_text);
             sendButton = rootView.findViewById(R.id.icon_view);
             attachmentLayout = rootView.findViewById(R.id.attachment_layout);
             emptyLayout = rootView.findViewById(R.id.empty_chat_layout);
             clearButton = rootView.findViewById(R.id.clear_button);
             bottomLayout = rootView.findViewById(R.id.bottomBarLayout);


            // The flag defaults to true, so the MQTT service is started on the first open. The
            // flag is committed synchronously so later opens skip this until something resets it.
            if (preferences.getBoolean("subscribeonce", true)) {
                MqttServiceController.start(appContext);
                preferences.edit().putBoolean("subscribeonce", false).commit();
            }


            // Without the device flag, the chat takes over the screen: the fragment container is
            // shown, the pager is hidden and the drawer is locked closed. With it, only a badge
            // refresh is broadcast.
            if (!AppUtils.isDeviceFlagSet(appContext)) {
                MainActivity.fragmentContainer.setVisibility(View.VISIBLE);
                MainActivity.pagerFrame.setVisibility(View.GONE);
                MainActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            } else {
                LocalBroadcastManager.getInstance(appContext)
                        .sendBroadcast(new Intent("refreshbadgecount"));
            }

            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);

            // enter_send defaults to false, so the first IME option set is used unless the user
            // turned that preference on.
            if (!defaultPrefs.getBoolean("enter_send", false)) {
                messageInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
            } else
                messageInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND); //turns enter to send

            if (isBlocked)
                bottomBar.setVisibility(View.GONE);

            if (isReadOnly) {
                firstMenuItem.setVisible(false);
                bottomBar.setVisibility(View.GONE);
                blockMenuItem.setVisible(false);
                headerAttachButton.setVisibility(View.GONE);
            }


            if (!isHidden) {
                // Broadcast chats leave both bottom bars unchanged.
                if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){

                }else {
                    if (hasBlockMenu) {
                        if (isChatBlocked) {
                            headerAttachButton.setVisibility(View.GONE);
                        }
                    }
                    // Subscription chats always hide headerAttachButton when not hidden, whatever the
                    // block state.
                    if (headerAttachButton != null && chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                        headerAttachButton.setVisibility(View.GONE);
                    }

                }

            } else if (isHidden && isChatBlocked && canPost) {
                bottomBar.setVisibility(View.GONE);
                headerAttachButton.setVisibility(View.GONE);
            }

            // Email chats hide the input bar even if the earlier checks left it visible.
            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString())) {
                inputBarLayout.setVisibility(View.GONE);
            }

        }catch (Exception e){

            e.printStackTrace();
        }

        return rootView;
    }


    // Initialize chat screen based on whether user opens chat screen for
	// single contact or group
	private void initChatFromBundle() {

		draftId = ChatHelper.getMasterContact(appContext);

		Bundle info = getArguments();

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

				// Opening from a notification forces the chat list to reload, clears the
				// notification and announces presence as online.
				if (info.containsKey("isFromNotif")) {
					isFromNotif = true;

					ChatListFragment.skipReload = false;
					MainActivity.reloadPending = true;

					ChatHelper.cancelNotification(appContext);

					chatType = info.getString("chatType");

					ArrayList<String> idList = new ArrayList<String>();
					List<ChatOverview> chatList = chatDatabase.getChatOverviews();

					// Only overviews whose chat name equals the single-chat type are collected,
					// and their display names are used as recipient ids.
					for (int i = 0; i < chatList.size(); i++) {
						if (chatList.get(i).getChatName()
								.equals(ChatType.CHAT_SINGLE.toString()))
							idList.add(chatList.get(i).getDisplayName());
					}

					// Send online presence to single chat contacts
					ChatHelper.sendPresenceMessage(appContext, "online", idList);

					ChatHelper.setPresence(appContext, "online");

					// Update user number who is chatting
					ChatHelper.setChatUserNumber(appContext, "");

					// The pattern lock is only requested when the chat list is not in front, a
					// pattern is set and retryCount is not -1; 523 is the request code.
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

				// When opened from a notification the client logo replaces any picture passed in.
				if (info.containsKey("isFromNotif"))
					contactPicUrl = ChatHelper.clientLogoUrl;

				if (info.containsKey("chatType")) {
					isGroup = isGroupChat = info.getString("chatType").equalsIgnoreCase(
							ChatType.CHAT_GROUP.toString());
					isBroadcast = info.getString("chatType").equalsIgnoreCase(
							ChatType.CHAT_BROADCAST.toString());

				}
				// Reassigned whether or not the key exists, so a missing "chatType" leaves it null
				// here; it defaults to single below.
				chatType = info.getString("chatType");
			}

		highlightMessageId = -1;
		if (info.containsKey("chatId")) {
			highlightMessageId = info.getLong("chatId");
		}

		// Input is locked only when "chatIsBlocked" is present and either canPost is set or the
		// chat is an e-mail chat.
		if (info.containsKey("chatIsBlocked"))
			if (canPost
					|| (chatType != null && chatType
							.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString()))) {
				canChat = false;
				isChatBlocked = true;
				inputBarLayout.setVisibility(View.GONE);
				blockedNoticeText.setVisibility(View.VISIBLE);
			}

		updateBackground();

		// Validate the contact number and resolve the chat type
		if (chatId2 == null) {
			// Without a contact number nothing can be resolved, so the screen stops after the
			// toast.
			Toast.makeText(appContext,
					AppUtils.getStringResource(appContext, R.string.invalid_chat_id),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (chatId2.equalsIgnoreCase("05550000000"))
			chatType = ChatType.CHAT_ADMIN.toString();
		else if (chatType == null)
			chatType = ChatType.CHAT_SINGLE.toString();

		// Group and channel chats set their ids further down.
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
					// A contact not on the app has no app id: the chat is kept under the number.
					if (TextUtils.isEmpty(chatId)) chatId = chatId2;
					phoneNumber = contact.getCountryCode();

					// An invite status on the contact marks the chat as blocked.
					isConnected = contact.isCoworkerInvite();

					String contactStatus = contact.getContactStatus();

					if (contactStatus != null
							&& contactStatus
									.equalsIgnoreCase(ContactStatus.INVITE
											.toString()))
						isBlocked = true;
				}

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

						ProductInfo selProduct = chatDatabase
								.getSubscriptionByCategory(
										chatId2, contactName);
						if (selProduct != null) {
							contact = AppUtils
									.createUserFromRecord(selProduct);

							contactName = selProduct.getMaterial();
							// Subscription chats take their name, number and picture from the
							// product record, not from the arguments.
							chatId2 = selProduct.getWeight();
							
							contactPicUrl = selProduct.getOrigin();
							
							if (contactPicUrl != null) {
								// Spaces are encoded so the picture path can be used as a URL,
								// e.g. "a b.png" becomes "a%20b.png".
								contactPicUrl = contactPicUrl.replace(" ", "%20");
							}
						}

					} else if (chatType
							.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
									.toString())) {
						contact = AppUtils
								.createUserFromNumber(chatId2,
										contactName);
						// Account id is the number without its prefix, e.g. "clientMessage/42"
						// becomes "42".
						accountId = chatId2
								.replace("clientMessage/", "");
					} else if (chatType
							.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString())) {
						contact = AppUtils.createUserFromNumber(chatId2, contactName);
					}
					
					// Service chats use the contact number itself as chat id.
					chatId = chatId2;					
					isServiceChat = true;
				}

				// Without a resolved contact the header, message list and receivers' state are
				// never set up.
				if (contact == null)
					return;

				phoneNumber = contact.getCountryCode();
			}
		}

		// Subscription chats take chatId from "toUandMeId", which replaces the chatId2 value set
		// for service chats above.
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
			chatId = info.getString("toUandMeId");
			channelName = ChatHelper.getImei(appContext) + "/"
					+ ChatHelper.getMasterContact(appContext);
		}

		// The admin number gets a channel name of the master contact alone, without the imei
		// prefix that every other chat type uses.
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
			groupInfo = groupInfo2 = groupDetails = chatDatabase.getGroupDetails(chatId2);

			// An empty details map turns off refreshing, and unless the device flag is set, the
			// pager frame is shown in place of this fragment's container.
			if (groupInfo2.size() < 1) {
				shouldRefresh = false;
				if (!AppUtils.isDeviceFlagSet(appContext)) {
					headerBinding.pagerFrame.setVisibility(View.VISIBLE);
					headerBinding.fragmentContainer.setVisibility(View.GONE);
				}
			}

			chatKey = groupInfo2.get("GroupCreatedBy");

			isChatBlocked = chatDatabase.isGroupMuted(chatId2);
			isMuted = chatDatabase.isContactMuted(chatId2);

			if (chatKey != null) {
				// Creator check compares against the same imei/master-contact string that is used
				// as channelName.
				if (chatKey
						.equals(ChatHelper.getImei(appContext) + "/"
								+ ChatHelper.getMasterContact(appContext))) {
					isGroupCreator = true;
				} else {
					try {
						// The part after the first "/" is the creator's number, since
						// GroupCreatedBy has the form imei/number. A value without "/" throws; the
						// exception is logged and isCollapsed keeps its previous value.
						isCollapsed = chatDatabase.isSuggested(chatKey
								.split("/")[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isGroupCreator = false;
					// "0" in IsJoined means the user has not joined, so the input is locked.
					if (groupInfo2.get("IsJoined").equals("0")) {
						isChatBlocked = true;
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
			// A title of "false" marks the user as no longer a participant of the channel.
			if(productData.getTitle().equals("false")){
				inputBarLayout.setVisibility(View.GONE);
				blockedNoticeText.setVisibility(View.VISIBLE);
				blockedNoticeText.setText("You can`t send messages to this channel because you`re no longer a participant");
				canChat = false;
			}
			}
			
			// Channel members are fetched by the stored channel id.
			if (canChat) {
				String tid = chatDatabase.getChannelId(chatId2);
				if (tid != null && !TextUtils.isEmpty(tid))
					startChannelMembersTask(tid);
			}
		}

		// If contact details are not empty, set chat name
		if (chatId2 != null) {

			if (chatType != null
					&& chatType
							.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {

				// The suggested flag is only looked up for contacts that are not connected.
				if (!isConnected)
					isContact = chatDatabase.isSuggested(chatId2);

				isChatBlocked = chatDatabase.isBlocked(chatId2);
			} else if (chatType != null
					&& chatType
							.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))
				isChatBlocked = chatDatabase.isBlocked(chatId2);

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
		// "toid" holds the id of the open chat.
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
			// Group data is keyed by the raw group id in chatId2; other chats are keyed by chatId.
			if (chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
				chatItems = chatDatabase.getLikedChats(chatId2, chatType);
			else
				chatItems = chatDatabase.getLikedChats(chatId, chatType);

			Collections.sort(chatItems, ChatData.ID_ASCENDING);

			inputBarLayout.setVisibility(View.GONE);
		} else {

			// Same keying rule as for liked chats: group by chatId2, others by chatId.
			if (isGroupChat)
				chatItems = chatDatabase.getChatMessagesBefore(chatId2,
						lastMessageId, chatType);
			else
				chatItems = chatDatabase.getChatMessagesBefore(chatId,
						lastMessageId, chatType);

			if (!isServiceChat && canChat)
				inputBarLayout.setVisibility(View.VISIBLE);

			Collections.sort(chatItems, ChatData.ID_ASCENDING);

			// After the ascending sort the first item is the oldest, so lastMessageId marks where
			// the next getChatMessagesBefore page starts.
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

		chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		chatListView.setOnItemClickListener(itemClickListener);
		chatListView.setOnItemLongClickListener(itemLongClickListener);
		// chatAdapter is static, so a new one is built for the messages of this chat.
		chatAdapter = new ChatAdapter((BaseActivity2) getActivity(), chatItems);
		chatListView.setAdapter(chatAdapter);

		// More than 8 messages stack from the bottom so the newest ones are visible first.
		if (null != chatItems && chatItems.size() > 8) {
			chatListView.setStackFromBottom(true);
		}

		bottomListView.setOnItemClickListener(itemClickListener);

		// Scroll list to bottom of the screen
		scrollToEndDelayed();

		chatListView.smoothScrollToPosition(chatItems.size());
		// Delimited ids for the worker: ids 7 and 9 give "7,9," and dropping the last character
		// sends "7,9".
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
					// Handler() binds to the looper of the calling thread, so the runnable runs
					// there after 5000 ms.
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
		// Drafts are stored in preferences under the chat id as key.
		messageInput
				.append(preferences.getString(chatId, ""));

		String txt = messageInput.getText().toString();
		txt = txt.trim();
		// In groups and channels a draft starting with "@" after trimming is dropped, both from
		// the input and from preferences.
		if (isChannel || isGroupChat) {
			if (txt != null && txt.startsWith("@", 0)) {
				messageInput.setText("");
				preferences.edit().putString(chatId, "").commit();
			}
		}
							
		// If created from notification, reset activity unread count
		// and update application unread chat badge number
		if (isFromNotif) {
			// Single chats keep their unread count under chatId; all other types under chatId2.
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

		preferences.edit().putString("toid", chatId).commit();
		if (isGroupChat)
			allMessages = chatDatabase.getUnreadMessagesForContact(chatId2);
		else
			allMessages = chatDatabase.getUnreadMessagesForContact(chatId);

		if (info != null && info.containsKey("searchid")) {
			String searchString = info.getString("searchid");
			String tname = info.getString("searchString");
			if (searchString != null && !TextUtils.isEmpty(searchString)
					&& tname != null && !TextUtils.isEmpty(tname))
				try {
					// A non-numeric "searchid" throws here and the search is skipped.
					long searchId = Long.parseLong(searchString);
					searchResults = chatDatabase.findMessageIds(chatId, tname);
					currentChatName = tname;
					if (searchResults != null && searchResults.size() > 0) {
						// searchIndex is -1 when the message id is not among the results, and then
						// no scrolling happens.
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

		// highlightMessageId of -1 means no message was requested for highlighting.
		if (highlightMessageId != -1 && chatItems != null && chatItems.size() > 0) {
			searchIndex = chatAdapter.indexOfItem(highlightMessageId);
			lastFoundPosition = searchIndex;
			chatListView.setSelection(searchIndex);
			selectedMessage = chatAdapter.getMessage(highlightMessageId);			
			chatListView.smoothScrollToPosition(searchIndex);
			chatAdapter.notifyDataSetChanged();
		}

		markChatsRead(chatItems);
	}


	/**
	 * The background is refreshed and the options popup is dismissed, so it is not left showing at
	 * the old layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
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
    	LocalBroadcastManager.getInstance(appContext).registerReceiver(favoriteReceiver,
				new IntentFilter("change"));
    	LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver,
				new IntentFilter("com.galsano.gwc.fragment.chatscreen"));
		LocalBroadcastManager.getInstance(appContext).registerReceiver(contactStatusReceiver,
				new IntentFilter("com.galsano.gwc.fragment.refreshcontactslist"));
		LocalBroadcastManager.getInstance(appContext).registerReceiver(chatNameChangedReceiver,
				new IntentFilter(ChatScreenActivity.class.getName()));
		appContext.registerReceiver(screenReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_ON));
		appContext.registerReceiver(screenReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));

		// Any pending notification is cleared whenever the receivers are registered.
		ChatHelper.cancelNotification(appContext);

		// Listener that handles arrived messages
		LocalBroadcastManager.getInstance(appContext).registerReceiver(
				messageReceiver,
				new IntentFilter("com.galsano.gwc.service.messagearrived"));
		LocalBroadcastManager.getInstance(appContext).registerReceiver(
				channelRemovedReceiver, new IntentFilter(channelLeftAction));		
	}


	/**
	 * Wires the chat screen's views, listeners and initial visibility. It returns at once when the
	 * layout has no bottom_bar, so none of the setup below runs for such a layout.
	 */
	private void setupViews() {
		bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
		if (bottomBar == null) {
			return;
		}
		closeButton = (ImageView) rootView.findViewById(R.id.close_button);

		bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);

		closeButton = (ImageView) rootView.findViewById(R.id.close_button);

		if (closeButton != null)
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					bottomBar.setVisibility(View.GONE);
				}
			});


		ackLayout = (LinearLayout) rootView.findViewById(R.id.linear_ack);
		nameView = (TextView) rootView.findViewById(R.id.text_chckStatus);
		arrowIcon = (ImageView) rootView.findViewById(R.id.img_point);
		goOnlineButton = (ImageView) rootView.findViewById(R.id.bt_goOnline);
		// The offline notice uses contactName as it stands, which may be null.
		if (nameView != null)
			nameView.setText(contactName + " is offline");
		freeSmsProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBarMedia);

		if(goOnlineButton!=null&& arrowIcon!=null) {
			goOnlineButton.setVisibility(View.GONE);
			// For each SENT or OFFLINE message, this writes OFFLINE to the database and toggles
			// that row's selection in the adapter. The go-online button appears only after the
			// loop.
			arrowIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					arrowIcon.setVisibility(View.GONE);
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
		if (chatType != null
				&& chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE
						.toString())&&!isBlocked&&!isReadOnly&&chatDatabase.hasRecentSentChat(chatId)) {

			if(ChatHelper.isSmsCheckEnabled(appContext))
			{
				ackLayout.setVisibility(View.VISIBLE);
				// ackTimeoutTask runs 120000 ms (two minutes) later. It is scheduled only for an
				// unblocked, writable single chat with a recent sent message, and only when the
				// SMS check is enabled.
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

		SimpleListenerHolder.getInstance().setListener(this);
		IntNotifier.getInstance().setListener(this);

		alertPresenter = new MessageDialog(appContext);

		// The conversation tone is on when the setting was never saved.
		playConversationTone = appContext.getSharedPreferences(
				"new_notif_settings", Context.MODE_PRIVATE)
				.getBoolean("n_conversation_tone", true);

		// Clears selection and background state, and starts with empty group and channel maps, so
		// a repeated setup carries nothing over.
		selectedPositions
				.clear();

		backgroundResIds.clear();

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

		actionButton = (Button) rootView.findViewById(R.id.messages_forward);

		actionButton.setOnClickListener(this);
		rootView.findViewById(R.id.add_contact).setOnClickListener(this);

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

		// Inflated with no parent. Its child views must be looked up on dividerView, not rootView.
		dividerView = LayoutInflater.from(appContext).inflate(
				2130903461, null);

		layoutFooter = (LinearLayout) dividerView.findViewById(R.id.linear_footer);

		attachmentLayout2.setVisibility(View.GONE);

		emojiButton = (ImageView) rootView.findViewById(R.id.emoji_btn);

		emojiButton.setOnClickListener(clickListener);

		attachIcon = (ImageView) rootView.findViewById(R.id.ivAttach);

		attachIcon.setOnClickListener(clickListener);

		// The sticker button and the sticker panel's shop button (the input bar's cases 0x7f0e01cd, 0x7f0e01ec)
		rootView.findViewById(2131624397).setOnClickListener(clickListener);
		rootView.findViewById(2131624428).setOnClickListener(clickListener);


		ViewPager mainViewPager = (ViewPager) rootView.findViewById(R.id.viewpagerMain);

		CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);

		// Requires appContext to be a BaseActivity2. Any other context type throws
		// ClassCastException here.
		mainViewPager.setAdapter(new ImagePagerAdapter(((BaseActivity2) appContext).getSupportFragmentManager()));

		indicator.setViewPager(mainViewPager);

		((ImageView) rootView.findViewById(R.id.ivGoOffline)).setOnClickListener(this);

		((ImageView) rootView.findViewById(R.id.ivGoOffline2)).setOnClickListener(this);

		attachmentPanel = (LinearLayout)rootView.findViewById(R.id.attachment_panel);


		// Any touch on the background closes the attachment panel and options popup. It returns
		// true, so the touch goes no further.
		backgroundLayout.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				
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

		LayoutInflater inflater = ((Activity)appContext).getLayoutInflater();
		
		View view = inflater.inflate(2130903458, null);

		attachButton.setOnClickListener(clickListener);

		recordTimer = (Chronometer) rootView.findViewById(R.id.timer);
		
		
		final Button blockButton = (Button) rootView.findViewById(R.id.action_block);
		
		blockButton.setOnClickListener(this);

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

		searchBarView = LayoutInflater.from(appContext).inflate(2130903436, null);

		// The search bar's close, next and previous buttons carry the ids of their cases in onClick
		View iv_search_refresh = searchBarView.findViewById(R.id.img_next);
		View iv_search_cancel = searchBarView.findViewById(R.id.text_cancel);
		View ivDelete = searchBarView.findViewById(R.id.img_prev);
		etMessage = (EditText) searchBarView.findViewById(R.id.chat_search_query);

		if(currentChatName!=null&&!TextUtils.isEmpty(currentChatName))
			etMessage.setText(currentChatName);

		iv_search_refresh.setOnClickListener(this);
		iv_search_cancel.setOnClickListener(this);
		ivDelete.setOnClickListener(this);

		// Broadcast and subscription chats lose the attachment row. Admin and client-message chats
		// read their blocked state from the database, and other single and nearby chats use the
		// current isChatBlocked.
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
					boolean isAdminBlocked = MainApplication.getDatabase(appContext).isAdminBlocked(chatId2, contactName);


					if(isAdminBlocked)
					{
						isChatBlocked=true;

						showBlockedState();

					}
				}
				else {

					if (isChatBlocked)
						showBlockedState();
				}
			}
			else if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {

				isChatBlocked = chatDatabase.isChatBlocked(chatId2, contactName);

					if (isChatBlocked) {

						showBlockedState();
					}

			}
		}

		selectionCountText = (TextView) dividerView.findViewById(2131625517);

		// The selection bar's buttons: cancel, star, info, reply, copy, share, forward and delete land in onClick
		int[] selectionActions = {2131625516, 2131625520, 2131625522, 2131625525, R.id.text_as_star, R.id.text_as_share,
				R.id.text_done_to_forward, R.id.btn_delete};
		for (int actionId : selectionActions) {
			dividerView.findViewById(actionId).setOnClickListener(this);
		}
		// Recall sends the recall of each selected message; resend asks whether to send the queued messages again
		dividerView.findViewById(R.id.selected_recall_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (long id : getSortedIds()) {
					sendMessageRecall(chatAdapter.getMessage(id));
				}
				ChatScreenActivity.this.onClick(dividerView.findViewById(2131625516));
			}
		});
		dividerView.findViewById(R.id.selected_resend_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRetryDialog();
			}
		});
		// Email mails the one selected text to the contact's company e-mail (SendChatmail), then ends the selection
		dividerView.findViewById(R.id.text_as_mail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatData message = chatAdapter.getMessage(getSortedIds()[0]);
				showProgressDialog(AppUtils.getStringResource(appContext, R.string.please_wait));
				new sendCoworkerMail(message.getMessage(), message.getMqttMessageId()).execute();
				ChatScreenActivity.this.onClick(dividerView.findViewById(2131625516));
			}
		});

		masterContact = ChatHelper.getMasterContact(appContext);


		if(isLocked)
			inputBarLayout.setVisibility(View.GONE);
		
		if(chatType!=null&&chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))
		{
			inputBarLayout.setVisibility(View.GONE);
	
		}


// groupInfo2 was just replaced with an empty map, so group details are always reloaded here. The
// application-level database is used when chatDatabase is still null.
if(isGroupChat) {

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

				isChatBlocked=true;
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


		messageInput.addTextChangedListener(
				new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

						// Whitespace-only text counts as empty. It sends typing-stopped and
						// re-arms isFirstLoad, so the next typed character sends "typing..."
						// again.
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
							if (!isGroup && !isBlocked) {

								// The typing status goes out once per non-empty stretch of text,
								// only for CHAT_SINGLE, and never for groups or blocked chats.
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

								if (isChannel || isGroup) {
									bottomListView.setVisibility(View.GONE);

									String query = messageInput.getText().toString().trim();

									// Mention lookup needs at least 2 trimmed characters, and the
									// text after the first '@' must be non-empty with no space.
									// For example, "hi @jo" looks up "jo", while "@jo x" looks up
									// nothing. Groups show member suggestions and channels filter
									// contacts.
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

		if (headerAttachButton != null) {

			headerAttachButton.setVisibility(View.VISIBLE);
		}


		// The input bar is shown only when the chat is not blocked (a group not joined counts as not blocked: sending there
		// offers the join), not locked, and canChat holds.
		// The notice text is shown only when canChat is false.
		if((!isChatBlocked || isGroupNotJoined)&&!isLocked&&canChat) {


			inputBarLayout.setVisibility(View.VISIBLE);
			blockedNoticeText.setVisibility(View.GONE);
			}
			else
			{
				inputBarLayout.setVisibility(View.GONE);

				if(!canChat)
					blockedNoticeText.setVisibility(View.VISIBLE);

				if (headerAttachButton != null)
					headerAttachButton.setVisibility(View.GONE);
			}


		// A user who is blocked in a group with canPost set gets the notice and loses both bottom
		// bars.
		if(isChatBlocked&&isGroup&&canPost)
		{

			if (headerAttachButton != null) {

				headerAttachButton.setVisibility(View.GONE);

			}

			blockedNoticeText.setVisibility(View.VISIBLE);

			if (footerBar != null)
				footerBar.setVisibility(View.GONE);

			}

		
		messageInput.setOnTouchListener(new View.OnTouchListener() 
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {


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

				// Returning false lets the EditText handle the touch itself after the panels and
				// popups are closed.
				return false;
			}
		});
		
		messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
			{
				// IME_NULL with ACTION_DOWN is an Enter key press. When Enter is not set to send,
				// it inserts a newline at the cursor and moves the cursor past it.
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

						if(isChatBlocked)
						{
							messageInput.setClickable(false);

							// The group toast depends on whether the user has left the group,
							// whether the group is closed, or neither.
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




						if(isChatBlocked)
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
		messageInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				emojiButton.setImageResource(2130839861);
				attachmentPanel.setVisibility(View.GONE);
				// HIDE_IMPLICIT_ONLY hides the keyboard only if it was not explicitly requested to
				// show.
				inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(),InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		
		// Press and hold to record a voice message, slide left to cancel
		emptyLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Touches are ignored while requestAudioPermission or
				// requestWriteStoragePermission returns true. The listener still consumes them by
				// returning true.
				if (!requestAudioPermission() && !requestWriteStoragePermission()) {

					messageInput.setCursorVisible(true);
					messageInput.requestFocus();

					String isJoined=null;

					if(groupInfo2!=null) {

						isJoined = groupInfo2.get("IsJoined");
					}

					// A group whose IsJoined value is "0" shows the join confirmation instead of
					// recording. A dialog that is already showing is not opened again.
					if(isGroup&&isJoined!=null&&isJoined.equals("0"))
					{
						if(confirmDialog!=null&&confirmDialog.isShowing())
							return true;

						showConfirmDialog(chatId2, chatDatabase.getContactName3(chatKey2));
					}
					else if(isChatBlocked)
					{

						// Blocked chats only react on ACTION_DOWN. They show one toast per press
						// instead of one per move event.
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

						// This pins the orientation the screen currently has while recording
						// starts. ACTION_UP hands rotation back to the sensor.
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

						long availableStorage = ChatHelper.getAvailableStorage(appContext);
						// Recording only starts when ChatHelper reports more than zero bytes
						// available. Otherwise the button is released and a toast is shown.
						if(availableStorage > 0L)
						{

							startVoiceRecording();
							view.setPressed(true);

							// A swipeStartX of -1 means no swipe anchor has been taken yet for
							// this press.
							swipeStartX = -1.0F;

							animatePanelSwitch();

							isCancelled = false;

							// This keeps parent views from intercepting the following MOVE and UP
							// events while the button is held.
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

						// After a swipe cancel, recording is already stopped and discarded, so the
						// release is ignored. A locked recording is sent on release, and the lock
						// flag is cleared first.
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

						// A drag further left than the threshold, measured from this view's own
						// left edge, cancels the recording. It stops and discards the audio, and
						// it sets isCancelled so the following ACTION_UP does nothing.
						if(x < -swipeThreshold)
						{
							isCancelled = true;

							isHolding = false;

							animatePanelSwitch();

							stopVoiceRecording();

							discardRecording();
						}

						// View.getX and setAlpha need API 11 or later. This branch only runs on
						// API 14 and above, so older devices get no slide feedback.
						if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
						{
							float touchX = x + ivStar.getX();

							FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideCancelView.getLayoutParams();

							if(swipeStartX != -1.0F)
							{
								float offset = touchX - swipeStartX;

								// The cancel label follows the finger from its 30-unit base
								// margin. Alpha is 1 + offset / threshold, clamped to [0, 1]. With
								// a threshold of 90, an offset of −45 gives alpha 0.5, and an
								// offset of −90 or further gives 0.
								params.leftMargin = ChatHelper.scaleDimension(30) + (int) offset;

								slideCancelView.setLayoutParams(params);

								float alpha = 1.0F + offset / swipeThreshold;

								if(alpha > 1.0F)
									alpha = 1.0F;
								else if(alpha < 0.0F)
									alpha = 0.0F;

								slideCancelView.setAlpha(alpha);
							}

							// The swipe anchor is set once the finger reaches the cancel label's
							// right edge plus 30 scaled units. The threshold is half of (container
							// width − label width − 48), kept within (0, 90]. For example, (400 −
							// 120 − 48) / 2 = 116, which is clamped to 90.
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

							// Dragging back right past the base margin snaps the label home,
							// restores full opacity and clears the anchor, so the next leftward
							// move re-anchors.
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

				// The whole gesture is always consumed, so this view receives every MOVE and UP of
				// the press.
				return true;
			}
		});
		
		bannerImage = (ImageView) view.findViewById(R.id.imageBanner);


		// Loads the next page of older messages
		bannerImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				List<ChatData> oldMessages = new ArrayList<ChatData>();
				
				// Groups page by chatId2 and other chats by chatId. lastMessageId is the cursor
				// for the query.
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
					
					// Pages hold up to 40 messages. A shorter page means the oldest message has
					// been reached, so the load-more banner is hidden.
					if(oldMessages.size()<40)
						bannerImage.setVisibility(View.GONE);
					else
						bannerImage.setVisibility(View.VISIBLE);
					
						Collections.sort(chatItems, ChatData.ID_ASCENDING);

						// After the reverse, element 0 becomes the cursor for the next page.
						lastMessageId = oldMessages.get(0).getId();
						addChats(oldMessages);


				} else {
					
					bannerImage.setVisibility(View.GONE);
				}
			}
		});
		// The load-more header is attached only when at least 40 messages are loaded. Removing it
		// first keeps a repeated setup from adding it twice. headerState is -1 with the header and
		// 0 without it.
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

	
		
		
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = MediaPlayer.create(appContext, 2131099649);
		
		loadNotifications();



		if (isBlocked) {
			clearButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			ivStar.setVisibility(View.GONE);
			attachBar.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			
			if(firstMenuItem!=null)
			firstMenuItem.setVisible(false);
		}

		
			// Only a non-empty allMessages list is marked read.
			if (allMessages != null && allMessages.size()>0)
				markChatsRead(allMessages);



		cacheChats(chatItems);

		// With more than 10 messages, the list scrolls to the item holding
		// AppConstants.SENTINEL_VALUE.
		if(chatItems!=null&&chatItems.size()>10)
		 scrollToPosition(chatAdapter.indexOfItem(AppConstants.SENTINEL_VALUE.longValue()));
		
		
		registerPhoneListener();

		Camera.getNumberOfCameras();
		
		
		// These two views are measured by the swipe-to-cancel handler above. They are looked up
		// here, before any touch can arrive.
		slideCancelView = rootView.findViewById(R.id.chat_audio_cancel);
		slideContainer = rootView.findViewById(R.id.chat_audio_container);
		recordPanel = slideContainer;
		
		((TextView) rootView.findViewById(R.id.chat_audio_text)).setText("Slide To Cancel");

		updateScreenSize(appContext);
        
        if (chatType != null
				&& chatType
				.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES
						.toString()))
			postAdminIds();

		
		if(isContact)
		{

			// The key is the part of chatId before the first "/". When it was never saved, the
			// contact actions are shown.
			if(chatId!=null&&preferences.getBoolean(chatId.split("/")[0], true)) {
				chatContentLayout.setVisibility(View.VISIBLE);
			}
			else {
				emptyLayout2.setVisibility(View.VISIBLE);
			}

			if(isChatBlocked) {
				actionButton.setText(AppUtils.getStringResource(appContext, 2131166867));
			}
			else {
				actionButton.setText(AppUtils.getStringResource(appContext, 2131165254));
			}
		}
		// The spam_group flag for chatId2 is checked after the collapse rule, so it hides the
		// banner even when the collapse rule showed it.
		boolean isAdminBlocked=preferences.getBoolean("spam_group"+chatId2,false);

		if(isCollapsed&&!canPost)
			bannerLayout.setVisibility(View.VISIBLE);

		if(isAdminBlocked) {

			bannerLayout.setVisibility(View.GONE);

		}



		// A non-empty string saved under chatId opens the input bar in its send state rather than
		// its record state.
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


		// Applied again at the end, after the visibility changes above.
		if (isLocked)
			inputBarLayout.setVisibility(View.GONE);


		etMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the search action is handled. A non-empty trimmed query becomes
				// currentChatName and jumps to the first match, resetting searchIndex to 0. An
				// empty or unmatched query clears currentChatName.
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

									// indexOfItem returns -1 for a match that is not in the
									// adapter. In that case the list does not scroll.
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

							// The list is refreshed on every path that reaches here, since
							// currentChatName may have changed.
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


		etMessage.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {

				// KEYCODE_UNKNOWN closes search. The toolbar gets headerView back, the input bar
				// returns and regains focus, and the query is cleared.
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



    /**
     * Five seconds later, appends every item's MQTT id with a trailing comma and sends the list
     * minus that last comma. For example, ids 12 and 34 give "12,34," and then "12,34". Nothing is
     * sent when the buffer is empty.
     */
    private void postAdminIds() {
        Runnable RUNNABLE = new Runnable() {
            @Override
            public void run() {
                if (appContext != null) {
                    for (int i = 0; i < chatItems.size(); i++) {
                        adminIdBuffer.append(chatItems.get(i).getMqttMessageId()).append(",");
                        ChatHelper.noOpLog("Admin IDs===", chatItems.get(i).getMqttMessageId() + "");
                    }
                    if (adminIdBuffer != null) {
                        if (adminIdBuffer.length() > 0) {
                            ChatHelper.updateMessageStatus(appContext, accountId, adminIdBuffer.toString().substring(0, adminIdBuffer.toString().length() - 1), "true", "true");

                        }
                    }
                }
            }
        };
        // The no-argument Handler binds to the calling thread's looper, so this must be called
        // from a looper thread.
        new Handler().postDelayed(RUNNABLE, 5000);
    }


    private void registerPhoneListener() {
        phoneListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {

                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Playback stops as soon as a call rings; the other call states pass
                        // through unchanged.
                        PlayerRegistry.forChat(null).stop();
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(appContext.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }


    /**
     * Passes the same listener instance saved by registerPhoneListener, with LISTEN_NONE, to stop
     * call-state updates.
     */
    private void unregisterPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(appContext.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }


    private void updateLastSeen(String lastseenDate, ContactData contact) {
        badgeView.setVisibility(View.VISIBLE);
        // "online" is shown only for a known, online contact who is not blocked; otherwise the
        // last-seen date is parsed and shown relative.
        if (contact != null && !isBlocked && contact.isOnline()) {
            badgeView.setText("online");
        } else {
            Date date = DateUtils.parseFlexibleDate(lastseenDate);
            String formattedDateTime = DateUtils.formatRelativeDateTime(date);
            badgeView.setText(formattedDateTime);
        }
    }


    private void cacheChats(List<ChatData> chatDataList) {
        for (ChatData chat : chatDataList) {
            // Keyed by chat id, so a later entry with the same id replaces the earlier one. The
            // map is static and shared by every instance.
            chatsById.put(chat.getId(), chat);
        }
    }


    private void updateMessageStates(List<ChatData> chats) {
        for (ChatData currentChat : chats) {
            // ONGOING is checked first, so it wins over PENDING or WAITING. Progress 1 marks an
            // active transfer and -1 a queued or waiting one; other chats keep their progress.
            if (chatDatabase.isQueueItemActive(currentChat.getId(), TransferState.ONGOING)) {
                currentChat.setProgress(1);
            } else if (chatDatabase.isQueueItemActive(currentChat.getId(), TransferState.PENDING)
                    || currentChat.getMessageStatus().equals(MessageStatus.WAITING.toString())) {
                currentChat.setProgress(-1);
            }
        }
    }


    private void markChatsRead(final List<ChatData> chats) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (chats == null || chats.size() == 0) {
                    return;
                }

                List<Long> mqttIds = new ArrayList<>();
                String targetTopic = "";

                // Single chats keep their unread count under chatId; every other type uses
                // chatId2.
                if ((chatType != null) && chatType.equals(ChatType.CHAT_SINGLE.toString())) {

                    chatDatabase.updateUnreadCount("0", chatId);

                } else {
                    chatDatabase.updateUnreadCount("0", chatId2);
                }

                for (ChatData chat : chats) {
                    if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                        // Overwritten per message, so the acknowledgement goes to the topic of the
                        // last chat in the list.
                        targetTopic = "Group/" + chatId2;
                    } else {
                        targetTopic = chatId;
                    }

                    // Offline, the message goes onto the ACK queue as PENDING instead of into this
                    // acknowledgement. The acknowledgement is then built from whatever ids were
                    // collected, possibly none.
                    if (AppUtils.isNetworkConnected(appContext)) {
                        mqttIds.add(chat.getMqttMessageId());
                    } else {
                        chatDatabase.queueMessage(new QueueData(
                                chat.getId(),
                                chat.getContactUid(),
                                DownloadQueueType.ACK_QUEUE,
                                TransferState.PENDING,
                                chat.getMediaType()
                        ));
                    }

                    if (isChannel) {
                        chatDatabase.markBroadcastRead(chat.getBroadcastUids());
                    } else {
                        chatDatabase.markContactMessagesRead(chat.getContactUid());
                    }
                    chatDatabase.setUnreadCount("0", chat.getContactUid());
                }

                try {

                    // No read acknowledgement is sent while the keyguard restricts input, so
                    // messages are not reported read on a locked screen.
                    boolean phoneIsLocked = keyguardManager.inKeyguardRestrictedInputMode();
                    if (!chatType.equals(ChatType.CHAT_CHANNEL.toString()) && !phoneIsLocked) {
                        String ack = ChatHelper.buildAcknowledgement(
                                "Message",
                                MessageStatus.READ.toString(),
                                AppUtils.joinLongIds(mqttIds),
                                ChatHelper.getMasterContact(appContext)
                        );
                        MqttServiceController.sendMessage(appContext, targetTopic, ack.getBytes());

                        // The lists are replaced with new empty lists only after an
                        // acknowledgement was sent.
                        displayedChats = new ArrayList<ChatData>();
                        allMessages = new ArrayList<ChatData>();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even when building the acknowledgement throws, so listeners always get
                // UPDATE_READ for chatId2.
                AppUtils.broadcastChatMessage(appContext, chatId2, -1, null, MessageAction.UPDATE_READ);
            }
        };

        // Channel chats never run the read task. They only reset the unread count, and only when
        // isChannel is set and chatId2 is known. All other chat types run the task synchronously
        // on this thread.
        if (chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
            if (isChannel) {
                if (chatId2 == null) return;
                chatDatabase.updateUnreadCount("0", chatId2);
            }
        } else {
            task.run();
        }

    }


    /**
     * Rebuilds the sticker category row: a leading sent-stickers entry, then one button per
     * category that is both checked-downloaded and listed in getStickerCategories, in that list's
     * order.
     */
    private void refreshHeaderIcons() {
        // Reloads the row again while only few sticker categories are downloaded.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Calls this method again, which posts a fresh runnable. The row therefore keeps
                // refreshing every 2 s while 4 or fewer categories are downloaded.
                if (chatDatabase.getCheckedDownloadedCategories().size() <= 4) refreshHeaderIcons();
            }

        };

        mainHandler.postDelayed(runnable, 2000);

        categories.clear();
        categories = chatDatabase.getCheckedDownloadedCategories();


        inviteList.clear();
        ArrayList<String> stickerCategories = chatDatabase.getStickerCategories();
        for (int j = 0; j < stickerCategories.size(); j++) {
            String inviteCategoryId = stickerCategories.get(j);

            for (int i = 0; i < categories.size(); i++) {
                String categryId = categories.get(i).getId() + "";

                if (inviteCategoryId.equals(categryId)) {
                    inviteList.add(categories.get(i));
                }
            }

        }

        if (inviteList.size() > 0) {

            if (inviteList.size() == 4) {
                // Removes only the runnable posted by this call, and only when exactly 4
                // categories matched.
                mainHandler.removeCallbacks(runnable);
            }

            avatarRow.removeAllViews();
        } else {
            // With no matching categories the row is left as it was, but the delayed refresh stays
            // posted.
            return;
        }


        final View itemView = LayoutInflater.from(appContext).inflate(R.layout.avatar_item, null);
        LinearLayout avartavView = (LinearLayout) itemView.findViewById(R.id.avatar_layout21);
        avartavView.setId(0);
        ImageButton avartar = (ImageButton) itemView.findViewById(R.id.item_avatar2);
        ImageView addButton = (ImageView) itemView.findViewById(R.id.avatar_place_holder1);
        LinearLayout titleLayout = (LinearLayout) itemView.findViewById(R.id.inviteAnimalsWrapper3);
        titleLayout.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(clickListener);
        addButton.setId(0);
        avartar.setVisibility(View.GONE);
        Glide.with(appContext.getApplicationContext()).load(R.drawable.sticker_icon)
                .placeholder(R.mipmap.default_user).into(addButton);
        avatarRow.addView(itemView);
        loadingBar.setVisibility(View.GONE);


        boolean isSet = false;
        shownStickers = chatDatabase.getSentStickers();
        if (shownStickers != null && shownStickers.size() > 0) {
            avartavView.setBackgroundColor(appContext.getResources().getColor(R.color.default_icon_background_color_active));
            isSet = true;
            itemCount = -1;
            avatarRow.invalidate();
            contactController = new StickerGridAdapter(appContext, shownStickers);
            galleryGrid.setNumColumns(4);
            galleryGrid.setAdapter(contactController);
        }
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shownStickers.clear();
                shownStickers.addAll(chatDatabase.getSentStickers());
                if (shownStickers != null && shownStickers.size() > 0) {
                    for (int i = 0; i < inviteList.size(); i++) {
                        avatarRow.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));
                    }
                    // Row children are offset by one: child 0 is the sent-stickers entry and
                    // category i sits at child i + 1, so child inviteList.size() is the last
                    // category.
                    avatarRow.getChildAt(inviteList.size()).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));


                    itemCount = -1;
                    avatarRow.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color_active));
                    contactController = new StickerGridAdapter(appContext, shownStickers);
                    galleryGrid.setNumColumns(4);
                    galleryGrid.setAdapter(contactController);
                } else {

                    for (int i = 0; i < inviteList.size(); i++) {
                        avatarRow.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));
                    }
                    avatarRow.getChildAt(inviteList.size()).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));
                    itemCount = -1;
                    avatarRow.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color_active));

                    // Without sent stickers, a one-column list adapter replaces the four-column
                    // grid.
                    StickerListAdapter stickerListAdapter = new StickerListAdapter(appContext, shownStickers);
                    galleryGrid.setNumColumns(1);

                    galleryGrid.setAdapter(stickerListAdapter);

                }
            }
        });
        for (int i = 0; i < inviteList.size(); i++) {
            LinearLayout avartavView1;
            final View itemView1 = LayoutInflater.from(appContext).inflate(R.layout.avatar_item, null);
            avartavView1 = (LinearLayout) itemView1.findViewById(R.id.avatar_layout21);
            avartavView1.setId(i);
            ImageButton avartar1 = (ImageButton) itemView1.findViewById(R.id.item_avatar2);
            avartar1.setOnClickListener(clickListener);
            avartar1.setId(i);
            ((TextView) itemView1.findViewById(R.id.sticker_pack_name)).setText(inviteList.get(i).getName());

            String ivite = "https://storage.example/FileStorage//" + inviteList.get(i).getLogoBase64();
            if (ivite != null) {
                Glide.with(appContext.getApplicationContext()).load(ivite).placeholder(R.mipmap.default_user).into(avartar1);
            }

            // The first category is preselected only when the sent-stickers entry was not, and
            // only if its id is not -1.
            if (inviteList.size() > 0 && !isSet && inviteList.get(0).getId() != -1) {


                if (i == 0) {
                    try {
                        shownStickers.clear();
                        shownStickers.addAll(chatDatabase.getStickersByCategory(inviteList.get(0).getId()));

                        avartavView1.setBackgroundColor(getResources().getColor(R.color.default_icon_background_color_active));
                        itemCount = 0;

                        avatarRow.invalidate();
                        contactController = new StickerGridAdapter(appContext, shownStickers);
                        galleryGrid.setNumColumns(4);
                        galleryGrid.setAdapter(contactController);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            avartar1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each category button's id was set to its index in inviteList, so the view id
                    // is used directly as the list index.
                    int currentItem = v.getId();
                    shownStickers.clear();
                    shownStickers.addAll(chatDatabase.getStickersByCategory(inviteList.get(currentItem).getId()));
                    avatarRow.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));
                    for (int i = 0; i < inviteList.size(); i++) {

                        if (itemCount == i) {
                            // Clears the old selection and highlights the clicked one, each
                            // shifted by one for the leading entry. For example, with itemCount 2
                            // and a click on index 0, child 3 is reset and child 1 becomes active.
                            avatarRow.getChildAt(itemCount + 1).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color));

                        }
                        if (currentItem == i) {
                            avatarRow.getChildAt(currentItem + 1).setBackgroundColor(getResources().getColor(R.color.default_icon_background_color_active));

                        }
                    }
                    itemCount = currentItem;

                    contactController = new StickerGridAdapter(appContext, shownStickers);
                    galleryGrid.setNumColumns(4);
                    galleryGrid.setAdapter(contactController);
                }
            });
            avatarRow.addView(itemView1);
            loadingBar.setVisibility(View.GONE);
        }
    }




    // Menu Handling
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            // The comparison ignores case. Group and broadcast chats get their own menus; every
            // other type, including a null chatType, gets the single-chat menu.
            if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                inflater.inflate(R.menu.chat_menu, menu);
            } else if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                inflater.inflate(R.menu.broadcast_menu, menu);
            } else {
                inflater.inflate(R.menu.chat_single, menu);
            }

            optionsMenu = menu;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        infoMenuItem = menu.findItem(R.id.action_user_profile);
        firstMenuItem = menu.findItem(R.id.menu_first_option);
        blockMenuItem = menu.findItem(R.id.block_user);

        // The profile item is shown only when there is at least one chat item.
        if (chatItems != null && chatItems.size() > 0) infoMenuItem.setVisible(true);
        else infoMenuItem.setVisible(false);

        if (isBlocked) {
            firstMenuItem.setVisible(false);
            headerAttachButton.setVisibility(View.GONE);
        }
        if (isReadOnly) {
            MenuItem lastItem = menu.findItem(R.id.menu_last_option);

            firstMenuItem.setVisible(false);
            headerAttachButton.setVisibility(View.GONE);
            lastItem.setVisible(false);
            blockMenuItem.setVisible(false);
            headerMenuButton.setVisibility(View.GONE);

        }


        if (!isSelectionMode) {
            if ((chatType == null) || !chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                blockMenuItem = menu.findItem(R.id.block_user);
                firstMenuItem = menu.findItem(R.id.menu_first_option);

                if (hasBlockMenu) {
                    firstMenuItem.setVisible(false);
                    leaveText.setVisibility(View.GONE);
                    deleteMenuItem = menu.findItem(R.id.action_delete);
                    deleteMenuItem.setVisible(true);
                    menu.findItem(R.id.action_mute).setTitle(AppUtils.getStringResource(appContext, R.string.menu_message));

                    if (isChatBlocked) {

                        blockMenuItem.setVisible(false);

                    }
                }
                // Subscription chats never show the block item, even when hasBlockMenu showed it
                // above.
                if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                    blockMenuItem.setVisible(false);
                }
                if (!hasBlockMenu) {
                    if (isMuted) {
                        toggleMenuItem = menu.findItem(R.id.menu_unmute);
                        toggleMenuItem.setTitle(AppUtils.getStringResource(appContext, R.string.menu_channel_message_unmute));
                        toggleMenuItem.setVisible(true);
                    } else {
                        toggleMenuItem = menu.findItem(R.id.menu_unmute);
                        toggleMenuItem.setTitle(AppUtils.getStringResource(appContext, R.string.menu_channel_message_mute));
                        toggleMenuItem.setVisible(true);
                    }
                }
                // For admin chats the status text comes from the stored admin block state. For
                // other chats it comes from isChatBlocked, and only once leaveText exists.
                if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
                    boolean isAdminBlocked = MainApplication.getDatabase(appContext).isAdminBlocked(ChatScreenActivity.chatId2, contactName);
                    setStatusText(isAdminBlocked);
                } else if (leaveText != null) {
                    setStatusText(isChatBlocked);
                }
            }
        } else if (isSelectionMode) {

            groupDeleteMenuItem = menu.findItem(R.id.group_delete_menu_item);
            groupDeleteMenuItem.setVisible(true);

            blockMenuItem = menu.findItem(R.id.block_user);
            firstMenuItem = menu.findItem(R.id.menu_first_option);
            // In selection mode the first option is hidden only when isChatBlocked and canPost are
            // both set.
            if (isChatBlocked && canPost && firstMenuItem != null)
                firstMenuItem.setVisible(false);
        }

        // Recommended contacts never show the mute toggle.
        if (contactType != null && contactType.equals("RECOMMENDED")) {

            menu.findItem(R.id.menu_unmute).setVisible(false);

        }
        // This runs after the mute toggle was shown above, so a blocked chat always ends with the
        // toggle hidden. Its title still tracks isMuted.
        if (isBlocked) {
            if (isMuted) {
                toggleMenuItem = menu.findItem(R.id.menu_unmute);
                toggleMenuItem.setTitle(AppUtils.getStringResource(appContext, R.string.menu_channel_message_unmute));
                toggleMenuItem.setVisible(false);
            } else {
                toggleMenuItem = menu.findItem(R.id.menu_unmute);
                toggleMenuItem.setTitle(AppUtils.getStringResource(appContext, R.string.menu_channel_message_mute));
                toggleMenuItem.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.info_menu_item:

			// Dismisses the options popup if it is open, then hides the keyboard.
			if (optionsPopup != null && optionsPopup.isShowing()) {
				optionsPopup.dismiss();

			}

			AppUtils.hideKeyboard(appContext, messageInput);
			break;

		case R.id.media_menu:
			if (isChatBlocked) {
				if (isGroup && isMemberRemoved) {
					Toast.makeText(
							appContext,
							AppUtils.getStringResource(appContext,
									R.string.member_removed), Toast.LENGTH_SHORT)
							.show();
					return true;
				}
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			// The static refresh flag is cleared before another screen is started.
			shouldRefresh = false;

			String id = null;
			Intent mediaPickerIntent = new Intent(appContext, MediaPickerActivity.class);
			mediaPickerIntent.putExtra("fromMedia", false);

			// Groups and chats with hasBlockMenu are keyed by chatId2, and other chats by chatId.
			// The same id must be used both for the media lookup and for the picker extra.
			if (isGroup || hasBlockMenu) {
				id = chatId2;
			} else {
				id = chatId;
			}
			mediaPickerIntent.putExtra("myUandMeId", channelName);
			mediaPickerIntent.putExtra("toUandMeId", id);

			// The media picker opens only when the database holds at least one image message for
			// this id.
			if (chatDatabase.getImageMessageIds(id).size() > 0)
				startActivity(mediaPickerIntent);
			else
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.doc_no_media_msg), Toast.LENGTH_SHORT)
						.show();

			break;

		case R.id.groupprofile: {
			// The member-removed check comes before the generic blocked check, so removed members
			// get the more specific message.
			if (isChatBlocked && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			if (isChatBlocked) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			shouldRefresh = false;
			Intent intent = new Intent(appContext, GroupSettingsActivity.class);
			intent.putExtra("ClassType", "chat");
			intent.putExtra("chattype", isGroup);
			intent.putExtra("admin", hasBlockMenu);
			intent.putExtra("name", chatId2);
			// Request code 7777 identifies this launch when its result comes back to the fragment.
			startActivityForResult(intent, 7777);
			break;
		}

		case R.id.delete_conversation_menu:
			if (isChatBlocked) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			// A list holding only the CLEAR_CHAT marker counts as an empty conversation, just like
			// a list with no items, so the user is told there is nothing to delete.
			if ((chatItems != null && chatItems.size() == 1 && chatItems.get(0)
					.getMediaType().equals(MessageType.CLEAR_CHAT.toString()))
					|| chatItems.size() == 0)
				Toast.makeText(appContext, "Conversation not found",
						Toast.LENGTH_SHORT).show();
			else
				confirmDeleteChat(chatId);
			break;

		case R.id.clear_menu_item:
			// Unlike the other cases, this check does not require isGroup; any blocked chat with
			// isMemberRemoved gets the member-removed message.
			if (isChatBlocked && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			if (isChatBlocked) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			// Same emptiness rule as the delete case: a lone CLEAR_CHAT marker means nothing is
			// left to clear.
			if ((chatItems != null && chatItems.size() == 1 && chatItems.get(0)
					.getMediaType().equals(MessageType.CLEAR_CHAT.toString()))
					|| chatItems.size() == 0)
				Toast.makeText(appContext, "Conversation not found",
						Toast.LENGTH_SHORT).show();
			else
				confirmClearChat();
			break;

		case R.id.delete_menu_item:
			if (isChatBlocked) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			deleteChat();
			break;

		case R.id.delete_menu:
			if (isChatBlocked && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			if (isChatBlocked) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			// Broadcast chats are unsubscribed instead of deleted. A null chatType falls through
			// to delete.
			if (isGroup) {
				confirmDeleteChat(chatId2);
			} else {
				if (chatType != null) {
					if (chatType
							.equalsIgnoreCase(ChatType.CHAT_BROADCAST
									.toString())) {
						unsubscribeBroadcast();
					} else {
						confirmDeleteChat(chatId2);
					}
				} else
					confirmDeleteChat(chatId2);
			}
			break;

		case R.id.active_menu:
			if (isChatBlocked) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			// The favourite service runs only when the device flag is set. The flag sent is
			// "REMOVE" for a current favourite and "ADD" otherwise.
			if (AppUtils.isDeviceFlagSet(appContext)) {
				Intent profileIntent = new Intent(appContext,
						FavoriteService.class);
				profileIntent.putExtra("mobileno",
						ChatHelper.getMasterContact(appContext));
				profileIntent.putExtra("imei", ChatHelper.getImei(appContext));
				profileIntent.putExtra("favphone", chatId2);
				profileIntent.putExtra("name", contactName);
				profileIntent.putExtra("class",
						ChatScreenActivity.class.getName());
				profileIntent.putExtra("flag", (isFavorite) ? "REMOVE" : "ADD");
				appContext.startService(profileIntent);
			} else
				alertPresenter.showMessage(AppUtils.getStringResource(
						appContext, R.string.block_device_flag_message));
			break;

		case R.id.addtocontact_menu:
			// shouldRefresh is cleared before the blocked checks, so it stays false even when a
			// toast stops the action.
			shouldRefresh = false;
			if (isChatBlocked && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			if (isChatBlocked) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			addToContacts();
			break;

		case R.id.unjoin_menu:
			if (isChatBlocked && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			// Nothing happens unless this is a group with a known chatId2. A group creator must
			// confirm before unjoining; other members leave directly.
			if (isGroup && chatId2 != null) {
				if (isGroupCreator) {
					confirmUnJoinGroup();
				} else {
					startUnJoinGroup();
				}
			}
			break;

		case R.id.mute_menu_item_group:
			if (isChatBlocked && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}

			showMuteDialog();
			break;
		case R.id.mute_menu_item:
			if (isChatBlocked && isGroup && isMemberRemoved) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.member_removed), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			// Groups get the mute dialog; single chats with a chatId2 go to the delete/unblock
			// confirmation.
			if (isGroup) {
				showMuteDialog();
			} else {
				if (chatId2 != null) {
					confirmDeleteConversation();
				}
			}
			break;
		case R.id.unmute_menu:
			if (chatId2 != null)
				confirmDeleteConversation();
			break;

		case R.id.leave_chat_menu:
			// As with add-to-contacts, the flag is cleared even when the blocked check returns
			// early.
			shouldRefresh = false;
			if (isChatBlocked) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			confirmLeaveChat();
			break;

		case R.id.shortcut_menu:
			if (isChatBlocked) {
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.user_blocked), Toast.LENGTH_SHORT)
						.show();
				return true;
			}
			addShortcut(contactName, chatId2);
			break;

		// A group the user has not joined (IsJoined is "0") only gets the join confirmation. The
		// break skips panel closing and the options popup.
		case R.id.optionMenu:
			if (isGroup) {
				String isJoined = groupInfo2.get("IsJoined");
				if (isJoined != null && isJoined.equals("0")) {
					String Displayname = chatDatabase.getContactName3(chatKey);
					showConfirmDialog(chatId2, Displayname);
					break;
				}
			}

			// Attachment, emoji and keyboard panels are closed before the options popup opens, so
			// the popup never overlaps them. These steps run even when the blocked branch below
			// then shows only a toast.
			if (null != attachmentPanel && attachmentPanel.isShown()) {
				// The emoji flag flips because its panel is being hidden, and the icon goes back
				// to the emoji image to match.
				isEmojiOpen = !isEmojiOpen;
				emojiButton.setImageResource(R.drawable.ic_emoj);
				attachmentPanel.setVisibility(View.GONE);
			}
			if (null != attachPanel && attachPanel.isShown()) {
				attachPanel.setVisibility(View.GONE);
				hasUnread = !hasUnread;

			}
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(
						messageInput.getWindowToken(), 0);

			}

			if (attachmentLayout2 != null && attachmentLayout2.isShown()) {
				attachmentLayout2.setVisibility(View.GONE);
			}

			if (attachPopup != null && attachPopup.isShowing())
				attachPopup.dismiss();

			if (isChatBlocked) {

				if (isGroup) {
					String allcontactNos = groupInfo2.get("GroupContactNos");
					// The draftId is not in GroupContactNos, so this user is no longer a group
					// member. When either value is null, the pending and not-joined messages are
					// used instead.
					if ((draftId != null && allcontactNos != null && !allcontactNos
							.contains(draftId))) {
						Toast.makeText(
								appContext,
								AppUtils.getStringResource(appContext,
										R.string.member_removed),
								Toast.LENGTH_SHORT).show();

					} else {
						if (isJoinPending) {
							Toast.makeText(
									appContext,
									AppUtils.getStringResource(appContext,
											R.string.user_unblock_pending),
									Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(
									appContext,
									AppUtils.getStringResource(appContext,
											R.string.notjoinedgroup),
									Toast.LENGTH_SHORT).show();
						}
					}

				} else {

					Toast.makeText(
							appContext,
							AppUtils.getStringResource(appContext,
									R.string.user_blocked), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}

			// The same menu item toggles the popup: a second tap dismisses it.
			if (optionsPopup != null && optionsPopup.isShowing()) {
				optionsPopup.dismiss();
			} else {
				showOptionsPopup2();
			}
			break;

		case android.R.id.home:
			shouldRefresh = false;
			ChatListFragment.skipReload = false;
			// Unread count is reset to "0" under chatId for single chats and under chatId2 for
			// every other type, including when chatType is null.
			if (chatType != null
					&& chatType.equals(ChatType.CHAT_SINGLE.toString())) {
				chatDatabase.updateUnreadCount("0", ChatScreenActivity.chatId);
			} else {
				chatDatabase.updateUnreadCount("0", chatId2);
			}

			// The input bar is hidden only while the input is activated and the bar is visible.
			if (messageInput != null && messageInput.isActivated()
					&& inputBarLayout != null
					&& inputBarLayout.getVisibility() == View.VISIBLE) {
				inputBarLayout.setVisibility(View.GONE);
				AppUtils.hideKeyboard(appContext, messageInput);
			}

			// When the screen was opened from a notification, MainActivity is relaunched with
			// CLEAR_TOP, NEW_TASK and CLEAR_TASK so back navigation does not fall out of the app. This case
			// always returns true.
			if (isFromNotif) {
				Intent intent = new Intent(appContext, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * When the contact total is 0, history is cleared at once with false and no dialog is shown.
	 * Otherwise, both dialog buttons clear the history; the choice only sets the flag passed to
	 * clearChatHistory.
	 */
	private void confirmClearChat() {

		if (isGroup) {

			if (chatDatabase.getContactTotal(chatId2) == 0) {
				clearChatHistory(false);
				return;
			}

		} else {

			if (chatDatabase.getContactTotal(chatId) == 0) {
				clearChatHistory(false);
				return;
			}

		}
		new ConfirmationDialog(
				appContext,
				AppUtils.getStringResource(appContext,
						R.string.dialog_sure_to_clear_chat),
				AppUtils.getStringResource(appContext,
						R.string.dialog_clear_message),
				AppUtils.getStringResource(appContext,
						R.string.dialog_clear_star), AppUtils
						.getStringResource(appContext,
								R.string.dialog_do_not_clear_star),
				new ResultCallback() {
					@Override
					public void onSuccess() {
						clearChatHistory(true);

					}

					@Override
					public void onFailure() {
						clearChatHistory(false);

					}

				}).show();
	}


	/**
	 * Confirming deletes the chats stored under chatId, signals a list refresh and, on phones,
	 * switches back from the fragment container to the pager frame. Cancel leaves everything
	 * unchanged.
	 */
	private void deleteChat() {

		new ConfirmationDialog(appContext, AppUtils.getStringResource(appContext,
				R.string.delete_chats), AppUtils.getStringResource(appContext,
				R.string.delete_chats_alert), AppUtils.getStringResource(
				appContext, R.string.delete), AppUtils.getStringResource(
				appContext, R.string.cancel), new ResultCallback() {

			@Override
			public void onSuccess() {

				chatDatabase.deleteUnlikedChats(chatId);
				Toast.makeText(
						appContext,
						AppUtils.getStringResource(appContext,
								R.string.deleted_chats_successfully),
						Toast.LENGTH_SHORT).show();
				AppUtils.broadcastRefreshAdapter(appContext);
				if (!AppUtils.isTablet(appContext)) {
					headerBinding.pagerFrame.setVisibility(View.VISIBLE);
					headerBinding.fragmentContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure() {

			}

		}).show();

	}


	/**
	 * When isHolding is true, the right panel is parked at screenSize.x and slides in to
	 * translation 0; otherwise it slides out to screenSize.x. The animated path runs only on API
	 * 14 and above, because it uses ViewPropertyAnimator and setX.
	 */
	private void animatePanelSwitch() {
		if (isHolding) {
			slideContainer.setVisibility(View.VISIBLE);
			groupBar.setVisibility(View.GONE);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slideCancelView
						.getLayoutParams();
				layoutParams.leftMargin = ChatHelper.scaleDimension(30);
				slideCancelView.setLayoutParams(layoutParams);
				slideCancelView.setAlpha(1);
				slideContainer.setX(screenSize.x);

				slideContainer.animate()
						.setInterpolator(new AccelerateDecelerateInterpolator())
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Pins the panel to x 0 once the slide-in finishes, whatever
								// offset the animation left behind.
								slideContainer.setX(0f);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}
						}).setDuration(300).translationX(0).start();
			}
		} else {

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {

				slideContainer.animate()
						.setInterpolator(new AccelerateDecelerateInterpolator())
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Layout and visibility are changed only after the slide-out ends;
								// hiding the panel earlier would cut the animation short.
								FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) slideCancelView
										.getLayoutParams();
								layoutParams.leftMargin = ChatHelper
										.scaleDimension(30);
								slideCancelView.setLayoutParams(layoutParams);
								slideCancelView.setAlpha(1);
								slideContainer.setVisibility(View.GONE);
								groupBar.setVisibility(View.VISIBLE);
								messageInput.setCursorVisible(true);
								messageInput.setFocusable(true);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}
						}).setDuration(300).translationX(screenSize.x).start();
			} else {
				// Below API 14 the panel is swapped without animation but ends in the same state
				// as the animated path.
				slideContainer.setVisibility(View.GONE);
				groupBar.setVisibility(View.VISIBLE);
				messageInput.setCursorVisible(true);
				messageInput.setFocusable(true);
			}
		}
	}


	private void unsubscribeBroadcast() {

		new ConfirmationDialog(
				appContext,
				AppUtils.getStringResource(appContext, R.string.unsubscribe),
				AppUtils.getStringResource(appContext, R.string.unsubscribemsg),
				AppUtils.getStringResource(appContext, R.string.unsubscribe2),
				AppUtils.getStringResource(appContext, R.string.cancel_unsubscribe),
				new ResultCallback() {

					@Override
					public void onSuccess() {

						// The broadcast chat is removed under chatId, and the list refresh is
						// signalled before the view switch.
						chatDatabase.deleteBroadcastChat(chatId);
						Toast.makeText(
								appContext,
								AppUtils.getStringResource(appContext,
										R.string.unsubscribe_message),
								Toast.LENGTH_SHORT).show();
						AppUtils.broadcastRefreshAdapter(appContext);
						shouldRefresh = false;

						if (!AppUtils.isTablet(appContext)) {
							headerBinding.pagerFrame.setVisibility(View.VISIBLE);
							headerBinding.fragmentContainer
									.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFailure() {
					}
				}).show();

	}


	/**
	 * The confirmed action deletes the chat and its list row and closes the screen; cancelling does nothing.
	 */
	private void confirmDeleteChat(final String cid) {

		new ConfirmationDialog(appContext, AppUtils.getStringResource(appContext,
				R.string.delete_chats), AppUtils.getStringResource(appContext,
				R.string.delete_chats_alert), AppUtils.getStringResource(
				appContext, R.string.delete), AppUtils.getStringResource(
				appContext, R.string.cancel), new ResultCallback() {

			@Override
			public void onSuccess() {
				// the chat goes with its row in the chat list, and the screen closes
				chatDatabase.deleteChat(cid);
				chatDatabase.deleteChatOverviewByMsgId(cid);
				AppUtils.broadcastRefreshAdapter(appContext);
				headerBinding.onBackPressed();
			}

			@Override
			public void onFailure() {
			}

		}).show();

	}


	/**
	 * chatType must be non-null here, since equalsIgnoreCase is called on it. An admin-blocked
	 * admin chat changes only the message; a blocked chat changes both the header and the message.
	 */
	private void confirmDeleteConversation() {

		String headerMgs = AppUtils.getStringResource(appContext,
				R.string.dialog_sure_you_want_to_delete);
		String dialogMessage = AppUtils.getStringResource(appContext,
				R.string.dialog_delete_chat_message);

		if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
				&& MainApplication.getDatabase(appContext).isAdminBlocked(
						chatId2, contactName)) {
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		} else if (isChatBlocked) {
			headerMgs = AppUtils.getStringResource(appContext,
					R.string.unblock_msg);
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		}

		// Prefixing "" always passes a String; a null resource would show as the text "null".
		new ConfirmationDialog(appContext, "" + headerMgs, "" + dialogMessage,
				AppUtils.getStringResource(appContext,
						R.string.delete), AppUtils
						.getStringResource(appContext, R.string.unblock2),
				new ResultCallback() {
					@Override
					public void onSuccess() {

						// Confirming runs toggleMute; the other button does nothing.
						toggleMute();
					}

					@Override
					public void onFailure() {

					}
				}).show();

	}


	/**
	 * Same header and message rules as confirmDeleteConversation, but with the exit-chat default
	 * message.
	 */
	private void confirmExitGroup() {

		String headerMgs = AppUtils.getStringResource(appContext,
				R.string.dialog_sure_you_want_to_delete);
		String dialogMessage = AppUtils.getStringResource(appContext,
				R.string.dialog_exit_chat_message);

		if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
				&& MainApplication.getDatabase(appContext).isAdminBlocked(
						chatId2, contactName)) {
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		} else if (isChatBlocked) {
			headerMgs = AppUtils
					.getStringResource(appContext, R.string.unblock_msg);
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		}

		new ConfirmationDialog(appContext, "" + headerMgs, "" + dialogMessage,
				AppUtils.getStringResource(appContext, R.string.delete),
				AppUtils.getStringResource(appContext, R.string.unblock2),
				new ResultCallback() {
					@Override
					public void onSuccess() {

						toggleMute();
					}

					@Override
					public void onFailure() {

					}
				}).show();

	}


	/**
	 * Same header and message rules, with the number prepended to the message.
	 */
	private void confirmBlockContact() {

		String headerMgs = AppUtils.getStringResource(appContext,
				R.string.block_contact);
		String dialogMessage = AppUtils.getStringResource(appContext,
				R.string.block_contact_message);
		if (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())
				&& MainApplication.getDatabase(appContext).isAdminBlocked(
						chatId2, contactName)) {
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		} else if (isChatBlocked) {
			headerMgs = AppUtils
					.getStringResource(appContext, R.string.unblock_msg);
			dialogMessage = AppUtils.getStringResource(appContext,
					R.string.unblock_admin_msg);
		}
		// A non-empty number without a leading plus gets one, for example "12345" becomes
		// "+12345". A null number becomes "" so the message never contains "null".
		String myNumber = this.phoneNumber;
		if (myNumber != null && !TextUtils.isEmpty(myNumber)) {
			if (!myNumber.startsWith("+")) {
				myNumber = "+" + myNumber;
			}
		}
		if (myNumber == null) {
			myNumber = "";
		}
		new ConfirmationDialog(appContext, "" + headerMgs, (isChatBlocked ? "Unblock " : "Block ") + myNumber
				+ chatId2 + "? " + dialogMessage, AppUtils.getStringResource(
				appContext, isChatBlocked ? R.string.unblock : R.string.block_txt), AppUtils
				.getStringResource(appContext, R.string.cancel),
				new ResultCallback() {
					@Override
					public void onSuccess() {
						toggleMute();
					}

					@Override
					public void onFailure() {
					}
				}).show();

	}

	
	private void toggleMute() {

		// The inverted flag is written first and the field is flipped afterwards, so the stored
		// value and isChatBlocked agree once the method ends. Moving the flip above these calls would
		// store the old state.
		MainApplication.getDatabase(appContext).setBlocked(chatId2,
				!isChatBlocked);
		chatDatabase.setContactWallBlocked(chatId2, !isChatBlocked);
		setContactBlocked(chatId2, isChatBlocked);

		isChatBlocked = !isChatBlocked;

		boolean adminBlocked = MainApplication.getDatabase(appContext)
				.isAdminBlocked(chatId2, contactName);
		// Client-message chats use the chat-level block flag instead of the admin flag.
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

			if (isChatBlocked) {
				showBlockedState();
				inputBarLayout.setVisibility(View.GONE);
			} else {
				hideBlockedState();
				inputBarLayout.setVisibility(View.VISIBLE);
			}
		}

		// The label offers the opposite action: "unmute" while blocked, "mute" otherwise.
		if (leaveText != null) {
			if (isChatBlocked) {
				leaveText.setText(AppUtils.getStringResource(appContext,
						R.string.unmute));
			} else {
				leaveText.setText(AppUtils.getStringResource(appContext,
						R.string.mute));
			}
		}
	}

	
	private void showConfirmDialog(final String topic, final String name) {

		// Any open popup is closed first so only this dialog is shown.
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

							// Agreeing joins the topic; without a network only a toast is shown.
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
								// When the device flag is not set, declining always returns to the
								// pager, whether or not the unjoin request could start.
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
	 * The shortcut reopens this screen for the contact through the launcher's install-shortcut
	 * broadcast: MainActivity opens the chat its extras name.
	 */
	public void addShortcut(String name, String contact) {
		Intent shortcutIntent = new Intent(appContext,
				MainActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shortcutIntent.putExtra("contactName", name);
		shortcutIntent.putExtra("contactNumber", contact);
		shortcutIntent.putExtra("chatType", chatType);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// A null name falls back to the contact as the shortcut label.
		if (name == null) {
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, contact);
		} else {
			addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		}
		// "duplicate" false asks the launcher not to add a second icon for the same intent.
		addIntent.putExtra("duplicate", false);

		String imgFile = "/data/data/" + appContext.getPackageName()
				+ "/userpics/" + contact + ".png";

		if (new File(imgFile).exists()) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding at one quarter of the width and height, so 1/16 of the pixels, keeps the
			// icon small; for example, 512x512 becomes 128x128.
			options.inSampleSize = 4;
			shortcutIconBitmap = BitmapFactory.decodeFile(imgFile, options);

			addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIconBitmap);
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

	private synchronized void sendText() {

		// A null or blank chat id sends nothing.
		if (chatId2 == null || chatId2.trim().length() == 0) {
			return;
		}

		List<String> receipients = new ArrayList<String>();
		receipients.add(chatId2);

		sendMessage(receipients, MessageType.TEXT.toString(),chatType);
	}


	private void sendMessage(List<String> recipients,
			String messageType, String chatType) {

		pendingText = messageInput.getText().toString().trim();

		searchIndex = -1;

		// Sending goes ahead when there is text, when there is no notification type, or for a
		// birthday notification; an empty input with any other notification type sends nothing.
		if (pendingText.length() > 0
				|| notificationType == null
				|| notificationType.equals("birthdaynotification")) {

			// replace each embedded placeholder character with the matching selected id
			SpannableString pendingSpannedString = new SpannableString(
					pendingText);
			// Splitting on the empty pattern yields one-character strings, so each placeholder is
			// matched as a single element and joined back afterwards.
			String[] words = pendingSpannedString.toString().split("");
			// Placeholders are replaced in order of appearance, so the first one gets
			// selectedIds[0], the second selectedIds[1], and so on; selectedIds must hold at least
			// as many ids as there are placeholders.
			int count = 0;
			for (int i = 0; i < words.length; i++) {
				if (words[i].equals("Ã¯Â¿Â¼")) {
					words[i] = " " + selectedIds.get(count) + " ";
					count++;
				}
			}
			pendingText = AppUtils.joinStrings(words);

			String chatTime = DateUtils.currentIsoMinute();
			Long mqttid = DateUtils.currentMillis();

			resetInput();

			// Cleared only after the loop above has consumed the ids; clearing earlier would leave
			// the placeholders with nothing to map to.
			selectedIds.clear();

			if (pendingText != null && pendingText.contains("youtube.com")) {
				try {
					String videoId;
					// The video id is taken after "&v=" up to the end, or after "?v=" up to the
					// last "&". For example, "watch?v=abc123&t=10" gives "abc123" and
					// "watch?x=1&v=abc" gives "abc".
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

					// The video id goes in the thumbnail slot and videoMsg is true, so the typed
					// text also becomes the caption.
					saveMessage(recipients,
							MessageType.VIDEO_YOUTUBE.toString(),
							chatType, pendingText, chatTime, mqttid,
							videoId, MessageStatus.WAITING.toString(), true,false);
				} catch (Exception e) {
					// If the link cannot be cut as expected, such as a last "&" placed before
					// "?v=", the text is stored as an ordinary message of the requested type.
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
					// After one wish the type becomes "" rather than null, so a later empty input
					// no longer passes the check above.
					notificationType = "";
				} else {

					saveMessage(recipients, messageType, chatType,
							pendingText, chatTime, mqttid, "",
							MessageStatus.WAITING.toString(), false,false);

				}
			}

		}
	}


	private void resetInput() {
		messageInput.setText("");

		emptyLayout.setVisibility(View.VISIBLE);
		ivStar.setVisibility(View.VISIBLE);
		// For a blocked contact, the empty layout and star stay hidden after the input is cleared.
		if (isBlocked) {
			emptyLayout.setVisibility(View.GONE);
			ivStar.setVisibility(View.GONE);

		}
		attachmentLayout.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
	}


	/**
	 * Nothing is stored or sent when chatId2 is blocked in the database. Each branch stores the
	 * message as WAITING, or as SENT/SMS where set, and sends it only if the network is up.
	 * Otherwise the row stays in the database with its status.
	 */
	private void saveMessage(List<String> recipients,
			String messageType, String chatType, String newMessage, String chatTime,
			Long mqttid, String tnNail, String status, boolean videoMsg,boolean isAttachment) {

		hasLinkPreview = videoMsg;

		ForwardTabPager.sharedFromOtherApp = false;

		String base64Thumb = tnNail;

		if (!chatDatabase.isBlocked(chatId2)) {

		if (isGroupChat
				|| chatType.equals(ChatType.CHAT_CHANNEL
						.toString())) {
			boolean isMentionedMessage = false;

			if ((isChannel || isGroup)
					&& mentionedMember != null
					&& messageType != null
					&& messageType
					.equalsIgnoreCase(MessageType.TEXT
							.toString())) {

				// A text counts as a mention only when it contains "@" + the group name + ":".
				if (newMessage.contains("@" + mentionedMember.getName() + ":")) {
					isMentionedMessage = true;
				}
			}
			// The mqttid acts as a duplicate guard: a message whose id is already stored is not
			// saved or sent again.
			if (chatDatabase.getMessageByMqttId(mqttid) == null) {

				currentMember  = new ChatData(mqttid, chatId2,
						newMessage, chatTime, chatType,
						messageType, 1, 1, 0, 0, 0L,
						MessageStatus.WAITING.toString(),
						ChatHelper.getMasterChatPath(appContext), "",
						base64Thumb,0L);

				if (isMentionedMessage && mentionedMember != null) {
					currentMember.setIsMention(isMentionedMessage);
					currentMember.setSenderName(mentionedMember.getNumber());
				}
				
				if(videoMsg){
					currentMember.setCaption(pendingText);
				}

				if(isAttachment){
					currentMember.setCaption(draftText);
				}
			
				currentMessage = ChatHelper
						.buildMessagePayloadWithParams(channelName,
								currentMember, contactName, chatId2);

				long id = chatDatabase.insertMessage(currentMember);

				// The last used mqttid is saved with commit(), which writes before returning.
				prefsEditor.putLong("mqttid", mqttid);
				prefsEditor.commit();
				if (AppUtils.isNetworkConnected(appContext)) {
					finishSend(currentMessage, chatId);
				}

				AppUtils.broadcastChatMessage(appContext,
						chatId2, id, currentMember,MessageAction.ADD_TEXT_MSG);

			}
		} else {

			// Broadcasts are marked SENT when online and WAITING when offline. They are never sent
			// over MQTT here; delivery is handed to FtpConnectService.
			if(chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){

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

				String TopicIds[] = broadcastUandMeId.split(",");
				List<String> TopicIdList = Arrays.asList(TopicIds);
				long id = chatDatabase.insertMessage(currentMember);
				// broadcastTopics is static and shared, so it is cleared before holding exactly one
				// topic per comma-separated id in broadcastUandMeId.
				broadcastTopics.clear();
				for(int i=0;i<TopicIdList.size();i++){
					Long millis = DateUtils.currentMillis();
					ChatTopic chatTopic = new ChatTopic();
					chatTopic.setTopicId(TopicIdList.get(i));
					chatTopic.setMessageId(millis+"");
					broadcastTopics.add(chatTopic);
				}

				AppUtils.broadcastChatMessage(appContext,
						AppUtils.extractNumberParts(chatId), id,
						currentMember,MessageAction.ADD_TEXT_MSG);


				ContactPanel panel = new ContactPanel();
				Intent serviceIntent = new Intent(appContext, FtpConnectService.class);
				serviceIntent.putExtra("chatdata", currentMember);
				serviceIntent.putExtra("topics", panel.toJson(broadcastTopics));

				appContext.startService(serviceIntent);

			}else{

				if(chatDatabase.getMessageByMqttId(mqttid) == null){

					String messageStaus = MessageStatus.WAITING.toString();

					// A blocked contact's message is stored with SMS status instead of WAITING.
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

						// When blocked and not connected, the message is queued in
						// selectedMessages and its row is switched to SMS before finishSend takes
						// the SMS route.
						if(isBlocked && !isConnected){
							selectedMessages.add(currentMember);
							chatDatabase.updateChatStatus(id, MessageStatus.SMS.toString());
						}

						finishSend(currentMessage, chatId);

					}

					AppUtils.broadcastChatMessage(appContext, chatId2, id, currentMember,MessageAction.ADD_TEXT_MSG);
					// The screen's receiver drops broadcasts while blocked (not on the app): the SMS is shown here.
					if(isBlocked){
						addChat(currentMember, null);
					}

					prefsEditor.putLong("mqttid", mqttid);
					prefsEditor.commit();
				}
			}
		}
		}
		if(isAttachment){
			currentMember.setCaption(draftText);
		}

	}


	/**
	 * Location messages follow the same routing as text: broadcast, single/other, or group.
	 */
	private void sendLocation(String placeName, String placeAddress,
			String latitude, String longitude) {

		if (chatType != null && chatType.equals(ChatType.CHAT_SINGLE.toString())) {
			// Removing first keeps a single pending ack timeout; 120000 ms is two minutes.
			handler.removeCallbacks(ackTimeoutTask);
			handler.postDelayed(ackTimeoutTask, 120000L);
		}

		String chatTime = DateUtils.currentIsoMinute();
		Long mqttid = System.currentTimeMillis();
		String messageStaus = MessageStatus.WAITING.toString();

		if (!chatDatabase.isBlocked(chatId2)) {

			currentMessage = ChatHelper.buildLocationPayload(latitude,
					longitude, placeName, placeAddress);

			// If no location payload can be built, nothing is stored or sent.
			if (currentMessage != null) {

				if (!isGroup) {

					if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

						currentMember = new ChatData(mqttid, chatId, currentMessage, chatTime, chatType,
								MessageType.LOCATION.toString(), 1, 1, 0, 0, 0L,
								MessageStatus.SENT.toString(), contactName, broadcastUandMeId, "", 0L);

						List<String> chatIds2 = new ArrayList<String>();

						List<String> TopicIdList = Arrays.asList(broadcastUandMeId.split(","));
						long id = chatDatabase.insertMessage(currentMember);
						broadcastTopics.clear();
						for (int i = 0; i < TopicIdList.size(); i++) {
							Long millis = DateUtils.currentMillis();
							ChatTopic chatTopic = new ChatTopic();
							chatTopic.setTopicId(TopicIdList.get(i));
							chatTopic.setMessageId("" + millis);
							broadcastTopics.add(chatTopic);
						}

						AppUtils.broadcastChatMessage(appContext, chatId2, id,
								currentMember, MessageAction.ADD_TEXT_MSG);

						ContactPanel panel = new ContactPanel();
						Intent serviceIntent = new Intent(appContext, FtpConnectService.class);
						serviceIntent.putExtra("chatdata", currentMember);
						serviceIntent.putExtra("topics", panel.toJson(broadcastTopics));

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
	 * The sticker is recorded as recent even when the chat is blocked and nothing is sent.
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

		if (AppUtils.isNetworkConnected(appContext)) {
			messageStaus = MessageStatus.WAITING.toString();
		}

		if (!chatDatabase.isBlocked(chatId2)) {

			currentMessage = stickerContent;

			if (currentMessage != null) {

				if (!isGroup) {

					// stickerContent is stored both as the message body and in the thumbnail slot.
					if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {

						currentMember = new ChatData(mqttid, chatId, currentMessage, chatTime, chatType,
								MessageType.STICKER.toString(), 1, 1, 0, 0, 0L,
								MessageStatus.SENT.toString(), contactName, broadcastUandMeId,
								stickerContent, 0L);

						List<String> chatIds2 = new ArrayList<String>();

						List<String> TopicIdList = Arrays.asList(broadcastUandMeId.split(","));
						long id = chatDatabase.insertMessage(currentMember);
						broadcastTopics.clear();
						for (int i = 0; i < TopicIdList.size(); i++) {
							Long millis = DateUtils.currentMillis();
							ChatTopic chatTopic = new ChatTopic();
							chatTopic.setTopicId(TopicIdList.get(i));
							chatTopic.setMessageId("" + millis);
							broadcastTopics.add(chatTopic);
						}

						ContactPanel panel = new ContactPanel();
						Intent serviceIntent = new Intent(appContext, FtpConnectService.class);
						serviceIntent.putExtra("chatdata", currentMember);
						serviceIntent.putExtra("topics", panel.toJson(broadcastTopics));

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
	 * Sending marks this chat in "spam_group" + chatId2 and hides the banner.
	 */
	private synchronized void finishSend(String messageContent, String anyId) {

		searchIndex = -1;

		preferences.edit()
		.putBoolean("spam_group" + chatId2, true).commit();
		bannerLayout.setVisibility(View.GONE);

		// The ack timeout is restarted for unblocked single chats and for nearby chats.
		if ((!isBlocked && chatType != null && chatType.equals(ChatType.CHAT_SINGLE
				.toString())) || chatType.equals(ChatType.CHAT_NEARBY.toString())) {

			handler.removeCallbacks(ackTimeoutTask);
			handler.postDelayed(ackTimeoutTask, 120000L);
		}

		// A blocked contact who is not connected is reached by free SMS when credits remain.
		// Blocked-but-connected chats and broadcasts send nothing from here.
		if (isBlocked && AppUtils.isNetworkConnected(appContext) && !isConnected) {
			if (AppUtils.hasSmsCredits(appContext)) {
				sendFreeSms();
			} else {
				Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.nocredit),
						Toast.LENGTH_LONG).show();
			}
		} else if (!isBlocked && chatType != null && !chatType.equals(ChatType.CHAT_BROADCAST.toString())){
			// getBytes() uses the platform default charset.
			MqttServiceController.sendMessage(appContext, anyId,
					messageContent.getBytes());
		}

	}


    /**
     * Called when the IntNotifier value changes. That value indexes shownStickers, so it must lie in
     * 0..size-1 or get() throws IndexOutOfBoundsException. The sticker is then read again from the
     * database by that item's id, and nothing is sent when no row is found.
     */
    @Override
    public void onValueChanged() {
        int id = IntNotifier.getInstance().getValue();
        StickerData stickerdata1 = chatDatabase.getStickerById(shownStickers.get(id).getId());
        if (stickerdata1 != null) {
            sendSticker(stickerdata1.getSticker(), stickerdata1);
        }
    }


    /**
     * Synchronized on this fragment. The two global flags below are set before any early return,
     * so they change even when the message is dropped. A null chat, a null map, or an id already
     * in chatsById is ignored, so the same message is never added twice.
     */
    private synchronized void addChat(ChatData chat, String imagePath) {
        AppUtils.isRefreshing = true;
        AppUtils.isEnabled = true;

        if (chatsById == null || chat == null || chatsById.get(chat.getId()) != null)
            return;

        String chatType = chat.getChatType();
        // Line and view state are looked up by the MQTT message id, not by the local id.
        chat.setIsLineVisible(chatDatabase.isLine(chat.getMqttMessageId()));
        chat.setIsViewVisible(chatDatabase.isViewed(chat.getMqttMessageId()));
        // A chatId of "1" drops every message. A message at position 1 is kept only when it
        // belongs to the open contact.
        if ((chat.getPosition() == 1 && (chatId == null || !chatId.equals(chat.getContactUid()))) || "1".equals(chatId)) {
            return;
        }
        // A chatId that contains a comma takes no single-chat messages.
        if (chatId != null && chatId.contains(",") && chatType.equalsIgnoreCase((ChatType.CHAT_SINGLE + ""))) {
            return;
        }
        // Own (compose) messages of admin and client-message types are never shown here.
        if (chat.isCompose() && chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN + "")) {
            return;
        } else if (chat.isCompose() && chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES + "")) {
            return;
        }

        // Group and broadcast messages both overwrite the shared static chatType and turn
        // hasBlockMenu off. Only a group sets isGroup, which decides the sort order below.
        if (chat != null && chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP + "")) {
            this.chatType = chatType;
            hasBlockMenu = false;
            isGroup = true;
        }

        if (chat != null && chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST + "")) {
            this.chatType = chatType;
            hasBlockMenu = false;
        }

        // Progress is 1 when an ONGOING queue item exists. It is -1 when the status is WAITING or
        // a PENDING item exists. Otherwise it is left unchanged, and the ONGOING check wins over
        // the other two.
        TransferState transferState = TransferState.ONGOING;
        if (chatDatabase.isQueueItemActive(chat.getId(), transferState)) {
            chat.setProgress(1);
        } else if (chat.getMessageStatus().equals(MessageStatus.WAITING + "")
                ||
                chatDatabase.isQueueItemActive(chat.getId(), TransferState.PENDING)) {
            chat.setProgress(-1);
        }
        // The list is re-sorted on every add. It is sorted ascending only with the block menu on
        // outside groups, and descending otherwise. The map entry is written after the add so the
        // duplicate check above catches the next copy.
        chatItems.add(chat);

        if (hasBlockMenu && !isGroup) {
            Collections.sort(chatItems, ChatData.ID_ASCENDING);
            chatsById.put(chat.getId(), chat);
            // The unread marker is removed before the new message goes in, so at most the existing
            // marker is cleared.
            chatAdapter.removeUnreadMarker(SENTINEL_VALUE);
            chatAdapter.addMessage(chat);
        } else {
            Collections.sort(chatItems, ChatData.ID_DESCENDING);
            chatsById.put(chat.getId(), chat);
            chatAdapter.removeUnreadMarker(SENTINEL_VALUE);
            chatAdapter.addMessage(chat);
        }

        chatAdapter.notifyDataSetChanged();
        // The requested end position is ignored while searchIndex is not -1.
        scrollToPosition(chatAdapter.getCount() - 1);

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        // Any exception from start() is printed and swallowed, so a sound failure never stops the
        // message from being added.
        if (isDownloading && !isMuted) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // For an own message in a contact chat, false is stored under the part of chatId before
        // the first "/". For example, "abc/def" stores under "abc". commit() writes synchronously.
        if (chat.isCompose() && isContact) {
            prefsEditor.putBoolean(chatId.split("/")[0], false).commit();
            emptyLayout2.setVisibility(View.VISIBLE);
            chatContentLayout.setVisibility(View.GONE);
            updateBackground();
        }

        // The attachment is queued only when a path is given and the network is up. Otherwise
        // nothing is uploaded from here.
        if (imagePath != null && AppUtils.isNetworkConnected(appContext)) {
            AppUtils.queueAndUploadAttachment(appContext, chat, imagePath);
        }

        if (chat.getChatType().equals(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
            postAdminIds();
        }

        // Own messages also go into the chat overview table and are broadcast, so the chat list
        // shows them.
        if (chat.isCompose()) {
            ChatOverview chatListItem = ChatHelper.buildChatListItem(chat, chatDatabase);
            chatDatabase.insertChatOverview(chatListItem);
            AppUtils.broadcastChatOverview(appContext, "", 1L, chatListItem, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }

        if (appContext != null && chatDatabase != null) {
            MqttService.updateBadgeCount(appContext);
        }

        // Groups store chatId2 as "selectedchatid"; every other type stores chatId.
        if (AppUtils.isDeviceFlagSet(appContext)) {
            if (chat.getChatType().equals(ChatType.CHAT_GROUP.toString())) {
                AppUtils.storeStringPref("selectedchatid", chatId2, appContext);
            } else {
                AppUtils.storeStringPref("selectedchatid", chatId, appContext);
            }

        }

        // Scrolls to the end one second later. Below API 19 it selects the last index; from API
        // 19, where scrollListBy exists, it scrolls by one list height. new Handler() binds to the
        // calling thread's Looper, so addChat must run on a thread that has one.
        Runnable mUpdateResults = new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    ChatScreenActivity.chatListView.setSelection(chatItems.size() - 1);
                } else {
                    ChatScreenActivity.chatListView.scrollListBy(ChatScreenActivity.chatListView.getHeight());
                }
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(mUpdateResults, 1000);
    }



    /**
     * Appends the whole page to chatItems, the cache and the adapter, then jumps to the top unless
     * a search hit is set.
     */
    private void addChats(List<ChatData> list) {
        chatItems.addAll(list);
        cacheChats(list);
        if (chatAdapter != null) {
            chatAdapter.fillMessages(list);
            chatAdapter.notifyDataSetChanged();
        }
        scrollToPosition(0);
    }


    /**
     * Posted so the selection applies after the pending layout. A search hit (searchIndex != -1)
     * always takes precedence over pos.
     */
    private void scrollToPosition(final int pos) {
        chatListView.post(new Runnable() {
            public void run() {

                if (searchIndex != -1) {
                    chatListView.setSelection(searchIndex);
                    return;
                }
                chatListView.setSelection(pos);
            }
        });
    }


    /**
     * Scrolls in two passes: once on the next frame, then again 800 ms later after the adapter
     * refresh. Any exception in the second pass is printed and ignored.
     */
    private void scrollToEndDelayed() {
        chatListView.post(new Runnable() {
            public void run() {

                if (searchIndex != -1) {
                    chatListView.setSelection(searchIndex);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        chatListView.setSelection(chatItems.size() - 1);
                    } else {
                        chatListView.scrollListBy(chatListView.getHeight());
                    }
                }

                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }

                Runnable mUpdateResults = new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if (searchIndex != -1) {
                                chatListView.setSelection(searchIndex);
                                // Selects now and posts the same selection again for after the
                                // next layout.
                                scrollToPosition(searchIndex);
                            } else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    chatListView.setSelection(chatItems.size() - 1);
                                } else {
                                    chatListView.scrollListBy(chatListView.getHeight());
                                }

                                // With more than 8 messages, the second pass ends at the unread
                                // marker (SENTINEL_VALUE) instead of the bottom.
                                if (chatItems != null && chatItems.size() > 8 && chatAdapter != null) {
                                    int indexOfItem = chatAdapter.indexOfItem(SENTINEL_VALUE.longValue());
                                    scrollToPosition(indexOfItem);
                                }
                            }

                            if (chatAdapter != null) {
                                chatAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                Handler handler = new Handler();
                handler.postDelayed(mUpdateResults, 800);
            }


        });
    }



    /**
     * Builds the action bar for the selected messages. The menu view is inflated once and reused
     * on later calls.
     */
    private void updateMessageMenu(String mediaUrl, String messageStatus) {
        ChatData chat = null;
        isLoading = true;
        if (dividerView == null) {
            dividerView = LayoutInflater.from(appContext).inflate(R.layout.selected_msg_menu_single_broadcast, null);
        }
        LinearLayout menuLayout = (LinearLayout) dividerView.findViewById(R.id.selected_menu2);
        menuLayout.setVisibility(View.VISIBLE);

        if (headerView != null) {
            toolbar.removeAllViews();
        }

        // Removing before adding keeps a reused view from being attached twice, which would throw
        // IllegalStateException.
        toolbar.removeView(dividerView);
        toolbar.addView(dividerView);
        dividerView.setVisibility(View.VISIBLE); // Share and Delete leave it GONE

        long[] list = getSortedIds();

        Set<String> typeSet = new HashSet<String>();
        Set<String> statusSet = new HashSet<String>();
        Set<Boolean> composeSet = new HashSet<Boolean>();
        Set<Boolean> encryptionSet = new HashSet<Boolean>();

        // Ids that the adapter no longer holds are skipped.
        for (int i = 0; i < list.length; i++) {
            if (chatAdapter != null) {
                chat = chatAdapter.getMessage(list[i]);
            }
            if (chat == null) continue;

            typeSet.add(chat.getMediaType());
            statusSet.add(chat.getMessageStatus());
            encryptionSet.add(chat.isEncrypted());
            // A pinned message that is not on the server, or that has progress -1, counts as not
            // composed, which hides resend.
            if (chat.isPinned() && (!chat.isInServer() || (chat.getProgress() == -1))) {
                composeSet.add(false);
            } else {
                composeSet.add(chat.isCompose());
            }
        }

        // In a channel without chat rights, recall and resend are always hidden.
        if (isChannel && !canChat) {
            composeSet.add(false);
        }

        // Recall needs exactly one selected message, which must be composed and unencrypted.
        if (list.length == 1 && composeSet.contains(true) && encryptionSet.contains(false)) {
            LinearLayout recallLayout = (LinearLayout) dividerView.findViewById(R.id.selected_recall);
            recallLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout recallLayout = (LinearLayout) dividerView.findViewById(R.id.selected_recall);
            recallLayout.setVisibility(View.GONE);
        }

        // Email needs one selected text message and a contact with a company e-mail.
        dividerView.findViewById(R.id.text_as_mail).setVisibility(list.length == 1 && typeSet.contains(MessageType.TEXT.toString())
                && contact != null && !TextUtils.isEmpty(contact.getCmpyEmailId()) ? View.VISIBLE : View.GONE);

        LinearLayout resendLayout = (LinearLayout) dividerView.findViewById(R.id.selected_resend);
        resendLayout.setVisibility(View.GONE);

        // Resend shows only when no selected message counted as not composed.
        if (!composeSet.contains(false)) {
            LinearLayout visibleResendLayout = (LinearLayout) dividerView.findViewById(R.id.selected_resend);
            visibleResendLayout.setVisibility(View.VISIBLE);
        }

        // Share, forward and copy depend on the mix of media types in the selection
        if (!typeSet.contains(MessageType.TEXT.toString()) && !typeSet.contains(MessageType.BIRTHDAY_WISH.toString())
                || !typeSet.contains(MessageType.IMAGE.toString()) && !typeSet.contains(MessageType.AUDIO.toString())
                && !typeSet.contains(MessageType.AUDIO_RECORD.toString()) && !typeSet.contains(MessageType.VIDEO.toString())
                && !typeSet.contains(MessageType.VCARD.toString()) && !typeSet.contains(MessageType.LOCATION.toString())
                && !typeSet.contains(MessageType.STICKER.toString()) && !typeSet.contains(MessageType.DOC.toString())) {
            // && binds tighter than ||, so this reads as (no image, audio, recording, video, vcard
            // or location) or (no text and no birthday wish). The enclosing test groups the same
            // way, with sticker and doc added to its media list.
            if (!typeSet.contains(MessageType.IMAGE.toString()) && !typeSet.contains(MessageType.AUDIO.toString())
                    && !typeSet.contains(MessageType.AUDIO_RECORD.toString()) && !typeSet.contains(MessageType.VIDEO.toString())
                    && !typeSet.contains(MessageType.VCARD.toString()) && !typeSet.contains(MessageType.LOCATION.toString())
                    || !typeSet.contains(MessageType.TEXT.toString()) && !typeSet.contains(MessageType.BIRTHDAY_WISH.toString())) {
                // The negated || group is true whenever at least one of the nine listed types is
                // absent. So, in practice, this branch covers any selection that includes an
                // image. Copy is hidden, and share stays only without audio, recording or video.
                if (typeSet.contains(MessageType.IMAGE.toString()) && (!typeSet.contains(MessageType.TEXT.toString())
                        || !typeSet.contains(MessageType.BIRTHDAY_WISH.toString()) || !typeSet.contains(MessageType.AUDIO.toString())
                        || !typeSet.contains(MessageType.AUDIO_RECORD.toString()) || !typeSet.contains(MessageType.VIDEO.toString())
                        || !typeSet.contains(MessageType.DOC.toString()) || !typeSet.contains(MessageType.VIDEO_YOUTUBE.toString())
                        || !typeSet.contains(MessageType.VCARD.toString()) || !typeSet.contains(MessageType.LOCATION.toString()))) {
                    if (!typeSet.contains(MessageType.AUDIO.toString()) && !typeSet.contains(MessageType.AUDIO_RECORD.toString())
                            && !typeSet.contains(MessageType.VIDEO.toString())) {
                        ((LinearLayout) dividerView.findViewById(R.id.selected_share)).setVisibility(View.VISIBLE);
                    } else {
                        ((LinearLayout) dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                    }
                    ((LinearLayout) dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
                } else if (!typeSet.contains(MessageType.AUDIO.toString()) && !typeSet.contains(MessageType.AUDIO_RECORD.toString())
                        || typeSet.contains(MessageType.TEXT.toString()) && typeSet.contains(MessageType.BIRTHDAY_WISH.toString())
                        && typeSet.contains(MessageType.IMAGE.toString()) && typeSet.contains(MessageType.VIDEO.toString())
                        && typeSet.contains(MessageType.DOC.toString()) && typeSet.contains(MessageType.VIDEO_YOUTUBE.toString())
                        && typeSet.contains(MessageType.VCARD.toString()) && typeSet.contains(MessageType.LOCATION.toString())) {
                    // Same rule for video. Share needs no audio, recording or image, and copy is
                    // hidden.
                    if (typeSet.contains(MessageType.VIDEO.toString()) && (!typeSet.contains(MessageType.TEXT.toString())
                            || !typeSet.contains(MessageType.BIRTHDAY_WISH.toString()) || !typeSet.contains(MessageType.AUDIO.toString())
                            || !typeSet.contains(MessageType.AUDIO_RECORD.toString()) || !typeSet.contains(MessageType.IMAGE.toString())
                            || !typeSet.contains(MessageType.DOC.toString()) || !typeSet.contains(MessageType.VIDEO_YOUTUBE.toString())
                            || !typeSet.contains(MessageType.VCARD.toString()) || !typeSet.contains(MessageType.LOCATION.toString()))) {
                        if (!typeSet.contains(MessageType.AUDIO.toString()) && !typeSet.contains(MessageType.AUDIO_RECORD.toString())
                                && !typeSet.contains(MessageType.IMAGE.toString())) {
                            (dividerView.findViewById(R.id.selected_share)).setVisibility(View.VISIBLE);
                        } else {
                            (dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                        }
                        (dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
                    } else if (!typeSet.contains(MessageType.TEXT.toString()) && !typeSet.contains(MessageType.BIRTHDAY_WISH.toString())
                            || typeSet.contains(MessageType.IMAGE.toString()) && typeSet.contains(MessageType.AUDIO.toString())
                            && typeSet.contains(MessageType.AUDIO_RECORD.toString()) && typeSet.contains(MessageType.VIDEO.toString())
                            && typeSet.contains(MessageType.DOC.toString()) && typeSet.contains(MessageType.VIDEO_YOUTUBE.toString())
                            && typeSet.contains(MessageType.VCARD.toString()) && typeSet.contains(MessageType.LOCATION.toString())) {
                        (dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                        (dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
                    } else {
                        (dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                        (dividerView.findViewById(R.id.selected_copy)).setVisibility(View.VISIBLE);
                        (dividerView.findViewById(R.id.selected_forward)).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Share needs neither image nor video here.
                    if (!typeSet.contains(MessageType.IMAGE.toString()) && !typeSet.contains(MessageType.VIDEO.toString())) {
                        (dividerView.findViewById(R.id.selected_share)).setVisibility(View.VISIBLE);
                    } else {
                        (dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                    }
                    (dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
                }
            } else {
                ((LinearLayout) dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
                ((LinearLayout) dividerView.findViewById(R.id.selected_forward)).setVisibility(View.VISIBLE);
                ((LinearLayout) dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
            }
        } else {
            ((LinearLayout) dividerView.findViewById(R.id.selected_share)).setVisibility(View.GONE);
            ((LinearLayout) dividerView.findViewById(R.id.selected_forward)).setVisibility(View.VISIBLE);
            ((LinearLayout) dividerView.findViewById(R.id.selected_copy)).setVisibility(View.GONE);
        }

        if (isReadOnly) {
            dividerView.findViewById(R.id.selected_like).setVisibility(View.GONE);
        }

        if (isReadOnly || chat == null || chat.isLiked()) {
            dividerView.findViewById(R.id.selected_like).setVisibility(View.GONE);
        } else {
            dividerView.findViewById(R.id.selected_like).setVisibility(View.VISIBLE);
        }

        // Runs after the type-based rules and overrides them. A WAITING status hides forward,
        // resend and recall; any other status shows forward even if it was hidden above.
        if (messageStatus != null && messageStatus.equals(MessageStatus.WAITING + "")) {
            dividerView.findViewById(R.id.selected_forward).setVisibility(View.GONE);
            dividerView.findViewById(R.id.selected_resend).setVisibility(View.GONE);
            dividerView.findViewById(R.id.selected_recall).setVisibility(View.GONE);
        } else {
            dividerView.findViewById(R.id.selected_forward).setVisibility(View.VISIBLE);

        }

        // Broadcasts never offer recall or resend, whatever was set earlier.
        if (isBroadcast) {
            dividerView.findViewById(R.id.selected_recall).setVisibility(View.GONE);
            dividerView.findViewById(R.id.selected_resend).setVisibility(View.GONE);
        }

        // Each long press shows the button's label as a toast, offset in pixels from the gravity
        // edges. Returning true consumes the press, so no click follows. setOnLongClickListener
        // replaces the listener from the previous call.
        View recallButton = dividerView.findViewById(R.id.selected_recall_button);

        recallButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toast = Toast.makeText(appContext, "Recall", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.LEFT, 300, 150);
                toast.show();
                return true;
            }
        });


        View resendButton = dividerView.findViewById(R.id.selected_resend_button);
        resendButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toast = Toast.makeText(appContext, "Resend", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 150);
                toast.show();
                return true;
            }
        });

        View copyButton = dividerView.findViewById(R.id.selected_copy_button);
        copyButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toast = Toast.makeText(appContext, "Copy", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 250, 150);
                toast.show();
                return true;
            }
        });

        View shareButton = dividerView.findViewById(R.id.selected_share_button);
        shareButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toast = Toast.makeText(appContext, "Share", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 350, 150);
                toast.show();
                return true;
            }
        });

        View forwardButton = dividerView.findViewById(R.id.selected_forward_button);
        forwardButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toast = Toast.makeText(appContext, "Forward", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.RIGHT, 100, 150);
                toast.show();
                return true;
            }
        });

        View deleteItem = dividerView.findViewById(R.id.selected_delete);
        deleteItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast toast = Toast.makeText(appContext, "Delete", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 600, 150);
                toast.show();
                return true;
            }
        });

    }


    /**
     * Sends historyJson as JSON text off the UI thread. onPostExecute runs on the UI thread, where
     * it hides the progress indicators and refreshes the list. This happens even when historyJson
     * was null and nothing was sent.
     */
    private class SendFreeSMS extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            if(historyJson != null) {
                sendSmsMessages(historyJson.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            freeSmsProgressBar.setVisibility(View.GONE);
            ackLayout.setVisibility(View.GONE);
            if(chatAdapter != null)
                chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the chat header inside the toolbar and wires its click handlers. It fills the title,
     * subtitle and avatar according to the chat kind. The blocks run in order and later ones
     * overwrite earlier text, so reordering them changes what the user finally sees.
     */
    private void buildHeader(){
        // Inflating with a null root discards the layout params declared on chat_header's root
        // view. The toolbar's defaults apply instead.
        headerView = LayoutInflater.from(appContext).inflate(R.layout.chat_header, null);
        if(emptyView != null)
            toolbar.removeView(emptyView);

        toolbar.addView(headerView);

        LinearLayout titleContainer = (LinearLayout)headerView.findViewById(R.id.llTitle);
        headerMenuButton = (RelativeLayout)headerView.findViewById(R.id.optionLayout);
        emojiIcon = (ImageView)headerView.findViewById(R.id.emojiIconTop);
        headerAttachButton = (RelativeLayout)headerView.findViewById(R.id.bottombarLayout2);
        // INVISIBLE rather than GONE keeps the view's space, so the header layout does not shift.
        if(!canChat){
            headerMenuButton.setVisibility(View.INVISIBLE);
        }
        headerAttachButton.setOnClickListener(
                new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        // For a group the user has not joined ("IsJoined" is "0"), a join
                        // confirmation is shown. The rest of the handler still runs afterwards.
                        if(isGroup){
                            String webAddress = groupInfo2.get("IsJoined");
                            if(webAddress != null && webAddress.equals("0")) {
                                webAddress = chatDatabase.getContactName3(chatKey);
                                showConfirmDialog(chatId2, webAddress);
                            }

                        }

                        // Every open panel, the keyboard and the attach popup are closed before
                        // the checks below. That way the options popup never opens on top of them.
                        // isEmojiOpen and hasUnread are flipped together with their panels to stay
                        // in step with visibility.
                        if (null != attachmentPanel && attachmentPanel.isShown()) {
                            isEmojiOpen = !isEmojiOpen;
                            emojiButton.setImageResource(R.drawable.ic_action_emoji_send);
                            attachmentPanel.setVisibility(View.GONE);
                        }
                        if (null != attachPanel && attachPanel.isShown()) {
                            attachPanel.setVisibility(View.GONE);
                            hasUnread = !hasUnread;
                        }
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                        }

                        if (attachmentLayout2 != null && attachmentLayout2.isShown()) {
                            attachmentLayout2.setVisibility(View.GONE);
                        }

                        if(attachPopup != null && attachPopup.isShowing()){
                            attachPopup.dismiss();
                        }

                        // Order matters: canChat is checked first, then isChatBlocked. The options
                        // popup is toggled only when neither applies.
                        if(!canChat) {
                            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext,R.string.cannotchat), Toast.LENGTH_SHORT).show();
                        } else if (isChatBlocked) {
                            if (isGroup) {
                                String groupContactNos = groupInfo2.get("GroupContactNos");
                                // noadminrights is shown only when draftId is known and
                                // GroupContactNos is present but does not contain it. contains is
                                // a plain substring test on the whole text.
                                if (draftId != null && groupContactNos != null && !groupContactNos.contains(draftId)) {
                                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext,R.string.noadminrights), Toast.LENGTH_SHORT).show();
                                } else if (isGroupFull) {
                                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext,R.string.grouputilization), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext,R.string.onlyAdmincan), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(appContext, AppUtils.getLocalizedString(appContext,R.string.onlyowner), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // menuPopup is only closed here. optionsPopup toggles: if it is open
                            // it closes, otherwise showOptionsPopup2 opens it.
                            if(menuPopup != null && menuPopup.isShowing()){
                                menuPopup.dismiss();
                            }
                            if(optionsPopup != null && optionsPopup.isShowing()){
                                optionsPopup.dismiss();
                            } else {
                                showOptionsPopup2();
                            }
                        }

                    }
                    });

        // Phones show the emoji header icon. Tablets hide the title block instead, and the icon is
        // made visible either way.
        if(!AppUtils.isTablet(appContext))
            emojiIcon.setImageResource(R.drawable.emojihsicon);
        else {
            titleContainer.setVisibility(View.GONE);
        }
        emojiIcon.setVisibility(View.VISIBLE);

        titleView = (TextView)headerView.findViewById(R.id.tvTitle);
        titleView.setTypeface(boldFont);
        avatarTitleView = (TextView)headerView.findViewById(R.id.caption);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine(true);

        badgeView = (TextView)headerView.findViewById(R.id.tvSubtitle);
        badgeView.setTypeface(romanFont);
        avatarTitleView = (TextView)headerView.findViewById(R.id.caption);
        badgeView.setSelected(true);

        headerAvatar = (ImageView)headerView.findViewById(R.id.ivChatIcon);
        LinearLayout deleteMediaLayout = (LinearLayout)headerView.findViewById(R.id.deleteMediaBar);
        deleteMediaLayout.setOnClickListener(this);
        if(contactName != null && !isGroup && !isContact)
            titleView.setText(ChatHelper.capitalize(contactName));
        if(isGroup) {
            // Group details are read from the database only when they are not already held in
            // groupInfo2.
            if(groupInfo2 == null || groupInfo2.size() == 0)
                groupInfo2 = chatDatabase.getGroupDetails(chatId2);
            titleView.setText(groupInfo2.get("GroupName"));
            badgeView.setVisibility(View.VISIBLE);
            String grpmem = groupInfo2.get("GroupImeiNos");
            int gCount = 0;
            // Member count comes from the comma list in "GroupImeiNos": "a,b,c" gives 3, a single
            // value without a comma gives 1, and null or empty gives 0. String.split drops
            // trailing empty pieces, so "a,b," counts 2.
            if(null != grpmem && grpmem.length() > 0){
                if(grpmem.contains(",")){
                    List<String> imeiLst = new ArrayList<String>(Arrays.asList(grpmem.split(",")));
                    gCount = imeiLst.size();
                } else {
                    gCount = 1;
                }
            }
            badgeView.setText(R.string.loading);
            final int memberCount = gCount;
            // Replace the loading text with the member count after a short delay
            Runnable showMemberCount = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The runnable fires 5 s later, so it checks the view first. Any exception
                        // is caught and printed so a late update cannot crash the UI thread.
                        if(badgeView != null)
                            badgeView.setText(memberCount + " " + AppUtils.getLocalizedString(appContext,R.string.members));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The Handler binds to the calling thread's looper, so the runnable runs on the UI
            // thread 5000 ms later. It keeps references to this fragment's views.
            new Handler().postDelayed(showMemberCount, 5000);

            String grpIcon = groupInfo2.get("GroupIcon");
            // Email chats skip avatar loading here. They get the email logo near the end of this
            // method.
            if(!chatType.equals(ChatType.CHAT_EMAIL.toString())) {
                if (grpIcon != null && grpIcon.length() > 0) {
                    MainApplication.setInitialsAvatar(grpIcon, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                } else {
                    // With no icon URL, loadAvatar is still used when the name, with non-word
                    // characters removed, is only ASCII letters. "Team A!" becomes "TeamA" and
                    // passes. "Team 1" or "my_team" fail, because \w keeps digits and underscores,
                    // so they get the default group icon.
                    if (contactName != null && contactName.replaceAll("[^\\w]", "").matches("[a-zA-Z]+")) {
                        MainApplication.setInitialsAvatar(grpIcon, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                    } else {
                        headerAvatar.setImageResource(R.drawable.defaultgroupicon);
                    }
                }
            }
        }else if(isChannel){
            // Channel details are read from the database only when they are not already held in
            // channelDetails.
            if(channelDetails == null || channelDetails.size() == 0)
                channelDetails = chatDatabase.getChannelInfo(chatId2);
            titleView.setText(channelDetails.get("channel_name"));
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(R.string.loadingsubs);
            String chLogo  = channelDetails.get("channel_logo");
            if(!chatType.equals(ChatType.CHAT_EMAIL.toString())) {
                if (chLogo != null && chLogo.length() > 0) {
                    MainApplication.setInitialsAvatar(chLogo, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                } else {
                    if (contactName != null && contactName.replaceAll("[^\\w]", "").matches("[a-zA-Z]+")) {
                        MainApplication.setInitialsAvatar(chLogo, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                    } else {
                        headerAvatar.setImageResource(R.drawable.defaultgroupicon);
                    }
                }
            }
        }
        // When hasBlockMenu is set, contact must be non-null, since its name becomes the title.
        if(hasBlockMenu){
            titleView.setText(contact.getName());
        }else if(chatId2 != null && !isGroup && !isContact && !isChannel){
            if(chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())){
                List<String> uandMeLst = new ArrayList<String>();
                broadcastMembers = Arrays.asList(broadcastUandMeId.split(","));
                // Name at most two recipients and summarize the rest
                if(null != broadcastMembers && broadcastMembers.size() > 2){
                    for(int k = 0; k < 2; k++ ){
                        ContactData conData = chatDatabase.getContactByUandMeId(broadcastMembers.get(k));
                        if(null != conData){
                            uandMeLst.add(conData.getName());

                        }
                    }
                    broadcastListName = AppUtils.joinNames(uandMeLst);
                    broadcastListName = broadcastListName + " and " + (broadcastMembers.size() - 2) + " others";
                } else {
                    for(int k = 0; k < broadcastMembers.size(); k++ ){
                        ContactData conData = chatDatabase.getContactByUandMeId(broadcastMembers.get(k));
                        if(null != conData) {
                            uandMeLst.add(conData.getName());
                        }
                    }
                    broadcastListName = AppUtils.joinNames(uandMeLst);
                }
                // The subtitle first shows the broadcast notice. Five seconds later it switches to
                // the recipient names, but only if at least one name was resolved.
                titleView.setText(ChatHelper.capitalize(contactName));
                badgeView.setText(R.string.broadcastmsginf);
                if(null != broadcastListName && broadcastListName.length() > 0){
                    badgeView.setVisibility(View.VISIBLE);
                    Runnable showBroadcastNames = new Runnable() {
                        @Override
                        public void run() {
                            badgeView.setText(ChatHelper.capitalize(broadcastListName));
                        }
                    };
                    new Handler().postDelayed(showBroadcastNames, 5000);
                }
                headerAvatar.setBackgroundResource(R.drawable.broadcasticon);
            } else {
                if(!isContact)
                    titleView.setText(ChatHelper.capitalize(contactName));
                badgeView.setVisibility(View.VISIBLE);
                // "online" is shown only for a contact that is not blocked. Otherwise last seen is
                // shown only when its privacy is "on", which requires getLastSeenPrivacy to be
                // non-null whenever a last-seen value exists.
                if(contact != null && !isBlocked && contact.isOnline()){
                    badgeView.setText("online");
                } else if (contact != null && contact.getLastSeen() != null && contact.getLastSeenPrivacy().equalsIgnoreCase("on")) {
                    updateLastSeen(contact.getLastSeen(), contact);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        }
        if(!chatType.equals(ChatType.CHAT_EMAIL.toString())) {
            if (hasBlockMenu) {
                if (contact != null) {
                    if (chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                        MainApplication.setInitialsAvatar(contactPicUrl, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                    } else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())) {
                        titleView.setText(ChatHelper.capitalize(contactName));
                        badgeView.setVisibility(View.GONE);
                        MainApplication.setInitialsAvatar(contactPicUrl, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                    } else {
                        MainApplication.setInitialsAvatar(contactPicUrl, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
                    }
                }
            } else if (contact != null && chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                String imgUrl = contact.getImageUrl();
                titleView.setText(contactName);
                MainApplication.setInitialsAvatar(imgUrl, headerAvatar, 200, 200, avatarTitleView, contactName, 2, true);
            } else if (contact != null && chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())) {
                String imgUrl = contact.getImageUrl();
                String caption;
                // For a suggested contact, the title uses the display name and the avatar caption
                // uses getContactName2. Otherwise both use contactName.
                if (chatDatabase.isSuggested(contact.getImei())) {
                    titleView.setText(AppUtils.getDisplayName(contact));
                    caption = chatDatabase.getContactName2(contact.getImei());
                } else {
                    titleView.setText(caption = contactName);
                }
                // The online dot is shown unless photo privacy is "off" (any case). A null privacy
                // value counts as shown.
                boolean doShowOnlineDot = contact.getPhotoPrivacy() == null || !contact.getPhotoPrivacy().equalsIgnoreCase("off");
                MainApplication.setInitialsAvatar(imgUrl, headerAvatar, 200, 200, avatarTitleView, caption, 2, doShowOnlineDot);
        }
        }
        // Block stays visible unless the contact is blocked. Unblock is made visible only without
        // hasBlockMenu, and always when the contact is blocked.
        if(optionsMenu != null) {
            MenuItem blockItem = optionsMenu.findItem(R.id.action_block_contact);
            MenuItem unblockItem = optionsMenu.findItem(R.id.action_unblock_contact);
            if(hasBlockMenu) {
                blockItem.setVisible(true);
            } else {
                unblockItem.setVisible(true);
                blockItem.setVisible(true);
            }
            if(isBlocked) {
                blockItem.setVisible(false);
                unblockItem.setVisible(true);
            }
        }
        // This runs after the type-specific branches, so for non-contacts an online or last-seen
        // subtitle replaces what was set above. The 5 second runnables posted earlier can still
        // overwrite it afterwards.
        if (!isContact && contact != null && !isBlocked && contact.isOnline()) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText("online");
        } else if (!isContact && contact != null && contact.getLastSeen() != null && contact.getLastSeenPrivacy().equalsIgnoreCase("on")) {
            badgeView.setVisibility(View.VISIBLE);
            updateLastSeen(contact.getLastSeen(), contact);
        }

        isLoading = false ;
        // Tapping the title leaves the chat. It resets the unread count, which is keyed by chatId
        // for single chats and chatId2 otherwise. It then closes input and popups, removes this
        // fragment and, on phones, shows the pager again. The final broadcast lets badge counts
        // reload after the reset.
        titleContainer.setOnClickListener(new OnClickListener() {
                                                     @Override
                                                     public void onClick(View v) {
                                                         shouldRefresh = false;
                                                         ChatListFragment.skipReload = false;
                                                         // This opens the info screen but does not return, so
                                                         // the chat is still closed below.
                                                         if (isBlocked2) {
                                                             Intent intent = new Intent(appContext, ChatInfoActivity.class);
                                                             startActivity(intent);
                                                         }
                                                         if (chatType != null && chatType.equals(ChatType.CHAT_SINGLE.toString())) {
                                                             chatDatabase.updateUnreadCount("0", chatId);
                                                         } else
                                                             chatDatabase.updateUnreadCount("0", chatId2);

                                                         // The input bar is hidden only while the field is
                                                         // activated and the bar is visible.
                                                         if ((messageInput != null) && (messageInput.isActivated()) && (inputBarLayout != null) && (inputBarLayout.getVisibility() == View.VISIBLE)) {
                                                             inputBarLayout.setVisibility(View.GONE);
                                                             AppUtils.hideKeyboard(appContext, messageInput);
                                                         }
                                                         if (optionsPopup != null && optionsPopup.isShowing()) {
                                                             optionsPopup.dismiss();
                                                         }
                                                         if (menuPopup != null && menuPopup.isShowing()) {
                                                             menuPopup.dismiss();
                                                         }

                                                         headerBinding.removeChatFragment();

                                                         if (!AppUtils.isTablet(appContext)) {
                                                             headerBinding.pagerFrame.setVisibility(View.VISIBLE);
                                                             headerBinding.fragmentContainer.setVisibility(View.GONE);
                                                         }
                                                         if (chatType.equals(ChatType.CHAT_EMAIL.toString())) {
                                                             AppUtils.assignBooleanPref("emailnotifdata", false, MainApplication.application);
                                                         }

                                                         LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent().setAction("refreshbadgecount"));
                                                     }


    });
        // The footer button always closes optionsPopup first, then toggles menuPopup.
        headerMenuButton.setOnClickListener(
                new OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if(optionsPopup != null && optionsPopup.isShowing()){
                            optionsPopup.dismiss();
                        }
                        if(menuPopup != null && menuPopup.isShowing()){
                            menuPopup.dismiss();
                        } else {
                            showOptionsPopup();
                        }
                    }
                });

        // Admin, client-message, subscription and email chats have no bottom bar, and neither do
        // blocked chats.
        if((chatType != null && (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) || chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())||chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()))) || chatType.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString()))
            headerAttachButton.setVisibility(View.GONE);

        if(isBlocked){
            headerAttachButton.setVisibility(View.GONE);
        }

        // For a blocked, unconnected chat, this message replaces any subtitle set above.
        if(isBlocked && !isConnected){
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(AppUtils.getLocalizedString(appContext,R.string.noteligiblemsg));
        }
        if(chatType.equals(ChatType.CHAT_EMAIL.toString())){
            headerAvatar.setBackgroundResource(R.drawable.emaillogo);
        }
        if(chatType.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString())){
            headerMenuButton.setVisibility(View.GONE);
        }
    }


    /**
     * Needs a stored contact matching chatId2 by number. It builds [{"Code": countryCode,
     * "Number": chatId2}] and sends it in the background.
     */
    private void sendFreeSms(){
        ContactData conData = chatDatabase.getContactByNumber(chatId2);
        if(conData != null) {
            freeSmsProgressBar.setVisibility(View.VISIBLE);
            countryCode = conData.getCountryCode();
            try {
                JSONObject jsonObj = new JSONObject();
                historyJson = new JSONArray();
                jsonObj.put("Code", countryCode);
                jsonObj.put("Number", chatId2);
                historyJson.put(jsonObj);
                // An AsyncTask instance can execute only once, so each send creates a new one.
                SendFreeSMS sendFreeSMS = new SendFreeSMS();
                sendFreeSMS.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sends the selected messages as a single SMS request, where numbers is passed through
     * unchanged as SendTo. Each message is marked SMS in the database before the request is sent,
     * so that status stays even if the request or the parse fails.
     */
    private void sendSmsMessages(String numbers) {
        messageIds = new ArrayList<Long>();
        StringBuffer msg = new StringBuffer();
        JSONArray smsArray = new JSONArray();
        int msgCount = selectedMessages.size();
        for (int i = 0; i < msgCount; i++) {
            ChatData chatData = selectedMessages.get(i);
            chatDatabase.updateChatStatus(chatData.getId(),
                    MessageStatus.SMS.toString());
            msg.append(AppUtils.getAttachmentPreview(appContext,
                    chatData.getMediaType(), chatData.getMessage()));
            try {
                JSONObject object = new JSONObject();
                object.put(
                        "Message",
                        AppUtils.getAttachmentPreview(appContext,
                                chatData.getMediaType(), chatData.getMessage()));
                // Each entry holds only the attachment preview text, so media messages go out as
                // their text preview.
                smsArray.put(object);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            messageIds.add(chatData.getId());
        }

        // With an empty selection nothing is posted, but messageIds is still reset to an empty
        // list.
        if (smsArray != null && smsArray.length() > 0) {
            ArrayList<NameValuePair> args = new ArrayList<NameValuePair>();
            args.add(new BasicNameValuePair("IMEINo", ChatHelper
                    .getImei(appContext)));
            args.add(new BasicNameValuePair("MobileNo", ChatHelper
                    .getMasterContact(appContext)));
            args.add(new BasicNameValuePair("SendTo", numbers));
            args.add(new BasicNameValuePair("MessageType", "Text"));
            args.add(new BasicNameValuePair("Message", smsArray.toString()));
            // Blocked chats are flagged TAPTOCHAT; all others go as FREESMS.
            if (isBlocked) {
                args.add(new BasicNameValuePair("Flag", "TAPTOCHAT"));
            } else {
                args.add(new BasicNameValuePair("Flag", "FREESMS"));
            }
            try {
                // The service reply is kept in photoPath and must parse as JSON with STATUS and
                // SMSBALANCE, or the catch below is taken.
                photoPath = ChatHelper.postFormToService(args, "SendMessage");

                JSONObject results = new JSONObject(photoPath);
                String resultStatus = results.getString("STATUS");

                // Acks are broadcast for every sent id once the reply parses, whatever STATUS
                // holds.
                AppUtils.broadcastSlidePanelUpdate(appContext);
                int idCount = messageIds.size();
                for (int i = 0; i < idCount; i++) {
                    AppUtils.broadcastMessageAck(appContext, chatId2,
                            messageIds.get(i));
                }

                SharedPreferences mPrefs = PreferenceManager
                        .getDefaultSharedPreferences(appContext);
                mPrefs.edit()
                        .putString("sms_credits", results.getString("SMSBALANCE"))
                        .commit();

                // The selection is cleared only after the whole request, parse and balance save
                // succeed. On any exception the messages stay selected.
                selectedMessages.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Highlights a tapped message and adds it to the selection. Only SENT or OFFLINE messages can
     * be selected; any other status is ignored.
     */
    private void toggleSelection(int position, ChatData chatData) {

        // Converts the adapter position to a visible child index. For example, with first visible
        // 10, position 12 and the banner shown, the child index is 3.
        int childIndex = position - chatListView.getFirstVisiblePosition();
        // The banner takes up the first child row while it is shown
        if (bannerImage.getVisibility() == View.VISIBLE) {
            childIndex = childIndex + 1;
        }
        View v = chatListView.getChildAt(childIndex);
        // Rows scrolled out of view have no child, so nothing is changed for them.
        if (v == null) {
            return;
        }

        String chatStatus = chatData.getMessageStatus();

        if (chatStatus.equals(MessageStatus.SENT.toString())
                || chatStatus.equals(MessageStatus.OFFLINE.toString())) {

            v.setBackgroundColor(0x9934b5e4);

            ImageView ivAck = (ImageView) v.findViewById(R.id.chat_ack_status);
            if (ivAck != null)
                ivAck.setImageResource(R.drawable.ic_pending);

            if (selectedPositions != null && selectedPositions.contains(position)) {
                selectedPositions.remove(position);
                chatData.setIsSelected(true);

            } else {
                chatData.setIsSelected(true);
                selectedPositions.add(position);
                selectedMessages.add(chatData);
            }

            nameView.setText(selectedMessages.size()
                    + AppUtils
                    .getStringResource(appContext, R.string.compose_selected_label));

        }

    }


    /**
     * Redraws the ack icon of one visible row from the message status. Off-screen rows are skipped
     * the same way as in toggleSelection.
     */
    private void updateChatAckView(int position, ChatData chatData) {
        ChatHelper.noOpLog("updateting====", "updateChatAckView==============");
        position = position - chatListView.getFirstVisiblePosition();
        if (bannerImage != null) {
            if (bannerImage.getVisibility() == View.VISIBLE) {
                position = position + 1;
            }
        }
        View v = chatListView.getChildAt(position);
        if (v == null) {
            return;
        }

        String chatStatus = chatData.getMessageStatus();

        final ImageView ivAck = (ImageView) v
                .findViewById(R.id.chat_ack_status);
        if (ivAck != null) {
            if (chatStatus.equals(MessageStatus.SENT.toString())) {
                ivAck.setImageResource(R.drawable.ic_sent);
            } else if (chatStatus.equals(MessageStatus.SMS.toString())) {
                ivAck.setImageResource(R.drawable.ic_sms);
            } else if (chatStatus.equals(MessageStatus.OFFLINE.toString())) {
                ivAck.setImageResource(R.drawable.ic_pending);
            } else if (chatStatus.equals(MessageStatus.DELIVERED.toString())) {
                ivAck.setImageResource(R.drawable.ic_delivered);
                chatData.setIsSelected(false);
                handler.removeCallbacks(ackTimeoutTask);
                v.setBackgroundColor(Color.TRANSPARENT);

                ackLayout.setVisibility(View.GONE);
            } else if (chatStatus.equals(MessageStatus.READ.toString())) {
                chatData.setIsSelected(false);
                v.setBackgroundColor(Color.TRANSPARENT);
                handler.removeCallbacks(ackTimeoutTask);
                ackLayout.setVisibility(View.GONE);
                ivAck.setImageResource(R.drawable.ic_read);
            } else {
                ivAck.setImageResource(R.drawable.ic_upload_failed);
            }

            // Clears the selected flag on every selected id the adapter still holds. Ids it no
            // longer holds stay in the set.
            if (selectedMessageIds != null && chatAdapter != null) {
                long[] ary = getSortedIds();
                int len = ary.length;
                for (int i = 0; i < len; i++) {
                    ChatData selectedChatData = chatAdapter.getMessage(ary[i]);
                    if (selectedChatData != null) {
                        selectedMessageIds.remove(ary[i]);
                        selectedChatData.setIsSelected(false);
                    }
                }

                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }

            }

            // For single chats, the contact's block state overrides the status icon drawn above
            // and sets the header badge.
            if (chatDatabase != null && chatData != null
                    && chatData.getChatType().equals(ChatType.CHAT_SINGLE.toString())) {
                String number = chatDatabase.getNumberByContactUid(chatData
                        .getContactUid());

                boolean isBlocked = chatDatabase.isBlockedNumber(number);
                if (isBlocked) {
                    ivAck.setImageResource(R.drawable.ic_sms);

                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(AppUtils.getStringResource(appContext,
                            R.string.user_status_blocked));

                } else {

                    ContactData cData = chatDatabase
                            .getContactByNumber(number);


                    badgeView.setVisibility(View.VISIBLE);
                    if (cData != null && cData.isOnline()) {
                        badgeView.setText("online");
                    } else if ((cData != null && cData.getLastSeen() != null) && "on".equalsIgnoreCase(cData.getShowLastSeen())) {
                        String lastSeen = cData.getLastSeen();
                        updateLastSeen(lastSeen, cData);

                    } else {
                        badgeView.setVisibility(View.GONE);
                    }
                }
            }
        }

    }


    /**
     * Refreshes the media controls of one visible row. Text, birthday wishes and stickers have
     * none, so they return at once.
     */
    public void updateItemView(int position, ChatData chatData2, boolean updateThumbnail) {
        if (chatData2.getMediaType().equalsIgnoreCase(MessageType.TEXT.toString()) || chatData2.getMediaType().equalsIgnoreCase(MessageType.BIRTHDAY_WISH.toString()) || chatData2.getMediaType().equalsIgnoreCase(MessageType.STICKER.toString())) {
            return;
        }
        boolean showPlayIcon = false;
        if (chatData2.getMediaType().equalsIgnoreCase(MessageType.VIDEO.toString()))
            showPlayIcon = true;

        position = position - chatListView.getFirstVisiblePosition();

        if (bannerImage != null) {
            if (bannerImage.getVisibility() == View.VISIBLE) {
                position = position + 1;
            }
        }
        View v = chatListView.getChildAt(position);
        if (v == null) {
            return;
        }
        ImageView playIcon = (ImageView) v
                .findViewById(R.id.ivPlayIconChatItem);

        ImageView ivAck = (ImageView) v.findViewById(R.id.ivAckChatItem);
        TextView tvState = (TextView) v.findViewById(R.id.liveStateChatItem);
        ImageView liveClock = (ImageView) v.findViewById(R.id.liveClockChatItem);
        ProgressBar progress = (ProgressBar) v.findViewById(R.id.liveProgessChatItem);
        ImageView thimbNail = (ImageView) v.findViewById(R.id.imageviewChatItem);
        Button downloaBtn;
        // Pinned items always use the right-side download button. Otherwise outgoing items use the
        // plain button and incoming items use the left one.
        if (chatData2.isCompose()) {
            if (chatData2.isPinned()) {
                downloaBtn = (Button) v.findViewById(R.id.downloadButtonChatItemRight);
            } else {
                downloaBtn = (Button) v.findViewById(R.id.downloadButtonChatItem);
            }

        } else {
            if (chatData2.isPinned()) {
                downloaBtn = (Button) v.findViewById(R.id.downloadButtonChatItemRight);
            } else {
                downloaBtn = (Button) v.findViewById(R.id.downloadButtonChatItemLeft);
            }

        }
        // If the row lacks the progress or state view, nothing else is updated.
        if (progress != null && tvState != null) {

            progress.setProgress(chatData2.getProgress());
            // Progress starts hidden and is shown again only by the branches below that show the
            // clock.
            progress.setVisibility(View.GONE);
            ChatHelper.noOpLog("publishProgress============", "chatData.getProgress()============" + chatData2.getProgress());

            tvState.setVisibility(View.GONE);
            if (chatData2.isCompose()) {
                if (downloaBtn != null) {
                    // Progress between 1 and 99 counts as in transfer. Outgoing items show it only
                    // while WAITING or pinned, or as a broadcast already marked SENT.
                    if ((chatData2.getMessageStatus().equals(MessageStatus.WAITING.toString()) || chatData2.isPinned()) && (chatData2.getProgress() > 0 && chatData2.getProgress() < 100)) {
                        if (liveClock != null) liveClock.setVisibility(View.VISIBLE);
                        if (ivAck != null) ivAck.setVisibility(View.GONE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.GONE);
                        downloaBtn.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);

                    } else if (chatData2.getChatType().equals(ChatType.CHAT_BROADCAST.toString()) && chatData2.getMessageStatus().equals(MessageStatus.SENT.toString()) && (chatData2.getProgress() > 0 && chatData2.getProgress() < 100)) {

                        if (liveClock != null) liveClock.setVisibility(View.VISIBLE);
                        if (ivAck != null) ivAck.setVisibility(View.GONE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.GONE);
                        downloaBtn.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    } else if ((chatData2.getMessageStatus().equals(MessageStatus.WAITING.toString()) || chatData2.isPinned()) && (chatData2.getProgress() == -1)) {

                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.GONE);
                        if (ivAck != null) ivAck.setVisibility(View.GONE);
                        downloaBtn.setVisibility(View.VISIBLE);
                        if (liveClock != null) liveClock.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    } else {
                        if (ivAck != null) ivAck.setVisibility(View.VISIBLE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.VISIBLE);
                        downloaBtn.setVisibility(View.GONE);
                        if (liveClock != null) liveClock.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        // A finished send in a single chat restarts the ack timeout at 2 * 60 *
                        // 1000 = 120000 ms. The earlier callback is removed first, so only one
                        // stays pending.
                        if (chatType != null && chatType.equals(ChatType.CHAT_SINGLE.toString())) {
                            handler.removeCallbacks(ackTimeoutTask);
                            handler.postDelayed(ackTimeoutTask, 2 * 60 * 1000);
                        }
                    }
                }
                // The thumbnail is reloaded from the local base-thumb file only when the caller
                // asks for it.
                if (updateThumbnail) {

                    if (thimbNail != null) {
                        thimbNail.setVisibility(View.VISIBLE);
                        Glide.with(appContext.getApplicationContext())
                                .load(new File(chatData2.getBaseThumb()))
                                .into(thimbNail);
                    }
                }
            } else {
                if (downloaBtn != null) {
                    if ((chatData2.getProgress() > 0 && chatData2
                            .getProgress() < 100)) {
                        downloaBtn.setVisibility(View.GONE);
                        if (liveClock != null) liveClock.setVisibility(View.VISIBLE);
                        if (ivAck != null) ivAck.setVisibility(View.GONE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.GONE);

                        progress.setVisibility(View.VISIBLE);
                    } else if ((chatData2.getProgress() == -1) || chatData2.isCancel()) {
                        downloaBtn.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        if (liveClock != null) liveClock.setVisibility(View.GONE);
                        if (ivAck != null) ivAck.setVisibility(View.GONE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.GONE);

                    } else {
                        if (ivAck != null) ivAck.setVisibility(View.VISIBLE);
                        if (showPlayIcon && playIcon != null) playIcon.setVisibility(View.VISIBLE);
                        downloaBtn.setVisibility(View.GONE);
                        tvState.setVisibility(View.GONE);
                        if (liveClock != null) liveClock.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                    }
                }

                if (updateThumbnail) {

                    if (thimbNail != null) {
                        thimbNail.setVisibility(View.VISIBLE);
                        Glide.with(appContext.getApplicationContext())
                                .load(new File(chatData2.getBaseThumb()))
                                .into(thimbNail);
                    }
                }

            }

        }

    }


	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		// Runs first for every click, whichever view was tapped.
		clearPendingState();
		switch (v.getId()) {
		case R.id.chat_left_button:
			shouldRefresh = false;
			AppUtils.broadcastChatMessage(appContext, chatId, 1L, (ChatData) null, MessageAction.REFRESH_ADAPTER);
			((Activity)appContext).setResult(Activity.RESULT_OK);
			pendingCount = 1;
			AppUtils.hideKeyboard(appContext, etMessage);

			// The pager and fragment container swap visibility only when the device flag is unset.
			// Otherwise the layout is left as it is.
			if (!AppUtils.isDeviceFlagSet(appContext)) {
				headerBinding.pagerFrame.setVisibility(View.VISIBLE);
				headerBinding.fragmentContainer.setVisibility(View.GONE);
			}

			break;

		case 2131624221:
		case 2131624236:
			showOptionsPopup2();
			break;

		case 2131624378:
			toggleMute();
			break;

		case R.id.leave_group:
			if (chatId != null) {
				confirmExitGroup();
			}
			break;
		case R.id.block_user:
			if (chatId != null) {
				confirmBlockContact();
			}
			break;

		case R.id.delete_chat:
			if (chatId != null) {
				confirmDeleteConversation();
			}
			break;

		case R.id.split_mute:
			toggleMute();
			break;

		case R.id.split_join:
			// In a blocked group with canPost set, this only shows a toast and closes the menu.
			// The early return has the same effect as the break. Otherwise the group creator gets
			// the unjoin confirmation, other members join, and a non-group or null chatId does
			// nothing.
			if (isChatBlocked && isGroupMode && canPost) {
				Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.action_block), Toast.LENGTH_SHORT).show();
				menuPopup.dismiss();
				return;
			} else {
				if (isGroupMode && chatId != null) {
					if (isGroupCreator) {
						confirmUnJoinGroup();
					} else {
						performJoin();
					}
				}
			}
			break;

		case R.id.btn_report:
			// The report flag is stored per chat under "spam_group" plus chatId. commit writes it
			// synchronously before the banner is hidden.
			preferences.edit().putBoolean("spam_group" + chatId, true).commit();
			bannerLayout.setVisibility(View.GONE);
			break;

		case R.id.btn_record_cancel:
			discardRecording();
			break;

		case R.id.btn_record_send:
			// conversationId holds the recording's file path here. A blank path skips sending, but
			// showComposeControls and sendRecording still run.
			if(conversationId!=null&&!TextUtils.isEmpty(conversationId)) {
				appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.parse("file://" + conversationId)));
				File audioFile = new File(conversationId);
				// recordingDuration is the recording's length in milliseconds, set when it stopped.
				// Integer division truncates, e.g. 4500 ms gives 4.
				long duration = recordingDuration / 1000L;
				if (audioFile != null && audioFile.exists()) {
					sendBitmapMessage(MessageType.AUDIO_RECORD.toString(),
							AppUtils.loadBitmapResource(getResources(),R.drawable.chat_audio),
							audioFile.getName(), audioFile.getAbsolutePath(),
							duration);
				}
				// Emptied after sending so a second tap cannot resend the same file.
				conversationId="";
			}
			showComposeControls();
			sendRecording();
			break;

		case R.id.add_contact:
			addToContacts();
			break;

		case R.id.messages_forward:
			// the unknown sender's panel: its Block / Unblock, as the chat menu's
			confirmBlockContact();
			break;

		case R.id.text_cancel:
			try {
				toolbar.removeView(searchBarView);
				etMessage.setText("");
				// The input bar stays hidden while blocked, when canPost is set, or when chatting
				// is not allowed. Otherwise it is shown and focused.
				if (isChatBlocked || canPost || !canChat) {
					inputBarLayout.setVisibility(View.GONE);
					AppUtils.hideKeyboard(appContext, etMessage);
				} else {
					inputBarLayout.setVisibility(View.VISIBLE);
					etMessage.requestFocus();
				}
				// Clearing all views and re-adding headerView leaves the header as the toolbar's
				// only child.
				toolbar.removeAllViews();
				toolbar.addView(headerView);
				currentChatName = "";
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;

		case 2131625516: {
            // Cancels selection. Each selected message's flag is cleared, the id set is emptied
            // and the header rebuilt.
            long[] arr = getSortedIds();
            for (int i = 0; i < arr.length; i++) {
                // reset selection
                chatAdapter.getMessage(arr[i]).setIsSelected(false);
            }
            chatAdapter.notifyDataSetChanged();
            selectedMessageIds.clear();
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            AppUtils.hideKeyboard(appContext, etMessage);
            break;
        }

		case 2131625520: {
            long[] arr = getSortedIds();
            for (int i = 0; i < arr.length; i++) {
                ChatData item = chatAdapter.getMessage(arr[i]);
                // Each starred message is written to the database one at a time, before the toast.
                item.setStarred(1);
                item.setIsSelected(false);
                chatDatabase.updateMessage(item);
            }
            chatAdapter.notifyDataSetChanged();
            selectedMessageIds.clear();
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, 2131165404));
            break;
        }

		case 2131625522:
			showMessageInfo();
			break;

		case 2131625525:
			replyToMessage();
			break;

		case R.id.text_as_star: {
            long[] arr = getSortedIds();
            int sdkVersion = Build.VERSION.SDK_INT;
            String temp_string = null;
            if (chatAdapter != null) {
                int size = arr.length;
                for (int i = 0; i < size; i++) {
                    ChatData item = chatAdapter.getMessage(arr[i]);
                    // Only text messages are copied, joined with newlines in getSortedIds order,
                    // e.g. "hi" and "ok" give "hi\nok". With no text message selected, the clip
                    // text is null.
                    boolean isTextMessage = item != null && item.getMediaType().equalsIgnoreCase(MessageType.TEXT.toString());
                    if (isTextMessage) {
                        if (temp_string == null) {
                            temp_string = item.getMessage();
                        } else {
                            temp_string += "\n" + item.getMessage();
                        }
                        item.setIsSelected(false);
                    }
                }
                chatAdapter.notifyDataSetChanged();
            }

            selectedMessageIds.clear();
            // ClipboardManager.setPrimaryClip with ClipData exists from API 11, which matches the
            // TargetApi annotation.
            if (sdkVersion >= 11) {
                ((ClipboardManager) appContext.getSystemService(
                        Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                        ClipData.newPlainText("simple text", temp_string));
                Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.text_fault), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.unable_to_copy), Toast.LENGTH_SHORT).show();
            }
            selectedMessageIds.clear();
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            break;
        }

        case R.id.text_as_share: {
            // Builds each file path from the stored media directory. The path depends on type and
            // direction: sent items live under a "Sent" subfolder. A video name that already
            // contains "storage/emulated" is used as a full path.
            ArrayList<Uri> fileUris = new ArrayList<Uri>();
            String uAndMeDirectoryPath = AppUtils.getStringPreference("uandmedirectorypath", appContext);
            long[] arr = getSortedIds();
            int firstcode=0;
            boolean isImageExists = false;
            boolean isAudioExists = false;
            boolean isVideoExists = false;
            int pcode=0;
            String filePath = null;
            for (int i = 0; i < arr.length; i++) {
                String name = "";
                ChatData item = chatAdapter.getMessage(arr[i]);
                item.setIsSelected(false);
                if (item.getMediaType().equals(MessageType.IMAGE.toString())) {
                    isImageExists = true;
                    name = item.getMessage();
                    name = name == null || TextUtils.isEmpty(name) ? "" : name;
                    if (item.isCompose()) {
                        filePath = uAndMeDirectoryPath + "/Media/Images/Sent/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(SharedFiles.uriFor(appContext, file));
                        }else {
							// firstcode marks that at least one file was missing. pcode counts how
							// many were missing.
							firstcode=1;
							pcode=pcode+1;
						}
                    } else {
                        filePath = uAndMeDirectoryPath + "/Media/Images/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(SharedFiles.uriFor(appContext, file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    }
                } else if (item.getMediaType().equals(MessageType.AUDIO.toString()) || item.getMediaType().equals(MessageType.AUDIO_RECORD.toString())) {
                    isAudioExists = true;
                    name = item.getMessage();
                    name = name == null || TextUtils.isEmpty(name) ? "" : name;
                    if (item.isCompose()) {
                        filePath = uAndMeDirectoryPath + "/Media/Audio/Sent/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(SharedFiles.uriFor(appContext, file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    } else {
                        filePath = uAndMeDirectoryPath + "/Media/Audio/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(SharedFiles.uriFor(appContext, file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    }
                } else if (item.getMediaType().equals(MessageType.VIDEO.toString())) {
                    isVideoExists = true;
                    name = item.getMessage();
                    name = name == null || TextUtils.isEmpty(name) ? "" : name;
                    if (item.isCompose()) {
                        filePath = name.contains("storage/emulated") ? name : uAndMeDirectoryPath + "/Media/Video/Sent/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(SharedFiles.uriFor(appContext, file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    } else {
                        filePath = name.contains("storage/emulated") ? name : uAndMeDirectoryPath + "/Media/Video/" + name;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            fileUris.add(SharedFiles.uriFor(appContext, file));
                        }else {
							firstcode=1;
							pcode=pcode+1;
						}
                    }
                }
            }
            if (fileUris != null && fileUris.size() > 0) {
                try {
                    shouldRefresh = false;
                    // Every found file is shared. The MIME type follows the selected category,
                    // or is generic when more than one category was selected.
                    String type = "*/*";
                    String title = "Share files to..";
                    if (isImageExists && !isAudioExists && !isVideoExists) {
                        type = "image/*";
                        title = "Share images to..";
                    } else if (isAudioExists && !isImageExists && !isVideoExists) {
                        type = "audio/*";
                        title = "Share audio to..";
                    } else if (isVideoExists && !isImageExists && !isAudioExists) {
                        type = "video/*";
                        title = "Share video to..";
                    }
                    Intent shareIntent = new Intent();
                    putStreams(shareIntent, fileUris);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType(type);
                    startActivity(Intent.createChooser(shareIntent, title));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.no_such_operation));
                }
            } else {
                // If no file was found: more than one missing file gives the plural message and
                // one gives the single message. If nothing was missing, no media was selected, so
                // the user is asked to select.
                if(firstcode==1){
					if(pcode>1)
                    AppUtils.showToast(appContext,AppUtils.getStringResource(appContext,R.string.no_filesuesjkf));
					else
						AppUtils.showToast(appContext,AppUtils.getStringResource(appContext,R.string.file_not_found));
                }else{
                    AppUtils.showToast(appContext,AppUtils.getStringResource(appContext,R.string.please_select_ImageSh));
                }
            }
            chatAdapter.notifyDataSetChanged();
            selectedMessageIds.clear();
            if (dividerView != null) dividerView.setVisibility(View.GONE);
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            break;
        }

		case R.id.text_done_to_forward: {
            long[] arr = getSortedIds();
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < arr.length; i++) {
                ChatData item = chatAdapter.getMessage(arr[i]);
                // Forwarded messages travel as string ids under "FwdMsgIdS".
                list.add(item.getId() + "");
                // reset selection
                item.setIsSelected(false);
            }
            Intent intent;
            intent = new Intent(appContext, ForwardTabPager.class);
            intent.putStringArrayListExtra("FwdMsgIdS", list);
            startActivity(intent);
            chatAdapter.notifyDataSetChanged();
            selectedMessageIds.clear();
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            break;
        }
        case R.id.btn_delete: {
            long[] arr = getSortedIds();
            int len = arr.length;
            if (chatAdapter != null) {
                // Walks the selected ids from last to first.
                for (int i = len - 1; i >= 0; i--) {
                    try {
                        ChatData item = chatAdapter.getMessage(arr[i]);
                        // In read-only mode a message is marked deleted and dropped from the
                        // adapter only if the database update succeeds. Otherwise removal depends
                        // on removeLike succeeding. The queue entry is deleted in both cases.
                        if (isReadOnly) {
                            item.setDeleted(1);
                            if (chatDatabase.updateMessage(item)) {
                                chatAdapter.removeMessage(arr[i]);
                                chatItems.remove(item);
                            }
                            chatDatabase.deleteQueueById(item.getId());
                        } else {
                            boolean likeRemoved = chatDatabase.removeLike(item.getMqttMessageId());
                            if (likeRemoved) {
                                chatAdapter.removeMessage(arr[i]);
                                chatItems.remove(item);
                            }
                            chatDatabase.deleteQueueById(item.getId());
                        }
                        // update the chat overview list
                        ChatOverview chatListItem = ChatHelper.buildChatListItem(
                                chatDatabase.getLastContactChat("" + item.getContactUid()),
                                chatDatabase);
                        // update chat list table
                        chatDatabase.insertChatOverview(chatListItem);
                        // notify others
                        AppUtils.broadcastChatOverview(MainApplication.getInstance(), "",12L, chatListItem,
                                MessageAction.ADD_TEXT_MSG_CHATLIST);
                    } catch (IndexOutOfBoundsException e) {
                        // An index error skips only this message; the loop continues with the
                        // rest.
                        e.printStackTrace();
                    }
                }
            }
            selectedMessageIds.clear();
            if (headerView != null) toolbar.removeView(dividerView);
            if (headerView != null) toolbar.removeView(headerView);
            buildHeader();
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
            break;
        }

		case 2131625552:
			updateMuteSelection("2");
			break;
		case 2131625554:
			updateMuteSelection("8");
			break;
		case 2131625556:
			updateMuteSelection("week");
			break;
		case 2131625558:
			updateMuteSelection("year");
			break;

		case R.id.btn_mute_select: {
            // Acts as a toggle. Turning it off returns early, which has the same effect as the
            // break.
            if (doneIcon.isSelected()) {
                doneIcon.setSelected(false);
                chatDatabase.setGroupNotif(chatId, false);
                return;
            }
            doneIcon.setSelected(true);
            chatDatabase.setGroupNotif(chatId, true);
            break;
        }

        case R.id.img_next:
            try {
                String searchText=etMessage.getText().toString().trim();
                if(searchText!=null&&!TextUtils.isEmpty(searchText)&&searchResults!=null&&searchResults.size()>0) {
                    int size=searchResults.size();
                    // A negative index is reset to 0 and then incremented, so this step never
                    // lands on result 0. The index is clamped to size - 1, e.g. with 3 results it
                    // stays at 2.
                    if(searchIndex<0) {
                        searchIndex=0;
                    }
                    searchIndex++;
                    if(searchIndex>=size){
                        searchIndex=size-1;
                    }
                    long id=searchResults.get(searchIndex);
                    int index=chatAdapter.indexOfItem(id);
                    // At the last result, reaching the same list position again shows "Not found."
                    // instead of scrolling.
                    if(searchIndex>=size-1&&index==lastFoundPosition){
                        AppUtils.showToast(appContext,"Not found.");
                    }else{
                        lastFoundPosition=index;
                        // indexOfItem returns -1 when the result is not in the adapter; then no
                        // scroll happens.
                        if(index!=-1)
                            chatListView.smoothScrollToPosition(index);
                    }
                }
                AppUtils.hideKeyboard(appContext,etMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case R.id.img_prev:
            try {
                String searchText=etMessage.getText().toString().trim();
                if(searchText!=null&&!TextUtils.isEmpty(searchText)&&searchResults!=null&&searchResults.size()>0) {
                    int size=searchResults.size();
                    // Mirrors img_next: the index is clamped to the range 0 to size - 1, and at
                    // result 0 a repeated position shows "Not found."
                    searchIndex--;
                    if(searchIndex<0){
                        searchIndex=0;
                    }
                    if(searchIndex>=size){
                        searchIndex=size-1;
                    }
                    long id=searchResults.get(searchIndex);
                    int index=chatAdapter.indexOfItem(id);
                    if(searchIndex<=0&&index==lastFoundPosition){
                        AppUtils.showToast(appContext,"Not found.");
                    }else{
                        lastFoundPosition=index;
                        if(index!=-1)
                            chatListView.smoothScrollToPosition(index);
                    }
                }
                AppUtils.hideKeyboard(appContext,etMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case R.id.btn_send_not_now:
            if(attachPopup!=null&&attachPopup.isShowing()){
                attachPopup.dismiss();
            }
            // Dismisses without committing, so pendingBackgroundIndex is not applied.
            cancelWallpaperSelection();
            attachmentLayout2.setVisibility(View.GONE);
            break;

        case R.id.btn_send_now: {
            // Commits the pending wallpaper. Groups store it through chatDatabase and contacts
            // through the application database, both as a string index. It must be a valid
            // position in backgroundResIds.
            backgroundIndex = pendingBackgroundIndex;
            if (isGroupMode) {
                chatDatabase.setWallpaper(chatId, "" + pendingBackgroundIndex);
            } else {
                MainApplication.getDatabase(appContext).setContactWallpaper(chatId, "" + pendingBackgroundIndex);
            }

            if (backgroundLayout != null) {
                Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), backgroundResIds.get(backgroundIndex));
                ScaledBitmapDrawable bgDrawable = new ScaledBitmapDrawable(getResources(), decodeResource);
                // setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // not preferred, but backward compatibility
                    backgroundLayout.setBackgroundDrawable(bgDrawable);
                } else {
                    backgroundLayout.setBackground(bgDrawable);
                }
                Bitmap previousBitmap = currentBackgroundBitmap;
                currentBackgroundBitmap = decodeResource;
                if(previousBitmap!=null&&previousBitmap!=decodeResource&&!previousBitmap.isRecycled())
                    previousBitmap.recycle();
            }
             if(attachPopup!=null&&attachPopup.isShowing()){
                 attachPopup.dismiss();
             }
             attachmentLayout2.setVisibility(View.GONE);
            break;

        }

        default:
            break;
		}
	}


    // Applies the chat wallpaper: a content URI, "Default", or the index of a stored theme image.
    private void updateBackground() {
        try {
            boolean isClientChat = chatType != null
                    && chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString());
            String wallpaperPath;
            if (isGroup) {
                wallpaperPath = chatDatabase.getGroupWallpaper(chatId2);
            } else if (chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                wallpaperPath = chatDatabase.getChannelTopic(chatId2);
            } else if (hasBlockMenu) {
                wallpaperPath = isClientChat
                        ? chatDatabase.getClientWallpaper(chatId2)
                        : chatDatabase.getCategoryWallpaper(chatId2);
            } else {
                wallpaperPath = isClientChat
                        ? chatDatabase.getClientWallpaper(chatId2)
                        : chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())
                                ? ChatHelper.getImagePath(appContext)
                                : MainApplication.getDatabase(appContext).getStatusByNumber(chatId2);
            }

            // With no per-chat setting, the app-wide wallpaper path is used instead.
            if (wallpaperPath == null || TextUtils.isEmpty(wallpaperPath)) {
                wallpaperPath = ChatHelper.getImagePath(appContext);
            }

            if (wallpaperPath != null && !TextUtils.isEmpty(wallpaperPath)) {
                // A "/" marks a content or file URI. "Default" and theme indexes never contain
                // one, so the branches below are told apart by this check.
                if (wallpaperPath.contains("/")) {
                    Uri imageUri = Uri.parse(wallpaperPath);
                    if (imageUri != null) {
                        // The previous wallpaper bitmap is recycled only once the new one is in
                        // place, so the layout never draws a recycled bitmap.
                        Bitmap oldBitmap = avatarBitmap;
                        try (InputStream stream = appContext.getContentResolver().openInputStream(imageUri)) {
                            avatarBitmap = BitmapFactory.decodeStream(stream);
                        }

                        BitmapDrawable drawable = new BitmapDrawable(getResources(), avatarBitmap);

                        // setBackground exists only from API 16, so older devices use the
                        // deprecated setter.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            backgroundLayout.setBackgroundDrawable(drawable);
                        } else {
                            backgroundLayout.setBackground(drawable);
                        }
                        if (oldBitmap != null && oldBitmap != avatarBitmap && !oldBitmap.isRecycled()) {
                            oldBitmap.recycle();
                        }
                    } else {
                        if (isGroup || chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                            backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                                avatarBitmap.recycle();
                                avatarBitmap = null;
                            }

                            if (isContact) {
                                // The flag is keyed by the part of chatId before the first "/" and
                                // counts as set when missing. Only an explicit false gives the
                                // picture background.
                                boolean statusExists = preferences.getBoolean(chatId.split("/")[0], true);
                                if (!statusExists) {
                                    avatarBitmap = BitmapFactory.decodeResource(getResources(),
                                            R.drawable.chat_screen_bg_img);
                                    backgroundLayout.setBackgroundResource(R.drawable.chat_screen_bg_img);
                                } else {
                                    backgroundLayout.setBackgroundColor(Color.parseColor("#E0E0E0"));
                                }
                            } else {
                                avatarBitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.chat_screen_bg_img);
                                backgroundLayout.setBackgroundResource(R.drawable.chat_screen_bg_img);
                            }

                        }
                    }
                } else if (wallpaperPath.equalsIgnoreCase("Default")) {
                    if (isClientChat) {
                        backgroundLayout.setBackgroundColor(appContext.getResources().
                                getColor(R.color.default_paereo));
                    } else {
                        if (isGroup || chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                            backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                                avatarBitmap.recycle();
                                avatarBitmap = null;
                            }
                            avatarBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.chat_screen_bg_img);
                            backgroundLayout.setBackgroundResource(R.drawable.chat_screen_bg_img);
                        }
                    }
                } else {
                    // Any value that is neither a path nor "Default" is read as an index into the
                    // active themes (status 1); for example "2" picks the third one. A non-numeric
                    // value ends in the NumberFormatException catch and leaves the background
                    // unchanged.
                    pendingBackgroundIndex = Integer.parseInt(wallpaperPath);
                    backgroundIndex = pendingBackgroundIndex;

                    List<ThemeData> themes = new ArrayList<>();
                    themes = chatDatabase.getThemesByStatus(1);
                    // The file is looked up as <stored directory>/themes/<theme name>.png, e.g.
                    // "/x/themes/Blue.png" for a theme named "Blue".
                    String imagePath = AppUtils.getStringPreference(
                            "uandmedirectorypath", appContext)
                            + "/themes/" + themes.get(backgroundIndex).getThemeName() + ".png";
                    backgroundIndex = pendingBackgroundIndex;

                    if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                        avatarBitmap.recycle();
                        avatarBitmap = null;
                    }
                    avatarBitmap = BitmapFactory.decodeFile(imagePath);
                    // The background is only replaced when the theme file decodes; otherwise the
                    // current background stays.
                    if (avatarBitmap != null) {
                        backgroundLayout.setBackgroundDrawable(BitmapDrawable.createFromPath(imagePath));
                    }
                }
            } else {
                if (isGroup || chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                    backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                        avatarBitmap.recycle();
                        avatarBitmap = null;
                    }
                    backgroundLayout.setBackgroundResource(R.drawable.chat_screen_bg_img);
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // The fallback background is only applied when a bitmap was held at the time of the
            // failure.
            e.printStackTrace();
            if (avatarBitmap != null && !avatarBitmap.isRecycled()) {
                avatarBitmap.recycle();
                avatarBitmap = null;
                // The layout is looked up again from rootView before it is styled here.
                backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.rl_background);
                if (isGroup || chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                    backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    backgroundLayout.setBackgroundResource(R.drawable.chat_screen_bg_img);
                }
            }
        }
    }


    /**
     * conversationId holds the path of the pending voice recording. The file is deleted and the
     * path cleared, so a later send finds nothing.
     */
    private void discardRecording() {
        if (conversationId != null && !TextUtils.isEmpty(conversationId)) {
            File file = new File(conversationId);
            if (file.exists()) {
                file.delete();
            }
        }
        conversationId = "";
        showComposeControls();
    }


    private void sendRecording() {
        if (conversationId != null && !TextUtils.isEmpty(conversationId)) {
            // Asks the media scanner to index the new file, so it shows up in media listings.
            appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + conversationId)));

            File file = new File(conversationId);
            // recording length in seconds
            long duration = recordingDuration / 1000;

            if (file != null && file.exists()) {
                sendBitmapMessage(MessageType.AUDIO_RECORD.toString(),
                        AppUtils.loadBitmapResource(getResources(), R.drawable.recording_icon),
                        file.getName(), file.getAbsolutePath(), duration);
            }
            // The path is cleared even when the file no longer exists, so the same recording is
            // never sent twice.
            conversationId = "";
        }
        // Compose controls come back whether or not anything was sent.
        showComposeControls();
    }


    private void addToContacts() {
        resetSharedFlags();
        AppUtils.isConnected = true;
        AppUtils.isEnabled = false;
        // The contact insert screen is only opened when requestContactsPermission returns false.
        if (!requestContactsPermission()) {
            Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
            if (chatId2 != null) {
                String phone = phoneNumber;
                // A leading "+" is added unless one is present. Null becomes empty, so the number
                // is never prefixed with "null".
                if (phone != null && !TextUtils.isEmpty(phone) && !phone.startsWith("+")) {
                    phone = "+" + phone;
                }
                if (phone == null) {
                    phone = "";
                }

                String name = MainApplication.getDatabase(appContext).getContactName2(chatId2);
                String status = chatDatabase.getContactStatus(chatId2);
                // A name is only prefilled for contacts whose stored status is AROUNDME; all
                // others get an empty name.
                if (name != null && status.equalsIgnoreCase(ContactStatus.AROUNDME.toString())) {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                } else {
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, "");
                }

                // The prefix and chatId2 are joined, e.g. "91" and "9876543210" give
                // "+919876543210".
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone + chatId2);

            }
            intent.putExtra("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", true);
            intent.putExtra("finishActivityOnSaveCompleted", true);
            // The result of the contact editor comes back under request code 118.
            startActivityForResult(intent, 118);
        }
    }


    /**
     * Returns the selected message ids in ascending order; an empty selection gives an empty
     * array.
     */
    private long[] getSortedIds() {
        List list = new ArrayList<Long>(selectedMessageIds);
        Collections.sort(list);
        long[] deleteIds = new long[list.size()];
        int i = 0;
        for (Object id : list) {
            deleteIds[i] = (Long) id;
            ++i;
        }
        return deleteIds;
    }


    /**
     * Handles results from pickers, the camera, the contact editor and the upload screen. Order
     * matters: requests 898, 999 and 98 are checked before the RESULT_CANCELED guard, so they run
     * even when the launched screen reports RESULT_CANCELED. Every branch after that guard needs a
     * result other than RESULT_CANCELED.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        searchIndex = -1;
        // These flags are set on every result. The lifecycle override at the end of the class sets
        // isConnected back to false.
        AppUtils.isConnected = true;
        AppUtils.isEnabled = true;
        // Snapshot taken before any branch runs. The request 98 branch overwrites chatId and
        // broadcastUandMeId, but the intent built for 898 still carries the values from entry.
        final String toId = chatId;
        final String toGroupPath = broadcastUandMeId;
        final String chatName = contactName;

        if (requestCode == 898) {
            shouldRefresh = false;
            Intent intent = new Intent(appContext, SearchActivity.class);
            intent.putExtra("chatType", chatType);
            intent.putExtra("toUandMeId", toId);
            intent.putExtra("bcUandMeId", toGroupPath);
            intent.putExtra("bcUandMeNames", chatName);
            intent.putExtra("REQUEST_CODE", 123456);
            intent.putExtra("isFrom", "chatScreen");
            startActivityForResult(intent, 999);
        }


        // The new text message gets the current time in milliseconds as its id. It is addressed to
        // chatId2 and starts in WAITING status.
        if (requestCode == 999 && data != null) {
            draftText = data.getStringExtra("name");
            long mqttBaseId = System.currentTimeMillis();
            final long mqttId = mqttBaseId;
            List<String> ids = new ArrayList<>();
            ids.add(chatId2);
            saveMessage(ids, MessageType.TEXT.toString(), chatType, data.getStringExtra("result"), DateUtils.currentIsoMinute(), mqttId, "", MessageStatus.WAITING.toString(), false, true);

        }

        // Resolves each id in the comma list to a contact name, skipping ids with no stored
        // contact. For example, "a,b,c" where only b is unknown gives the names of a and c joined
        // by a comma.
        if (requestCode == 98 && resultCode == 102) {
            data.getStringExtra("contactNumber");
            String selChatName = data.getStringExtra("contactName");
            chatId = data.getStringExtra("toUandMeId");
            broadcastUandMeId = data.getStringExtra("bcUandMeId");

            ArrayList<String> arr = new ArrayList<String>();
            List<String> al = Arrays.asList(broadcastUandMeId.split(","));
            for (int i = 0; i < al.size(); i++) {

                ContactData uid = chatDatabase.getContactByUandMeId(al.get(i));
                if (uid != null)
                    arr.add(uid.getName());
            }
            String selToGroupName = AppUtils.joinWithComma(arr);


            titleView.setText(ChatHelper.capitalize(selChatName));
            // The badge is only shown when at least one name resolved. Otherwise its visibility is
            // left as it was.
            if ((selToGroupName != null && selToGroupName.length() > 0)) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(ChatHelper.capitalize(selToGroupName));
            }
            headerAvatar.setBackgroundResource(R.drawable.ic_store);

            return;
        }

        // Also clears isOwner, so a cancelled video pick does not leave the next result on the
        // owner path.
        if (resultCode == Activity.RESULT_CANCELED) {
            isOwner = false;
            return;
        }


        // This branch returns whatever the result was, so a contact-editor result never reaches
        // the attachment handling below.
        if (requestCode == 118) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                if ((data.getData() != null) && (data.getData().getLastPathSegment() != null)) {
                    chatDatabase.setContactStatus(chatId2, ContactStatus.ADDED.toString());
                    isContact = false;
                    emptyLayout2.setVisibility(View.GONE);
                    chatContentLayout.setVisibility(View.GONE);
                    ContentResolver cr = appContext.getContentResolver();
                    // Bind the returned contact id instead of concatenating it into the selection
                    Cursor cursor =
                            cr.query(ContactsContract.Contacts.CONTENT_URI, null,
                                    ContactsContract.Contacts._ID + " = ?",
                                    new String[]{data.getData().getLastPathSegment()},
                                    null);
                    try {
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                // Every matching row overwrites the title and stored name, so the
                                // last row with a non-empty name wins.
                                while (cursor.moveToNext()) {
                                    String name = cursor.getString(cursor
                                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                    if (name != null && !TextUtils.isEmpty(name)) {
                                        titleView.setText(name);
                                        contactName = name;
                                        chatDatabase.updateContactNameAndStatus(chatId2, name, ContactStatus.ADDED.toString());

                                        refreshContacts();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The cursor is closed after the try rather than in a finally. It is still
                    // closed when reading a row throws, because that exception is caught above.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    // Both refresh broadcasts are sent even when no display name was found.
                    AppUtils.sendRefreshBroadcast(appContext, chatId2);

                    //Send refresh broadcast to selected contact
                    Intent intent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
                    intent.putExtra("number", chatId2);
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
                }

            }
            return;
        }


        if (requestCode == 101 && data != null && data.getExtras() != null) {
            String newName = data.getExtras().getString("username");
            if (newName != null) {
                if (newName != null) {
                    titleView.setText(ChatHelper.capitalize(newName));
                }
                isContact = false;
            }
            return;
        }


        //Chat Wallpaper from Gallery
        if (resultCode == Activity.RESULT_OK && requestCode == 119) {
            Uri selectedUri = data.getData();
            try {
                Bitmap bitmap = AppUtils.loadBitmapFromUri(appContext, selectedUri);

                if ((bitmap.getWidth()) > 0 && (bitmap.getHeight()) > 0) {
                    if (isGroup) {
                        MainApplication.getDatabase(appContext).updateGroupWallpaper(chatId2, selectedUri.toString());
                    } else {
                        MainApplication.getDatabase(appContext).setWallpaper(chatId2, selectedUri.toString());
                    }
                    ScaledBitmapDrawable d = new ScaledBitmapDrawable(getResources(),
                            bitmap);
                    // View.setBackground only exists from API 16 (Jelly Bean). Older releases need
                    // the deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        backgroundLayout.setBackgroundDrawable(d);
                    } else {
                        backgroundLayout.setBackground(d);
                    }
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext,
                            R.string.changechatbackground_complete));
                } else {
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.invalid_photo));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.invalid_photo));
            }
            return;
        }

        //Chat Wallpaper from CamRetrieve
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            if (photoUri != null) {
                try {
                    Bitmap bitmap = AppUtils.loadBitmapFromUri(appContext, photoUri);
                    if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        if (isGroup) {
                            MainApplication.getDatabase(appContext).updateGroupWallpaper(chatId2, photoUri.toString());
                        } else {
                            MainApplication.getDatabase(appContext).setWallpaper(chatId2, photoUri.toString());
                        }
                        ScaledBitmapDrawable d = new ScaledBitmapDrawable(getResources(),
                                bitmap);
                        backgroundLayout.setBackgroundDrawable(d);
                        AppUtils.showToast(appContext, AppUtils.getStringResource(appContext,
                                R.string.changechatbackground_complete));
                    } else {
                        AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.permission_denied));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.permission_denied));
                }
            } else {
                AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.permission_denied));
            }

            return;
        }
        // Result of the VideoPostActivity launched by the worker below. Thread.run() executes
        // the body on the calling thread, so handleActivityResult finishes before the checks
        // below. With no return here, the generic branch below also sees this result.
        if (requestCode == 9856) {
            shouldRefresh = false;
            pendingCount = 22;
            AppUtils.setUpAppDirectories(appContext);
            Thread worker = new Thread(new Runnable() {
                public void run() {
                    handleActivityResult(11, data.getExtras(), data);
                }
            });
            worker.run();
        }
        //Capture camera
        if (requestCode == 586) {
            shouldRefresh = false;
            sendCapturedPhoto(data);
        }
        else if (data != null && resultCode != 7777
                && resultCode != 500) {
            pendingCount = 22;
            // Owner path: the picked video is copied into the Sent video directory and handed to
            // the upload screen. The query and copy run off the UI thread behind a loading dialog.
            if (isOwner) {
                if (data != null) {

                    final Uri uri = data.getData();
                    shouldRefresh = false;
                    AppUtils.setUpAppDirectories(appContext);
                    loadingDialog = new LoadingDialog(appContext, "Please Wait...");
                    loadingDialog.show();

                    Runnable worker = new Runnable() {
                        @Override
                        public void run() {
                            Cursor c = null;
                            try {
                                String[] projection = {MediaStore.Video.Media.DATA};
                                c = appContext.getContentResolver().
                                        query(uri, projection, null, null, null);

                                int column_index = c.
                                        getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                                c.moveToFirst();

                                String attachName = c.getString(column_index);
                                // Takes everything from the last dot of the file name onward as the
                                // extension. For "/sdcard/DCIM/clip.3gp" that is ".3gp", so the copy
                                // is named from "clip.mp4".
                                File mediaFile = new File(attachName);
                                String mediaName = mediaFile.getName();
                                String extn = mediaName.lastIndexOf(".") >= 0 ? mediaName.substring(mediaName.lastIndexOf(".")) : "";

                                lastError = AppUtils.buildPrefixedName(mediaName.substring(0, mediaName.length() - extn.length()) + ".mp4", appContext);
                                fileName = AppUtils.getStringPreference("uandmedirectorypath", appContext) + "/Media/Video/Sent/" + lastError;
                                // A failed copy is only logged. The upload screen still opens with
                                // the destination path.
                                try {
                                    MqttService.copyFile(attachName, fileName);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                Intent intent = new Intent(appContext, VideoPostActivity.class);
                                intent.putExtra("name", contactName);
                                intent.putExtra("path", fileName);
                                intent.putExtra("attachName", lastError);
                                intent.putExtra("size", (int) new File(fileName).length());
                                intent.putExtra("sourceFilePath", attachName);
                                intent.putExtra("attachName", lastError);
                                intent.putExtra("destPath", fileName);
                                startActivityForResult(intent, 9856);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (c != null) {
                                    c.close();
                                }
                                // Dismissal is posted to the UI thread because this finally block
                                // runs on the worker thread. It runs even when the query or copy
                                // threw.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                    }
                                });
                            }
                        }
                    };
                    new Thread(worker).start();
                    // Cleared as soon as the worker starts, not when it finishes, so each time
                    // isOwner is set it covers one pick.
                    isOwner = false;
                }

            } else {
                // Non-owner results are handled synchronously on this thread, because Thread.run()
                // does not start a new thread.
                pendingCount = 22;
                AppUtils.setUpAppDirectories(appContext);
                Thread worker = new Thread(new Runnable() {
                    public void run() {
                        handleActivityResult(requestCode, data.getExtras(), data);
                    }
                });
                worker.run();
            }
        }

        if (resultCode == 500 && requestCode == 500) {
            shouldRefresh = false;
            // cacheFile has to be set from the "path" extra before sendCapturedPhoto runs.
            cacheFile = new File(data.getStringExtra("path"));
            sendCapturedPhoto(data);
        }
        //Chat Wallpaper from Themes and Browse
        if (resultCode == 7777 && requestCode == 7777) {
            if (data.getBooleanExtra("istheme", false)) {
                try {
                    String posStr = data.getStringExtra("position");
                    if ((posStr != null) &&
                            (posStr.length() > 0) && (!posStr.equalsIgnoreCase("-1"))) {
                        backgroundIndex = Integer.parseInt(posStr);
                        ArrayList<ThemeData> d = new ArrayList<ThemeData>();
                        // backgroundIndex indexes the status-1 themes. An out-of-range index
                        // throws inside the try, and the wallpaper is left unchanged.
                        d = chatDatabase.getThemesByStatus(1);
                        String directoryPath = AppUtils.getStringPreference("uandmedirectorypath", appContext);
                        Drawable drawable = Drawable.createFromPath(directoryPath + "/themes/" + d.get(backgroundIndex).getThemeName() + ".png");
                        // From index 39 on, the resource from backgroundResIds replaces the theme
                        // drawable just set.
                        if (backgroundIndex >= 39) {
                            backgroundLayout.setBackgroundDrawable(drawable);
                            backgroundLayout.setBackgroundResource(backgroundResIds.get(backgroundIndex));
                        } else {
                            backgroundLayout.setBackgroundDrawable(drawable);
                        }
                        Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.unsplash_set_as_wallpaper_text),
                                Toast.LENGTH_SHORT).show();
                        // The store method depends on the chat kind: group, then channel, then
                        // client or category when hasBlockMenu is set, otherwise the one-to-one
                        // chat.
                        if (isGroup) {
                            MainApplication.getDatabase(appContext).updateGroupWallpaper(chatId2, backgroundIndex + "");
                        } else if (isChannel) {
                            MainApplication.getDatabase(appContext).updateChannelWallpaper(chatId2, backgroundIndex + "");
                        } else if (hasBlockMenu) {
                            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                                MainApplication.getDatabase(appContext).setClientWallpaper(chatId2, backgroundIndex + "");
                            } else {
                                MainApplication.getDatabase(appContext).setCategoryWallpaper(chatId2, backgroundIndex + "");
                            }

                        } else {
                            MainApplication.getDatabase(appContext).setWallpaper(chatId2, backgroundIndex + "");
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The browsed image is stored by URI string, with the same chat-kind order as the
                // theme branch.
                Uri selectedUri = Uri.parse(data.getStringExtra("path"));
                try {
                    Bitmap bitmap = AppUtils.loadBitmapFromUri(appContext, selectedUri);
                    if ((bitmap.getWidth()) > 0 && (bitmap.getHeight()) > 0) {
                        if (isGroup) {
                            MainApplication.getDatabase(appContext).updateGroupWallpaper(chatId2, selectedUri.toString());
                        } else if (isChannel) {
                            MainApplication.getDatabase(appContext).updateChannelWallpaper(chatId2, selectedUri.toString());
                        } else if (hasBlockMenu) {
                            if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString())) {
                                MainApplication.getDatabase(appContext).setClientWallpaper(chatId2, selectedUri.toString());
                            } else {
                                MainApplication.getDatabase(appContext).setCategoryWallpaper(chatId2, selectedUri.toString());
                            }
                        } else {
                            MainApplication.getDatabase(appContext).setWallpaper(chatId2, selectedUri.toString());
                        }
                        BitmapDrawable d = new BitmapDrawable(getResources(), bitmap);
                        ScaledBitmapDrawable sbd = new ScaledBitmapDrawable(getResources(),
                                bitmap);


                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            backgroundLayout.setBackgroundDrawable(d);
                        } else {
                            backgroundLayout.setBackground(d);
                        }
                        AppUtils.showToast(appContext, AppUtils.getStringResource(appContext,
                                R.string.changechatbackground_complete));
                    } else {
                        AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.invalid_photo));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(appContext, AppUtils.getStringResource(appContext, R.string.invalid_photo));
                }
            }
        } else if (resultCode == 1) {
            // Restore the default chat screen background
            if (isGroup || chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                if (isGroup) {
                    MainApplication.getDatabase(appContext).updateGroupWallpaper(chatId2, "Default");
                } else {
                    chatDatabase.updateChannelWallpaper(chatId2, "Default");
                }
                backgroundLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            } else {
                avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_chat);
                ScaledBitmapDrawable sbd = new ScaledBitmapDrawable(getResources(), avatarBitmap);
                backgroundLayout.setBackgroundResource(R.drawable.default_chat);
            }
        }
    }



    /**
     * Stores an outgoing attachment as a WAITING message and broadcasts its row id. Nothing is
     * stored for a blocked recipient, and any exception is only logged, so the caller never learns
     * the outcome. It is synchronized on this instance so that concurrent sends do not interleave
     * writes to currentMember and the "mqttid" preference.
     */
    private void sendAttachmentMessage(String toUandMeId, String messageType, String chatType, String contactAtHome, String attachFileName, String attachPath, long videoDuration, String caption, String groupIdList) {
        synchronized (this) {
            ChatHelper.log("Sending Mqtt Message attach ============", "ISInvite==========" + isBlocked + "ToID===" + toUandMeId);
            try {
                if (!chatDatabase.isBlocked(toUandMeId)) {
                    Long mqttId;
                    String imageTime = DateUtils.currentIsoMinute();
                    // The message id is the current time in milliseconds.
                    mqttId = System.currentTimeMillis();
                    String attachName = attachFileName;
                    long attachSize = 0;
                    // Only these types get a size. IMAGE uses scaledImageSize, the others use the
                    // file length, which is 0 for a file that does not exist. Every other type
                    // keeps size 0.
                    if (messageType.equals(MessageType.AUDIO.toString()) || messageType.equals(MessageType.AUDIO_RECORD.toString()) ||
                            messageType.equals(MessageType.VIDEO.toString()) || messageType.equals(MessageType.DOC.toString()) ||
                            messageType.equals(MessageType.IMAGE.toString())) {
                        File attachFile = new File(attachPath);
                        if (attachFile != null && messageType.equals(MessageType.IMAGE.toString()))
                            attachSize = scaledImageSize;
                        else
                            attachSize = attachFile.length();


                    }
                    String imagePath = null;
                    // Images are recorded under a prefixed name in the Sent images directory. The
                    // scan broadcast makes that copy visible to the media store, and attachName
                    // switches to the copy's name.
                    if (messageType.equals(MessageType.IMAGE.toString())) {
                        File attachFile = new File(attachPath);
                        String imgName = AppUtils.buildPrefixedName(attachFile.getName(), appContext);
                        imagePath = AppUtils.getStringPreference("uandmedirectorypath", appContext) + "/Media/Images/Sent/" + imgName;
                        ChatHelper.notifyChatMessage(appContext, attachPath, imagePath);
                        //Scan file to manage in sdcard
                        appContext.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
                        File imgFile2 = new File(imagePath);
                        attachName = imgFile2.getName();
                    }

                    // inJustDecodeBounds reads only the image dimensions without allocating
                    // pixels. The width and height are then carried in the state and retry-count
                    // fields of the message.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    // Fixed height on HTC devices
                    if (Build.DEVICE.contains("htc"))
                        height = 200;

                    Long rowId;
                    if (!isGroup) {
                        // Broadcast messages go to chatId with the comma list and contactName.
                        // They carry no caption or thumbnail value and do not update the "mqttid"
                        // preference.
                        if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {


                            currentMember = new ChatData(mqttId, chatId, attachName, imageTime, chatType,
                                    messageType,
                                    1, 1,
                                    0, 0, attachSize, MessageStatus.WAITING.toString(), contactName, broadcastUandMeId,
                                    contactAtHome, videoDuration);
                            currentMember.setState(width);
                            currentMember.setRetryCount(height);
                            ArrayList<String> arr = new ArrayList<String>();
                            List<String> al = Arrays.asList(broadcastUandMeId.split(","));
                            rowId = chatDatabase.insertMessage(currentMember);
                        } else {
                            // One-to-one messages store the caption, put groupIdList in the
                            // thumbnail URL field, and record their id as the last "mqttid".
                            currentMember = new ChatData(mqttId, chatId, attachName, imageTime, chatType,
                                    messageType,
                                    1, 1,
                                    0, 0, attachSize, MessageStatus.WAITING.toString(), "", "",
                                    contactAtHome, videoDuration);
                            currentMember.setState(width);
                            currentMember.setRetryCount(height);
                            currentMember.setCaption(caption);
                            currentMember.setThumbnailUrl(groupIdList);

                            rowId = chatDatabase.insertMessage(currentMember);
                            prefsEditor.putLong("mqttid", mqttId);
                            prefsEditor.commit();
                        }

                    } else {

                        // Group messages are addressed to toUandMeId and carry the master chat
                        // path in place of a contact name.
                        currentMember = new ChatData(mqttId, toUandMeId, attachName, imageTime, chatType,
                                messageType,
                                1, 1,
                                0, 0, attachSize, MessageStatus.WAITING.toString(), ChatHelper.getMasterChatPath(appContext), "",
                                contactAtHome, videoDuration);
                        currentMember.setState(width);
                        currentMember.setRetryCount(height);
                        currentMember.setCaption(caption);
                        currentMember.setThumbnailUrl(groupIdList);
                        rowId = chatDatabase.insertMessage(currentMember);
                        prefsEditor.putLong("mqttid", mqttId);
                        prefsEditor.commit();
                    }
                    // Broadcast with the source path attachPath, not the Sent copy path.
                    AppUtils.broadcastOperationWithSource(appContext, rowId, MessageAction.ADD_ATTACHMENT_MSG, attachPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }



    /**
     * Sends to chatId2 using the current chatType, with no caption and no group list. The
     * chat-list overview broadcast only goes out when the device flag is set.
     */
    private void sendBitmapMessage(String messageType, Bitmap bitmap, String attachFileName, String attachPath, long videoDuration) {
        sendAttachmentMessage(chatId2, messageType, chatType, "", attachFileName, attachPath, videoDuration, "", "");
        if (AppUtils.isDeviceFlagSet(appContext)) {
            AppUtils.broadcastChatOverview(MainApplication.application, "", 1L, (ChatOverview) null, MessageAction.ADD_TEXT_MSG_CHATLIST);
        }
    }




    @Override
    public void onPause() {
        super.onPause();
        // Typing-stopped is sent before the keyboard is hidden and playback is stopped.
        sendTypingStopped();
        AppUtils.hideKeyboard(appContext, messageInput);
        if (null != mediaPlayer && mediaPlayer.isPlaying())
            mediaPlayer.stop();


        // The cleanup Runnable is run directly, so every cancel and dismiss finishes on this
        // thread before the method returns.
        new Runnable() {
            public void run() {
                dismissProgressDialog();
                cancelClearChatTask();
                cancelDeleteGroup();
                cancelUnJoinGroup();
                cancelEmailTask();
                cancelJoinTask();
                dismissPopup();
                dismissRetryDialog();
                dismissSettingsDialog();
                cancelChannelMembersTask();

            }
        }.run();
        // Undoes the isConnected = true set at the start of onActivityResult.
        if ((AppUtils.isConnected))
            AppUtils.isConnected = false;

		ChatListFragment.isAttached = true;
		AppUtils.isSending = false;

		preferences.edit().putBoolean("sent_read", true).commit();
		preferences.edit().putBoolean("screenopend", false).commit();

		// The unsent draft is stored under the chat's id, so each conversation keeps its own text.
		if (null != messageInput) {
			preferences.edit()
					.putString(chatId, messageInput.getText().toString())
					.commit();
		}
		PlayerRegistry.getPlayer(null).release();
		// Entries still pending send are removed from the database, matched by their stored image
		// path.
		if (null != pendingSendIds && pendingSendIds.size() > 0) {
			for (int index = 0; index < pendingSendIds.size(); index++) {
				if (null != pendingSendIds.get(index)) {
					chatDatabase.deleteMessageByImagePath(""
							+ pendingSendIds.get(index));
				}

			}
		}
		// Stops the pending acknowledgement timeout so it cannot fire after the screen leaves the
		// foreground.
		handler.removeCallbacks(ackTimeoutTask);
		if (shouldRefresh) {
			actionLayout = null;
			if (null != refreshHandler) {
				refreshHandler.removeCallbacksAndMessages(null);

			}
		}
    }


	/**
	 * Works out the day's message total and reports points once it reaches 50. A date stored under
	 * "date" only counts when it matches today. If none is stored, today's date is the default, so
	 * the first run counts as the same day. Same day, with totalNum=30, remove=5 and 40 messages:
	 * grandTotal = 40 - 5 + 30 = 65, and diff = 65 - 30 = 35 is sent.
	 */
	private void updateDailyPoints() {
		if (null == pointsPrefs) {
			pointsPrefs = appContext.getSharedPreferences("points",
					Context.MODE_PRIVATE);
		}
		int totlNum = 0;
		int remove1 = 0;

		messageCount = chatDatabase.getComposeChatCount(channelName);
		unreadCount = messageCount;
		ChatHelper.noOpLog("Final Total Msg==", "Final Total Msg else =="
				+ unreadCount);

		// totlNum is still 0 here, so on another day grandTotal is just messageCount. For example,
		// 60 messages with a stored totalNum of 20 gives diff = 40.
		int grandTotal = totlNum + messageCount;
		String currentDate = new SimpleDateFormat("dd-MMM-yyyy")
				.format(new Date());
		String prefdate = pointsPrefs.getString("date", currentDate);
		totlNum = pointsPrefs.getInt("totalNum", 0);
		remove1 = pointsPrefs.getInt("remove", 0);
		if (null != prefdate && null != currentDate
				&& currentDate.equalsIgnoreCase(prefdate)) {
			grandTotal = messageCount - remove1 + totlNum;
		}
		// A negative total is flipped to its absolute value instead of being clamped to zero. diff
		// below gets the same treatment.
		if (grandTotal < 0) {
			grandTotal = -1 * grandTotal;
		}
		ChatHelper.noOpLog("Final Total Msg==", "grandTotal out side=="
				+ grandTotal);
		if (grandTotal >= 50) {
			int diff = grandTotal - totlNum;
			ChatHelper.noOpLog("Final Total Msg==", "grandTotal in side=="
					+ diff);
			if (diff < 0) {
				diff = -1 * diff;
			}
			ChatHelper.updatePointsAsyncAlt(ChatHelper.getImei(appContext),
					ChatHelper.getMasterContact(appContext), appContext
							.getSharedPreferences("points",
									Context.MODE_PRIVATE)
							.getString("DAILY_CHAT", ""), "" + diff);
		}
	}


	private void sendTypingStopped() {
		try {
			// Typing status is only published for one-to-one chats. A JSONException while building
			// it is logged and nothing is sent.
			if (null != chatType
					&& chatType.equals(ChatType.CHAT_SINGLE.toString())) {
				MqttServiceController
						.sendMessage(
								appContext,
								chatId,
								ChatHelper.buildTypingStatus(masterContact,
										"typing stoped").getBytes());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onStop() {
		super.onStop();
		// Clearing "gid" and "toid" to empty strings marks that no chat is open.
		if (null != cachePrefs) {
			cachePrefs.edit().putString("gid", "").commit();
		}

		isActive = false;
		AppUtils.saveStringPreference("chatusername", "", getActivity());
		currentChatName = null;
		preferences.edit().putString("toid", "").commit();
		MainActivity.reloadPending = false;

		if (null != dividerView) {
			toolbar.removeView(dividerView);
		}

		ChatScreenActivity.resetChatState();
		sendTypingStopped();
		shouldRefresh = false;

		ChatListFragment.skipReload = false;

		LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("refreshbadgecount"));
		updateDailyPoints();

		// Only one overlay is closed per call, in this order of priority. Each branch returns, so
		// the drawer unlock and contactCursor cleanup at the end only run when none of the first
		// four panels was showing.
		if (null != attachPanel && attachPanel.isShown() && isLoading) {
			attachPanel.setVisibility(View.GONE);
			hasUnread = !hasUnread;

			long[] sorted = getSortedIds();
			if (null != chatAdapter) {
				for (int index = 0; index < sorted.length; index++) {
					ChatData msg = chatAdapter.getMessage(sorted[index]);
					if (null != msg) {
						// sorted[index] is a long and is boxed to Long, so it matches the
						// HashSet<Long> entries.
						selectedMessageIds.remove(sorted[index]);
						msg.setIsSelected(false);
					}

				}
				chatAdapter.notifyDataSetChanged();
			}

			buildHeader();
			return;
		}
		if (null != attachPanel && attachPanel.isShown()) {
			attachPanel.setVisibility(View.GONE);
			hasUnread = !hasUnread;
			return;
		}
		if (null != attachmentPanel && attachmentPanel.isShown()) {
			isEmojiOpen = !isEmojiOpen;
			emojiButton.setImageResource(R.drawable.emoji);
			attachmentPanel.setVisibility(View.GONE);
			return;
		}
		if (null != layoutOptions && layoutOptions.isShown()) {
			layoutOptions.setVisibility(View.GONE);
			return;
		}
		if (null != optionsPopup && optionsPopup.isShowing()) {
			optionsPopup.dismiss();
		}
		if (null != menuPopup && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		if (null != attachmentLayout2
				&& attachmentLayout2.getVisibility() == View.VISIBLE) {
			attachmentLayout2.setVisibility(View.GONE);
			layoutFooter.setVisibility(View.GONE);
			if (null != attachPopup && attachPopup.isShowing()) {
				attachPopup.dismiss();
			}
		} else if (isLoading) {

			long[] sorted = getSortedIds();
			if (null != chatAdapter) {
				for (int index = 0; index < sorted.length; index++) {
					ChatData msg = chatAdapter.getMessage(sorted[index]);
					if (null != msg) {
						selectedMessageIds.remove(sorted[index]);
						msg.setIsSelected(false);
					}

				}
				chatAdapter.notifyDataSetChanged();
			}

			buildHeader();

		} else {

			shouldRefresh = false;

		}
		MainActivity.drawerLayout
				.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		if (null != contactCursor) {
			if (contactCursor.isShowing()) {
				contactCursor.dismiss();
			}
			contactCursor = null;
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		shownStickers.clear();
		maxMessages = 100;
		selectedMessage = null;
		actionLayout = null;
		if (null != refreshHandler) {
			refreshHandler.removeCallbacksAndMessages(null);
		}
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// call is guarded.
		try {
			getActivity().unregisterReceiver(networkReceiver);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		try {
			appContext.unregisterReceiver(screenReceiver);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		if (null != chatAdapter) {
			chatAdapter.clear();
		}
		chatAdapter = null;
		delayHandler.removeCallbacksAndMessages(null);
		if (null != chatListView) {
			chatListView.removeAllViewsInLayout();

		}

		try {
			// The bitmap is recycled only if it has not been already, then dropped so it is not
			// used again.
			if (null != avatarBitmap && !avatarBitmap.isRecycled()) {

				avatarBitmap.recycle();
				avatarBitmap = null;

			}

			unregisterPhoneListener();
			if (null != inputMethodManager) {
				inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(),
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}

			cancelJoinTask();
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(messageReceiver);
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(connectionReceiver);
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(chatNameChangedReceiver);
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(channelRemovedReceiver);
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(favoriteReceiver);
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(contactStatusReceiver);

			if (null != chatItems) {
				chatItems.clear();
			}

			try {
				LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {

				e.printStackTrace();
			}

			isBlocked2 = false;
			cancelJoinTask();
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(connectionReceiver);
			LocalBroadcastManager.getInstance(appContext).unregisterReceiver(chatNameChangedReceiver);
			if (null != chatItems) {
				chatItems.clear();
			}
			dismissProgressDialog();
			try {
				LocalBroadcastManager.getInstance(appContext).unregisterReceiver(broadcastReceiver);
			} catch (Exception e) {

				e.printStackTrace();
			}
			dismissRetryDialog();
			dismissPopup();
			dismissSettingsDialog();
			cancelDeleteGroup();
			cancelUnJoinGroup();
			cancelPendingTasks();
			ChatHelper.cancelNotification(appContext, 0);
			MqttService.updateBadgeCount(appContext);
			if (null != shortcutIconBitmap) {
				shortcutIconBitmap.recycle();
				shortcutIconBitmap = null;
			}
			clearViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void showComposeControls() {
		filterLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.VISIBLE);
		ivStar.setVisibility(View.VISIBLE);
		((View) emojiButton.getParent()).setVisibility(View.VISIBLE);

	}


	private void hideComposeControls() {
		filterLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		ivStar.setVisibility(View.GONE);
		((View) emojiButton.getParent()).setVisibility(View.GONE);
		messageInput.requestFocus();

	}


	private void showTextComposer() {
		filterLayout.setVisibility(View.GONE);
		((View) emojiButton.getParent()).setVisibility(View.GONE);
		messageInput.requestFocus();
		if (!ivStar.isShown()) {
			emptyLayout.setVisibility(View.VISIBLE);
		}
		ivStar.setVisibility(View.VISIBLE);

	}


	private void startVoiceRecording() {
		mediaRecorder = new MediaRecorder();
		conversationId = "";
		PlayerRegistry.getPlayer(null).release();
		showTextComposer();

		try {
			synchronized (this) {

				isHolding = true;
				showTextComposer();

				conversationId = ChatHelper.newSentAudioPath(appContext);
				releaseRecorder();
				mediaRecorder = new MediaRecorder();
				// MediaRecorder is a state machine. The audio source must be set before the output
				// format, the format before the encoder and file, and prepare() before start(), or
				// it throws IllegalStateException.
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mediaRecorder
						.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mediaRecorder.setOutputFile(conversationId);
				mediaRecorder.setOnErrorListener(recorderErrorListener);
				mediaRecorder.setOnInfoListener(recorderInfoListener);

				// Maximum duration in milliseconds, taken from listOffset. The recorder then
				// reports the limit through recorderInfoListener.
				mediaRecorder.setMaxDuration(listOffset);

				recordTimer.setBase(SystemClock.elapsedRealtime());
				recordTimer.start();
				mediaRecorder.prepare();
				mediaRecorder.start();

			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			isHolding = false;
			showComposeControls();
		} catch (IOException e) {
			isHolding = false;
			showComposeControls();
			e.printStackTrace();
		} catch (Exception e) {
			isHolding = false;
			showComposeControls();
			e.printStackTrace();
		}

	}


	private void stopVoiceRecording() {
		try {
			recordTimer.stop();

			if (null != mediaRecorder) {
				// stop() throws a RuntimeException when almost no audio was captured. The generic
				// catch below handles that case and restores the controls.
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}

			isHolding = false;

			// Elapsed time since the timer base. For example, base 10,000 and now 11,500 gives
			// 1500 ms, which triggers the "hold" hint.
			recordingDuration = SystemClock.elapsedRealtime()
					- recordTimer.getBase();
			// Recordings shorter than two seconds are discarded
			if (recordingDuration < 2000 && !isCancelled) {
				showComposeControls();
				Toast.makeText(appContext,
						AppUtils.getStringResource(appContext, R.string.hold),
						Toast.LENGTH_SHORT).show();

				isRecordLocked = false;
				messageInput.requestFocus();

			} else {
				hideComposeControls();
				// isRecordLocked marks a recording long enough to keep; the release sends it. Short ones leave it false.
				isRecordLocked = true;
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
			releaseRecorder();
			isHolding = false;
			showComposeControls();
		} catch (Exception exception) {
			exception.printStackTrace();
			releaseRecorder();

			isHolding = false;
			showComposeControls();
		}

	}

	private void releaseRecorder() {
		if (null != mediaRecorder) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}


	private void toggleMessageSelection(int position, View view) {
		if (null != chatAdapter) {

			ChatData message = ((ChatRow) chatAdapter.getItem(position))
					.getMessage();
			if (message == null)
				return;

			// Only messages whose status is SENT or OFFLINE can be added to the selection. Others
			// are ignored without feedback.
			if (null == selectedPositions
					|| !selectedPositions.contains(position)) {
				if (message.getMessageStatus().equals(
						MessageStatus.SENT.toString())
						|| message.getMessageStatus().equals(
								MessageStatus.OFFLINE.toString())) {

					selectedPositions.add(position);
					message.setIsSelected(true);
					selectedMessages.add(message);
					// Semi-transparent highlight. The leading 0x99 is the alpha byte of the ARGB
					// colour.
					view.setBackgroundColor(0x9934B5E4);
					nameView.setText(selectedMessages.size()
							+ " messages selected");

				}

			}

			else {

				selectedPositions.remove(position);

				message.setIsSelected(false);
				selectedMessages.remove(message);
				nameView.setText(selectedMessages.size()
						+ " messages selected");
				view.setBackgroundColor(Color.TRANSPARENT);
			}

		}

	}


	public void selectMessage(int position, View view) {
		if (null != chatAdapter) {

			ChatData message = ((ChatRow) chatAdapter.getItem(position))
					.getMessage();
			if (message == null)
				return;

			// Event rows and the user's own messages never enter selectedMessageIds.
			if (message.getMediaType().equals(MessageType.EVENT.toString())) {

				return;
			}

			if (message.isFromMe()) {
				return;
			}

			if (selectedMessageIds != null
					&& selectedMessageIds.contains(message.getId())) {
				selectedMessageIds.remove(message.getId());
				message.setIsSelected(false);
				view.setBackgroundColor(Color.TRANSPARENT);
				if (null != headerView) {
					toolbar.removeView(dividerView);
				}

			} else {
				selectedMessageIds.add(message.getId());
				message.setIsSelected(true);
				view.setBackgroundColor(0x9934B5E4);
			}

			// When the last id is removed, the selection header is replaced by the normal one and
			// the list is redrawn to drop the highlights.
			if (isSelectionEmpty()) {
				if (null != headerView) {
					toolbar.removeView(headerView);
				}
				buildHeader();
				chatAdapter.notifyDataSetChanged();
			} else {
				if (null != selectionCountText
						&& null != selectedMessageIds) {
					selectionCountText.setText(" "
							+ selectedMessageIds.size());
					updateMessageMenu(message.getMediaType(),
							message.getMessageStatus());
				}
				if (!isLoading) {
					updateMessageMenu(message.getMediaType(),
							message.getMessageStatus());
				}
			}
		}
	}


	/**
	 * A null set counts as an empty selection.
	 */
	private boolean isSelectionEmpty() {
		return null == selectedMessageIds || selectedMessageIds.size() == 0;
	}


	private boolean refreshContacts() {
		boolean saveData = false;
		// The contact entry is added to the array only after all four fields are put. If any put
		// fails, the array stays empty and no request is sent.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.put("STATUS", "");
			jsonObj.put("NUMBER", chatId2);
			jsonObj.put("CODE", phoneNumber);
			jsonObj.put("NAME", contactName);

			jsonArray.put(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {

			if (null != jsonArray && jsonArray.length() > 0) {

				ArrayList<org.apache.http.NameValuePair> activityObject = new ArrayList<org.apache.http.NameValuePair>();
				activityObject.add(new BasicNameValuePair("IMEI_NO",
						ChatHelper.getImei(appContext)));
				activityObject.add(new BasicNameValuePair("MOBILE_NO",
						ChatHelper.getMasterContact(appContext)));
				activityObject.add(new BasicNameValuePair("jsonContacts",
						jsonArray.toString()));
				String output = ChatHelper.postFormWithLogging(activityObject,
						"RefreshContacts");

				// Returns true only when the reply parses and contains "UandMeContacts". Any
				// exception, or an empty reply, yields false.
				if (null != output && !TextUtils.isEmpty(output)) {
					JSONObject responseObj = new JSONObject(output);

					if (null != responseObj
							&& responseObj.has("UandMeContacts")) {
						saveData = true;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return saveData;
	}


	private void confirmUnJoinGroup() {
		final ConfirmationDialog alertDialog = new ConfirmationDialog(
				appContext,
				AppUtils.getStringResource(appContext,
						R.string.confirm_join_members_txt),
				AppUtils.getStringResource(appContext,
						R.string.chat_screen_clear_confirmation),
				"Ok",
				"Cancel",
				new ResultCallback() {

					@Override
					public void onSuccess() {
						// Connectivity is checked when the user confirms, not when the dialog
						// opens.
						if (AppUtils.isNetworkConnected(appContext)) {
							unJoinGroup();
						} else {
							Toast.makeText(
									appContext,
									AppUtils.getStringResource(
											appContext,
											R.string.toast_text_network_might_be_busy),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure() {

					}
				});
		alertDialog.show();
	}


	private void showProgressDialog(String message) {
		// Dismisses any previous dialog first, so cursorAdapter only ever refers to the one on
		// screen.
		dismissProgressDialog();
		cursorAdapter = new LoadingDialog(appContext, message);
		cursorAdapter.show();
	}


	private void dismissProgressDialog() {
		if (null != cursorAdapter) {
			if (cursorAdapter.isShowing()) {
				cursorAdapter.dismiss();
			}

			cursorAdapter = null;
		}
	}


	private void unJoinGroup() {
		showProgressDialog(AppUtils.getStringResource(appContext,
				R.string.un_join_group));
		Map<String, String> params = new HashMap<String, String>();
		params.put("ContactNumber", ChatHelper.getMasterContact(appContext));
		params.put("GroupId", chatId2);
		params.put("JoinStatus", "UNJOINED");
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				"https://api.example/ChatService/GroupService.svc/UpdateGroupJoinStatus",
				new JSONObject(params),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						dismissProgressDialog();
						try {

							if (null != jsonObject && jsonObject.length() > 0
									&& jsonObject.has("status")) {
								String status = jsonObject
										.getString("status");

								// The three statuses are compared ignoring case, and all of them
								// mean the user is out of the group. Each leads to the MQTT
								// unsubscribe and a DELETE broadcast for the chat.
								if (null != status
										&& (status
												.equalsIgnoreCase("success")
												|| status
														.equalsIgnoreCase("group deleted") || status
													.equalsIgnoreCase("Invalid ContactNumber"))) {

									MqttServiceController
											.unsubscribe(appContext, chatId);
									ChatListFragment.isRefreshing = true;
									// Long.valueOf throws NumberFormatException for a non-numeric
									// chatId2. The catch below absorbs it, and the unsubscribe has
									// already happened by then.
									AppUtils.broadcastChatMessage(appContext,
											"",
											Long.valueOf(chatId2),
											null,
											MessageAction.DELETE);

								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The progress dialog is dismissed on both the success path and the error
						// path.
						dismissProgressDialog();
						Toast.makeText(
								appContext,
								AppUtils.getStringResource(appContext,
										R.string.fail_to_unjoin_group)
										+ contactName, Toast.LENGTH_SHORT)
								.show();
					}
				});

		// Adding request to request queue
		MainApplication.getInstance().addToRequestQueue(jsonObjReq, "jobj_req");
	}


	private void cancelDeleteGroup() {
		if (null != deleteGroupTask) {

			// cancel(true) may interrupt the running task. Nulling the field makes the next start
			// create a fresh task.
			deleteGroupTask.cancel(true);
			deleteGroupTask = null;

		}
	}


	private void startUnJoinGroup() {

		if (null != leaveGroupTask
				&& leaveGroupTask.getStatus() == AsyncTask.Status.FINISHED) {
			leaveGroupTask.cancel(true);
			leaveGroupTask = null;
		}
		if (null == leaveGroupTask) {
			leaveGroupTask = new UnJoinFromGroup();
		}
		if (null != leaveGroupTask
				&& leaveGroupTask.getStatus() != AsyncTask.Status.RUNNING) {

			leaveGroupTask.execute(new Boolean[] { false });
		}

	}


	private void cancelUnJoinGroup() {
		if (null != leaveGroupTask) {

			leaveGroupTask.cancel(true);
			leaveGroupTask = null;

		}
	}


    /**
     * Sends an UNJOINED status for chatId2. Returns true only when the reply's "status" is one of
     * the three values below, ignoring case. A null or empty reply, a reply without "status", or
     * any exception gives false.
     */
    private boolean leaveGroup() {


        boolean leftSuccess = false;
        try {

            JSONObject joinGroup = new JSONObject();


            joinGroup.put("ContactNumber", ChatHelper.getContactNumber(context));

            joinGroup.put("GroupId", chatId2);
            joinGroup.put("JoinStatus", "UNJOINED");


            String strJoinResponse = ChatHelper.postJson(
                    joinGroup, "UpdateGroupJoinStatus");


            if (strJoinResponse != null
                    && !TextUtils.isEmpty(strJoinResponse)) {


                JSONObject oJoinJsonResponse = new JSONObject(
                        strJoinResponse);
                if (oJoinJsonResponse != null
                        && oJoinJsonResponse.length() > 0) {
                    if (oJoinJsonResponse.has("status")
                            ) {
                        String sStatus = oJoinJsonResponse.getString("status");

                        if (sStatus != null) {
                            // All three replies count as the membership having ended, so the local
                            // unsubscribe and delete broadcast run for each.
                            if (sStatus.equalsIgnoreCase("success") || sStatus.equalsIgnoreCase("group deleted") || sStatus.equalsIgnoreCase("Invalid ContactNumber")) {
                                leftSuccess = true;
                                MqttServiceController.unsubscribe(context, chatId);

                                // leftSuccess is already true, so if chatId2 is not numeric,
                                // Long.valueOf throws and the method still returns true after
                                // unsubscribing, without broadcasting.
                                AppUtils.broadcastChatMessage(context, "", Long.valueOf(chatId2), null, MessageAction.DELETE);
                            }


                        }


                    }

                }


            }
        } catch (final JSONException e) {
            e.printStackTrace();

        } catch (final Exception e) {
            e.printStackTrace();

        }

        return leftSuccess;
    }


    /**
     * for confirming unjoin
     */
    private void confirmUnjoin() {
        // Unjoining starts only after confirmation and only with a network connection; otherwise a
        // toast is shown. Cancelling does nothing.
        new ConfirmationDialog(context, AppUtils
                .getStringResource(context, 2131166073), AppUtils
                .getStringResource(context, 2131165704), AppUtils
                .getStringResource(context, R.string.yes), AppUtils
                .getStringResource(context, 2131165895), new ResultCallback() {

            @Override
            public void onSuccess() {
                if (AppUtils.isNetworkConnected(context)) {
                    startUnJoinGroup();

                } else {
                    Toast.makeText(context, AppUtils
                            .getStringResource(context, 2131166273), Toast.LENGTH_SHORT)
                            .show();
                }

            }

            @Override
            public void onFailure() {


            }
        }).show();
    }



    /**
     * Same request and status handling as leaveGroup. It also sets
     * ChatListFragment.isRefreshing before the delete broadcast. The empty finally has no
     * effect.
     */
    protected boolean unjoinGroup() {
        try {
            boolean leftSuccess = false;
            try {

                JSONObject joinGroup = new JSONObject();

                joinGroup.put("ContactNumber", ChatHelper.getContactNumber(context));

                joinGroup.put("GroupId", chatId2);
                joinGroup.put("JoinStatus", "UNJOINED");


                String strJoinResponse = ChatHelper.postJson(
                        joinGroup, "UpdateGroupJoinStatus");


                if (strJoinResponse != null
                        && !TextUtils.isEmpty(strJoinResponse)) {


                    JSONObject oJoinJsonResponse = new JSONObject(
                            strJoinResponse);
                    if (oJoinJsonResponse != null
                            && oJoinJsonResponse.length() > 0) {
                        if (oJoinJsonResponse.has("status")
                                ) {
                            String sStatus = oJoinJsonResponse.getString("status");

                            if (sStatus != null) {
                                if (sStatus.equalsIgnoreCase("success") || sStatus.equalsIgnoreCase("group deleted") || sStatus.equalsIgnoreCase("Invalid ContactNumber")) {
                                    leftSuccess = true;
                                    chatDatabase.setGroupMuted(chatId2);
                                    MqttServiceController.unsubscribe(context, chatId);
                                    ChatListFragment.isRefreshing = true;
                                    AppUtils.broadcastChatMessage(context, "", Long.valueOf(chatId2), null, MessageAction.DELETE);
                                }


                            }


                        }

                    }


                }
            } catch (final JSONException e) {
                e.printStackTrace();

            } catch (final Exception e) {
                e.printStackTrace();

            }

            return leftSuccess;

        } finally {
        }

    }



    @Override
    public LoaderManager getLoaderManager() {
        return super.getLoaderManager();
    }


    /**
     * Runs the per-display refresh: marks chats read, updates group labels, may schedule the
     * delayed setup, leaves selection mode and publishes the online status.
     */
    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        context = getActivity();
        MainActivity.reloadPending = true;
        MainActivity.chatOpen = true;

        // database here is the instance from an earlier pass. It is reassigned further down.
        if (chatId2 != null && database != null) {
            groupActive = database.isGroupActive(chatId2);
        }
        if (footerView != null) {
            LinearLayout llJoinContent = (LinearLayout) footerView
                    .findViewById(R.id.replay_message_layout);

            llJoinContent.setOnClickListener(this);
        }


        if (unreadChats != null && unreadChats.size() > 0) {
            markChatsRead(unreadChats);

            ChatHelper.triggerPendingSync(context, 0);
        }
        // The notification is cancelled on every pass, even with no unread chats.
        ChatHelper.cancelNotification(context, 0);
        if (isGroupChat) {
            groupEnabled = database.isGroupEnabled(chatId2);
        }
        if (groupStatusText != null) {
            if (groupEnabled) {
                groupStatusText.setText(AppUtils.getStringResource(
                        context, 2131166870));


            } else {
                groupStatusText.setText(AppUtils.getStringResource(
                        context, 2131166202));


            }
        }

        // canRefresh is reset only while no refresh is in progress.
        if (AppUtils.isRefreshing == false) {
            canRefresh = true;
        }

        if (joinChecked && isGroupChat && joinHidden && joinLayout != null) {
            joinLayout.setVisibility(View.GONE);
        }

        database = MainApplication.getDatabase(context);
        // Topic format is "<imei>/<contact number>", for example "123/555".
        clientTopic = ChatHelper.getImei(context) + "/" + ChatHelper.getContactNumber(context);
        // Set on every pass. Only disableFirstLaunch clears it, and it is called just before an
        // email chooser opens.
        firstLaunch = true;
        if (chatId != null) {
            ChatHelper.setChatUserNumber(context, chatId);
        }
        /*
         * Get the group title from the stored group details and set it
         * into the action bar
         */
        if (isGroupChat && groupInfo != null) {
            String sChatTitle = groupInfo.get("GroupName");
            if (sChatTitle != null && !TextUtils.isEmpty(sChatTitle)) {

                contactName = sChatTitle;
                if (titleText != null) {
                    titleText.setText("" + contactName);
                }

            }

        }

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("isfromFavorite")) {
                isFromFavorite = args.getBoolean("isfromFavorite", false);

            }

        }

        // "birnotif" is handled once, because the type is then cleared to "".
        // "birthdaynotification" is not cleared, so sendText runs on every pass while it stays
        // set.
        if (notificationType != null) {
            if (notificationType.equals("birnotif")) {
                chatType = ChatType.CHAT_SINGLE.toString();

                // The clear-chat message is added only to an empty or missing list.
                if (chatList == null || chatList.size() <= 0) {

                    addClearChatMessage();
                }

                notificationType = "";


            } else if (notificationType.equals("birthdaynotification")) {

                chatType = ChatType.CHAT_SINGLE.toString();
                sendText();
            }
        }
        keyPrefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);

        // The bundle is applied once, then the flag is cleared.
        if (pendingInit) {
            initChatFromBundle();
            if (chatId2 != null) groupActive = database.isGroupActive(chatId2);
            pendingInit = false;
        }
        // Full view setup, run only when delayedSetup is set. delayedSetup is cleared only at the
        // end of a successful run, so if any step throws, the next pass schedules the setup again.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                try {

                    accountPrefs = context.getSharedPreferences("accountinfo",
                            Context.MODE_PRIVATE);
                    AppUtils.isRefreshing = false;
                    // The cast needs the context to be an Activity. A failed cast is caught below
                    // and skips every later step of this setup.
                    display = ((Activity) context).getWindowManager()
                            .getDefaultDisplay();
                    ForwardTabPager.serviceStarted = false;
                    canRefresh = true;
                    networkStatusText = (TextView) rootView.findViewById(R.id.source_number);
                    ChatAdapter.baseUrl = null;
                    securePrefs = MainApplication.prefsHelper;
                    AppUtils.activityGroupTwo.add((Activity) context);

                    database = MainApplication.getDatabase(context);
                    if (!AppUtils.isNetworkConnected(context)) {
                        if (networkStatusText != null) {
                            networkStatusText.setVisibility(View.VISIBLE);
                            networkStatusText.setBackgroundColor(Color.parseColor("#FF3F34"));
                            networkStatusText.setText(AppUtils.getStringResource(
                                    context, 2131166275));
                        }
                    }


                    // StrictMode exists from API 9, so the policy is set only from API 10 on.
                    // permitAll lifts disk and network checks on the thread running this Runnable
                    // for the rest of its life.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                .permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                    }


                    bottomLayout = (LinearLayout) rootView
                            .findViewById(R.id.test_chat_bottom);

                    keyPrefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);

                    groupEnabled = database.isGroupEnabled(chatId2);
                    // commit writes synchronously before the receivers are registered.
                    preferences.edit().putBoolean("screenopend", true).commit();
                    registerReceivers();

                    setupViews();
                    delayedSetup = false;

                } catch (final Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // The Handler is bound to the calling thread's looper, so r runs on that thread one second
        // later.
        Handler h = new Handler();
        if (delayedSetup) {
            h.postDelayed(r, 1000);
        }

        if (selectionMode) {
            /**
             * Remove views from header
             */
            if (footerView != null) {
                toolbar.removeView(headerView);
            }
            if (footerView != null) {
                toolbar.removeView(footerView);
            }
            /**
             * set default chat screen views
             */

            buildHeader();

            /**
             * clear selected list
             */
            if (selectedIds != null) {
                // Only ids whose item is still in the adapter are unmarked. clear() then empties
                // the set either way.
                long[] sortedIds = getSortedIds();
                for (int i = 0; i < sortedIds.length; i++) {
                    ChatData data = chatAdapter.getMessage(sortedIds[i]);
                    if (data != null) {
                        selectedIds.remove(sortedIds[i]);
                        data.setIsSelected(false);

                    }

                }
                chatAdapter.notifyDataSetChanged();
                selectedIds.clear();

            }

        }

        if (context != null && database != null) {
            MqttService.updateBadgeCount(context);
        }

        // Publish the online status to all single chat contacts
        ArrayList<String> onlinemembers = new ArrayList<>();
        // Only single-chat contacts receive the online status; group chats are left out. An empty
        // list is still published.
        List<ChatOverview> chatOverviewList = database.getChatOverviews();

        for (int i = 0; i < chatOverviewList.size(); i++) {
            if (chatOverviewList.get(i).getChatType().equals(ChatType.CHAT_SINGLE.toString()))
                onlinemembers.add(chatOverviewList.get(i).getChatNumber());
        }

        ChatHelper.publishStatus(context, "online", onlinemembers);
        ChatHelper.updateStatus(context, "online");

    }



    /**
     * Resets the export fields first, so values from an earlier export are never reused. Returns
     * "with chat", "without chat" or "No conversation found". Returns null when chatId is null
     * or anything throws. The file goes to the download folder of external storage, replacing any
     * earlier file of the same name.
     */
    private String exportConversationText(final boolean withChat) {
        exportTitle = null;
        exportUris = null;
        exportFile = null;
        FileOutputStream fStream = null;
        PrintWriter writer = null;
        try {
            File file = null;
            String type = "";
            try {
                File root = Environment.getExternalStorageDirectory();
                String path = root.getAbsolutePath();
                File dir = new File(path + "/download");
                if (!dir.exists() && !dir.isDirectory()) {
                    dir.mkdirs();
                }
                // The file name always comes from contactName, even in a group chat where the
                // subject below uses GroupName.
                file = new File(dir, toFileName(contactName) + ".txt");
                if (file != null && file.exists()) {
                    file.delete();
                }
                exportFile = file;

                if (chatId != null) {
                    String sChatTitle = contactName;
                    if (sChatTitle == null) {
                        sChatTitle = chatId2;

                    }
                    // Opening the stream creates the file, so an empty file exists even when no
                    // conversation text is found.
                    fStream = new FileOutputStream(file);
                    writer = new PrintWriter(fStream);

                    String sChatNumber = chatId;
                    if (isGroupChat) {
                        sChatNumber = chatId2;
                        sChatTitle = groupInfo
                                .get("GroupName");
                    }
                    exportTitle = sChatTitle;
                    String result = database
                            .getConversationText(sChatNumber);
                    if (result != null && result.length() > 0) {
                        writer.println(result);
                        writer.flush();
                        writer.close();
                        fStream.close();
                        Uri uri = SharedFiles.uriFor(appContext, file);

                        ArrayList<Uri> mediaUris = database
                                .getMediaUris(sChatNumber);

                        // The conversation text file is appended after the media, so it is the
                        // last attachment.
                        mediaUris.add(uri);
                        exportUris = mediaUris;
                        type = "with chat";

                    } else {
                        writer.close();

                        // With no text, media is exported only when withChat is set. "without
                        // chat" is returned even if the media list is empty.
                        if (withChat) {
                            ArrayList<Uri> mediaUris = database
                                    .getMediaUris(sChatNumber);

                            exportUris = mediaUris;
                            type = "without chat";

                        } else {
                            type = "No conversation found";
                        }

                    }

                    return type;

                }

            } catch (final ActivityNotFoundException e) {

                e.printStackTrace();
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                e.printStackTrace();

            }
            return null;
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

    }


    /**
     * Replaces both kinds of slash so a title cannot name a subfolder, for example "Team/Ops\2"
     * becomes "Team_Ops_2". A null title becomes "null".
     */
    private static String toFileName(String title) {
        return String.valueOf(title).replace('/', '_').replace('\\', '_');
    }


    /**
     * exportChat sends several streams through the filtered chooser. Otherwise a mailto intent
     * carries at most the single file. EXTRA_EMAIL is empty, so recipients are left to the user.
     */
    private void sendEmailIntent(final boolean exportChat,
                                 ArrayList<Uri> attatchments, String emailSubject, File file) {
        if (exportChat) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "Santai chat conversation with " + emailSubject);
            emailIntent
                    .putExtra(Intent.EXTRA_TEXT,
                            "Download the attached file to see your chat conversation");

            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (attatchments != null && attatchments.size() > 0)
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        SharedFiles.urisFor(appContext, attatchments));

            disableFirstLaunch();
            startActivity(createEmailChooser(emailIntent,
                    "Choose an Email client :"));
        } else {
            Intent email = new Intent(Intent.ACTION_SENDTO);
            email.setType("text/html");
            email.setData(Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            email.putExtra(Intent.EXTRA_SUBJECT,
                    "Santai chat conversation with " + emailSubject);
            email.putExtra(Intent.EXTRA_TEXT,
                    "Download the attached file to see your chat conversation");
            if (file != null && file.exists()) {
                email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                email.putExtra(Intent.EXTRA_STREAM,
                        SharedFiles.uriFor(appContext, file));
            }
            disableFirstLaunch();
            startActivity(Intent.createChooser(email, "Choose an Email client :"));
        }


    }


    /**
     * Builds a chooser limited to the two listed mail packages. The query uses only the action and
     * type of targetIntent, because the dummy intent carries no extras. If no listed package
     * resolves, a plain chooser over every handler of targetIntent is returned.
     */
    private Intent createEmailChooser(Intent targetIntent, String dialogTitle) {
        String[] MAILS = {"com.google.android.gm", "com.android.email"};
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        List<HashMap<String, String>> intentMetaInfo = new ArrayList<HashMap<String, String>>();
        Intent chooserIntent;

        Intent dummyIntent = new Intent(targetIntent.getAction());
        dummyIntent.setType(targetIntent.getType());
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(dummyIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                if (resolveInfo.activityInfo != null
                        && !Arrays.asList(MAILS).contains(
                        resolveInfo.activityInfo.packageName))
                    continue;

                HashMap<String, String> info = new HashMap<String, String>();
                info.put("packageName", resolveInfo.activityInfo.packageName);
                info.put("className", resolveInfo.activityInfo.name);
                info.put(
                        "simpleName",
                        String.valueOf(resolveInfo.activityInfo
                                .loadLabel(context.getPackageManager())));
                intentMetaInfo.add(info);
            }

            if (!intentMetaInfo.isEmpty()) {
                // sorting for nice readability
                Collections.sort(intentMetaInfo,
                        new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> map,
                                               HashMap<String, String> map2) {

                                // Labels are compared case-sensitively, so ordering follows
                                // String.compareTo.
                                return map.get("simpleName").compareTo(
                                        map2.get("simpleName"));
                            }
                        });

                // create the custom intent list
                for (HashMap<String, String> metaInfo : intentMetaInfo) {
                    // Each target is cloned from targetIntent so it keeps the subject, text and
                    // stream extras and differs only in package and class.
                    Intent targetedShareIntent = (Intent) targetIntent.clone();
                    targetedShareIntent.setPackage(metaInfo.get("packageName"));
                    targetedShareIntent.setClassName(metaInfo.get("packageName"),
                            metaInfo.get("className"));
                    targetedShareIntents.add(targetedShareIntent);
                }

                // The last sorted intent becomes the chooser's main target and is removed so it is
                // not listed twice; the rest become initial intents. With three matches sorted as
                // A, B, C, C is the main target and A and B are offered beside it.
                chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(targetedShareIntents.size() - 1),
                        dialogTitle);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                return chooserIntent;
            }
        }

        return Intent.createChooser(targetIntent, dialogTitle);
    }


    public static void disableFirstLaunch() {
        firstLaunch = false;

    }


    /**
     * Cancels and forgets any task, whatever its state.
     */
    private void cancelEmailTask() {
        if (emailTask != null) {
            emailTask.cancel(true);
            emailTask = null;
        }
    }


    /**
     * An AsyncTask can be executed only once, so a finished task is dropped and replaced. A task
     * that is still running is kept, no second one starts, and the withChat passed now is ignored
     * for it.
     */
    private void startEmailTask(final boolean withChat) {
        if (emailTask != null) {
            if (emailTask.getStatus() == AsyncTask.Status.FINISHED) {
                emailTask.cancel(true);
                emailTask = null;
            }
        }
        if (emailTask == null) {
            emailTask = new EmailConversationAsync(withChat);
        }
        if (emailTask != null) {
            if (emailTask.getStatus() != AsyncTask.Status.RUNNING) {
                emailTask.execute();
            }
        }
    }


    /**
     * Returns with a toast when the list is null or empty. This happens even when exportChat is
     * false, although that branch attaches only file.
     */
    private void sendEmailWithAttachments(final boolean exportChat,
                                          ArrayList<Uri> attatchments, String emailSubject, File file) {

        if (attatchments == null || attatchments.size() == 0) {
            Toast.makeText(context, AppUtils
                    .getStringResource(context, 2131166265), Toast.LENGTH_SHORT).show();
            return;
        }

        if (exportChat) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

            //set content type : plain text
            emailIntent.setType("plain/text");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "Santai chat conversation with " + emailSubject);
            emailIntent
                    .putExtra(Intent.EXTRA_TEXT,
                            "Download the attached file to see your chat conversation");

            emailIntent.setType("plain/text");

            if (attatchments != null && attatchments.size() > 0) {
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        SharedFiles.urisFor(appContext, attatchments));
                disableFirstLaunch();
                startActivity(createEmailChooser(emailIntent,
                        "Choose an Email client :"));
            }
        } else {
            Intent email = new Intent(Intent.ACTION_SENDTO);
            email.setType("text/html");
            email.setData(Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_EMAIL, new String[0]);
            email.putExtra(Intent.EXTRA_SUBJECT,
                    "Santai chat conversation with " + emailSubject);
            email.putExtra(Intent.EXTRA_TEXT,
                    "Download the attached file to see your chat conversation");
            if (file != null && file.exists()) {
                email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                email.putExtra(Intent.EXTRA_STREAM,
                        SharedFiles.uriFor(appContext, file));
            }
            disableFirstLaunch();
            startActivity(Intent.createChooser(email, "Choose an Email client :"));
        }
    }


    private void sendVideoBroadcast(final int requestCode,
                                    final Intent data) {

        try {

            Intent intent = new Intent(
                    "com.galsano.gwc.broadcastreceivers.AttachmentUploadReceiver");
            intent.putExtra("chatType", chatType);

            intent.putExtra("toUandMeId", chatId);
            intent.putExtra("bcUandMeId", broadcastUandMeId);
            intent.putExtra("bcUandMeNames", contactName);
            intent.putExtra("REQUEST_CODE", requestCode);
            // A null data or data URI throws here, which is caught and reported with a toast;
            // nothing is broadcast.
            intent.putExtra("media_uri_string", data.getData().toString());

            context.sendBroadcast(intent);

        } catch (final Exception e) {

            AppUtils.showToast(context, "Unable to send video");
            e.printStackTrace();

        }

    }


    /**
     * The caller's bundle is added last, so any of its keys with the same names replace the fixed
     * extras set above.
     */
    private void sendAttachmentBroadcast(final int requestCode,
                                         final Bundle b) {

        Intent intent = new Intent(
                "com.galsano.gwc.broadcastreceivers.AttachmentUploadReceiver");
        intent.putExtra("chatType", chatType);

        intent.putExtra("toUandMeId", chatId);
        intent.putExtra("bcUandMeId", broadcastUandMeId);
        intent.putExtra("bcUandMeNames", contactName);
        intent.putExtra("REQUEST_CODE", requestCode);

        intent.putExtras(b);

        context.sendBroadcast(intent);

    }


    private void startAttachmentService(final int requestCode,
                                        final Bundle b, final Intent data) {
        Intent intent = new Intent(context, AttachmentUploadService.class);
        intent.putExtra("chatType", chatType);

        intent.putExtra("toUandMeId", chatId);
        intent.putExtra("bcUandMeId", broadcastUandMeId);
        intent.putExtra("bcUandMeNames", contactName);
        intent.putExtra("REQUEST_CODE", requestCode);
        // The value copied from b, or "" when b has no "video" key, is then overwritten by
        // putExtras(b) whenever b holds that key. b must not be null.
        intent.putExtra("video", b.getString("video", ""));
        intent.putExtras(b);

        context.startService(intent);

    }


    private void sendCapturedPhoto(Intent data) {
        try {
            if (chatType != null && chatType.equals(ChatType.CHAT_SINGLE.toString())) {
                // Removing the pending callback before posting keeps at most one reply timeout
                // queued. Every photo sent in a single chat restarts the full 120000 ms wait.
                handler.removeCallbacks(ackTimeoutTask);
                handler.postDelayed(ackTimeoutTask, CHAT_REPLY_TIMEOUT_MS);
            }
            // A missing capture file has length 0, so a cancelled or failed capture sends nothing.
            if (cacheFile != null && cacheFile.length() > 0) {
                // The media scanner broadcast lets other apps and the gallery see the captured
                // photo.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(cacheFile);
                mediaScanIntent.setData(contentUri);
                appContext.sendBroadcast(mediaScanIntent);

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                Bitmap bigbitmap = BitmapFactory.decodeFile(cacheFile.getPath(), bitmapOptions);
                Bitmap rotatedBitmap = AppUtils.rotateBitmapByExif(cacheFile.getPath().toString(), bigbitmap);
                // Every photo is scaled to exactly 500 by 620 pixels, whatever its aspect ratio.
                // For example, a 4000 by 3000 landscape shot ends up narrower and taller than the
                // original.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, 500, 620, true);
                bigbitmap.recycle();
                rotatedBitmap.recycle();
                // The temporary file always has the same name, so each capture overwrites the last
                // one. MessageSender deletes it once its upload has finished.
                String path = Environment.getExternalStorageDirectory() + "/" + "takephotemp" + ".png";
                FileOutputStream fos = null;
                File file = new File(path);
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // PNG is lossless, so Android ignores the quality value of 40 here.
                if (fos != null) {
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 40, fos);
                    fos.close();
                }
                // This holds the byte size of the compressed PNG, narrowed to int.
                scaledImageSize = (int) file.length();
                // The arguments fill sendImageMessage's parameters by position: the cache path
                // goes into base64, the file name into sizeText and the temporary PNG path into
                // title. Only the scaled bitmap is encoded and sent.
                sendImageMessage(MessageType.IMAGE.toString(), cacheFile.getPath().toString(),
                        scaledBitmap, cacheFile.getName(), file.getPath(), "", "");

                if (AppUtils.isDeviceFlagSet(appContext)) {
                    AppUtils.broadcastChatOverview(MainApplication.application, "", 1L,
                            null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                }
                // sendImageMessage normally recycles this bitmap already. The isRecycled check
                // keeps a second recycle from running.
                if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true only for results that were handled here. It returns false for the googleimages
     * route, a location without name or coordinates, an import with no data, a vCard result
     * without data, and unknown request codes.
     */
    private boolean handleActivityResult(int requestCode, Bundle bundle, Intent data) {
        String googleImages = null;
        if (bundle != null) {
            googleImages = bundle.getString("googleimages");
        }
        // The googleimages marker in the bundle overrides the request code entirely.
        if (googleImages != null && googleImages.contains("googleimages")) {
            sendAttachmentBroadcast(requestCode, bundle);
            return false;
        }
        switch (requestCode) {
            case 10:
            case 11:
            case 12:
            case 13:
                startAttachmentService(requestCode, bundle, data);
                return true;
            case 14:
                sendAttachmentBroadcast(requestCode, bundle);
                return true;
            case 15:
                shouldRefresh = false;
                if (bundle != null) {
                    String locatinName = bundle.getString("locatinName");
                    String locatinAddress = bundle.getString("locatinAddress");
                    String latitude = bundle.getString("latitude");
                    String longitude = bundle.getString("longitude");
                    // The address may be null. Name, latitude and longitude are all required
                    // before a location is sent.
                    if (locatinName != null && latitude != null && longitude != null) {
                        sendLocation(locatinName, locatinAddress, latitude, longitude);
                        if (AppUtils.isDeviceFlagSet(appContext)) {
                            AppUtils.broadcastChatOverview(MainApplication.application, "", 1L,
                                    null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                        }
                        return true;
                    }
                }
                return false;
            case 16:
                shouldRefresh = false;
                AppUtils.isEnabled = false;
                Intent intentImport = new Intent(appContext, StorageImportActivity.class);
                if (data != null) {
                    // The picked URI is passed on to the import screen. Its result comes back
                    // under request code 1000, which is handled below.
                    intentImport.putExtra("data", data.getData());
                    resetChatSession();
                    startActivityForResult(intentImport, 1000);
                    return true;
                }
                break;
            case 18:
                sendVideoBroadcast(requestCode, data);
                return true;
            case 1000:
                shouldRefresh = false;
                boolean vcardSent = false;
                if (data != null) {
                    String profilePicPath = data.getStringExtra("ContactVcfImageUri");
                    String extratPath = data.getStringExtra("storagepath");
                    String time = DateUtils.currentIsoMinute();
                    // The current time in milliseconds serves as the message id.
                    Long randomNum = System.currentTimeMillis();
                    saveMessage(null, MessageType.VCARD.toString(), chatType,
                            extratPath, time,
                            randomNum, profilePicPath,
                            MessageStatus.WAITING.toString(),
                            false, false);
                    vcardSent = true;

                    if (AppUtils.isDeviceFlagSet(appContext)) {
                        AppUtils.broadcastChatOverview(MainApplication.application, "", 1L,
                                null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                    }
                }
                // This is set to 1 even when no vCard data came back.
                pendingCount = 1;
                return vcardSent;
        }
        return false;
    }


    /**
     * The bitmap is recycled once it has been encoded, so callers must not draw or reuse it after
     * this call. The method is synchronized on the fragment, so two sends never encode and save at
     * the same moment.
     */
    private synchronized void sendImageMessage(String type, String base64, Bitmap myBitmap, String sizeText, String title, String
            convertedBase64, String imagePath) {
        try {
            String encoded = MqttService.bitmapToPngBase64(myBitmap);
            // The recipient is always chatId2, and 0L is passed as the id argument.
            sendAttachmentMessage(chatId2, type, chatType, encoded, sizeText, title, 0L, convertedBase64, imagePath);
            if (myBitmap != null && !myBitmap.isRecycled()) {
                myBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Branch order matters: the block-menu flag wins first, then group, channel, broadcast and
     * finally a plain contact.
     */
    private void openChatDetails() {
        shouldRefresh = false;
        if (hasBlockMenu) {
            Intent intent = new Intent(appContext, ChatInfoActivity.class);
            intent.putExtra("name", contactName);
            intent.putExtra("picurl", contactPicUrl);
            intent.putExtra("chattype", chatType);
            intent.putExtra("toUandMeId", chatId2);
            startActivity(intent);
        } else if (isGroupChat) {
            Intent intent = new Intent(appContext, GroupChatActivity2.class);
            intent.putExtra("isCRM", false);
            // The chat counts as a CRM group only when the first loaded message carries the
            // CRMGROUP marker.
            if (chatItems.size() > 0 && chatItems.get(0).getBroadcastUids() != null && chatItems.get(0).getBroadcastUids().equalsIgnoreCase("CRMGROUP")) {
                intent.putExtra("isCRM", true);
            }
            intent.putExtra("groupId", chatId2);
            startActivity(intent);
        } else if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            Intent intent = new Intent(appContext, ChannelInfoActivity.class);
            intent.putExtra("channelId", chatId2);
            startActivity(intent);
        } else if (chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
            Intent intent = new Intent(appContext, BroadcastInfoActivity.class);
            intent.putExtra("toUandMeId", chatId);
            intent.putExtra("bcUandMeId", broadcastUandMeId);
            intent.putExtra("contactName", titleView.getText().toString());
            intent.putExtra("contactNumber", chatId2);
            startActivity(intent);
        } else if (contact != null) {
            if (isBlocked) {
                Intent intent = new Intent(appContext, ContactDetailActivity.class);
                intent.putExtra("contactName", contactName);
                intent.putExtra("contactNumber", chatId2);
                intent.putExtra("chatType", chatType);
                startActivity(intent);
            } else {
                resetChatSession();
                if (!isBlocked2 && !isChatBlocked) {
                    LinearLayout viewById = (LinearLayout) headerView.findViewById(R.id.ll_title);

                    // The title click listener is removed before ChatActivity is launched and is
                    // not restored in this method.
                    viewById.setOnClickListener(null);

                    Intent intent = new Intent(appContext, ChatActivity.class);
                    intent.putExtra("contact_last_seen", contact.getLastSeen());
                    intent.putExtra("contactNumber", chatId2);
                    intent.putExtra("contacttype", contactType);
                    intent.putExtra("chatType", chatType);
                    intent.putExtra("fromscreen", "chatscreen");
                    startActivity(intent);
                } else {
                    Toast.makeText(appContext,
                            AppUtils.getStringResource(appContext, R.string.label_blocked_short_message), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    private void cancelJoinTask() {
        if (joinGroupTask != null) {
            joinGroupTask.cancel(true);
            joinGroupTask = null;
        }
    }


    private void startJoinTask(String groupId) {

        // An AsyncTask can execute only once, so a finished task is dropped and replaced. A task
        // that is still running is left alone, so a second join request is not started.
        if (joinGroupTask != null && joinGroupTask.getStatus() == AsyncTask.Status.FINISHED) {
            joinGroupTask.cancel(true);
            joinGroupTask = null;
        }

        if (joinGroupTask == null) {
            joinGroupTask = new JoinedIntoGroup(groupId);
        }

        if (joinGroupTask != null && joinGroupTask.getStatus() != AsyncTask.Status.RUNNING) {
            joinGroupTask.execute(false);
        }
    }


    /**
     * This runs on the worker thread of JoinedIntoGroup. The request sends chatId2 as the group
     * id, while local database changes use the groupId argument.
     */
    public boolean joinGroup(String groupId) {

        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ContactNumber", ChatHelper.getMasterContact(appContext));
            jsonObject.put("GroupId", chatId2);
            jsonObject.put("JoinStatus", "JOINED");
            String url = "UpdateGroupJoinStatus";

            String response = ChatHelper.postJson(jsonObject, url);
            if (response != null && !TextUtils.isEmpty(response)) {
                JSONObject jObj = new JSONObject(response);
                if (jObj != null && jObj.length() > 0 && jObj.has("status")) {

                    String status = jObj.getString("status");
                    if (status != null) {
                        // On success the chat is subscribed, the group is marked joined, its
                        // details are reloaded, and the blocked and pending flags are cleared.
                        if (status.equalsIgnoreCase("success")) {
                            success = true;
                            MqttServiceController.subscribe(appContext, chatId);
                            chatDatabase.joinGroup(groupId);
                            groupInfo = groupInfo2 = groupDetails = chatDatabase.getGroupDetails(groupId);
                            isChatBlocked = false;
                            isJoinPending = false;
                        } else if (status.equalsIgnoreCase("Invalid group")) {
                            chatDatabase.deleteChatByContact(groupId);
                            chatDatabase.deleteGroup(groupId);
                            MqttServiceController.unsubscribe(appContext, "Group/" + groupId);
                            // Long.valueOf throws if chatId2 is not numeric. The catch below then
                            // returns false, and the caller shows the join-failed toast.
                            AppUtils.broadcastChatMessage(appContext, "", Long.valueOf(chatId2), null,
                                    MessageAction.DELETE);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }


    private void cancelClearChatTask() {
        if (clearChatTask != null) {
            clearChatTask.cancel(true);
            clearChatTask = null;
        }
    }


    private void startClearChatTask() {

        // Same single-use rule as startJoinTask: a finished task is replaced, and a running one is
        // not executed again.
        if (clearChatTask != null && clearChatTask.getStatus() == AsyncTask.Status.FINISHED) {
            clearChatTask.cancel(true);
            clearChatTask = null;
        }
        if (clearChatTask == null) {
            clearChatTask = new clearChatAsyncTask();
        }
        if (clearChatTask != null && clearChatTask.getStatus() != AsyncTask.Status.RUNNING) {
            clearChatTask.execute(false);
        }
    }


    public boolean insertClearChatMessage() {
        try {
            if (chatId != null) {
                // A null chatType is defaulted to single chat in the static field, so the default
                // also holds for later calls.
                if (chatType == null) {
                    chatType = ChatType.CHAT_SINGLE.toString();
                }
                Long randomNum = System.currentTimeMillis();
                String time = DateUtils.currentIsoMinute();
                String insertChatId = chatId;
                // Group chats store the clear marker under chatId2 rather than chatId.
                if (isGroupChat) {
                    insertChatId = chatId2;
                }

                if (chatType != null && !chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                    chatDatabase.deleteUnlikedChats(insertChatId);
                    ChatData message = new ChatData(randomNum, insertChatId, "", time,
                            chatType, MessageType.CLEAR_CHAT.toString(), 1, 1, 0, 0, 0L,
                            MessageStatus.DELIVERED.toString(), "", "", "", 0L);
                    // The lookup by the timestamp id keeps a second marker from being inserted
                    // when two clears fall in the same millisecond.
                    if (chatDatabase.getMessageByMqttId(randomNum) == null) {
                        chatDatabase.insertMessage(message);
                        ChatOverview overview = ChatHelper.buildChatListItem(message, chatDatabase);
                        chatDatabase.insertChatOverview(overview);
                    }
                } else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                    chatDatabase.deleteUnlikedChats(insertChatId);
                    // Broadcast markers carry the list name and sender ids, and only this branch
                    // broadcasts the updated overview entry.
                    ChatData message = new ChatData(randomNum, insertChatId, "Broadcast List with " + broadcastListName, time,
                            chatType, MessageType.CLEAR_CHAT.toString(), 1, 1, 0, 0, 0L,
                            MessageStatus.DELIVERED.toString(), contactName, broadcastUandMeId, "", 0L);
                    if (chatDatabase.getMessageByMqttId(randomNum) == null) {
                        chatDatabase.insertMessage(message);
                        ChatOverview overview = ChatHelper.buildChatListItem(message, chatDatabase);
                        chatDatabase.insertChatOverview(overview);
                        AppUtils.broadcastChatOverview(appContext, chatId2, 1L, overview,
                                MessageAction.ADD_TEXT_MSG_CHATLIST);
                    }
                }

                if ((chatType != null) && (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                        chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()))) {
                    // For admin and client-message chats, all chats and the overview entry are
                    // deleted afterwards, including the marker just inserted.
                    chatDatabase.deleteContactChatsAndOverview(insertChatId);
                }

                // Returns true whenever chatId is set and nothing threw. It returns false only
                // when chatId is null or an exception occurred.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @SuppressLint("InflateParams")
    public void showOptionsPopup() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) appContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        if (AppUtils.isDeviceFlagSet(getActivity())) {
            getActivity().getWindow().getAttributes();
        } else {
            int widthPixels = displaymetrics.widthPixels;
        }

        View menuItems = LayoutInflater.from(appContext).inflate(R.layout.chat_option_menu, null);
        // A new popup is built on every call, so the isShowing check below always passes and the
        // menu always opens.
        menuPopup = new PopupWindow(menuItems, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View anchor = headerView.findViewById(R.id.options_icon222);
        menuPopup.setContentView(menuItems);
        menuPopup.setTouchable(true);
        if (!menuPopup.isShowing()) {
            menuPopup.showAsDropDown(anchor);
            AppUtils.hideKeyboard(appContext, messageInput);
        }
        View headerImage = (LinearLayout) menuItems.findViewById(R.id.chat_options_layout_ll222);
        TextView viewProfile = (TextView) menuItems.findViewById(R.id.tv_view_profile);
        View emailTranscript = (LinearLayout) menuItems.findViewById(R.id.chat_email_layout_ll222);
        View member_clear = menuItems.findViewById(R.id.v_member_clear);
        TextView tvLeaveChannel = (TextView) menuItems.findViewById(R.id.tv_leave_channel);
        View subscription = (LinearLayout) menuItems.findViewById(R.id.chat_subscription_layout_ll222);
        RelativeLayout viewcrmprofile = (RelativeLayout) menuItems.findViewById(R.id.viewcrmprofile);
        // Touching the popup background closes the menu
        viewcrmprofile.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.dismiss();
                }
                return true;
            }
        });
        View files_encrypted = (LinearLayout) menuItems.findViewById(R.id.files_encrypted);
        layoutEmoji = (LinearLayout) menuItems.findViewById(R.id.chat_whatsapp_layout_ll222);
        View layoutsearch = (LinearLayout) menuItems.findViewById(R.id.layoutsearch);
        View clearLayout = (LinearLayout) menuItems.findViewById(R.id.chat_clear_screen_layout_ll);
        View layoutmp = (LinearLayout) menuItems.findViewById(R.id.layoutmp);
        View layoutwallpapers = (LinearLayout) menuItems.findViewById(R.id.layoutwallpapers);
        View groupStatusLayout = (LinearLayout) menuItems.findViewById(2131626057);
        footerBar = (LinearLayout) menuItems.findViewById(R.id.chat_list_footer_ll222);
        focusView = menuItems.findViewById(R.id.v_whatsapp);
        leaveText = (TextView) menuItems.findViewById(R.id.tv_leave_chat);
        groupStatusText = (TextView) menuItems.findViewById(R.id.tv_group_status);
        blockText = (TextView) menuItems.findViewById(R.id.tv_block_contact);
        headerImage.setOnClickListener(clickListener);
        emailTranscript.setOnClickListener(clickListener);
        subscription.setOnClickListener(clickListener);
        files_encrypted.setOnClickListener(clickListener);
        layoutsearch.setOnClickListener(clickListener);
        clearLayout.setOnClickListener(clickListener);
        layoutmp.setOnClickListener(clickListener);
        layoutwallpapers.setOnClickListener(clickListener);
        menuItems.findViewById(R.id.layout_starred).setOnClickListener(clickListener);
        menuItems.findViewById(2131626051).setOnClickListener(clickListener);
        groupStatusLayout.setOnClickListener(clickListener);
        footerBar.setOnClickListener(clickListener);
        // The footer starts hidden. Only the group branch and a channel where canChat is set show
        // it again, and the later checks can hide it once more.
        footerBar.setVisibility(View.GONE);
        layoutEmoji.setOnClickListener(clickListener);
        if (showUnblock) {
            blockText.setText(AppUtils.getStringResource(appContext, R.string.unblock_contact_menu_title));
        } else {
            blockText.setText(AppUtils.getStringResource(appContext, R.string.block_contact_menu_title));
        }
        // The clear-history entry is shown only when messages are loaded.
        if (chatItems != null && chatItems.size() > 0) {
            layoutEmoji.setVisibility(View.VISIBLE);
            focusView.setVisibility(View.VISIBLE);
        } else {
            layoutEmoji.setVisibility(View.GONE);
            focusView.setVisibility(View.GONE);
        }
        if ((chatType != null) && (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()) ||
                chatType.equalsIgnoreCase(ChatType.CHAT_CLIENT_MESSAGES.toString()) ||
                chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString()) ||
                chatType.equalsIgnoreCase(ChatType.CHAT_EMAIL.toString()))) {
            groupStatusLayout.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
            layoutwallpapers.setVisibility(View.GONE);
        } else if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
            viewProfile.setText("Group Info");
            groupStatusLayout.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);
            files_encrypted.setVisibility(View.GONE);
            layoutwallpapers.setVisibility(View.GONE);
            emailTranscript.setVisibility(View.VISIBLE);
            member_clear.setVisibility(View.VISIBLE);
        } else if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            viewProfile.setText("Channel Info");
            groupStatusLayout.setVisibility(View.GONE);
            if(canChat) {
                footerBar.setVisibility(View.VISIBLE);
            } else {
                footerBar.setVisibility(View.GONE);
            }
            tvLeaveChannel.setText("Leave Channel");
            files_encrypted.setVisibility(View.GONE);
            layoutwallpapers.setVisibility(View.GONE);
            emailTranscript.setVisibility(View.VISIBLE);
            member_clear.setVisibility(View.VISIBLE);
            // A channel the user cannot chat in also loses its bottom input bar.
            if(!canChat) {
                headerAttachButton.setVisibility(View.GONE);
            }
        } else if ((chatType != null) && chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
            layoutwallpapers.setVisibility(View.GONE);
            layoutmp.setVisibility(View.GONE);
        } else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
            viewProfile.setText("Broadcast Info");
            groupStatusLayout.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
            files_encrypted.setVisibility(View.GONE);
            layoutsearch.setVisibility(View.GONE);
            layoutwallpapers.setVisibility(View.GONE);
        } else {
            viewProfile.setText("View Profile");
            groupStatusLayout.setVisibility(View.GONE);
            footerBar.setVisibility(View.GONE);
        }
        if (!isGroupChat) {
            if (chatType == null || !chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                if (hasBlockMenu) {
                    files_encrypted.setVisibility(View.GONE);
                }
                if (chatType != null &&
                        (chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString()))) {
                    // Admin chats take the status text from the stored admin block state, other
                    // non-broadcast chats from isChatBlocked.
                    setStatusText(MainApplication.getDatabase(appContext).isAdminBlocked(chatId2, contactName));
                } else if (leaveText != null) {
                    setStatusText(isChatBlocked);
                }
            }
        } else if (isGroupChat) {
            if (groupActive) {
                groupStatusText.setText(AppUtils.getStringResource(appContext, R.string.label_group_mem_status));
            } else {
                groupStatusText.setText(AppUtils.getStringResource(appContext, R.string.label_group_unmem_status));
            }
            // A blocked member who can post has both the input bar and the footer hidden.
            if (isChatBlocked && canPost) {
                headerAttachButton.setVisibility(View.GONE);
                footerBar.setVisibility(View.GONE);
            }
        }

        // A CRM group never shows the footer, whatever the branches above set.
        if (chatItems.size() > 0 && chatItems.size() > 0 && chatItems.get(0).getBroadcastUids() != null && chatItems.get(0).getBroadcastUids().equalsIgnoreCase("CRMGROUP")) {
            footerBar.setVisibility(View.GONE);
        }
    }



	@SuppressLint("InflateParams")
	public void showOptionsPopup2() {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) appContext).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;

		if (AppUtils.isDeviceFlagSet(getActivity())) {
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = getActivity()
					.getWindow().getAttributes();
			Point size = new Point();
			display.getSize(size);
			int width2 = size.x;
			int height = size.y;
			// Flagged small screens get half the display width and larger ones 60%. For example, a
			// 1280x800 screen gives 640 px, and a 1920x1080 screen gives 1152 px. Unflagged
			// devices use the full width.
			if ((width2 < 1300 && height <= 800)
					|| (width2 <= 800 && height < 1300))
				width = (int) (displaymetrics.widthPixels * 0.5);
			else
				width = (int) (displaymetrics.widthPixels * 0.6);
		}

        View optionsPopupLayout;
    	// Only devices with more than one camera get the layout with a resolution row, and only
    	// that row is wired here.
    	if(Camera.getNumberOfCameras() > 1 )
        {   
    		optionsPopupLayout = LayoutInflater.from(appContext).inflate(
				R.layout.options_menu_rear_popup, null);

	    	LinearLayout layoutSpinner = (LinearLayout) optionsPopupLayout

	    	.findViewById(R.id.resolution);

	        layoutSpinner.setOnClickListener(attachPopupClickListener);
        }
        else {
        	optionsPopupLayout = LayoutInflater.from(appContext).inflate(
				R.layout.options_menu_popup, null);
        }
		
		optionsPopup = new PopupWindow(optionsPopupLayout, width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		attachPopup = optionsPopup;

		View anchor = ((Activity) appContext).findViewById(R.id.opt_popup_anchor);

		optionsPopup.setContentView(optionsPopupLayout);
		optionsPopup.setTouchable(true);

		if (!optionsPopup.isShowing())
			optionsPopup.showAsDropDown(anchor);

		LinearLayout layoutCloudOnTitle = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout0);
		LinearLayout layoutVideo = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout4);
		LinearLayout layoutAttachments = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout5);
		LinearLayout layoutCamera = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout2);
		LinearLayout layoutContact = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout8);
		LinearLayout layoutDocument = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout11);
		LinearLayout layoutLocation = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout6);
		LinearLayout layoutGallery = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout3);
		Button buttonGoogleDrive = (Button) optionsPopupLayout

		.findViewById(R.id.layout12);

		LinearLayout layoutDropbox = (LinearLayout) optionsPopupLayout

		.findViewById(R.id.layout13);
		LinearLayout layoutCloudOn = (LinearLayout) optionsPopupLayout

				.findViewById(R.id.layoutCloudOn);
		
		String masterChatPath2 = ChatHelper.getMasterChatPath(appContext);
		String googleStatus = ChatHelper.getGoogleDrive(appContext);
		String dropBoxStatus = ChatHelper.getDropbox(appContext);
		// The cloud row is shown if any of the three settings equals "true", ignoring case.
		// INVISIBLE keeps its space in the layout.
		if (googleStatus.equalsIgnoreCase("true") || dropBoxStatus.equalsIgnoreCase("true") || masterChatPath2.equalsIgnoreCase("true"))
			layoutCloudOn.setVisibility(View.VISIBLE);
		else
			layoutCloudOn.setVisibility(View.INVISIBLE);

		LinearLayout layout_music = (LinearLayout) optionsPopupLayout
				.findViewById(R.id.layout_music);
		LinearLayout layout_profile = (LinearLayout) optionsPopupLayout
				.findViewById(R.id.layout_profile);
		LinearLayout layout_settings = (LinearLayout) optionsPopupLayout
				.findViewById(R.id.layout_settings);
		
		
		LinearLayout cloudOnTitleRow = (LinearLayout) optionsPopupLayout.findViewById(R.id.layout0);
        TextView txtTyping= (TextView) optionsPopupLayout.findViewById(R.id.txtStartSetting);
        
        txtTyping.setText(Html.fromHtml("<font color=\"#2184C7\">&nbsp;<b>Cloud</font></b><font color=\"#94C045\"><b>On</font></b>"));

		// Returning true consumes every touch on this row, so the popup closes here and the click
		// listener set on the same row below never receives the event.
		cloudOnTitleRow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (optionsPopup != null && optionsPopup.isShowing()) {
					optionsPopup.dismiss();
				}

				return true;
			}
		});
		layout_settings.setOnClickListener(attachPopupClickListener);
		layoutCloudOn.setOnClickListener(attachPopupClickListener);
		layoutCloudOnTitle.setOnClickListener(attachPopupClickListener);
		layoutVideo.setOnClickListener(attachPopupClickListener);
		layoutAttachments.setOnClickListener(attachPopupClickListener);
		layoutCamera.setOnClickListener(attachPopupClickListener);
		layoutContact.setOnClickListener(attachPopupClickListener);
		layoutDocument.setOnClickListener(attachPopupClickListener);
		layoutLocation.setOnClickListener(attachPopupClickListener);
		layoutGallery.setOnClickListener(attachPopupClickListener);
		buttonGoogleDrive.setOnClickListener(attachPopupClickListener);
		layoutDropbox.setOnClickListener(attachPopupClickListener);
		layout_music.setOnClickListener(attachPopupClickListener);
		layout_profile.setOnClickListener(attachPopupClickListener);

	}


	/**
	 * Asks before leaving the current channel. Nothing happens when chatId2 is null or the
	 * database has no details for it.
	 */
	public  void confirmExitChannel() {

		final String channelTopic = chatId2;
		if (channelTopic != null) {

			final HashMap<String,String> channelDetails = chatDatabase.getChannelInfo(channelTopic);

			if(channelDetails != null && channelDetails.size() > 0){
				String channelName = channelDetails.get("channel_name");


				if(channelName == null){
					channelName = "";
				}

				StringBuffer builder = new StringBuffer(channelName);
				builder.insert(0, '"');
				builder.insert(builder.length(), '"');
				String name = builder.toString();

				String title = AppUtils.getStringResource(appContext, R.string.exit_channel_title);
				String mainTitle = "" + title;
				String message = AppUtils.getStringResource(appContext, R.string.exit_channel_msg);
				String yesBtnStr = AppUtils.getStringResource(appContext, R.string.dialog_yes_btn);
				String noBtnStr = AppUtils.getStringResource(appContext, R.string.dialog_no_btn);

				ConfirmationDialog confirmDialog = new ConfirmationDialog(appContext, mainTitle, message, yesBtnStr, noBtnStr, new ResultCallback() {

					@Override
					public void onSuccess() {
						ProductDetails channelProduct = chatDatabase.getChannelByTopic(channelTopic);

						new ExitFromChannelAsync()
								.execute(channelProduct.getTags(), channelProduct.getCurrency(), channelProduct.getPublisher());
					}

					@Override
					public void onFailure() {
					}
				});

				confirmDialog.show();

			}
		}
	}



	/**
	 * Sends a block or unblock request in the background and does nothing while offline. When
	 * oldUnblocked is true it sends UNBLOCK and stores the contact as not blocked. The local flag
	 * changes only when STATUS contains "success" in any case. A missing STATUS throws and is
	 * swallowed with the other errors.
	 */
	private void setContactBlocked(final String userNum, final boolean oldUnblocked){
			if (AppUtils.isNetworkConnected(appContext) == false) {
				return;
			}
			new AsyncTask<Void, Void, Void>() {
			    @Override
                protected Void doInBackground(Void... params) {
			    	
					List<NameValuePair> nameValuePairs = null;
					try {
						if (userNum != null) {
							nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs
									.add(new BasicNameValuePair(
											"masterIMEINo", ChatHelper
													.getImei(appContext)));

							nameValuePairs
									.add(new BasicNameValuePair(
											"masterContact", ChatHelper
													.getMasterContact(appContext)));

							nameValuePairs
									.add(new BasicNameValuePair(
											"blockedContacts", userNum));

							nameValuePairs.add(new BasicNameValuePair(
									"blockType", (oldUnblocked ? "UNBLOCK" : "BLOCK")));
							
							String response = ChatHelper.postFormToService(nameValuePairs,
									"UpdateMyWallBlockedContacts");

							if (response != null	&& !TextUtils.isEmpty(response)) {

								JSONObject jsonObject = new JSONObject(response);
								String value = jsonObject.getString("STATUS");

								if (value != null && value.toLowerCase().contains("success")) {
									chatDatabase.setContactWallBlocked(userNum, !oldUnblocked);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

			    	
					return null;
				}

			}.execute();
	}



	/**
	 * Rebuilds attachmentList from the database on each call. The container is cleared first, so
	 * it stays empty when no rows exist. The cursor is closed in the finally block even if reading
	 * fails.
	 */
	public void loadNotifications(){
		
		if(layoutSearch != null)
			layoutSearch.removeAllViews();
		
		Cursor cursor  = chatDatabase.getNotifications();
		attachmentList = new ArrayList<TextRecord>();
		
		 try {
		     if (cursor != null && cursor.getCount() > 0 ) {
			     		if(cursor != null)
			            cursor.moveToFirst();
			          do {
			        	  	int nTitle = cursor.getColumnIndex("Message");
		                    int nTextSize = cursor.getColumnIndex("Description");
		                    int miTextMsgId = cursor.getColumnIndex("MessageId"); 
		                    int miCatText = cursor.getColumnIndex("CategoryName");
		                    int miImage = cursor.getColumnIndex("Path");
		                    int nNavigation = cursor.getColumnIndex("Navigation");
		                    
		                    TextRecord myTextRecord = new TextRecord();
		                    
		                    myTextRecord.setBody(cursor.getString(nTitle));
		                    myTextRecord.setFooter(cursor.getString(nTextSize));
		                    myTextRecord.setCaption(cursor.getString(miTextMsgId));
		                    myTextRecord.setHint(cursor.getString(miCatText));
		                    myTextRecord.setHeader(cursor.getString(miImage));
		                    myTextRecord.setHeadline(cursor.getString(nNavigation));
		                   
		                    attachmentList.add(myTextRecord);             
			          } while (cursor.moveToNext());
		          }
             
        }catch (Exception e) {
         	e.printStackTrace();
        } finally {
            if (cursor != null)
            {
            	
                cursor.close();
            }
        } 
		 
		 if(attachmentList.size() > 0){
			 showNotifications(attachmentList.size());
		 }
	}


	/**
	 * Inflates a view for each record and adds it only if its category names the current screen
	 * type. numberOfNotifications must not exceed attachmentList's size.
	 */
	public void showNotifications(int numberOfNotifications){
		layoutSearch.removeAllViews();
		LayoutInflater li = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for ( int i = 0; i < numberOfNotifications; i++) {	
			
			
			LinearLayout mainLayout =(LinearLayout) li.inflate(R.layout.layout_notification, null);
			final TextView txt = (TextView) mainLayout.findViewById(R.id.txtBroadCast);
			final TextView txtBottomText = (TextView) mainLayout.findViewById(R.id.txtBottomText);	        
			final ImageView imgClose = (ImageView) mainLayout.findViewById(R.id.imgCloseIcon);
			final LinearLayout notificationLayout =  (LinearLayout) mainLayout.findViewById(R.id.mainLayout);
			final ImageView imgLogo =  (ImageView) mainLayout.findViewById(R.id.icon_frame);
			
			final String message = attachmentList.get(i).getBody();
			final String messageId = attachmentList.get(i).getCaption();
			final String navigation = attachmentList.get(i).getHeadline();
			
			txt.setText(message);
			
			String text = attachmentList.get(i).getFooter();
			final String  header = attachmentList.get(i).getHeader();
			txtBottomText.setText(text);
			
			// An empty header path shows the default icon. Otherwise the path is appended to the
			// storage URL and loaded at 130x130.
			if(!header.equalsIgnoreCase("") ){
				String urlHeader = "";
				urlHeader = "https://storage.chat.example/FileStorage/"+header;
				MainApplication.loadAvatar(appContext, urlHeader, imgLogo, false, false, 130, 130, null);
				imgLogo.setVisibility(View.VISIBLE);
				((ImageView)mainLayout.findViewById(R.id.icon)).setVisibility(View.GONE);
			}else{
				imgLogo.setVisibility(View.GONE);
				((ImageView)mainLayout.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
			}
				
			
			notificationLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					
					
					if(navigation.equalsIgnoreCase("Broadcast")){
						openScreen(FriendsFragment.class);
					}else if(navigation.equalsIgnoreCase("Free SMS")){
						openScreen(FreeSmsActivity.class);
					}else if(navigation.equalsIgnoreCase("Group Chat")){
						openScreen(GroupChatActivity2.class);
					}else if(navigation.equalsIgnoreCase("Invitation")){
						openScreen(InvitationActivity.class);
					}else if(navigation.equalsIgnoreCase("Profile pic")){
						openScreen(ProfileEditActivity.class);
					}else if(navigation.equalsIgnoreCase("Single Chat")){
						openScreen(ChatListFragment.class);
					}else if(navigation.equalsIgnoreCase("Status Update")){
						openScreen(ProfileEditActivity.class);
					}else if(navigation.equalsIgnoreCase("Stickers")){
						openScreen(StickerActivity.class);
					}
						

					// The notification is deleted before the broadcast, so anything that reloads
					// on that broadcast no longer sees it. An unknown navigation value opens
					// nothing but is still deleted.
					chatDatabase.deleteNotification(messageId);
					
					final Intent intent = new Intent(chatBroadcastAction);
					LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);


				}

			});
			
			imgClose.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					

					chatDatabase.deleteNotification(messageId);
					final Intent intent = new Intent(chatBroadcastAction);
					LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
					
					
				}

			});
			
			String category = attachmentList.get(i).getHint();
			// Categories are comma-separated and compared without trimming, so "x, single chat
			// screen" does not match on its second entry.
			String[] pages = category.split(",");
			
			// Only the first notification meant for this kind of screen is shown.
			for ( int k = 0; k < pages.length; k++) {	
					if(pages[k].equalsIgnoreCase("group chat screen") && groupScreen){
						layoutSearch.addView(mainLayout);
						return;
					}else if(pages[k].equalsIgnoreCase("single chat screen") && !groupScreen){
						layoutSearch.addView(mainLayout);
						return;
					}
				
			}
			
		}
		
		
	}
	
	
	public void openScreen(Class<?> cls){
		Intent intent;
		// Cleared before leaving so the return to this screen can skip a refresh.
		shouldRefresh = false;
		intent = new Intent(appContext, cls);
		startActivity(intent);
	}


	/**
	 * Drops the reference even when the dialog is not showing, so the next use creates a new one.
	 */
	private void dismissPopup() {
		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}

			confirmDialog = null;
		}
	}



	/**
	 * Puts the screen in the blocked state: shows the unblock bar, hides the block menu item and
	 * turns the button into Unblock.
	 */
	private void showBlockedState() {
		actionLayout.setVisibility(View.VISIBLE);
		isChatBlocked = true;


		if (hasBlockMenu && blockMenuItem != null) {
			blockMenuItem
					.setVisible(false);
		}

		// setText replaces any earlier text before the appends, so repeated calls do not stack
		// messages. The bold span covers the whole name.
		blockedText.setText("You've blocked ");
		SpannableString boldName = new SpannableString(contactName);
		boldName.setSpan(new StyleSpan(Typeface.BOLD), 0, boldName.length(), 0);
		blockedText.append(boldName);
		blockedText.append(".");
		blockedText.append("\n");
		blockedText.append("Unblock to continue messaging.");

		actionButton.setText(AppUtils.getStringResource(appContext, R.string.unblock));
	}


	private void hideBlockedState() {
		isChatBlocked = false;


		if (hasBlockMenu && blockMenuItem != null) {
			blockMenuItem.setVisible(true);
		}

		// actionLayout is looked up again from rootView before use.
		actionLayout = (LinearLayout) rootView.findViewById(R.id.linear_blocked);
		actionLayout.setVisibility(View.GONE);
		actionButton.setText(AppUtils.getStringResource(appContext, R.string.send));
	}


	private void setStatusText(boolean isBlocked) {
		if (isBlocked)
			leaveText.setText(AppUtils.getStringResource(appContext,
					R.string.you_blocked));
		else
			leaveText.setText(AppUtils.getStringResource(appContext,
					R.string.you_left));

	}


	@Override
	public void onResult(Object result, String tag) {
			if (result != null) {
				if(tag.equals("10")){
					if(result.toString().contains("success")){
						boolean status = chatDatabase.setContactFavorite(contactId, true);
						if(status){
							AppUtils.showToast(appContext, contactDisplayName + " added as favourite");
							Intent intent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
							intent.putExtra("number", "");
							LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
						}
					}
				}else if(tag.equals("11")){
					if(result.toString().contains("success")){
						boolean status = chatDatabase.setContactFavorite(contactId, false);
						if(status){
							AppUtils.showToast(appContext, contactDisplayName+" removed from favourite");							
							Intent intent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
							intent.putExtra("number", "");
							LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
						}
					}
				}else if(!tag.equals("111")) {
					AppUtils.showToast(appContext, errorReporter.getErrorMessage());
				}
			}

	}


	/**
	 * Fills screenSize from the default display, using the older width/height calls below API 13.
	 * Any failure, including a null screenSize, is swallowed and leaves it unchanged.
	 */
	public void updateScreenSize(final Context context) {
		try {
			final WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager != null) {
				final Display display = windowManager.getDefaultDisplay();
				if (display != null) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
						screenSize.set(display.getWidth(), display.getHeight());
					} else {
						display.getSize(screenSize);
					}
				}
			}
		} catch (Exception e) {
		}
	}


	@Override
	public Context getContext(){
		return getActivity();
	}

	
	private void addClearChatMessage() {

		try {
			Long mqttMsgId = System.currentTimeMillis();
			String date = DateUtils.currentIsoMinute();

			ChatData message = new ChatData(mqttMsgId.longValue(), chatId, "", date, chatType, MessageType.CLEAR_CHAT.toString(),
					1, 1, 0, 0, 0L, MessageStatus.DELIVERED.toString(), "", "", "", 0L);

			// Every existing CLEAR_CHAT row is removed first, so at most one such marker remains
			// after the insert.
			chatDatabase.deleteMessagesOfType(MessageType.CLEAR_CHAT.toString());
			ChatData dummyMessage = chatDatabase
					.getMessageByMqttId(mqttMsgId.longValue());

			// The mqtt id is the current time in milliseconds. The insert is skipped if a row
			// already has that id, which keeps two calls in the same millisecond from adding two
			// markers.
			if (dummyMessage == null) {
				chatDatabase.insertMessage(message);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	
	/**
	 * Posts the message to the contact's company email and blocks until the service answers.
	 * Returns true only when STATUS equals "success", ignoring case. Any error or empty reply
	 * gives false.
	 */
	private boolean sendChatMail(final String message, final long mqttMsgId){
		
		boolean success = false;
		try {
			String toMailId = contact.getCmpyEmailId();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("fromMobile",ChatHelper.getMasterContact(appContext)));
			nameValuePairs.add(new BasicNameValuePair("fromUserName",ChatHelper.getMasterContact(appContext)));
			nameValuePairs.add(new BasicNameValuePair("toMail",toMailId));
			nameValuePairs.add(new BasicNameValuePair("msgType", "text"));
			nameValuePairs.add(new BasicNameValuePair("message", message));
			nameValuePairs.add(new BasicNameValuePair("filepath", ""));	
			String response = ChatHelper.postFormToService(nameValuePairs, "SendChatmail");

			if (response != null && !TextUtils.isEmpty(response)) {
				final JSONObject json = new JSONObject(response);
				if (json != null && json.length() > 0 && json.has("STATUS")) {
					final String statusCode = json.getString("STATUS");
					if (statusCode != null && statusCode.equalsIgnoreCase("success")) {
						success = true;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return success;
	}

	
	protected void filterContacts() {
		
		mentionList = new ArrayList<ContactData>();
		// The list is hidden first and shown again only when the search finds matches.
		bottomListView.setVisibility(View.GONE);


		try {
			String name = messageInput.getText().toString().trim();
			String tempStr = null;

			// Only the first space-separated word containing '@' is used, and only the part after
			// its first '@': "hi @jo there" searches "jo". If no word has '@', the whole trimmed
			// text is searched.
			if (name.contains(" ")) {
				String[] mainStrArray = name.split(" ");

				if (mainStrArray != null) {
					for (int i = 0; i < mainStrArray.length; i++) {

						tempStr = mainStrArray[i];
						if (tempStr.contains("@")) {
							name = tempStr.substring(
									tempStr.indexOf("@") + 1, tempStr.length());
							break;
						}
					}
				}
			} else {
				// With no space the whole text is one word. When it has no '@', indexOf gives -1,
				// so the substring starts at 0 and the full text is searched: "@ann" searches
				// "ann", and "ann" also searches "ann".
				name = name.substring(name.indexOf("@") + 1, name.length());
			}

				mentionList  = chatDatabase.searchContacts(chatId2, name);

				if (mentionList != null && mentionList.size() > 0){

					bottomListView.setVisibility(View.VISIBLE);
					CreateListAdapter adapter = new CreateListAdapter(appContext, 0, mentionList);
					bottomListView.setAdapter(adapter);

				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void sendPendingMessages() {
		try {
			long[] ids = getSortedIds();
			long lastMqttId = 0L;
			for (int index = 0; index < ids.length; index++) {
				ChatData message = chatAdapter.getMessage(ids[index]);
				message.setIsSelected(false);		

				// The row is re-read from the database, then stored as a new row with a fresh
				// clock-based mqtt id and date, so the resend never alters the original message.
				message = chatDatabase.getMessageById(message.getId());
				// Marked WAITING while offline and SENT otherwise. Only in the SENT case is it
				// handed to finishSend, but the add broadcast goes out either way.
				message.setMessageStatus(!AppUtils
						.isNetworkConnected(appContext) ? MessageStatus.WAITING
						.toString() : MessageStatus.SENT.toString());

				Long mqttMsgId = Math.max(System.currentTimeMillis(), lastMqttId + 1);
				lastMqttId = mqttMsgId;
				message.setMqttMessageId(mqttMsgId.longValue());
				message.setDate(DateUtils.currentIsoMinute());
				message.setIsEncrypted(false);
				// groupName is overwritten with the built payload that finishSend sends.
				groupName = ChatHelper.buildMessagePayloadWithParams(channelName, message,currentChatName, chatId2);
				long rowId = chatDatabase.insertMessage(message);
				message.setId(rowId);

				// Only the last mqtt id of the batch stays in the preferences.
				prefsEditor.putLong("mqttid", mqttMsgId);
				prefsEditor.commit();
				if (AppUtils.isNetworkConnected(appContext)) {
					finishSend(groupName, chatId);
				}
				AppUtils.broadcastChatMessage(appContext, chatId2, rowId, message,MessageAction.ADD_TEXT_MSG);
			}
			// The selection is cleared and the header rebuilt only when every message succeeded.
			// An exception stops the loop and skips this step.
			selectedMessageIds.clear();
			if (headerView != null) {
				toolbar.removeView(dividerView);
			}
			if (headerView != null) {
				toolbar.removeView(headerView);
			}
			buildHeader();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * This posts synchronously, so it is run only from GetChannelMembers off the main thread. It
	 * returns true only when Status equals "success" in any case, and any parse or network
	 * exception returns false.
	 */
	public boolean requestChannelMembers(String topic) {
		boolean isValid = false;
		String response = "";
		try {
			JSONObject params = new JSONObject();
			params.put("countryCode", ChatHelper.getCountryCode(appContext));
			params.put("imeiNo", ChatHelper.getImei(appContext));
			params.put("mobileNo", ChatHelper.getMasterContact(appContext));
			params.put("ChannelId", topic);
			response = ChatHelper.postJsonLegacy(params, "GetChannelMembers");
			if (response != null && !TextUtils.isEmpty(response)) {
				JSONObject apiResponse = new JSONObject(response);
				if (apiResponse != null && apiResponse.length() > 0) {
					if (apiResponse.has("Status")) {
						String status = apiResponse.getString("Status");
						if (status != null && status.equalsIgnoreCase("success")) {
							isValid = true;
							saveChannelMembers(topic, apiResponse);
						}
					}
				}
			}
		} catch (JSONException jsonEx) {
			// unsuccessful parse
			jsonEx.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValid;
	}


	/**
	 * Every member must carry all five keys. getString throws on a missing key, and since one try
	 * wraps the loop, the rest of the list is skipped. Members without a mobile number are passed
	 * over.
	 */
	private void saveChannelMembers(String topic, JSONObject apiResponse) {
		try {
			if (topic == null || apiResponse == null
					|| apiResponse.length() <= 0) {
				return;
			}
			if (apiResponse.has("Members")) {
				JSONArray members = apiResponse.getJSONArray("Members");
				channelMemberCount = members.length();
				if (members != null && members.length() > 0) {
					for (int i = 0; i < members.length(); i++) {
						JSONObject member = members.getJSONObject(i);
						if (member != null && member.length() > 0) {
							String countryCode = member.getString("CountryCode");
							String imeiNo = member.getString("ImeiNo");
							String mobileNo = member.getString("MobileNo");
							String profilePic = member.getString("ProfilePic");
							String userName = member.getString("UserName");
							if (mobileNo != null
									&& !TextUtils.isEmpty(mobileNo)) {
								// insert the user into the contacts database
								ContactData existingContact = chatDatabase
										.getContactByNumber(mobileNo);
								// A known contact is only linked to the chat. An unknown one is
								// first inserted as RECOMMENDED with uniqueId "imei/mobile", e.g.
								// "A1/555" for imei "A1" and mobile "555". Both cases link to
								// chatId2, not to topic.
								if (existingContact != null) {
									chatDatabase.updateChannelIds(mobileNo,
											chatId2, false);
								} else {
									long cid = 0;
									String imgThumb = "";
									String imgProfile = "";
									String imgBig = profilePic;
									String countryName = "";
									String uniqueId = imeiNo + "/" + mobileNo;
									int friendListId = 0;
									String alias = "";
									String rankNumber = "";
									String status = ContactStatus.RECOMMENDED
											.toString();
									String latestMessage = null;
									String blockList = mobileNo;
									String popUpNotifications = "on";
									String contactSync = "off";
									String callerTune = "on";
									String profileUpdate = "on";
									String devType = "Android";
									int cid2 = 0;
									String jid = "";
									ContactData contact = new ContactData(cid,
											userName, mobileNo, imgThumb,
											countryCode, countryName,
											imgProfile, uniqueId, friendListId,
											imgBig, alias, status, rankNumber,
											latestMessage, blockList,
											popUpNotifications, contactSync,
											callerTune, profileUpdate, devType,
											cid2, jid);
									chatDatabase.insertContact(contact);
									chatDatabase.updateChannelIds(mobileNo,
											chatId2, false);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void cancelChannelMembersTask() {
		if (channelMembersTask != null) {
			channelMembersTask.cancel(true);
			channelMembersTask = null;
		}
	}


	/**
	 * An AsyncTask can be executed only once, so a finished task is replaced with a new one. A
	 * running task is left alone, and the topic passed to this call is then dropped. A task that
	 * exists but was never started still runs with its old topic.
	 */
	private void startChannelMembersTask(String topic) {

		if (channelMembersTask != null
				&& channelMembersTask.getStatus() == AsyncTask.Status.FINISHED) {
			channelMembersTask.cancel(true);
			channelMembersTask = null;
		}

		if (channelMembersTask == null) {
			channelMembersTask = new GetChannelMembers(topic);
		}

		if (channelMembersTask != null
				&& channelMembersTask.getStatus() != AsyncTask.Status.RUNNING) {
			Boolean[] isDirty = new Boolean[1];
			isDirty[0] = false;
			channelMembersTask.execute(isDirty);
		}
	}


	/**
	 * Each selected message, in sorted id order, is first recalled and then stored again as a new
	 * message. The new copy gets a fresh mqtt id from the current time in millis, is marked
	 * starred and encrypted, and is stamped with the current minute. One try wraps the whole loop,
	 * so an exception on one message skips the rest and the selection is not cleared.
	 */
	private void sendQueuedMessages() {
		try {
			if (AppUtils.isNetworkAvailable(appContext)) {
				long[] sortedIds = getSortedIds();
				long lastMqttId = 0;
				for (int i = 0; i < sortedIds.length; i++) {
					ChatData chatSession = chatAdapter
							.getMessage(sortedIds[i]);
					chatSession.setIsSelected(false);
					chatSession.setIsEncrypted(true);
					chatDatabase.setMessageReadState(
							chatSession.getMqttMessageId(),
							chatSession.getLastUpdated(), true);
					sendMessageRecall(chatSession);
					ChatData session = chatDatabase.getMessageById(chatSession
							.getId());
					// Network state is checked again here, so a connection lost part way through
					// the loop saves the message as WAITING rather than SENT.
					session.setMessageStatus(!AppUtils.isNetworkAvailable(appContext) ? MessageStatus.WAITING
							.toString() : MessageStatus.SENT.toString());
					Long mqttId = Math.max(System.currentTimeMillis(), lastMqttId + 1);
					lastMqttId = mqttId;
					session.setMqttMessageId(mqttId);
					session.setIsEncrypted(true);
					session.setIsStarred(true);
					session.setDate(DateUtils.currentIsoMinute());

					chatBroadcastAction = ChatHelper.buildMessagePayloadWithParams(
							channelName, session, contactName, chatId2);
					// The row id is set on the session before the broadcast, so receivers see the
					// stored id.
					long insertId = chatDatabase.insertMessage(session);
					session.setId(insertId);
					// Written once per message, so afterwards "mqttid" holds the id of the last
					// message resent.
					prefsEditor.putLong("mqttid", mqttId);
					prefsEditor.commit();
					if (AppUtils.isNetworkAvailable(appContext)) {
						finishSend(chatBroadcastAction, chatId);
					}

					AppUtils.broadcastChatMessage(appContext, chatId2,
							insertId, session, MessageAction.ADD_TEXT_MSG);
				}
				selectedMessageIds.clear();
				// Both removals check headerView, because the divider is only added together with
				// the header. buildHeader then redraws the toolbar without the selection.
				if (headerView != null) {
					toolbar.removeView(dividerView);
				}
				if (headerView != null) {
					toolbar.removeView(headerView);
				}
				buildHeader();
			} else {
				AppUtils.showToast(appContext, AppUtils.getStringResource(
						appContext, R.string.no_internet_connection));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The recall names the message by its mqtt id and sends lastUpdated as multimediaId. It goes
	 * out only when the network is up and is not queued.
	 */
	private void sendMessageRecall(ChatData session) {
		JSONObject payload = new JSONObject();
		JSONObject delInfo = new JSONObject();
		try {

			delInfo.put("messageId", session.getMqttMessageId());
			delInfo.put("from", ChatHelper
					.getMasterChatPath(appContext));
			delInfo.put("type", session.getMediaType());
			delInfo.put("chattype", session.getChatType());
			delInfo.put("multimediaId", session.getLastUpdated());
			payload.put("MessageRecall", delInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String requestMessage = payload.toString();
		if (AppUtils.isNetworkAvailable(appContext)) {
			finishSend(requestMessage, chatId);
		}
	}


	private void loadThumbnail(String name, ImageView thumbnail,
			String tileColor, TextView initialsTextView,
			int tileHexValColorPosition, boolean isStatus) {
		try {
			// Avatars are rendered at 200 by 200.
			MainApplication.setInitialsAvatar(name, thumbnail, 200, 200,
					initialsTextView, tileColor, tileHexValColorPosition,
					isStatus);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * When the chat is already muted, it is unmuted at once without showing a dialog. Otherwise
	 * the dialog opens with two hours preselected.
	 */
	private void showMuteDialog() {
		if (isMuted) {
			isMuted = !isMuted;
			chatDatabase.updateGroupNotif(chatId2, true);
			chatDatabase.updateGroupMute(chatId2, "", false, "");
		} else {
			final Dialog dialog = new Dialog(appContext);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.mute_message_dialog);

			dialog.show();
			statusIcon = (ImageView) dialog.findViewById(R.id.for_two_hours);
			eightHourOptionView = (ImageView) dialog
					.findViewById(R.id.for_eight_hour);
			voiceIcon = (ImageView) dialog
					.findViewById(R.id.until_next_week);
			previewIcon = (ImageView) dialog
					.findViewById(R.id.for_one_year);

			doneIcon = (ImageView) dialog.findViewById(R.id.done);

			doneIcon.setSelected(true);

			if (isMuted) {
				String muteSelected = groupInfo2.get("muteSelected");

				if (muteSelected != null
						&& !TextUtils.isEmpty(muteSelected)) {
					if (muteSelected.equals("2")) {
						statusIcon.setSelected(true);
					} else if (muteSelected.equals("8")) {
						eightHourOptionView.setSelected(true);
					} else if (muteSelected.equals("week")) {
						voiceIcon.setSelected(true);
					} else if (muteSelected.equals("year")) {
						previewIcon.setSelected(true);
					}
				}
			} else {
				statusIcon.setSelected(true);
				doneIcon.setSelected(true);
				chatDatabase.updateGroupNotif(chatId2, true);
			}

			// set up buttons
			TextView cancelBtn = (TextView) dialog
					.findViewById(R.id.cancel);
			TextView doneBtn = (TextView) dialog
					.findViewById(R.id.done_button);
			LinearLayout for_two_hours = (LinearLayout) dialog
					.findViewById(R.id.two_hours);
			LinearLayout eight_hours = (LinearLayout) dialog
					.findViewById(R.id.eight_hours);
			LinearLayout untill_next_week = (LinearLayout) dialog
					.findViewById(R.id.untill_next_week);
			LinearLayout for_a_year = (LinearLayout) dialog
					.findViewById(R.id.for_a_year);
			LinearLayout until_I_change_it = (LinearLayout) dialog
					.findViewById(R.id.until_I_change_it);
			for_two_hours.setOnClickListener(this);
			eight_hours.setOnClickListener(this);
			untill_next_week.setOnClickListener(this);
			for_a_year.setOnClickListener(this);
			until_I_change_it.setOnClickListener(this);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Cancel also clears any stored mute for this chat.
					chatDatabase.updateGroupNotif(chatId2, true);
					chatDatabase.updateGroupMute(chatId2, "", false, "");
				}
			});

			doneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					isMuted = !isMuted;
					// Each expiry is counted from when Done is pressed and stored as a millis
					// string, with a label ("2", "8", "week" or "year") that updateMuteSelection
					// and the muteSelected check read back. With Calendar.HOUR plus 2, 10:00
					// becomes 12:00.
					Calendar futureTime = Calendar.getInstance();
					// If none of the four icons is selected, only isMuted flips and no mute time
					// is written.
					if (statusIcon.isSelected()) {
						futureTime.add(Calendar.HOUR, 2);
						chatDatabase.updateGroupMute(chatId2,
								"" + futureTime.getTimeInMillis(), true, "2");
					} else if (eightHourOptionView.isSelected()) {
						futureTime.add(Calendar.HOUR, 8);
						chatDatabase.updateGroupMute(chatId2,
								"" + futureTime.getTimeInMillis(), true, "8");
					} else if (voiceIcon.isSelected()) {
						// Adding 1 to DAY_OF_WEEK_IN_MONTH moves the date forward seven days.
						futureTime.add(Calendar.DAY_OF_WEEK_IN_MONTH, 1);
						chatDatabase
								.updateGroupMute(chatId2,
										"" + futureTime.getTimeInMillis(),
										true, "week");
					} else if (previewIcon.isSelected()) {
						futureTime.add(Calendar.YEAR, 1);
						chatDatabase.updateGroupMute(chatId2,
								"" + futureTime.getTimeInMillis(), true, "year");
					}

				}
			});
		}
	}


	/**
	 * This keeps the four icons mutually exclusive. An unknown label clears them all, and
	 * muteSelected must not be null.
	 */
	private void updateMuteSelection(String muteSelected) {
		if (muteSelected.equals("2")) {
			if (!statusIcon.isSelected())
				statusIcon.setSelected(true);
			eightHourOptionView.setSelected(false);
			voiceIcon.setSelected(false);
			previewIcon.setSelected(false);
		} else if (muteSelected.equals("8")) {
			statusIcon.setSelected(false);
			if (!eightHourOptionView.isSelected()) {
				eightHourOptionView.setSelected(true);
			}
			voiceIcon.setSelected(false);
			previewIcon.setSelected(false);
		} else if (muteSelected.equals("week")) {
			statusIcon.setSelected(false);
			if (!voiceIcon.isSelected()) {
				voiceIcon.setSelected(true);
			}
			eightHourOptionView.setSelected(false);
			previewIcon.setSelected(false);
		} else if (muteSelected.equals("year")) {
			statusIcon.setSelected(false);
			if (!previewIcon.isSelected()) {
				previewIcon.setSelected(true);
			}
			eightHourOptionView.setSelected(false);
			voiceIcon.setSelected(false);
		} else {
			statusIcon.setSelected(false);
			previewIcon.setSelected(false);
			eightHourOptionView.setSelected(false);
			voiceIcon.setSelected(false);
		}
	}


	private void showRetryDialog() {
		dismissRetryDialog();

		retryDialog = new ConfirmationDialog(appContext, getResources().getString(
				R.string.app_name), getResources().getString(
				R.string.resend_description), AppUtils.getStringResource(
				appContext, R.string.action_yes), AppUtils
				.getStringResource(appContext, R.string.action_no),
				new ResultCallback() {

					@Override
					public void onSuccess() {
						sendQueuedMessages();
					}

					@Override
					public void onFailure() {
						retryDialog.dismiss();
						// Clearing the flags alone does not redraw the rows, so
						// notifyDataSetChanged follows the loop.
						long[] sortedIds = getSortedIds();
						for (int i = 0; i < sortedIds.length; i++) {
							ChatData chatSession = chatAdapter
									.getMessage(sortedIds[i]);
							// Remove message selection
							chatSession.setIsSelected(false);
						}
						// Update message adapter
						chatAdapter.notifyDataSetChanged();
						selectedMessageIds.clear();
						if (headerView != null) {
							toolbar.removeView(dividerView);
						}
						if (headerView != null) {
							toolbar.removeView(headerView);
						}
						buildHeader();
					}
				});
		retryDialog.show();
	}


	private void dismissRetryDialog() {
		if (retryDialog != null) {
			if (retryDialog.isShowing()) {
				retryDialog.dismiss();
			}
			retryDialog = null;
		}
	}

	/**
	 * type must be "voice" or "gallery". For any other value settingsDialog stays null after the
	 * dismiss, and show() throws.
	 */
	private void showPermissionSettingsDialog(String type) {
		dismissSettingsDialog();

		if (type.equals("voice")) {
			settingsDialog = new ConfirmationDialog(appContext,
					AppUtils.getStringResource(appContext,
							R.string.app_name),
					"Santai needs access to your microphone so that you can send voice messages.",
					AppUtils.getStringResource(appContext,
							R.string.action_settings_upper),
					AppUtils.getStringResource(appContext,
							R.string.action_cancel_upper), new ResultCallback() {

						@Override
						public void onSuccess() {
							// shouldRefresh is cleared before leaving for the system settings
							// screen, so the flag is false when the user comes back.
							ChatScreenActivity.shouldRefresh = false;
							AppUtils.isEnabled = false;
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getActivity()
									.getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}

						@Override
						public void onFailure() {
						}
					});
		} else if (type.equals("gallery")) {
			settingsDialog = new ConfirmationDialog(
					appContext,
					AppUtils.getStringResource(appContext,
							R.string.app_name),
					"Santai needs access to your storage so that you can send and save photos, videos, music and other media.",
					AppUtils.getStringResource(appContext,
							R.string.action_settings_upper),
					AppUtils.getStringResource(appContext,
							R.string.action_cancel_upper), new ResultCallback() {

						@Override
						public void onSuccess() {
							ChatScreenActivity.shouldRefresh = false;
							AppUtils.isEnabled = false;
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getActivity()
									.getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}

						@Override
						public void onFailure() {
						}
					});
		}

		settingsDialog.show();
	}


	private void dismissSettingsDialog() {
		if (settingsDialog != null) {
			if (settingsDialog.isShowing()) {
				settingsDialog.dismiss();
			}
			settingsDialog = null;
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// The request codes match the request methods below: 2 camera, 3 audio, 4 location, 5
		// storage. Code 9 (write storage) and code 1 (contacts) have no branch here and fall
		// through to super. PERMISSION_GRANTED is 0, so allZero means every requested permission
		// was granted.
		if (requestCode == 2) {
			if (AppUtils.allZero(grantResults)) {
				// pendingCameraAction picks what the camera opens: "selfie" uses CameraActivity (500),
				// "video" uses the system recorder (18), and anything else takes a still photo
				// (586). pendingCameraAction must be non-null here.
				if (pendingCameraAction.equalsIgnoreCase("selfie")) {
					startActivityForResult(new Intent(appContext,
							CameraActivity.class), 500);
				} else if (pendingCameraAction.equalsIgnoreCase("video")) {
					isOwner = true;
					AppUtils.isEnabled = false;
					shouldRefresh = false;
					Intent videoIntent = new Intent("android.media.action.VIDEO_CAPTURE");
					videoIntent.putExtra("mime_type", "video/mp4");
					startActivityForResult(videoIntent, 18);
				} else {
					AppUtils.isEnabled = false;
					Intent cameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					String imageName = AppUtils.buildPrefixedName("IMG.jpg",
							appContext);
					String folderPath = AppUtils.getStringPreference(
							"uandmedirectorypath", appContext);
					// The photo is written straight to
					// <uandmedirectorypath>/Media/Images/Sent/<name>. For example, with the folder
					// "/sdcard/app" it goes to "/sdcard/app/Media/Images/Sent/" plus the prefixed
					// name. cacheFile keeps the path for the 586 result.
					String path = folderPath + "/Media/Images/Sent/" + imageName;
					cacheFile = new File(path);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							SharedFiles.uriFor(appContext, cacheFile));
					startActivityForResult(cameraIntent, 586);
				}
			}
		} else if (requestCode == 3) {
			// Voice recording needs write storage as well, so a granted microphone request goes
			// straight on to the write-storage request.
			if (AppUtils.allZero(grantResults)) {
				requestWriteStoragePermission();
			} else {
				showPermissionSettingsDialog("voice");
			}
		} else if (requestCode == 4) {
			if (AppUtils.allZero(grantResults)) {
				if (AppUtils.isNetworkLocationEnabled(appContext)) {
					Intent venueIntent = new Intent(appContext,
							VenueSearchActivity.class);
					venueIntent.putExtra("contactnum", chatId2);
					startActivityForResult(venueIntent, 15);
				} else {
					AppUtils.showEnableLocationDialog(appContext, false);
				}
			}
		} else if (requestCode == 5) {
			if (AppUtils.allZero(grantResults)) {
				// pendingStorageAction must be set before the storage request. "doc" and "audio" open their
				// pickers, and anything else opens the general attachment screen.
				if (pendingStorageAction.equalsIgnoreCase("doc")) {
					Intent intent = new Intent(appContext,
							AttachmentPicker.class);
					intent.putExtra("contactnum", chatId2);
					startActivityForResult(intent, 12);
				} else if (pendingStorageAction.equalsIgnoreCase("audio")) {
					Intent in = new Intent(appContext, AudioPickerActivity.class);
					startActivityForResult(in, 10);
				} else {
					Intent intent = new Intent();
					intent.setClass(appContext, AttachmentActivity.class);
					intent.putExtra("contactnum", chatId2);
					intent.putExtra("contactName", contactName);
					intent.putExtra("chatType", chatType);
					startActivityForResult(intent, 13);
				}
			} else {
				showPermissionSettingsDialog("gallery");
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}


	private boolean requestCameraPermission() {
		int permission = ContextCompat.checkSelfPermission(appContext,
				Manifest.permission.CAMERA);

		// Both branches make the same request. Returning true tells the caller a request is in
		// flight, so it waits for onRequestPermissionsResult instead of going on.
		if (permission == PackageManager.PERMISSION_DENIED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(headerBinding,
					Manifest.permission.CAMERA)) {
				requestPermissions(cameraPermissions, 2);
			} else {
				requestPermissions(cameraPermissions, 2);
			}
			return true;
		}

		return false;
	}


	private boolean requestAudioPermission() {
		// isAttaching stops a second audio request while one is pending. Nothing in this class
		// clears it, so later calls return false without asking again.
		if (!isAttaching) {
			int permission = ContextCompat.checkSelfPermission(appContext,
					Manifest.permission.RECORD_AUDIO);
			if (permission == PackageManager.PERMISSION_DENIED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(headerBinding,
						Manifest.permission.RECORD_AUDIO)) {
					isAttaching = true;
					requestPermissions(audioPermissions, 3);
				} else {
					isAttaching = true;
					requestPermissions(audioPermissions, 3);
				}
				return true;
			}
		}
		return false;
	}


	private boolean requestLocationPermission() {
		int permission = ContextCompat.checkSelfPermission(appContext,
				Manifest.permission.ACCESS_FINE_LOCATION);

		if (permission == PackageManager.PERMISSION_DENIED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(headerBinding,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				requestPermissions(locationPermissions, 4);
			} else {
				requestPermissions(locationPermissions, 4);
			}
			return true;
		}

		return false;
	}


	private boolean requestStoragePermission() {
		int permission = ContextCompat.checkSelfPermission(appContext,
				Manifest.permission.READ_EXTERNAL_STORAGE);

		if (permission == PackageManager.PERMISSION_DENIED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(headerBinding,
					Manifest.permission.READ_EXTERNAL_STORAGE)) {
				requestPermissions(storagePermissions, 5);
			} else {
				requestPermissions(storagePermissions, 5);
			}
			return true;
		}

		return false;
	}


	private boolean requestWriteStoragePermission() {
		// isCompressing works like isAttaching: after the first request, this returns false
		// without checking the permission again.
		if (!isCompressing) {
			int permission = ContextCompat.checkSelfPermission(appContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (permission == PackageManager.PERMISSION_DENIED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(headerBinding,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					isCompressing = true;
					requestPermissions(writeStoragePermissions, 9);
				} else {
					isCompressing = true;
					requestPermissions(writeStoragePermissions, 9);
				}
				return true;
			}
		}
		return false;
	}


	private boolean requestContactsPermission() {
		int permission = ActivityCompat.checkSelfPermission(appContext,
				Manifest.permission.READ_CONTACTS);

		if (permission == PackageManager.PERMISSION_DENIED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(headerBinding,
					Manifest.permission.READ_CONTACTS)) {
				ActivityCompat.requestPermissions(headerBinding, contactsPermissions, 1);
			} else {
				ActivityCompat.requestPermissions(headerBinding, contactsPermissions, 1);
			}
			return true;
		}

		return false;
	}


	protected void showMentionSuggestions() {
		mentionList = new ArrayList<>();
		bottomListView.setVisibility(View.GONE);
		try {
			// The query is the text after '@' in the first word that has one. For example, "hi
			// @ann" gives "ann". Text with no space gives everything after the first '@', or all
			// of it when there is no '@', since indexOf returns -1 and -1 + 1 = 0. Text with
			// spaces but no '@' is used whole.
			String msg = messageInput.getText().toString().trim();

			if (msg.contains(" ")) {
				String[] tokens = msg.split(" ");
				if (tokens != null) {
					for (int i = 0; i < tokens.length; i++) {
						String token = tokens[i];
						if (token.contains("@")) {
							msg = token.substring(token.indexOf("@") + 1,
									token.length());
							break;
						}
					}
				}
			} else {
				msg = msg.substring(msg.indexOf("@") + 1, msg.length());
			}

			mentionList = chatDatabase.getContactMessages(chatId2, msg);
			// The list starts hidden and is shown only when some contact matches.
			if (mentionList != null && mentionList.size() > 0) {
				bottomListView.setVisibility(View.VISIBLE);
				CreateListAdapter mentionAdapter = new CreateListAdapter(appContext, 0,
						mentionList);
				bottomListView.setAdapter(mentionAdapter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    // Drops the view references and recycles the bitmaps held by this screen.
    private void clearViews() {
        try {
            headerView = null;
            cameraIcon = null;
            emptyLayout = null;
            layoutFooter = null;
            bottomBar = null;
            ackLayout = null;
            layoutSearch = null;
            inputBarLayout = null;
            layoutOptions = null;
            layoutEmoji = null;
            groupBar = null;
            actionLayout = null;
            emptyLayout2 = null;
            bottomLayout = null;
            footerBar = null;
            chatContentLayout = null;
            bannerLayout = null;
            attachmentPanel = null;
            backgroundLayout = null;
            groupStatusText = null;
            selectionCountText = null;
            emptyView = null;
            avatarTitleView = null;
            blockedNoticeText = null;
            ivIcon = null;
            ivVideo = null;
            closeButton = null;
            goOnlineButton = null;
            documentButton = null;
            attachButton = null;
            emojiButton = null;
            emojiIcon = null;
            attachIcon = null;
            galleryButton = null;
            cameraIcon2 = null;
            headerAvatar = null;
            deleteButton = null;
            ivDelete = null;
            ivStar = null;
            bannerImage = null;
            freeSmsProgressBar = null;
            attachPopup = null;
            menuPopup = null;
            optionsPopup = null;
            messageInput = null;
            attachPanel = null;
            // Every field before this line is already cleared; the lines after it, including
            // bitmap recycling, run only if this call returns normally.
            chatListView.removeAllViewsInLayout();
            arrowIcon = null;
            focusView = null;
            searchBarView = null;
            placeholderView = null;
            etMessage = null;
            headerAttachButton = null;
            actionButton = null;
            alertPresenter = null;
            stickerAdapter = null;
            nameView = null;
            blockText = null;
            leaveText = null;
            blockedText = null;
            dividerView = null;
            rootView = null;
            popupView = null;
            attachmentLayout = null;
            attachmentLayout2 = null;
            ivEmoji = null;
            // A recycled bitmap can no longer be drawn. Nulling the field right after keeps later
            // code from reaching it.
            if (shortcutIconBitmap != null) {
                shortcutIconBitmap.recycle();
            }
            shortcutIconBitmap = null;
            if (avatarBitmap != null) {
                avatarBitmap.recycle();
            }
            avatarBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Lists contacts, each shown with a name and a thumbnail loaded through loadThumbnail.
     */
    public class CreateListAdapter extends ArrayAdapter<ContactData> {
        private List<ContactData> contacts;
        private Context mContext;

        public CreateListAdapter(Context _context, int resId, List<ContactData> s) {
            super(_context, resId, s);
            this.contacts = s;
            // A null list is replaced with an empty one, so getCount returns 0 instead of
            // throwing. The superclass still receives the original argument.
            if (contacts == null) {
                contacts = new ArrayList<>();
            }
            mContext = _context;

        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public ContactData getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, so an id is not stable when the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            // Rows are inflated only when no recycled view is offered; the view lookups are cached
            // in the tag and reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater vi = LayoutInflater.from(mContext);
                convertView = vi.inflate(R.layout.leave_profile, null);
                viewHolder.ivProfilePic = (ImageView) convertView.findViewById(R.id.ivProfilePic);
                viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
                viewHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ContactData contactData = contacts.get(position);
            // A null entry skips binding, so a recycled row keeps whatever it last showed.
            if (contactData != null) {
                // String concatenation turns a null name into the text "null" rather than
                // throwing.
                viewHolder.tv_username.setText("" + contactData.getName());
                loadThumbnail(contactData.getProfilePic(), viewHolder.ivProfilePic, (contactData.getName()), viewHolder.tv_index, position, true);

            }
            return convertView;

        }

    }


    private static class ViewHolder {

        private TextView tv_username;
        private ImageView ivProfilePic;
        private TextView tv_index;

    }


    /**
     * Mails a message in the background. On failure it shows a "not delivered" notice and always
     * closes the progress dialog.
     */
    private class sendCoworkerMail extends AsyncTask<Boolean, String, Boolean> {

        private String mesg;
        private long mesgId;

        public sendCoworkerMail(String msg, long mId) {
            mesg = msg;
            mesgId = mId;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return sendChatMail(mesg, mesgId);
        }

        @Override
        protected void onPostExecute(Boolean res) {
            super.onPostExecute(res);
            ChatScreenActivity.this.dismissProgressDialog();
            if (!res) {
                Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.msg_not_delivered), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }






    /**
     * Leaves a channel on the service. On success it marks the channel as not joined, unsubscribes
     * its topic, and closes this chat screen.
     */
    class ExitFromChannelAsync extends AsyncTask<String, Void, String> {
        private JSONObject obj;
        private String channeltopic;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any earlier dialog is dismissed and dropped first, so two loading dialogs never
            // stack.
            if (groupCursor != null) {
                if (groupCursor.isShowing()) {
                    groupCursor.dismiss();
                }
                groupCursor = null;
            }

            groupCursor = new LoadingDialog(appContext, AppUtils.getStringResource(appContext, R.string.msg_loading_));
            // The dialog cannot be cancelled by the user; only onPostExecute dismisses it.
            groupCursor.setCancelable(false);
            groupCursor.show();
        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // params must hold at least three values, in order: channel id, client id, then
                // the topic. The topic is used only locally, for the database update and the
                // unsubscribe.
                channeltopic = params[2];
                obj = new JSONObject();
                obj.put("ChannelId", params[0]);
                obj.put("ClientId", params[1]);
                obj.put("CountryCode", ChatHelper.getCountryCode(getActivity()));
                obj.put("ImeiNo", ChatHelper.getImei(getActivity()));

                obj.put("JoinStatus", true);
                obj.put("MobileNo", ChatHelper.getMasterContact(getActivity()));
                result = ChatHelper.postJsonToService(obj, "LeaveChannel");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ChatHelper.noOpLog("Result=========", "Result======" + result);

            if (groupCursor != null) {
                if (groupCursor.isShowing()) {
                    groupCursor.dismiss();
                }
                groupCursor = null;
            }

            // An empty result comes from a failed request or from the catch above. In that case
            // only the dialog is closed and nothing local changes.
            if (result != null && !TextUtils.isEmpty(result)) {

                try {
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.has("status")) {
                        // Local state changes only on a "success" status. Any other status ends
                        // silently, with no message to the user.
                        if (jObj.getString("status").equalsIgnoreCase("success")) {
                            if (chatDatabase == null) {
                                chatDatabase = MainApplication.getDatabase(getActivity());
                            }
                            // The channel is marked as not joined before the unsubscribe and the
                            // screen switch below.
                            chatDatabase.setChannelJoined(channeltopic, "false");
                            chatDatabase.updateChannelIds(ChatHelper.getMasterContact(appContext), "", true);
                            if (chatAdapter != null) {
                                chatAdapter.notifyDataSetChanged();
                            }

                            AppUtils.broadcastRefreshAdapter(appContext);

                            // Both flags are set before the fragment is removed, so code that
                            // reads them on the way back sees the new values.
                            ChatListFragment.skipReload = false;
                            shouldRefresh = false;
                            MqttServiceController.unsubscribe(appContext, channeltopic);
                            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("channelleft"));
                            Toast.makeText(appContext, "You left from the channel", Toast.LENGTH_LONG).show();
                            headerBinding.removeChatFragment();
                            // When the device flag is not set, the pager is shown again and the
                            // fragment container is hidden.
                            if (!AppUtils.isDeviceFlagSet(appContext)) {
                                MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                                MainActivity.fragmentContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs insertClearChatMessage in the background and closes the chat screen only if it returns
     * true.
     */
    private class clearChatAsyncTask extends AsyncTask<Boolean, Void, Boolean>

    {

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return insertClearChatMessage();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("deleting...");
        }

        @Override
        protected void onPostExecute(Boolean deleted) {
            super.onPostExecute(deleted);
            dismissProgressDialog();
            // On false the screen stays open and no message is shown.
            if (deleted) {
                if (chatAdapter != null)

                    chatAdapter.notifyDataSetChanged();
                AppUtils.broadcastRefreshAdapter(appContext);

                ChatListFragment.skipReload = false;
                shouldRefresh = false;
                headerBinding.removeChatFragment();
                if (!AppUtils.isDeviceFlagSet(appContext)) {
                    MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                    MainActivity.fragmentContainer.setVisibility(View.GONE);

                }
            }
        }
    }


    /**
     * Builds an export of the conversation, with or without media, then hands the stored uris,
     * name and file to the matching export method.
     */
    class EmailConversationAsync extends AsyncTask<String, String, String> {

        boolean withMedia = false;


        public EmailConversationAsync(boolean value) {
            withMedia = value;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(AppUtils.getStringResource(appContext, R.string.creating_mail));
        }

        @Override
        protected String doInBackground(String... params) {
            return exportConversationText(withMedia);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
            if (result != null) {
                // An export with no name set falls back to "Chat".
                if (exportTitle == null) {
                    exportTitle = "Chat";
                }
                // The result strings are matched ignoring case. Any other string reports a
                // failure, the same as null.
                if (result.equalsIgnoreCase("with chat")) {
                    sendEmailIntent(withMedia, exportUris, exportTitle, exportFile);
                }
                else if (result.equalsIgnoreCase("without chat")) {
                    sendEmailWithAttachments(withMedia, exportUris, exportTitle, exportFile);
                } else if (result.equalsIgnoreCase("No conversation found")) {
                    Toast.makeText(appContext,
                            AppUtils.getStringResource(appContext, R.string.msg_no_conversation_found), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.msg_creating_mail_failed),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(appContext, AppUtils.getStringResource(appContext, R.string.msg_creating_mail_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Leaves the group in the background. On success it switches back to the list view; on failure
     * it shows a notice.
     */
    class UnJoinFromGroup extends AsyncTask<Boolean, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(AppUtils.getStringResource(appContext, R.string.msg_leave_group));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return unjoinGroup();
        }

        @Override
        protected void onPostExecute(Boolean results) {
            super.onPostExecute(results);
            ChatScreenActivity.this.dismissProgressDialog();


            // The "loadgroups" broadcast is sent whether or not leaving succeeded, so listeners
            // reload either way.
            Intent intent = new Intent("loadgroups");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);

            if (results) {
                shouldRefresh = false;
                if (!AppUtils.isDeviceFlagSet(appContext)) {
                    MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                    MainActivity.fragmentContainer.setVisibility(View.GONE);
                }
            } else {
               Toast.makeText(appContext,AppUtils.getStringResource(appContext, R.string.msg_not_left_group),Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Deletes the group in the background. On failure the group name is appended to the notice.
     */
    class DeleteGroup extends AsyncTask<Boolean, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(AppUtils.getStringResource(appContext, R.string.loading_text));
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return deleteGroup();
        }

        @Override
        protected void onPostExecute(Boolean results) {
            super.onPostExecute(results);
            ChatScreenActivity.this.dismissProgressDialog();


            // Sent before the result is checked, so group lists reload even when deletion failed.
            Intent intent = new Intent("loadgroups");
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);


            if (results) {
                if (!AppUtils.isDeviceFlagSet(appContext)) {
                    MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                    MainActivity.fragmentContainer.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(appContext,
                        AppUtils.getStringResource(appContext, R.string.msg_group_not_deleted) + contactName, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }



    /**
     * A single ResultReceiver shared by all callers. The private constructor forces every caller
     * through getInstance.
     */
    public static class ProgressReceiver extends ResultReceiver {
        private ProgressReceiver(Handler handler) {
            super(handler);
        }

        private static ProgressReceiver progressReceiver;

        /***
         * Returns the single instance of ProgressReceiver, created on first use on the main looper.
         */
        public static synchronized ProgressReceiver getInstance() {
            // Creation is synchronized so that callers on different threads still share one
            // receiver.
            if (progressReceiver == null) {
                // The handler is bound to the main looper, so onReceiveResult runs on the UI
                // thread and may touch the adapter and views directly.
                progressReceiver = new ProgressReceiver(new Handler(Looper.getMainLooper()));
            }
            return progressReceiver;
        }

        @Override
        public void onReceiveResult(final int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            // Only result code 171 is handled; every other code is ignored, and so is everything
            // that arrives while no adapter is bound.
            if (resultCode != 171 || chatAdapter == null)
                return;

            long chatId = resultData.getLong(ExtraKey.MQTTMSGID.toString());

            final int progress = resultData.getInt(ExtraKey.PROGRESS.toString());
            ChatData message = chatAdapter.getMessage(chatId);
            int position = chatAdapter.indexOfItem(chatId);

            if (message != null) {
                message.setProgress(progress);
                // Values strictly between 1 and 100 only redraw the row. For 50 the row is just
                // redrawn; for 0, 1, 100 or -1 it is redrawn and then the progress is replaced by
                // the stored cancel status for that message.
                if (progress > 1 && progress < 100)
                    instance.updateItemView(position, message, false);
                else {
                    try {
                        instance.updateItemView(position, message, false);
                        int status = MainApplication.getDatabase(appContext).isChatCanceled(chatId);
                        message.setProgress(status);

                        // The "sent" notice shows only for a progress of exactly -1, and only when
                        // the message is neither cancelled nor marked as compose.
                        if (!message.isCancel() && progress == -1 && !message.isCompose())
                            AppUtils.showMessage(appContext,
                                    AppUtils.getStringResource(appContext, R.string.msg_sent));

                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Fetches last-seen and presence data for the contact in chatId, stores it on the matching
     * contacts, and then tells listeners to refresh.
     */
    private class GetUserLastSeen extends AsyncTask<Void, Void, Void> {

        private JSONObject obj;

        @Override
        protected Void doInBackground(Void... params) {
            String response = "";
            try {

                obj = new JSONObject();
                // chatId must hold a "/" with the contact at index 1. Without one, the split
                // throws, the catch below swallows it, no contact is updated, and the broadcasts
                // in onPostExecute are still sent.
                obj.put("Contacts", chatId.split("/")[1]);
                obj.put("ImeiNo", ChatHelper.getImei(appContext));
                obj.put("MobileNo", ChatHelper.getMasterContact(appContext));

                response = ChatHelper.postJsonToService(obj, "GetUserLastseen");
                // The response must be a JSON array. An entry missing any of the four keys, or a
                // number with no stored contact, throws and ends the loop; entries already handled
                // stay saved.
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++) {
                    String lastSeen = jsonArray.getJSONObject(i).getString("PRESENCE_LASTSEEN");
                    String presenceStatus = jsonArray.getJSONObject(i).getString("PRESENCE_STATUS");
                    String privacyLastseen = jsonArray.getJSONObject(i).getString("PrivacyLastseen");
                    String mobileNo = jsonArray.getJSONObject(i).getString("MOBILENO");
                    ContactData cData = chatDatabase.getContactByNumber(mobileNo);
                    cData.setLastSeen(lastSeen);
                    cData.setShowLastSeen(privacyLastseen);
                    // Only a status equal to "offline", ignoring case, marks the contact offline;
                    // any other value, empty included, counts as online.
                    if (presenceStatus != null && presenceStatus.equalsIgnoreCase("offline")) {
                        cData.setOnline(0);
                    } else {
                        cData.setOnline(1);
                    }
                    chatDatabase.updateContact(cData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // These broadcasts go out whether or not the lookup succeeded.
            AppUtils.broadcastRefreshAdapter(appContext);
            AppUtils.broadcastLastSeenUpdate(appContext);

        }
    }
	


    /**
     * Called by ChatAdapter while it builds a row: the screen may refresh again unless a refresh
     * is already running (the same rule onResume applies).
     */
    public static void refreshState() {
        if (!AppUtils.isRefreshing) {
            canRefresh = true;
        }
    }


    /**
     * Called before a row's retry: with a network, the messages still waiting are handed to the
     * sync, as onResume does.
     */
    public static void checkConnectivity() {
        if (appContext != null && AppUtils.isNetworkConnected(appContext)) {
            ChatHelper.triggerPendingSync(appContext, 0);
        }
    }


    /**
     * The media viewer opened over this chat is leaving the front; like every other screen opened
     * from a chat, it must not make the chat screen refresh.
     */
    public static void onMediaViewerPaused() {
        shouldRefresh = false;
    }


    /**
     * The chat is leaving: a later screen must not take this chat's message, typing or link state.
     */
    public static void resetChatState() {
        currentMessage = null;
        hasLinkPreview = false;
    }


    /**
     * Cancels the tasks onDestroy has not cancelled by name.
     */
    private void cancelPendingTasks() {
        cancelClearChatTask();
        cancelEmailTask();
        cancelJoinTask();
        cancelChannelMembersTask();
    }


    /**
     * "Not now" on the wallpaper preview: the pending choice goes back to the wallpaper in use.
     */
    private void cancelWallpaperSelection() {
        pendingBackgroundIndex = backgroundIndex;
    }


    /**
     * Clears the conversation; starred messages go as well when clearStarred is set.
     */
    private void clearChatHistory(boolean clearStarred) {
        if (clearStarred) {
            chatDatabase.clearStarredMessages();
        }
        startClearChatTask();
    }


    /**
     * Leave-chat menu: a group is left, a channel is exited, any other chat is deleted.
     */
    private void confirmLeaveChat() {
        if (isGroup) {
            confirmExitGroup();
        } else if (chatType != null && chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString())) {
            confirmExitChannel();
        } else {
            confirmDeleteConversation();
        }
    }


    /**
     * Removes a group the user has already left, with its chat, from this device.
     */
    private boolean deleteGroup() {
        try {
            chatDatabase.deleteChatByContact(chatId2);
            chatDatabase.deleteGroup(chatId2);
            AppUtils.broadcastChatMessage(appContext, "", Long.valueOf(chatId2), null, MessageAction.DELETE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Asks whether the media goes with the mail, then exports the conversation of this chat.
     */
    private void emailChat(String name, String number) {
        new ConfirmationDialog(appContext, AppUtils.getStringResource(appContext, R.string.optionsdialog_title),
                name, AppUtils.getStringResource(appContext, R.string.email_chat),
                AppUtils.getStringResource(appContext, R.string.email_chat_without), new ResultCallback() {
            @Override
            public void onSuccess() {
                startEmailTask(true);
            }

            @Override
            public void onFailure() {
                startEmailTask(false);
            }
        }).show();
    }


    /**
     * Join button of a group the user is not in: asks, then joins.
     */
    private void performJoin() {
        showConfirmDialog(chatId2, contactName);
    }


    /**
     * Reloads the whole conversation from the database into the list.
     */
    private void reloadMessages() {
        List<ChatData> messages = chatDatabase.getChatMessagesBefore(isGroupChat ? chatId2 : chatId, -1L, chatType);
        Collections.sort(messages, ChatData.ID_ASCENDING);
        chatItems.clear();
        chatItems.addAll(messages);
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Before another screen opens over the chat: the chat must not refresh on return.
     */
    private void resetChatSession() {
        shouldRefresh = false;
    }


    private void resetSharedFlags() {
        shouldRefresh = false;
    }


    /**
     * Call menu: the dialer with this contact's number.
     */
    private void startCall() {
        if (chatId2 != null) {
            shouldRefresh = false;
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + chatId2)));
        }
    }


    /**
     * Every tap starts afresh: a camera or storage action still waiting for a permission answer is
     * dropped.
     */
    private void clearPendingState() {
        pendingCameraAction = "";
        pendingStorageAction = "";
    }


    /**
     * Info on the selected message: its delivery status and time.
     */
    private void showMessageInfo() {
        long[] ids = getSortedIds();
        ChatData item = ids.length > 0 ? chatAdapter.getMessage(ids[0]) : null;
        if (item == null) {
            return;
        }
        new android.app.AlertDialog.Builder(appContext)
                .setMessage(item.getMessageStatus() + "\n" + item.getDate())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }


    /**
     * Reply to the selected message: it is kept as replyMessage, the selection ends and the input
     * box takes the focus with the keyboard up.
     */
    private void replyToMessage() {
        long[] ids = getSortedIds();
        if (ids.length == 0) {
            return;
        }
        replyMessage = chatAdapter.getMessage(ids[0]);
        for (int i = 0; i < ids.length; i++) {
            chatAdapter.getMessage(ids[i]).setIsSelected(false);
        }
        chatAdapter.notifyDataSetChanged();
        selectedMessageIds.clear();
        if (headerView != null) toolbar.removeView(dividerView);
        if (headerView != null) toolbar.removeView(headerView);
        buildHeader();
        messageInput.requestFocus();
        inputMethodManager.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private static void putStreams(Intent shareIntent, ArrayList<Uri> fileUris) {
        if (fileUris.size() > 1) {
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        } else {
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
        }
    }
}
