/*
 * Sets up a chat conversation fragment: the constructor gives every instance field its starting
 * value and builds the anonymous broadcast receivers, click listeners, list listeners and
 * MediaRecorder callbacks that drive the screen. Static fields such as chatId, chatId2,
 * chatAdapter, messageInput and appContext describe the open conversation and are read by all of
 * these handlers, so that state is shared across the process. Incoming local broadcasts update the
 * header, the message rows and read receipts. Clicks route to pickers, cameras, cloud browsers and
 * settings screens, each with its own request code. The handlers use view fields and chatDatabase,
 * which the constructor leaves null, so those must be assigned before any event is delivered.
 */
package com.galsano.gwc;

import android.support.v4.content.LocalBroadcastManager;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import app.chat.AdminMessage;
import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.AttachmentActivity;
import app.chat.AudioPickerActivity;
import app.chat.CameraActivity;
import app.chat.Category;
import app.chat.ChatAdapter;
import app.chat.ChatData;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatListFragment;
import app.chat.ChatOverview;
import app.chat.ChatSettingsActivity;
import app.chat.ChatTopic;
import app.chat.ChatType;
import app.chat.CloudAccountsActivity;
import app.chat.CloudBrowserActivity;
import app.chat.ContactData;
import app.chat.ContactStatus;
import app.chat.DocumentPickerActivity;
import app.chat.DropboxAuthActivity;
import app.chat.DropboxBrowserActivity;
import app.chat.EmojiconEditText;
import app.chat.ExtraKey;
import app.chat.FavoriteService;
import app.chat.GalleryActivity;
import app.chat.GoogleDriveAuthActivity;
import app.chat.GoogleDriveBrowserActivity;
import app.chat.HttpRequestListener;
import app.chat.IntNotifier;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.MentionsActivity;
import app.chat.MessageAction;
import app.chat.MessageDialog;
import app.chat.MessageStatus;
import app.chat.MessageType;
import app.chat.MqttServiceController;
import app.chat.OneDriveBrowserActivity;
import app.chat.OneDriveLoginActivity;
import app.chat.PermissionUtils;
import app.chat.SharedMediaActivity;
import app.chat.SimpleListenerHolder;
import app.chat.StickerActivity;
import app.chat.StickerData;
import app.chat.VenueSearchActivity;

/**
 * A support-library Fragment that also serves as a click listener and implements several app
 * callback interfaces plus the permission callback. Because it implements AppConstants, those
 * constants can be used here without qualification. Every anonymous handler created in the
 * constructor reaches back into this instance through ChatScreenActivity.this. It also reads the
 * static fields, so it works on whichever conversation those statics currently describe.
 */
public class ChatScreenActivity extends Fragment implements AppConstants, View.OnClickListener,
        SimpleListenerHolder.SimpleListener, IntNotifier.IntListener, HttpRequestListener,
        PermissionUtils.PermissionCallback {
    /**
     * chatId and chatId2 both identify the open conversation, and an incoming message matches if
     * its contact uid equals either one. Single chats reset their unread count through chatId,
     * while other chat types use chatId2. The acknowledgement handler strips a "Group/" prefix
     * from chatId before comparing, so chatId can carry that prefix.
     */
    public static String chatId;
    /**
     * Passed to every cloud browser screen as the "bcUandMeId" extra, alongside contactName as
     * "bcUandMeNames".
     */
    public static String broadcastUandMeId;
    /**
     * Maps a message id to its ChatData. The new-message handlers skip any message whose id is
     * already a key, which keeps duplicate rows out of the list. Event updates insert into it. The
     * field is static, so every instance shares one map, and while it is null the ADD_TEXT_MSG and
     * ADD_ATTACHMENT_MSG handlers drop every message.
     */
    private static Map<Long, ChatData> chatsById;
    /**
     * Sent to the shared-media screen as "myUandMeId" together with the target conversation id.
     */
    public static String myUandMeId;
    /**
     * Static input box shared by the listeners. Several click paths take its window token to hide
     * the soft keyboard, so it must be set before those clicks arrive.
     */
    public static EmojiconEditText messageInput;
    /**
     * Set to 22 at the start of every click handled by the attach popup listener; nothing in this
     * constructor reads it back.
     */
    public static int pendingCount;
    public static String currentChatName;
    /**
     * Compared against ChatType string values; for example, the home action picks chatId or
     * chatId2 by checking for CHAT_SINGLE. The attachment-message handler reads this static to
     * decide whether the conversation is a channel, while the text-message handler uses the
     * message's own chat type instead.
     */
    public static String chatType;
    public static String chatId2;
    /**
     * Display name of the conversation. It goes into the invite banner, the favourite service
     * request, the cloud browser extras and the email export. When a group text message arrives, a
     * non-empty group name from the database overwrites it.
     */
    public static String contactName;
    /**
     * Context used by every handler for strings, toasts, preferences and broadcasts. The
     * text-message handler is the only one that tolerates a null value: it skips the visibility
     * check when appContext is null.
     */
    static Context appContext;
    public static String channelName;
    /**
     * List adapter for the message rows. The receivers find rows by message id with getPosition
     * and getItemById, change the ChatData in place, and then call notifyDataSetChanged so the
     * list redraws.
     */
    public static ChatAdapter chatAdapter;
    public static List<StickerData> stickerItems = new ArrayList<>();
    public static List<ChatTopic> topicItems = new ArrayList<>();
    public static boolean isActive = false;
    public static ChatData selectedMessage = null;
    /**
     * Cleared before most launches of another screen and before several menu actions. It starts
     * out true.
     */
    public static boolean shouldRefresh = true;
    public static int unreadCount = 0;
    /**
     * Tells the read-receipt code whether input is restricted by the lock screen. A READ status is
     * published only when it reports unrestricted input.
     */
    private KeyguardManager keyguardManager;
    /**
     * Every branch that opens or closes the emoji panel sets this icon to the same drawable
     * resource, so the icon does not reflect the panel state.
     */
    private ImageView emojiToggleIcon;
    /**
     * Stored record of the one-to-one peer. The invite banner needs it to be non-null and offline.
     * The contact status receiver reloads it from the database when the peer is no longer only a
     * suggestion.
     */
    private ContactData contact;
    /**
     * Remembers the member chosen from the mention list, after the "@" text has been rewritten in
     * the input box.
     */
    private ContactData mentionedContact;
    /**
     * Group details keyed by "IsJoined", "GroupContactNos", "GroupName" and "GroupIcon". The click
     * paths read it without a null check whenever isGroup is true, so it has to be loaded for
     * groups. A new group text message reloads it and checks for null.
     */
    private HashMap<String, String> groupInfo;
    private LinearLayout callButtonLayout;
    private boolean videoCallEnabled;
    /**
     * Messages of the open conversation. Both the delete-chat and clear-chat menu guards treat an
     * empty list, or a list holding only a CLEAR_CHAT marker, as "Conversation not found".
     */
    private List<ChatData> chatMessages;
    /**
     * Collects incoming messages that did not get a READ receipt. This covers a locked screen,
     * reloadPending being false, messages we sent ourselves, and channel messages.
     */
    private List<ChatData> unreadMessages;
    private MenuItem chatMenuItem;
    /**
     * Target file for the external photo capture. It is set just before the IMAGE_CAPTURE intent
     * is launched and passed to it as the "output" extra.
     */
    private File photoFile;
    ChatDatabase chatDatabase;
    /**
     * Key passed to getGroupJoinInfo when a group's "IsJoined" value is "0", so the join dialog
     * can describe the group.
     */
    private String joinGroupId;
    private ImageView headerAvatar;
    /**
     * Shared by the invite banner and the message selection bar. While it is visible, list clicks
     * and long clicks hide the selection overlay instead of starting a new selection.
     */
    private LinearLayout actionBarLayout;
    private LinearLayout moreOptionsLayout;
    private ImageView videoCallButton;
    private RelativeLayout stickerPanel;
    /**
     * Hidden when the user is no longer in the group's member list, when a channel removal
     * broadcast arrives, when search opens, and by the home action.
     */
    private LinearLayout inputBarLayout;
    private MessageDialog alertPresenter;
    /**
     * While this list is visible, itemClickListener treats a click as picking a mention. The
     * position then indexes mentionList rather than the messages.
     */
    private ListView mentionListView;
    public String pendingPath;
    public MainActivity mainActivity;
    private LinearLayout headerLayout;
    private boolean isFromNotification;
    protected boolean isSelectionMode;
    /**
     * While true, messageReceiver ignores every broadcast, including typing, status and new
     * messages.
     */
    private boolean isBlocked;
    private LinearLayout emojiPanel;
    /**
     * Set when the peer's status is "Invite" and cleared when it is "added". While set, typing,
     * online and member-count text are not written to the status line.
     */
    private boolean isInvitePending;
    private LinearLayout recordPanel;
    private LinearLayout unknownContactLayout;
    private boolean isInviteDismissed;
    private TextView blockedNoticeText;
    private TextView favoriteText;
    private List<ContactData> mentionList;
    private InputMethodManager inputMethodManager;
    /**
     * Checked as a substring of the comma-separated "GroupContactNos" value to decide whether this
     * user is still a group member.
     */
    private String myNumber;
    private LinearLayout unknownContactActions;
    private View selectionOverlay;
    /**
     * Inflated only the first time search is opened and then reused, so repeated searches add the
     * same view back to the toolbar.
     */
    private View searchBarView;
    private RelativeLayout presenceLayout;
    private TextView avatarTitleView;
    private EditText searchInput;
    private TextView connectionStatusView;
    private Toolbar toolbar;
    private TextView inviteBannerText;
    /**
     * Holds the "oneDrive" connection value. The attach popup compares it with "Connected", and
     * its default is "Connect".
     */
    private SharedPreferences sessionPrefs;
    private TextView titleView;
    private TextView statusView;
    /**
     * attachPopup, moreOptionsPopup and menuPopup may be null until they are shown. Most paths
     * check attachPopup and moreOptionsPopup before dismissing them. menuPopup is dismissed after
     * each menu click.
     */
    private PopupWindow attachPopup;
    private ImageView inviteIcon;
    private PopupWindow moreOptionsPopup;
    private PopupWindow menuPopup;
    private ImageView selectionIcon;
    private ImageView callButton;
    /**
     * The attach listener passes the literal request codes 586 and 500 to startActivityForResult,
     * and these two fields hold the same values.
     */
    private final int imageCaptureRequestCode;
    private final int selfieRequestCode;
    public boolean isFirstRun;
    public String chatScreenAction;
    /**
     * Starts empty; nothing in this constructor appends to it.
     */
    private final StringBuffer adminIdBuffer;
    private List<String> broadcastMembers;
    private ChatData pendingMessage;
    /**
     * Both ends start at -1 until a message id is stored in them.
     */
    private long lastMessageId;
    private long firstMessageId;
    private int loadedCount;
    private int scrollPosition;
    private String recordingPath;
    private MediaRecorder mediaRecorder;
    /**
     * Kept as sets, so selecting the same message id or list position twice leaves a single entry.
     */
    private HashSet<Long> selectedMessageIds;
    private HashSet<Integer> selectedPositions;
    private ArrayList<Integer> backgroundResIds;
    private ArrayList<Integer> selectedPositionList;
    private ArrayList<AdminMessage> chatMemberList;
    private boolean isRecommended;
    /**
     * The main gate for sending. Almost every send, attach and menu action checks it first and
     * shows a toast explaining why the action is refused. messageReceiver also drops all
     * broadcasts while it is set.
     */
    private boolean isInputBlocked;
    private boolean isGroupFull;
    private boolean isGroupLocked;
    private boolean isGroup;
    private boolean isFavorite;
    /**
     * Set together with isInputBlocked when a new group message shows this user's number missing
     * from the member list. Menu actions then show the "not a member" message instead of the
     * generic blocked message.
     */
    private boolean isRemovedFromGroup;
    /**
     * Expected to match the emoji panel's visibility. The closing code flips this flag instead of
     * setting it to false, so it stays correct only while the two agree.
     */
    private boolean isEmojiPanelOpen;
    private boolean isGroupAdmin;
    private boolean isSearching;
    /**
     * Decides the group menu action: when true, the group is deleted; otherwise the user exits the
     * group.
     */
    private boolean hasLeftGroup;
    private boolean isRecording;
    /**
     * Tracks the sticker panel the same way: the closing paths flip the flag whenever they hide a
     * visible panel.
     */
    private boolean isStickerPanelOpen;
    /**
     * Set to true just before the external video recorder is launched with request code 18.
     */
    boolean isVideoCapture;
    private boolean isCancelled;
    private boolean isHolding;
    private boolean isLoadingMore;
    private boolean canLoadMore;
    private boolean isFirstLoad;
    private boolean isChannel;
    /**
     * Starts true and is cleared only by channelRemovedReceiver, which also hides the input bar.
     */
    private boolean canChat;
    private boolean isChannelOwner;
    /**
     * Added to the adapter position in the list listeners to get the message index. For example,
     * an offset of 20 and a tapped position of 3 select index 23.
     */
    private int listOffset;
    private int refreshInterval;
    private List<Category> categoryList;
    private List<Category> inviteList;
    /**
     * Starts at -1 instead of 0, so code can tell an unset count from an empty one.
     */
    private int itemCount;
    private Long lastReadId;
    /**
     * Replaced on each SCREEN_ON broadcast by the conversation's unread messages, which are then
     * marked read.
     */
    private List<ChatData> allMessages;
    /**
     * A Handler created with no arguments binds to the Looper of the thread running the
     * constructor. Work posted to handler, delayHandler, mainHandler or uiHandler therefore runs
     * on that thread.
     */
    private Handler handler;
    private Handler delayHandler;
    private String attachmentType;
    /**
     * Records which storage action ("gallery", "audio" or "doc") was requested. It is set before
     * the permission check, so the choice is kept even when a permission request has to be made
     * first.
     */
    private String pendingStorageAction;
    /**
     * Records which camera action ("selfie", "image" or "video") was requested. It is set before
     * requestCameraPermission runs for the same reason.
     */
    private String pendingCameraAction;
    /**
     * Eighty density-independent pixels, converted to pixels by ChatHelper.dpToPx when the
     * fragment is constructed.
     */
    private float swipeThreshold;
    public Point screenSize;
    /**
     * Starts at -1.0F until a real touch position is stored.
     */
    private float swipeStartX;
    private Handler mainHandler;
    /**
     * invalidPosition (-1) and firstPosition (0) are final named positions that other code can
     * compare with list indexes.
     */
    public final int invalidPosition;
    public final int firstPosition;
    public String channelLeftAction;
    BroadcastReceiver favoriteReceiver;
    BroadcastReceiver connectionReceiver;
    View.OnClickListener inputClickListener;
    private Uri photoUri;
    int requestCount;
    BroadcastReceiver messageReceiver;
    private Runnable inviteBannerRunnable;
    BroadcastReceiver channelRemovedReceiver;
    BroadcastReceiver screenReceiver;
    /**
     * Collects the ids of events removed through an "eventdelete" update, stored as strings.
     */
    ArrayList<String> deletedEventIds;
    private MediaRecorder.OnErrorListener recorderErrorListener;
    private MediaRecorder.OnInfoListener recorderInfoListener;
    AdapterView.OnItemLongClickListener itemLongClickListener;
    AdapterView.OnItemClickListener itemClickListener;
    Handler uiHandler;
    private String emailSubject;
    private ArrayList<Uri> attachmentUris;
    private File exportFile;
    String dropboxTokenUrl;
    String dropboxAppKey;
    String dropboxAppSecret;
    String dropboxRedirectUri;
    View.OnClickListener menuClickListener;
    View.OnClickListener attachClickListener;
    BroadcastReceiver reloadReceiver;
    BroadcastReceiver contactStatusReceiver;
    /**
     * Both permission flags start false when the fragment is constructed.
     */
    private boolean permissionRequested;
    private boolean permissionDenied;
    private String[] cameraPermissions;
    private int cameraRequestCode;
    private String[] audioPermissions;
    private int audioRequestCode;
    private String[] locationPermissions;
    private int locationRequestCode;
    private String[] readStoragePermissions;
    private int readStorageRequestCode;
    private String[] writeStoragePermissions;
    private int writeStorageRequestCode;
    private String[] contactsPermissions;
    private int contactsRequestCode;

    /**
     * Runs when the fragment object is created. It assigns only plain values and builds listener
     * objects; it does not touch views, the database or appContext. Those are read later, when the
     * listeners fire.
     */
    public ChatScreenActivity() {
        imageCaptureRequestCode = 586;
        selfieRequestCode = 500;
        isFirstRun = false;
        // Intent action string carried by this instance, kept next to channelLeftAction, which
        // holds "channelleft".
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
        // Paging starts with more history allowed and the first load still pending.
        canLoadMore = true;
        isFirstLoad = true;
        isChannel = false;
        canChat = true;
        isChannelOwner = false;
        listOffset = 0;
        // Interval value held for refresh logic. The constructor only stores it.
        refreshInterval = 600000;
        categoryList = new ArrayList<>();
        inviteList = new ArrayList<>();
        // -1 marks that no item count has been computed yet.
        itemCount = -1;
        lastReadId = 0L;
        allMessages = new ArrayList<>();
        handler = new Handler();
        delayHandler = new Handler();
        attachmentType = "";
        pendingStorageAction = "";
        pendingCameraAction = "";
        // The conversion depends on the display metrics available when the fragment is
        // constructed.
        swipeThreshold = ChatHelper.dpToPx(80);
        screenSize = new Point();
        swipeStartX = -1.0F;
        mainHandler = new Handler();
        invalidPosition = -1;
        firstPosition = 0;
        channelLeftAction = "channelleft";
        // Handles the favourite-change broadcast. It first reloads the favourite flag for chatId2
        // from the database, so isFavorite matches the stored state. The favourite menu action
        // reads that flag to choose "ADD" or "REMOVE".
        favoriteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String name = intent.getStringExtra("name");
                ChatScreenActivity.this.isFavorite = ChatScreenActivity.this.chatDatabase.isFavorite(ChatScreenActivity.chatId2);
                // A "flag" of "ADD" shows the added text and toast. Any other value is treated as
                // a removal.
                if (intent.getStringExtra("flag").equals("ADD")) {
                    if (ChatScreenActivity.this.favoriteText != null) {
                        ChatScreenActivity.this.favoriteText.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165849));
                    }
                    // The toast joins the contact name from the "name" extra, a space and a
                    // localized string.
                    AppUtils.showToast(ChatScreenActivity.appContext, name + " " + AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165405));
                } else {
                    if (ChatScreenActivity.this.favoriteText != null) {
                        ChatScreenActivity.this.favoriteText.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165396));
                    }
                    AppUtils.showToast(ChatScreenActivity.appContext, name + " " + AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166487));
                }
                // After either branch, the contacts list is asked to refresh. The "number" extra
                // is empty, so the request is not tied to one contact.
                Intent refreshIntent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
                refreshIntent.putExtra("number", "");
                LocalBroadcastManager.getInstance(ChatScreenActivity.appContext).sendBroadcast(refreshIntent);
            }
        };
        // Shows connection state in a banner. The "STATUS" extra is matched case-insensitively
        // against three values, and any other status leaves the banner unchanged. Each branch
        // requires connectionStatusView to be non-null.
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getExtras().getString("STATUS");
                if (status != null && status.equalsIgnoreCase("NO_CONNECTION") && ChatScreenActivity.this.connectionStatusView != null) {
                    ChatScreenActivity.this.connectionStatusView.setVisibility(View.VISIBLE);
                    // A red banner for no connection stays visible until a later status broadcast
                    // changes it.
                    ChatScreenActivity.this.connectionStatusView.setBackgroundColor(Color.parseColor("#FF3F34"));
                    ChatScreenActivity.this.connectionStatusView.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166275));
                } else if (status != null && status.equalsIgnoreCase("CONNECTION")
                        && ChatScreenActivity.this.connectionStatusView != null) {
                    try {
                        ChatScreenActivity.this.connectionStatusView.setVisibility(View.VISIBLE);
                        // A green banner marks a restored connection. It is the only state that
                        // hides itself afterwards.
                        ChatScreenActivity.this.connectionStatusView.setBackgroundColor(Color.parseColor("#4BCC1F"));
                        ChatScreenActivity.this.connectionStatusView.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165600));
                        // A new Handler is created on the receiver's thread for each connected
                        // broadcast. The delayed task checks the view for null again, because the
                        // field may have changed during the delay.
                        Handler hideHandler = new Handler();
                        try {
                            // Hide the "connected" banner after a second
                            hideHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ChatScreenActivity.this.connectionStatusView != null) {
                                        ChatScreenActivity.this.connectionStatusView.setVisibility(View.GONE);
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
                        && ChatScreenActivity.this.connectionStatusView != null) {
                    // The connecting state changes only the text and visibility, so the banner
                    // keeps whatever background colour the previous state set.
                    ChatScreenActivity.this.connectionStatusView.setVisibility(View.VISIBLE);
                    ChatScreenActivity.this.connectionStatusView.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165601));
                }
            }
        };
        // Handles the input bar buttons by view id. Most branches first send a group user who has
        // not joined to the join dialog. They then close the other panels and the keyboard, and
        // refuse with a toast while isInputBlocked is set. Only after all that do they perform
        // their action.
        inputClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // This button ends by showing recordPanel. On the way it closes the emoji and
                    // sticker panels, the keyboard and the extra options.
                    case 2131624395:
                        {
                            // An "IsJoined" value of "0" means the user has not joined the group.
                            // The join dialog is shown and the click does nothing else.
                            if (ChatScreenActivity.this.isGroup) {
                                String isJoined = ChatScreenActivity.this.groupInfo.get("IsJoined");
                                if (isJoined != null && isJoined.equals("0")) {
                                    ChatScreenActivity.this.showJoinGroupDialog(ChatScreenActivity.chatId2,
                                            ChatScreenActivity.this.chatDatabase.getGroupJoinInfo(ChatScreenActivity.this.joinGroupId));
                                    return;
                                }
                            }
                            if (null != ChatScreenActivity.this.emojiPanel && ChatScreenActivity.this.emojiPanel.isShown()) {
                                // The flag is flipped rather than set, so this relies on it being
                                // true whenever the panel is visible.
                                ChatScreenActivity.this.isEmojiPanelOpen = !ChatScreenActivity.this.isEmojiPanelOpen;
                                ChatScreenActivity.this.emojiToggleIcon.setImageResource(2130839861);
                                ChatScreenActivity.this.emojiPanel.setVisibility(View.GONE);
                            }
                            if (null != ChatScreenActivity.this.stickerPanel && ChatScreenActivity.this.stickerPanel.isShown()) {
                                ChatScreenActivity.this.stickerPanel.setVisibility(View.GONE);
                                ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                            }
                            // The keyboard is hidden through messageInput's window token, so
                            // messageInput must already be set.
                            ChatScreenActivity.this.inputMethodManager.hideSoftInputFromWindow(ChatScreenActivity.messageInput.getWindowToken(),
                                    0);
                            if (ChatScreenActivity.this.moreOptionsLayout.isShown()) {
                                ChatScreenActivity.this.moreOptionsLayout.setVisibility(View.GONE);
                            }
                            if (ChatScreenActivity.this.moreOptionsPopup != null && ChatScreenActivity.this.moreOptionsPopup.isShowing()) {
                                ChatScreenActivity.this.moreOptionsPopup.dismiss();
                            }
                            // When input is blocked, the toast explains why. In a group, a number
                            // missing from the member list wins, then a full group, then a general
                            // group message; outside groups a single message is shown. For
                            // example, members "111,222" and myNumber "333" give the first
                            // message. Membership is a substring test, so "22" would count as a
                            // member.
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
                            // The panel appears only after every guard above has passed.
                            ChatScreenActivity.this.recordPanel.setVisibility(View.VISIBLE);
                            break;
                        }
                    // Toggles the sticker panel. Opening it calls loadStickers. In both directions
                    // the panel is hidden or shown first, and then the flag is flipped once.
                    case 2131624397:
                        {
                            if (ChatScreenActivity.this.isGroup) {
                                String isJoined = ChatScreenActivity.this.groupInfo.get("IsJoined");
                                if (isJoined != null && isJoined.equals("0")) {
                                    ChatScreenActivity.this.showJoinGroupDialog(ChatScreenActivity.chatId2,
                                            ChatScreenActivity.this.chatDatabase.getGroupJoinInfo(ChatScreenActivity.this.joinGroupId));
                                    return;
                                }
                            }
                            if (null != ChatScreenActivity.this.emojiPanel && ChatScreenActivity.this.emojiPanel.isShown()) {
                                ChatScreenActivity.this.isEmojiPanelOpen = !ChatScreenActivity.this.isEmojiPanelOpen;
                                ChatScreenActivity.this.emojiToggleIcon.setImageResource(2130839861);
                                ChatScreenActivity.this.emojiPanel.setVisibility(View.GONE);
                            }
                            ChatScreenActivity.this.recordPanel.setVisibility(View.GONE);
                            if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                                ChatScreenActivity.this.attachPopup.dismiss();
                            }
                            ChatScreenActivity.this.inputMethodManager.hideSoftInputFromWindow(ChatScreenActivity.messageInput.getWindowToken(),
                                    0);
                            if (ChatScreenActivity.this.moreOptionsLayout.isShown()) {
                                ChatScreenActivity.this.moreOptionsLayout.setVisibility(View.GONE);
                            }
                            // The flag still holds the old state here: false means the panel is
                            // closed and should open, and true means it should close.
                            if (!ChatScreenActivity.this.isStickerPanelOpen) {
                                ChatScreenActivity.this.stickerPanel.setVisibility(View.VISIBLE);
                                ChatScreenActivity.this.loadStickers();
                            } else {
                                ChatScreenActivity.this.stickerPanel.setVisibility(View.GONE);
                            }
                            ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                            break;
                        }
                    // Toggles the emoji panel. It runs the same join and blocked checks, but
                    // returns after the toast, which ends the click the same way a break does.
                    case 2131624400:
                        {
                            if (ChatScreenActivity.this.isGroup) {
                                String isJoined = ChatScreenActivity.this.groupInfo.get("IsJoined");
                                if (isJoined != null && isJoined.equals("0")) {
                                    ChatScreenActivity.this.showJoinGroupDialog(ChatScreenActivity.chatId2,
                                            ChatScreenActivity.this.chatDatabase.getGroupJoinInfo(ChatScreenActivity.this.joinGroupId));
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
                            if (ChatScreenActivity.this.moreOptionsPopup != null && ChatScreenActivity.this.moreOptionsPopup.isShowing()) {
                                ChatScreenActivity.this.moreOptionsPopup.dismiss();
                            }
                            if (ChatScreenActivity.this.moreOptionsLayout != null && ChatScreenActivity.this.moreOptionsLayout.getVisibility() == View.VISIBLE) {
                                ChatScreenActivity.this.moreOptionsLayout.setVisibility(View.GONE);
                            }
                            if (null != ChatScreenActivity.this.stickerPanel && ChatScreenActivity.this.stickerPanel.isShown()) {
                                ChatScreenActivity.this.stickerPanel.setVisibility(View.GONE);
                                ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                            }
                            ChatScreenActivity.this.recordPanel.setVisibility(View.GONE);
                            if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                                ChatScreenActivity.this.attachPopup.dismiss();
                            }
                            // The flag is flipped first and the branch tests the new value: true
                            // means open. Before opening, the keyboard is hidden so it and the
                            // emoji panel are not both on screen. Both branches set the same icon.
                            ChatScreenActivity.this.isEmojiPanelOpen = !ChatScreenActivity.this.isEmojiPanelOpen;
                            if (!ChatScreenActivity.this.isEmojiPanelOpen) {
                                ChatScreenActivity.this.emojiToggleIcon.setImageResource(2130839861);
                                ChatScreenActivity.this.emojiPanel.setVisibility(View.GONE);
                                break;
                            }
                            ChatScreenActivity.this.inputMethodManager.hideSoftInputFromWindow(ChatScreenActivity.messageInput.getWindowToken(),
                                    0);
                            ChatScreenActivity.this.emojiToggleIcon.setImageResource(2130839861);
                            ChatScreenActivity.this.emojiPanel.setVisibility(View.VISIBLE);
                            break;
                        }
                    // Selfie capture. CameraActivity is launched with code 500 only when
                    // requestCameraPermission returns false. pendingCameraAction already says
                    // "selfie", so the permission path can tell which action was requested.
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
                    // Send button. Focus and the visible cursor go to the input before any guard
                    // runs, so they change even if sending is refused.
                    case 2131624413:
                        {
                            ChatScreenActivity.messageInput.setCursorVisible(true);
                            ChatScreenActivity.messageInput.requestFocus();
                            if (ChatScreenActivity.this.isGroup) {
                                String isJoined = ChatScreenActivity.this.groupInfo.get("IsJoined");
                                if (isJoined != null && isJoined.equals("0")) {
                                    ChatScreenActivity.this.showJoinGroupDialog(ChatScreenActivity.chatId2,
                                            ChatScreenActivity.this.chatDatabase.getGroupJoinInfo(ChatScreenActivity.this.joinGroupId));
                                    return;
                                }
                            }
                            if (null != ChatScreenActivity.this.stickerPanel && ChatScreenActivity.this.stickerPanel.isShown()) {
                                ChatScreenActivity.this.stickerPanel.setVisibility(View.GONE);
                                ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                            }
                            ChatScreenActivity.this.recordPanel.setVisibility(View.GONE);
                            if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                                ChatScreenActivity.this.attachPopup.dismiss();
                            }
                            if (null != ChatScreenActivity.this.emojiPanel && ChatScreenActivity.this.emojiPanel.isShown()) {
                                ChatScreenActivity.this.isEmojiPanelOpen = !ChatScreenActivity.this.isEmojiPanelOpen;
                                ChatScreenActivity.this.emojiToggleIcon.setImageResource(2130839861);
                                ChatScreenActivity.this.emojiPanel.setVisibility(View.GONE);
                            }
                            if (ChatScreenActivity.this.moreOptionsLayout != null && ChatScreenActivity.this.moreOptionsLayout.getVisibility() == View.VISIBLE) {
                                ChatScreenActivity.this.moreOptionsLayout.setVisibility(View.GONE);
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
                            // After the guards pass, the text is sent. On tablets a chat-list
                            // update is also broadcast, with an empty id, id 1 and no overview,
                            // using the application context.
                            ChatScreenActivity.this.sendTextMessage();
                            if (AppUtils.isTablet(ChatScreenActivity.appContext)) {
                                AppUtils.broadcastChatOverview((Context) MainApplication.context, "", 1L, (ChatOverview) null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                            }
                            break;
                        }
                    // Opens the sticker screen with startActivity, so no result comes back here.
                    // The inline sticker panel is closed first if it is showing.
                    case 2131624428:
                        {
                            if (null != ChatScreenActivity.this.stickerPanel && ChatScreenActivity.this.stickerPanel.isShown()) {
                                ChatScreenActivity.this.stickerPanel.setVisibility(View.GONE);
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
        // Handles only the "messagearrived" action. It returns early when there are no extras or
        // while the chat is blocked or input is blocked. It then dispatches on the OPERATION
        // extra. The whole dispatch sits in one try block, so a failure in any branch is printed
        // and not thrown.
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
                            // Chat-list updates are ignored on this screen.
                            if (operation.equals(MessageAction.ADD_TEXT_MSG_CHATLIST.toString())) {
                                return;
                            }
                            // A typing event counts only if its number matches chatId2, ignoring
                            // case, and no invite is pending. The text "typing..." is shown as it
                            // is. Any other status, such as "paused", shows "online".
                            if (operation.equals(MessageAction.MESSAGE_TYPING.toString())) {
                                if (ChatScreenActivity.this.isBlocked || ChatScreenActivity.this.isInputBlocked) {
                                    return;
                                }
                                String number = extras.getString(ExtraKey.PHONENUMBER.toString());
                                String typingStatus = extras.getString(ExtraKey.TYPING_STATUS.toString());
                                if (number.equalsIgnoreCase(ChatScreenActivity.chatId2) && !ChatScreenActivity.this.isInvitePending) {
                                    ChatScreenActivity.this.statusView.setVisibility(View.VISIBLE);
                                    if (typingStatus.equalsIgnoreCase("typing...")) {
                                        if (!ChatScreenActivity.this.isInputBlocked) {
                                            ChatScreenActivity.this.statusView.setText(typingStatus);
                                        }
                                    } else {
                                        ChatScreenActivity.this.statusView.setText("online");
                                    }
                                }
                            } else if (operation.equals(MessageAction.ONLINE_STATUS.toString())) {
                                String number = extras.getString(ExtraKey.PHONENUMBER.toString());
                                // The IS_ONLINE extra is read but not used. Whether the peer is
                                // online comes from the stored contact instead.
                                extras.getBoolean(ExtraKey.IS_ONLINE.toString());
                                if (ChatScreenActivity.chatId2 != null && ChatScreenActivity.chatId2.equalsIgnoreCase(number)
                                        && !ChatScreenActivity.this.isInvitePending) {
                                    ContactData contactData = ChatScreenActivity.this.chatDatabase.getContactByNumber(number);
                                    // The first two branches check contactData for null. A contact
                                    // that is not stored hides the status line.
                                    if (contactData != null && !ChatScreenActivity.this.isInvitePending && contactData.isOnline()) {
                                        ChatScreenActivity.this.statusView.setText("online");
                                        ChatScreenActivity.this.statusView.setVisibility(View.VISIBLE);
                                    } else if (contactData != null && contactData.getLastSeen() != null && contactData.getShowLastSeen().equalsIgnoreCase("on")) {
                                        ChatScreenActivity.this.showLastSeen(contactData.getLastSeen(), contactData);
                                    } else {
                                        ChatScreenActivity.this.statusView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Upload or download completion. The row's progress is set to 100,
                                // and a downloading row is marked as downloaded. A video row with
                                // no thumbnail gets one from the database. The adapter is redrawn
                                // and the row is updated, with a flag saying whether the thumbnail
                                // changed.
                                if (operation.equals(MessageAction.ATTACHMENT_DOWNLOAD_COMPLETE.toString())
                                        || operation.equals(MessageAction.ATTACHMENT_UPLOAD_COMPLETE.toString())) {
                                    long messageId = extras.getLong(ExtraKey.MQTTMSGID.toString());
                                    int position = ChatScreenActivity.chatAdapter.getPosition(messageId);
                                    ChatData chatData = ChatScreenActivity.chatAdapter.getItemById(messageId);
                                    boolean thumbnailUpdated = false;
                                    if (chatData != null) {
                                        chatData.setProgress(100);
                                        if (chatData.isDownloading()) {
                                            chatData.setDownloaded(true);
                                        }
                                        if (chatData.getMessageType().equalsIgnoreCase(MessageType.VIDEO.toString())) {
                                            String thumbnail = chatData.getThumbnail();
                                            if (thumbnail == null || TextUtils.isEmpty(thumbnail)) {
                                                chatData.setThumbnail(ChatScreenActivity.this.chatDatabase.getVideoThumbnail(messageId));
                                                thumbnailUpdated = true;
                                            }
                                        }
                                        ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                        ChatScreenActivity.this.updateChatRow(position, chatData, thumbnailUpdated);
                                    }
                                    return;
                                }
                                // New text message. The body is an anonymous Runnable whose run()
                                // is called directly, so it executes at once on the receiver's
                                // thread. The serialized "chat" extra is preferred, and the
                                // database copy under CHATID is the fallback.
                                if (operation.equals(MessageAction.ADD_TEXT_MSG.toString())) {
                                    long chatId = extras.getLong(ExtraKey.CHATID.toString());
                                    ChatData chatDataNew = (ChatData) extras.getSerializable("chat");
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // When the chat screen is not visible, the message is
                                            // left unread and untouched. The return leaves the
                                            // read flag, the receipt and the list unchanged.
                                            if (ChatScreenActivity.appContext != null && !ChatHelper.isChatVisible(ChatScreenActivity.appContext)) {
                                                return;
                                            }
                                            ChatData message;
                                            if (chatDataNew == null) {
                                                message = ChatScreenActivity.this.chatDatabase.getChat(chatId);
                                            } else {
                                                message = chatDataNew;
                                            }
                                            // The message is processed only if it is not already
                                            // in chatsById and its contact uid equals chatId or
                                            // chatId2. This stops repeated broadcasts from adding
                                            // the same row twice.
                                            if (ChatScreenActivity.chatsById != null && message != null
                                                    && ChatScreenActivity.chatsById.get(message.getId()) == null) {
                                                if (message != null && ChatScreenActivity.chatId != null
                                                        && ChatScreenActivity.chatId2 != null) {
                                                    if (message.getContactUid() != null && (message.getContactUid().equals(ChatScreenActivity.chatId)
                                                            || message.getContactUid().equals(ChatScreenActivity.chatId2))) {
                                                        String messageChatType = message.getChatType();
                                                        // A group message reloads the group details. If the
                                                        // group no longer exists, phones switch the main
                                                        // activity back to its pager and hide the fragment
                                                        // container.
                                                        if (messageChatType != null && messageChatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                                                            ChatScreenActivity.this.groupInfo = ChatScreenActivity.this.chatDatabase.getGroupDetails(ChatScreenActivity.chatId2);
                                                            if (ChatScreenActivity.this.groupInfo == null) {
                                                                ChatScreenActivity.shouldRefresh = false;
                                                                if (!AppUtils.isTablet(ChatScreenActivity.appContext)) {
                                                                    MainActivity.pagerFrame.setVisibility(View.VISIBLE);
                                                                    MainActivity.fragmentContainer.setVisibility(View.GONE);
                                                                }
                                                            } else {
                                                            String groupName = ChatScreenActivity.this.groupInfo.get("GroupName");
                                                            if (groupName != null && !TextUtils.isEmpty(groupName)) {
                                                                ChatScreenActivity.contactName = groupName;
                                                                ChatScreenActivity.this.titleView.setText(""
                                                                        + ChatScreenActivity.contactName);
                                                            }
                                                            String groupContactNos = ChatScreenActivity.this.groupInfo.get("GroupContactNos");
                                                            int memberCount = 0;
                                                            if (null != groupContactNos && groupContactNos.length() > 0) {
                                                                // Members are counted by splitting GroupContactNos
                                                                // on commas. "111,222,333" gives 3, "111" with no
                                                                // comma gives 1, and an empty or null value leaves
                                                                // 0. Split drops trailing empty parts, so "111,222,"
                                                                // also gives 2.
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
                                                            // The member count replaces the status line, unless
                                                            // an invite is pending.
                                                            if (!ChatScreenActivity.this.isInvitePending) {
                                                                ChatScreenActivity.this.statusView.setText(memberCount + " "
                                                                        + AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166158));
                                                            }
                                                            // The group avatar is drawn at 200 by 200 from the
                                                            // group icon, using the group name for the initials
                                                            // view.
                                                            MainApplication.setInitialsAvatar(ChatScreenActivity.this.groupInfo.get("GroupIcon"),
                                                                    ChatScreenActivity.this.headerAvatar, 200, 200,
                                                                    ChatScreenActivity.this.avatarTitleView, groupName, 2, true);
                                                            }
                                                        }
                                                        // The message is marked read and saved before any
                                                        // receipt is attempted. The stored state is updated
                                                        // even when no receipt can be sent.
                                                        message.setRead(1);
                                                        ChatScreenActivity.this.chatDatabase.updateChat(message);
                                                        try {
                                                            // Send a read receipt only while the screen is on and unlocked
                                                            if (!ChatScreenActivity.this.keyguardManager.inKeyguardRestrictedInputMode()
                                                                    && !message.isSentMessage() && MainActivity.reloadPending
                                                                    && !message.getChatType().equals(ChatType.CHAT_CHANNEL.toString())) {
                                                                MqttServiceController.publish(ChatScreenActivity.appContext, message.getContactUid(),
                                                                        ChatHelper.buildStatusMessage("Message", MessageStatus.READ.toString(),
                                                                        "" + message.getChatMessageId(),
                                                                        ChatHelper.getMasterContact(ChatScreenActivity.appContext))
                                                                        .getBytes());
                                                            } else {
                                                                // Messages we sent, channel messages, and messages
                                                                // that arrive while the screen is locked or
                                                                // reloadPending is false get no receipt. They are
                                                                // added to unreadMessages instead.
                                                                ChatScreenActivity.this.unreadMessages.add(message);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // A text message has no source file, so null is
                                                        // passed.
                                                        ChatScreenActivity.this.onNewMessage(message, null);
                                                    }
                                                }
                                            }
                                        }
                                    }.run();
                                } else if (operation.equals(MessageAction.ADD_ATTACHMENT_MSG.toString())) {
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
                                                            if (!ChatScreenActivity.this.keyguardManager.inKeyguardRestrictedInputMode()
                                                                    && !message.isSentMessage() && MainActivity.reloadPending
                                                                    && !ChatScreenActivity.chatType.equals(ChatType.CHAT_CHANNEL.toString())) {
                                                                MqttServiceController.publish(ChatScreenActivity.appContext, message.getContactUid(),
                                                                        ChatHelper.buildStatusMessage("Message", MessageStatus.READ.toString(),
                                                                        "" + message.getChatMessageId(),
                                                                        ChatHelper.getMasterContact(ChatScreenActivity.appContext))
                                                                        .getBytes());
                                                            } else {
                                                                ChatScreenActivity.this.unreadMessages.add(message);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        ChatScreenActivity.this.onNewMessage(message, sourcefile);
                                                    }
                                                }
                                            }
                                        }
                                    }.run();
                                } else if (operation.equals(MessageAction.REFRESH.toString())) {
                                    String number = extras.getString(ExtraKey.PHONENUMBER.toString());
                                    if (ChatScreenActivity.chatId2 != null && ChatScreenActivity.chatId2.equalsIgnoreCase(number)) {
                                        ChatScreenActivity.chatAdapter.refreshContact(number);
                                        ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                        ContactData contactData = ChatScreenActivity.this.chatDatabase.getContactByNumber(ChatScreenActivity.chatId2);
                                        if (contactData != null) {
                                            String profilePic = contactData.getProfilePic();
                                            // The picture is hidden only when its visibility
                                            // setting equals "off", ignoring case. For example,
                                            // "OFF" hides it, while null or "on" shows it.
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
                                    String uandMeIds = extras.getString("uandmeids");
                                    String name = extras.getString("name");
                                    ChatScreenActivity.this.titleView.setText(name);
                                    ChatOverview chatOverview = ChatScreenActivity.this.chatDatabase.getChatOverview(uandMeIds);
                                    chatOverview.setName(name);
                                    ChatScreenActivity.this.chatDatabase.updateChatOverview(chatOverview);
                                    AppUtils.broadcastChatOverview(ChatScreenActivity.appContext, "1234", 1L, chatOverview, MessageAction.ADD_TEXT_MSG_CHATLIST);
                                } else {
                                    // Delivery acknowledgement. The stored message is reloaded,
                                    // and its progress and status are copied onto the instance the
                                    // adapter shows. Uploading is then cleared. This happens only
                                    // if the contact uid equals chatId with "Group/" removed,
                                    // ignoring case; for example, "Group/abc" becomes "abc".
                                    if (operation.equals(MessageAction.MESSAGE_ACK.toString())) {
                                        long chatId = extras.getLong(ExtraKey.CHATID.toString());
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                ChatData storedMessage = ChatScreenActivity.this.chatDatabase.getChat(chatId);
                                                if (storedMessage == null) {
                                                    return;
                                                }
                                                int position = ChatScreenActivity.chatAdapter.getPosition(storedMessage.getId());
                                                ChatData shownMessage = ChatScreenActivity.chatAdapter.getItemById(storedMessage.getId());
                                                if (shownMessage != null && storedMessage.getContactUid()
                                                        .equalsIgnoreCase(ChatScreenActivity.chatId.replace("Group/", ""))) {
                                                    shownMessage.setProgress(storedMessage.getProgress());
                                                    shownMessage.setStatus(storedMessage.getStatus());
                                                    shownMessage.setUploading(false);
                                                    ChatScreenActivity.this.updateMessageRow(position, shownMessage);
                                                }
                                            }
                                        }.run();
                                        // After an acknowledgement, no other operation is checked.
                                        return;
                                    }
                                    if (operation.equals(MessageAction.WALLPAPER.toString())) {
                                        ChatScreenActivity.this.updateBackground();
                                    } else if (operation.equals(MessageAction.EVENTUPDATE.toString())) {
                                        long eventId = extras.getLong(ExtraKey.CHATID.toString());
                                        String number = extras.getString(ExtraKey.PHONENUMBER.toString());
                                        ChatData eventMessage = ChatScreenActivity.this.chatDatabase.getEventMessage("" + eventId);
                                        if (number != null && number.equals("eventdelete")) {
                                            if (eventMessage != null) {
                                                ChatScreenActivity.chatAdapter.removeById(eventMessage.getId());
                                                ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                                ChatScreenActivity.this.deletedEventIds.add("" + eventId);
                                            }
                                        } else if (eventMessage != null) {
                                            // Any other event update goes into chatMessages and
                                            // chatsById. The adapter's row is then removed and
                                            // added again, so an event that is already shown is
                                            // replaced instead of duplicated. chatMessages itself
                                            // gets the event appended on every update.
                                            ChatScreenActivity.this.chatMessages.add(eventMessage);
                                            ChatScreenActivity.chatsById.put(eventMessage.getId(), eventMessage);
                                            ChatScreenActivity.chatAdapter.removeById(eventMessage.getId());
                                            ChatScreenActivity.chatAdapter.addMessage(eventMessage);
                                            ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                        }
                                    } else if (operation.equals(MessageAction.UPDATECLIENTMSG.toString())) {
                                        ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                                    } else if (operation.equals(MessageAction.RECALL.toString())) {
                                        try {
                                            long messageId = extras.getLong(ExtraKey.MQTTMSGID.toString());
                                            ChatData recalledMessage = ChatScreenActivity.chatAdapter.getItemById(messageId);
                                            if (recalledMessage != null) {
                                                recalledMessage.setRecalled(true);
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
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // Shows the invite banner for a contact that is not online
        inviteBannerRunnable = new Runnable() {
            @Override
            public void run() {
                // The banner appears only when SMS invites are enabled and the network is
                // connected. The user must not have dismissed it, the action bar and contact must
                // exist, the contact must be stored as offline, and the status line must not
                // already contain "online".
                if (ChatHelper.isSmsInviteEnabled(ChatScreenActivity.appContext) && AppUtils.isNetworkConnected(ChatScreenActivity.appContext) && !ChatScreenActivity.this.isInviteDismissed
                        && ChatScreenActivity.this.actionBarLayout != null && ChatScreenActivity.this.contact != null
                        && !ChatScreenActivity.this.contact.isOnline()
                        && !ChatScreenActivity.this.statusView.getText().toString().contains("online")) {
                    ChatScreenActivity.this.actionBarLayout.setVisibility(View.VISIBLE);
                    if (ChatScreenActivity.this.inviteIcon != null) {
                        ChatScreenActivity.this.inviteIcon.setVisibility(View.VISIBLE);
                    }
                    // The action bar is shared with message selection. Hiding selectionIcon here
                    // stops list clicks from toggling selection, because that path requires the
                    // icon to be visible.
                    ChatScreenActivity.this.selectionIcon.setVisibility(View.GONE);
                    ChatScreenActivity.this.inviteBannerText.setText(ChatScreenActivity.contactName + " "
                            + AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166051));
                }
            }
        };
        // Any broadcast it receives ends chatting in the channel: canChat is cleared, the input
        // bar is hidden and a fixed notice is shown. The intent's extras are not read.
        channelRemovedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ChatScreenActivity.this.canChat = false;
                ChatScreenActivity.this.inputBarLayout.setVisibility(View.GONE);
                ChatScreenActivity.this.blockedNoticeText.setVisibility(View.VISIBLE);
                ChatScreenActivity.this.blockedNoticeText.setText("You can`t send messages to this channel because you`re no longer a participant");
            }
        };
        // Handles screen on and off. Both directions collect the ids of all single chats from the
        // stored overviews, then send a presence message and start a background fetch with
        // "online" or "offline". Other actions are ignored.
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    // Setting reloadPending to true enables READ receipts again in the new-message
                    // handlers.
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
                    // Groups look up unread messages under chatId2 and single chats under chatId.
                    // The result replaces allMessages and is passed to markChatsRead.
                    if (ChatScreenActivity.this.isGroup) {
                        ChatScreenActivity.this.allMessages = ChatScreenActivity.this.chatDatabase.getUnreadMessagesForContact(ChatScreenActivity.chatId2);
                    } else {
                        ChatScreenActivity.this.allMessages = ChatScreenActivity.this.chatDatabase.getUnreadMessagesForContact(ChatScreenActivity.chatId);
                    }
                    ChatScreenActivity.this.markChatsRead(ChatScreenActivity.this.allMessages);
                } else if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    // With reloadPending false, incoming messages go to unreadMessages instead of
                    // getting a receipt, until the screen turns on again.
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
        // Any recorder error stops the recording through stopVoiceRecording, whatever the error
        // code is.
        recorderErrorListener = new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder recorder, int what, int extra) {
                ChatScreenActivity.this.stopVoiceRecording();
            }
        };
        // Reaching the maximum duration or the maximum file size stops the recording and shows the
        // same toast. Other info codes are ignored.
        recorderInfoListener = new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder recorder, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    ChatScreenActivity.this.stopVoiceRecording();
                    Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165465), Toast.LENGTH_SHORT).show();
                } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    ChatScreenActivity.this.stopVoiceRecording();
                    Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165465), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // A long press first dismisses the attach popup. If the action bar is already visible, it
        // only hides the selection overlay and returns false, so the event is not consumed.
        itemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                ChatScreenActivity.shouldRefresh = false;
                if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                    ChatScreenActivity.this.attachPopup.dismiss();
                }
                if (ChatScreenActivity.this.actionBarLayout.getVisibility() == View.VISIBLE) {
                    if (ChatScreenActivity.this.selectionOverlay != null) {
                        ChatScreenActivity.this.selectionOverlay.setVisibility(View.GONE);
                    }
                } else if (!ChatScreenActivity.this.isInputBlocked && !ChatScreenActivity.this.isBlocked && !ChatScreenActivity.this.isSelectionMode
                        && !ChatScreenActivity.chatType.equalsIgnoreCase(ChatType.CHAT_SUBSCRIPTION.toString())
                        && ChatScreenActivity.this.actionBarLayout != null) {
                    // A selection starts only when sending is allowed, the chat is not blocked, no
                    // selection is active, and the chat is not a subscription. The index passed is
                    // listOffset plus the position, and the event is consumed.
                    ChatScreenActivity.this.selectMessage(ChatScreenActivity.this.listOffset + position, itemView);
                    return true;
                }
                return false;
            }
        };
        // A tap either completes a mention, when the mention list is visible, or works with
        // message selection.
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (ChatScreenActivity.this.mentionListView.getVisibility() == View.VISIBLE) {
                    if (ChatScreenActivity.this.mentionList != null && ChatScreenActivity.this.mentionList.size() > 0) {
                        // The position indexes mentionList directly, so the mention list's order
                        // must match mentionList.
                        ContactData mentioned = ChatScreenActivity.this.mentionList.get(position);
                        if (mentioned != null) {
                            // Replace the word being typed after "@" with the chosen member's name
                            String text = ChatScreenActivity.messageInput.getText().toString().trim();
                            // Example: "hi @jo" splits into ["hi", "@jo"] and becomes "hi @Name:".
                            // Every word containing "@" is replaced, so "a@b @jo" yields two
                            // mentions. Text without a space is replaced completely, so "@jo"
                            // becomes "@Name:".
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
                                text = "@" + mentioned.getName() + ":";
                            }
                            ChatScreenActivity.messageInput.setText(text);
                            // The cursor is placed at the trimmed length. The rebuilt text has no
                            // trailing space, so this puts the cursor at its end.
                            int length = ChatScreenActivity.messageInput.getText().toString().trim().length();
                            ChatScreenActivity.messageInput.setSelection(length);
                            ChatScreenActivity.this.mentionedContact = mentioned;
                            ChatScreenActivity.this.mentionListView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // With the selection bar showing (action bar and selection icon both visible),
                    // a tap toggles that message. Otherwise, if selection mode is on while the bar
                    // is hidden, the tap selects the message.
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
        // Menu actions by view id. Refusals usually check removal from the group first, then the
        // generic blocked state, and dismiss menuPopup themselves before returning. Every branch
        // that reaches the end of the switch has the popup dismissed afterwards.
        menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Back navigation. The unread count is reset to "0" under chatId for single
                    // chats and under chatId2 for all others. The input bar and keyboard are
                    // hidden only when the input is activated and the bar is visible.
                    case android.R.id.home:
                        ChatScreenActivity.shouldRefresh = false;
                        ChatListFragment.flag = false;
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
                    // Opens group info unless the user was removed from the group while input is
                    // blocked.
                    case 2131626606:
                        if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isGroup && ChatScreenActivity.this.isRemovedFromGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        ChatScreenActivity.this.openGroupInfo();
                        break;
                    // Dismisses the attach popup and hides the keyboard without changing any
                    // conversation state.
                    case 2131624254:
                        if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                            ChatScreenActivity.this.attachPopup.dismiss();
                        }
                        AppUtils.hideKeyboard(ChatScreenActivity.appContext, ChatScreenActivity.messageInput);
                        break;
                    // Starts a call after the same two refusals used by other menu items.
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
                    // Shared media. The screen opens only if the database holds media for the
                    // target conversation; otherwise a toast is shown.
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
                            Intent intent = new Intent(ChatScreenActivity.appContext, SharedMediaActivity.class);
                            intent.putExtra("fromMedia", false);
                            String toUandMeId;
                            // The target is chatId only when the chat is neither a group nor
                            // marked admin. The admin flag alone is enough to switch to chatId2.
                            if (!ChatScreenActivity.this.isGroup && !ChatScreenActivity.this.isGroupAdmin) {
                                toUandMeId = ChatScreenActivity.chatId;
                            } else {
                                toUandMeId = ChatScreenActivity.chatId2;
                            }
                            intent.putExtra("myUandMeId", ChatScreenActivity.myUandMeId);
                            intent.putExtra("toUandMeId", toUandMeId);
                            if (ChatScreenActivity.this.chatDatabase.getMediaMessages(toUandMeId).size() > 0) {
                                ChatScreenActivity.this.startActivity(intent);
                                break;
                            }
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166279), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    // Search replaces the toolbar content with the search bar and hides the input
                    // bar. Removing the bar before adding it ensures it has no parent, because
                    // Android throws when a view that already has a parent is added.
                    case 2131626056:
                        if (ChatScreenActivity.this.searchBarView == null) {
                            ChatScreenActivity.this.searchBarView = LayoutInflater.from(ChatScreenActivity.appContext)
                                    .inflate(2130903436, null);
                        }
                        ChatScreenActivity.this.toolbar.removeAllViews();
                        ChatScreenActivity.this.inputBarLayout.setVisibility(View.GONE);
                        ChatScreenActivity.this.searchInput.setText("");
                        ChatScreenActivity.this.toolbar.removeView(ChatScreenActivity.this.searchBarView);
                        ChatScreenActivity.this.toolbar.addView(ChatScreenActivity.this.searchBarView);
                        AppUtils.showKeyboard(ChatScreenActivity.appContext);
                        break;
                    // Profile action: groups open group info, and other chats open the contact
                    // profile when chatId2 is set.
                    case 2131626057:
                        if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isGroup && ChatScreenActivity.this.isRemovedFromGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        if (ChatScreenActivity.this.isGroup) {
                            ChatScreenActivity.this.openGroupInfo();
                            break;
                        }
                        if (ChatScreenActivity.chatId2 != null) {
                            ChatScreenActivity.this.openContactProfile();
                        }
                        break;
                    case 2131626059:
                        if (ChatScreenActivity.chatId2 != null) {
                            ChatScreenActivity.this.openContactProfile();
                        }
                        break;
                    // Chat settings open with request code 7777. The extras carry whether this is
                    // a group, the admin flag and chatId2 under "name".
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
                            Intent intent = new Intent(ChatScreenActivity.appContext, ChatSettingsActivity.class);
                            intent.putExtra("ClassType", "chat");
                            intent.putExtra("chattype", ChatScreenActivity.this.isGroup);
                            intent.putExtra("admin", ChatScreenActivity.this.isGroupAdmin);
                            intent.putExtra("name", ChatScreenActivity.chatId2);
                            ChatScreenActivity.this.startActivityForResult(intent, 7777);
                            break;
                        }
                    // Delete chat. Only non-group chats are refused while blocked. The empty test
                    // groups as (a single CLEAR_CHAT entry) or (no entries). The chat removed is
                    // the one under chatId.
                    case 2131626062:
                        if (ChatScreenActivity.this.isInputBlocked && !ChatScreenActivity.this.isGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        if (ChatScreenActivity.this.chatMessages != null && ChatScreenActivity.this.chatMessages.size() == 1
                                && ChatScreenActivity.this.chatMessages.get(0).getMessageType().equals(MessageType.CLEAR_CHAT.toString())
                                || ChatScreenActivity.this.chatMessages.size() == 0) {
                            Toast.makeText(ChatScreenActivity.appContext, "Conversation not found", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        ChatScreenActivity.this.confirmDeleteChat(ChatScreenActivity.chatId);
                        break;
                    // Clear chat. It checks isRemovedFromGroup without isGroup, then the generic
                    // block, then the same empty-conversation test, before starting the clear
                    // task.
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
                        if (ChatScreenActivity.this.chatMessages != null && ChatScreenActivity.this.chatMessages.size() == 1
                                && ChatScreenActivity.this.chatMessages.get(0).getMessageType().equals(MessageType.CLEAR_CHAT.toString())
                                || ChatScreenActivity.this.chatMessages.size() == 0) {
                            Toast.makeText(ChatScreenActivity.appContext, "Conversation not found", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        ChatScreenActivity.this.startClearChatTask();
                        break;
                    // Toggles the favourite through FavoriteService, with "REMOVE" when isFavorite
                    // is set and "ADD" otherwise. favoriteReceiver handles broadcasts carrying
                    // these "flag" values. Without a network, a message is shown and nothing is
                    // sent.
                    case 2131626064:
                        if (ChatScreenActivity.this.isInputBlocked) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131165502), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        if (AppUtils.isNetworkConnected(ChatScreenActivity.appContext)) {
                            Intent intent = new Intent(ChatScreenActivity.appContext, FavoriteService.class);
                            intent.putExtra("mobileno", ChatHelper.getMasterContact(ChatScreenActivity.appContext));
                            intent.putExtra("imei", ChatHelper.getImei(ChatScreenActivity.appContext));
                            intent.putExtra("favphone", ChatScreenActivity.chatId2);
                            intent.putExtra("name", ChatScreenActivity.contactName);
                            intent.putExtra("class", ChatScreenActivity.class.getName());
                            intent.putExtra("flag", ChatScreenActivity.this.isFavorite ? "REMOVE" : "ADD");
                            ChatScreenActivity.appContext.startService(intent);
                            break;
                        }
                        ChatScreenActivity.this.alertPresenter.showMessage(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166273));
                        break;
                    // The group and channel checks are separate ifs. A group either deletes (if
                    // already left) or exits, and a channel leaves; both run if both flags are
                    // set.
                    case 2131626066:
                        if (ChatScreenActivity.this.isInputBlocked && ChatScreenActivity.this.isGroup && ChatScreenActivity.this.isRemovedFromGroup) {
                            Toast.makeText(ChatScreenActivity.appContext, AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166967), Toast.LENGTH_SHORT).show();
                            ChatScreenActivity.this.menuPopup.dismiss();
                            return;
                        }
                        if (ChatScreenActivity.this.isGroup && ChatScreenActivity.chatId2 != null) {
                            if (ChatScreenActivity.this.hasLeftGroup) {
                                ChatScreenActivity.this.deleteGroup();
                            } else {
                                ChatScreenActivity.this.exitGroup();
                            }
                        }
                        if (ChatScreenActivity.this.isChannel) {
                            ChatScreenActivity.this.leaveChannel();
                        }
                        break;
                    // Attach button. It runs the same join, panel-closing and blocked checks as
                    // the input bar. A second tap dismisses the open attach popup instead of
                    // reopening it.
                    case 2131626379:
                        if (ChatScreenActivity.this.isGroup) {
                            String isJoined = ChatScreenActivity.this.groupInfo.get("IsJoined");
                            if (isJoined != null && isJoined.equals("0")) {
                                ChatScreenActivity.this.showJoinGroupDialog(ChatScreenActivity.chatId2,
                                        ChatScreenActivity.this.chatDatabase.getGroupJoinInfo(ChatScreenActivity.this.joinGroupId));
                                break;
                            }
                        }
                        if (null != ChatScreenActivity.this.emojiPanel && ChatScreenActivity.this.emojiPanel.isShown()) {
                            ChatScreenActivity.this.isEmojiPanelOpen = !ChatScreenActivity.this.isEmojiPanelOpen;
                            ChatScreenActivity.this.emojiToggleIcon.setImageResource(2130839861);
                            ChatScreenActivity.this.emojiPanel.setVisibility(View.GONE);
                        }
                        if (null != ChatScreenActivity.this.stickerPanel && ChatScreenActivity.this.stickerPanel.isShown()) {
                            ChatScreenActivity.this.stickerPanel.setVisibility(View.GONE);
                            ChatScreenActivity.this.isStickerPanelOpen = !ChatScreenActivity.this.isStickerPanelOpen;
                        }
                        if (ChatScreenActivity.this.inputMethodManager != null) {
                            ChatScreenActivity.this.inputMethodManager.hideSoftInputFromWindow(ChatScreenActivity.messageInput.getWindowToken(),
                                    0);
                        }
                        if (ChatScreenActivity.this.moreOptionsLayout != null && ChatScreenActivity.this.moreOptionsLayout.isShown()) {
                            ChatScreenActivity.this.moreOptionsLayout.setVisibility(View.GONE);
                        }
                        if (ChatScreenActivity.this.moreOptionsPopup != null && ChatScreenActivity.this.moreOptionsPopup.isShowing()) {
                            ChatScreenActivity.this.moreOptionsPopup.dismiss();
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
                        if (ChatScreenActivity.this.attachPopup != null && ChatScreenActivity.this.attachPopup.isShowing()) {
                            ChatScreenActivity.this.attachPopup.dismiss();
                            break;
                        }
                        ChatScreenActivity.this.showAttachmentPopup();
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
                    // Delete conversation. Groups and plain chats use chatId2, and broadcast lists
                    // go through their own confirmation.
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
                        if (ChatScreenActivity.this.isGroup) {
                            ChatScreenActivity.this.confirmDeleteChat(ChatScreenActivity.chatId2);
                            break;
                        }
                        if (ChatScreenActivity.chatType != null
                                && ChatScreenActivity.chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString())) {
                            ChatScreenActivity.this.confirmDeleteBroadcast();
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
                        ChatScreenActivity.this.createShortcut();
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
                // Dismisses the menu after each branch that breaks out of the switch. Branches
                // that return early have already dismissed it.
                if (ChatScreenActivity.this.menuPopup != null) {
                    ChatScreenActivity.this.menuPopup.dismiss();
                }
            }
        };
        // Attach options. The request codes are 500 for selfie, 586 for photo, 13 for gallery, 10
        // for audio, 18 for video, 14 for attachment, 15 for location, 16 for contact, 12 for
        // document, 999 for the cloud browsers and 898 for OneDrive login. Every option clears
        // shouldRefresh and ends by dismissing attachPopup, which therefore must be non-null.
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
                            ChatScreenActivity.this.pendingCameraAction = "selfie";
                            if (!ChatScreenActivity.this.requestCameraPermission()) {
                                Intent intent = new Intent(ChatScreenActivity.appContext, CameraActivity.class);
                                ChatScreenActivity.this.startActivityForResult(intent, 500);
                            }
                            break;
                        }
                    // Photo capture. The file name gets the app prefix, and the path is the
                    // directory stored under "uandmedirectorypath" followed by
                    // "/Media/Images/Sent/". The capture app writes there because that file's Uri
                    // is passed as "output".
                    case 2131625363:
                        {
                            ChatScreenActivity.this.pendingCameraAction = "image";
                            if (!ChatScreenActivity.this.requestCameraPermission()) {
                                AppUtils.showAppLock = false;
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                String fileName = AppUtils.buildPrefixedName("IMG.jpg", ChatScreenActivity.appContext);
                                String filePath = AppUtils.getStringPreference("uandmedirectorypath", ChatScreenActivity.appContext)
                                        + "/Media/Images/Sent/" + fileName;
                                ChatScreenActivity.this.photoFile = new File(filePath);
                                intent.putExtra("output", Uri.fromFile(ChatScreenActivity.this.photoFile));
                                ChatScreenActivity.this.startActivityForResult(intent, 586);
                            }
                            break;
                        }
                    // Each storage option records its action and launches its picker only when
                    // requestStoragePermission returns false.
                    case 2131625364:
                        {
                            ChatScreenActivity.this.pendingStorageAction = "gallery";
                            if (!ChatScreenActivity.this.requestStoragePermission()) {
                                Intent intent = new Intent();
                                intent.setClass(context, GalleryActivity.class);
                                intent.putExtra("contactnum", ChatScreenActivity.chatId2);
                                intent.putExtra("contactName", ChatScreenActivity.contactName);
                                intent.putExtra("chatType", ChatScreenActivity.chatType);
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
                                // The system recorder is asked for "video/mp4" through the
                                // "mime_type" extra, with result code 18.
                                Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
                                intent.putExtra("mime_type", "video/mp4");
                                ChatScreenActivity.this.startActivityForResult(intent, 18);
                            }
                            break;
                        }
                    case 2131625367:
                        {
                            Intent intent = new Intent(context, AttachmentActivity.class);
                            ChatScreenActivity.this.startActivityForResult(intent, 14);
                            break;
                        }
                    // Location needs the permission first. Then the venue search opens only if
                    // location services are on; otherwise a dialog asks the user to enable them.
                    case 2131625368:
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
                            // Picks a contact through ACTION_PICK on the contacts content Uri,
                            // with result code 16.
                            Intent intent = new Intent("android.intent.action.PICK",
                                    ContactsContract.Contacts.CONTENT_URI);
                            ChatScreenActivity.this.startActivityForResult(intent, 16);
                            break;
                        }
                    case 2131625371:
                        {
                            ChatScreenActivity.this.pendingStorageAction = "doc";
                            if (!ChatScreenActivity.this.requestStoragePermission()) {
                                Intent intent = new Intent(context, DocumentPickerActivity.class);
                                intent.putExtra("contactnum", ChatScreenActivity.chatId2);
                                ChatScreenActivity.this.startActivityForResult(intent, 12);
                            }
                            break;
                        }
                    // The shared cloud button checks Dropbox, Google Drive and OneDrive, reading
                    // OneDrive in both session and account preferences. With none connected, the
                    // accounts screen opens. Otherwise the combined browser opens with code 999
                    // and a "REQUEST_CODE" extra of 123456.
                    case 2131625372:
                        {
                            SharedPreferences dropboxPrefs = ChatScreenActivity.appContext.getSharedPreferences("dropbox",
                                    0);
                            SharedPreferences gdrivePrefs = ChatScreenActivity.appContext.getSharedPreferences("gdrive",
                                    0);
                            SharedPreferences accountPrefs = ChatScreenActivity.appContext.getSharedPreferences("accountinfo",
                                    0);
                            // No cloud account connected yet
                            if (!dropboxPrefs.getBoolean("dropbox_loggedin", false)
                                    && !gdrivePrefs.getBoolean("gdrive_loggedin", false)
                                    && !ChatScreenActivity.this.sessionPrefs.getString("oneDrive", "Connect").equals("Connected")
                                    && !accountPrefs.getString("oneDrive", "Connect").equals("Connected")) {
                                Intent intent = new Intent(ChatScreenActivity.appContext, CloudAccountsActivity.class);
                                intent.putExtra("isFrom", "chatScreen");
                                ChatScreenActivity.this.startActivity(intent);
                                break;
                            }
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
                    // Google Drive: when logged in, it browses with code 999; otherwise it marks a
                    // cloud login as pending and starts authentication without waiting for a
                    // result.
                    case 2131625377:
                        {
                            if (ChatScreenActivity.appContext.getSharedPreferences("gdrive", 0)
                                    .getBoolean("gdrive_loggedin", false)) {
                                Intent intent = new Intent(ChatScreenActivity.appContext, GoogleDriveBrowserActivity.class);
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
                            Intent intent = new Intent(ChatScreenActivity.appContext, GoogleDriveAuthActivity.class);
                            ChatScreenActivity.this.startActivity(intent);
                            break;
                        }
                    // Dropbox follows the same pattern: browse when logged in, or mark a cloud
                    // login as pending and start authentication.
                    case 2131625380:
                        {
                            if (ChatScreenActivity.appContext.getSharedPreferences("dropbox", 0)
                                    .getBoolean("dropbox_loggedin", false)) {
                                ChatScreenActivity.appContext.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
                                Intent intent = new Intent(ChatScreenActivity.appContext, DropboxBrowserActivity.class);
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
                    // OneDrive browses when the session preference says "Connected". Otherwise its
                    // login screen is started with code 898, so a result comes back here.
                    case 2131625383:
                        {
                            if (ChatScreenActivity.this.sessionPrefs.getString("oneDrive", "Connect").equals("Connected")) {
                                Intent intent = new Intent(ChatScreenActivity.appContext, OneDriveBrowserActivity.class);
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
                            Intent intent = new Intent(ChatScreenActivity.appContext, OneDriveLoginActivity.class);
                            ChatScreenActivity.this.startActivityForResult(intent, 898);
                            break;
                        }
                    default:
                        break;
                }
                ChatScreenActivity.this.attachPopup.dismiss();
            }
        };
        // Any broadcast it receives reloads the conversation's messages.
        reloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ChatScreenActivity.this.reloadMessages();
            }
        };
        // Only intents with a "number" extra are handled. If the number is the open peer and the
        // peer is not just a suggestion, the contact, title and unknown-contact UI are refreshed.
        // The status line and call buttons are updated next, and buildHeader runs at the end.
        contactStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.hasExtra("number")) {
                        String number = intent.getStringExtra("number");
                        String contactStatus = intent.getStringExtra("contactStatus");
                        if (ChatScreenActivity.this.contact != null && number != null && ChatScreenActivity.chatId2 != null
                                && ChatScreenActivity.chatId2.equalsIgnoreCase(number)) {
                            ChatScreenActivity.this.isRecommended = ChatScreenActivity.this.chatDatabase.isSuggested(ChatScreenActivity.chatId2);
                            if (!ChatScreenActivity.this.isRecommended) {
                                ChatScreenActivity.this.contact = ChatScreenActivity.this.chatDatabase.getContactByNumber(ChatScreenActivity.chatId2);
                                if (ChatScreenActivity.this.contact != null) {
                                    ChatScreenActivity.this.titleView.setText("" + ChatScreenActivity.this.contact.getName());
                                    ChatScreenActivity.this.unknownContactLayout.setVisibility(View.GONE);
                                    ChatScreenActivity.this.unknownContactActions.setVisibility(View.GONE);
                                }
                            }
                        }
                        if (ChatScreenActivity.chatAdapter != null) {
                            ChatScreenActivity.chatAdapter.notifyDataSetChanged();
                        }
                        // Status changes apply only to single chats whose chatId2 matches the
                        // number. "Invite" and "added" each have a branch, and any other status
                        // hides the status line.
                        if (ChatScreenActivity.chatType != null && ChatScreenActivity.chatType.equals(ChatType.CHAT_SINGLE.toString())
                                && ChatScreenActivity.chatId2.equalsIgnoreCase(number)) {
                            if (contactStatus != null && contactStatus.equalsIgnoreCase("Invite")) {
                                ChatScreenActivity.this.isInvitePending = true;
                                ChatScreenActivity.this.statusView.setVisibility(View.VISIBLE);
                                ChatScreenActivity.this.statusView.setText(AppUtils.getStringResource(ChatScreenActivity.appContext, 2131166592));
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
                                ChatScreenActivity.this.isInvitePending = false;
                                // isRecommended was refreshed above only when the contact was
                                // non-null and the number matched; otherwise its earlier value
                                // chooses ADDED or RECOMMENDED.
                                if (!ChatScreenActivity.this.isRecommended) {
                                    ChatScreenActivity.this.chatDatabase.updateContactStatus(number, ContactStatus.ADDED.toString());
                                } else {
                                    ChatScreenActivity.this.chatDatabase.updateContactStatus(number, ContactStatus.RECOMMENDED.toString());
                                }
                                ChatScreenActivity.this.statusView.setVisibility(View.VISIBLE);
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
                                // Once no invite is pending, the stored contact decides between
                                // showing "online", with the presence layout and video button, or
                                // showing last seen when that setting is "on".
                                if (!ChatScreenActivity.this.isInvitePending && ChatScreenActivity.this.chatDatabase.getContactByNumber(number).isOnline()) {
                                    ChatScreenActivity.this.statusView.setText("online");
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
                                        && ChatScreenActivity.this.chatDatabase.getContactByNumber(number).getShowLastSeen().equalsIgnoreCase("on")) {
                                    ChatScreenActivity.this.showLastSeen(ChatScreenActivity.this.chatDatabase.getContactByNumber(number).getLastSeen(),
                                            ChatScreenActivity.this.chatDatabase.getContactByNumber(number));
                                }
                            } else {
                                ChatScreenActivity.this.statusView.setVisibility(View.GONE);
                            }
                        }
                        ChatScreenActivity.this.buildHeader();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        permissionRequested = false;
        permissionDenied = false;
        // Runtime permissions and their request codes
        cameraPermissions = new String[]{"android.permission.CAMERA"};
        cameraRequestCode = 2;
        audioPermissions = new String[]{"android.permission.RECORD_AUDIO"};
        audioRequestCode = 3;
        locationPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        locationRequestCode = 4;
        readStoragePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        readStorageRequestCode = 5;
        writeStoragePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        writeStorageRequestCode = 9;
        contactsPermissions = new String[]{"android.permission.READ_CONTACTS"};
        contactsRequestCode = 1;
    }
}
