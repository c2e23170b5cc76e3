/*
 * Drives the chat list screen: onCreateView inflates the recycler view, starts one-shot background
 * jobs gated by SharedPreferences flags, and posts an InitRunnable. reloadChats later reads
 * ChatOverview rows from chatDatabase, or rebuilds them from messages, then sorts them, drops
 * repeated contact numbers and hands the result to a new ChatListAdapter on the UI thread. A tap
 * goes through openChat, which opens one of several static option or confirmation dialogs chosen
 * by chat type. Their callbacks lead to email export (ExportChatTask), clearing a chat
 * (SendChatTask and sendMessage) or leaving a group (DeleteChatTask). Much of the state is static
 * (context, chatDatabase, chatList, optionsDialog, both task slots), so the static helpers depend
 * on onCreateView or onResume having set context and chatDatabase first.
 */
package app.chat;

import android.support.v4.app.ActivityCompat;

import android.support.v4.content.ContextCompat;

import android.support.v4.content.LocalBroadcastManager;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;
import com.galsano.gwc.UandMeWelcomeScreen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatListFragment extends Fragment implements AppConstants, View.OnClickListener, HttpRequestListener {

    static String selectedName;
    /**
     * Replaced by initLists and emptied by loadChatsFromDb; nothing in this class adds entries to
     * it.
     */
    public static List<ContactData> contactUpdates;
    static String selectedNumber;
    /**
     * reloadChats replaces it with the database's overviews and sorts it in place. The adapter
     * gets a deduplicated copy, not this list. setSingleChat cuts it down to one entry.
     */
    public static List<ChatOverview> chatList;
    /**
     * Unsorted copy of the latest chatList, refilled by reloadChats before the sort runs.
     */
    public static List<ChatOverview> allChats;
    public static String currentTitle;
    /**
     * Static, so it is shared by every instance, by the static dialog helpers and by tasks created
     * on new instances. It is set from MainActivity.instance in onCreateView and onResume.
     */
    public static Context context;
    /**
     * The "mqttid" preferences. onCreateView blanks their "toid" entry, and confirmRemoveContact
     * loads them itself when a static helper runs before onCreateView.
     */
    static SharedPreferences mqttPrefs;
    /**
     * Assigned only by confirmRemoveContact. SendChatTask.onSendFinished writes through it for
     * single chats, so that confirmation must have run before such a send finishes, or the write
     * hits null.
     */
    static SharedPreferences.Editor mqttPrefsEditor;
    public static ImageLoader imageLoader;
    public static RecyclerView chatRecyclerView;
    /**
     * The entry last passed to openChat; openChat reads its type and status to choose the dialog.
     */
    public static ChatOverview selectedChat;
    static ChatDatabase chatDatabase;
    /**
     * At most one export task at a time across all instances; startExportTask replaces it once it
     * has finished, and onPause cancels it.
     */
    private static ExportChatTask exportTask;
    /**
     * The options dialog last opened by any helper. openChat ignores taps while it is showing, and
     * dismissDialog clears it.
     */
    private static OptionsDialog optionsDialog;
    private static SendChatTask sendTask;
    /**
     * Filled by loadChatsFromDb and keyed by contact number, so each number maps to a single
     * overview.
     */
    public static Map<String, ChatOverview> chatsById = new HashMap<String, ChatOverview>();
    public static boolean isActive = false;
    /**
     * Set true at every onResume. Arguments, several menu and click actions, and the email and
     * activity launches clear it before leaving the screen.
     */
    public static boolean skipReload = true;
    public static boolean isRefreshing = false;
    public static boolean isSyncing = false;
    /**
     * Written by showNearbyOptions and quoted by confirmRemoveContact, which ties the two calls to
     * the same nearby chat.
     */
    private static String nearbyChatName = "";
    public static boolean isStarted = false;
    /**
     * pendingNumber and pendingFlag hold the number and blocked state of the last chat given to
     * showSingleChatOptions with a non-null number.
     */
    public static String pendingNumber = null;
    public static boolean pendingFlag = false;
    /**
     * Dialog title for showSingleChatOptions; it is reset to null at each call and stays null when
     * the contact name is empty.
     */
    static String title = null;
    public static boolean isAttached = false;
    private static String[] contactPermissions = {"android.permission.READ_CONTACTS"};
    /**
     * Presence value sent for the user and for every single and nearby chat in onResume and
     * syncOnlineStatus.
     */
    private static final String ONLINE = "online";
    ChatData newChatMessage;
    private SharedPreferences prefs;
    public List<ChatOverview> groupChats;
    LocationTracker locationTracker;
    SharedPreferences.Editor prefsEditor;
    MessageDialog pendingDialog;
    String companyEmail;
    String emailToVerify;
    private TextView offlineBanner;
    BaseActivity2 hostActivity;
    boolean canEdit;
    private View rootView;
    LinearLayout headerLayout;
    int topPadding;
    LinearLayoutManager layoutManager;
    MainActivity navigationHost;
    ChatListAdapter chatAdapter;
    Typeface boldFont;
    LoadingDialog chatLoadingDialog;
    private int screenWidth;
    private LoadingDialog syncDialog;
    private int screenHeight;
    PendingIntent locationAlarmIntent;
    /**
     * Built from the notification cursor by loadInvites and replaced on each load; addInviteRows
     * indexes into it.
     */
    private ArrayList<NotificationMessage> inviteList;
    /**
     * inviteRow and coworkerRow keep the header row that was last added, so the next load can
     * remove it from headerLayout before adding a replacement.
     */
    private View inviteRow;
    private View coworkerRow;
    ChatOverview currentChat;
    LoadingDialog loadingDialog;
    ProgressBar progressBar;
    SharedPreferences privacyPrefs;
    HttpPostTask subscriptionTask;
    boolean gpsEnabled;
    String emailAddress;
    HttpPostTask topupTask;
    private String requestUrl;
    private TextView subtitleView;
    TextView statusView;
    private MenuItem chatMenuItem;
    TextView nameText;
    ImageView backButton;
    ImageView newChatButton;
    private EditText searchEdit;
    private MenuItem searchMenuItem;
    Context fragmentContext;
    /**
     * When true, onResume reloads the chat list and then clears the flag.
     */
    private boolean needsRefresh = false;
    Handler uiHandler = new Handler();
    /**
     * Each receiver object is built around this fragment. headerReceiver is registered in
     * onCreateView, most of the others in registerBroadcastReceivers. selfReceiver is unregistered
     * in onPause, and the rest in onDestroy.
     */
    BroadcastReceiver contactsListReceiver = new ChatAddReceiver(this);
    BroadcastReceiver messageArrivedReceiver = new MessageArrivedReceiver(this);
    private BroadcastReceiver badgeCountReceiver = new RefreshMenuReceiver(this);
    /**
     * Posted by onResume when MainActivity.reloadPending is set, for example after the settings
     * screen returned a chat to open.
     */
    Runnable refreshRunnable = new EmptyRunnable(this);
    public boolean isPaused = false;
    private boolean isStarting = false;
    boolean finishOnExit = false;
    BroadcastReceiver selfReceiver = new ContactChangeReceiver(this);
    /**
     * Export results. exportChatToFile sets them on the background thread, and
     * ExportChatTask.onExportFinished reads them later on the UI thread. AsyncTask runs
     * doInBackground before onPostExecute, so the reads see the values just written.
     */
    private String exportTitle = null;
    private ArrayList<Uri> exportUris = null;
    private File exportFile = null;
    BroadcastReceiver chatListReceiver = new NotifyReceiver(this);
    BroadcastReceiver coworkerListReceiver = new CoworkerNotifyReceiver(this);
    BroadcastReceiver deleteReceiver = new NoOpReceiver(this);
    BroadcastReceiver headerReceiver = new UpdateHeaderReceiver(this);
    BroadcastReceiver recommendedReceiver = new AddContactReceiver(this);

    /**
     * Stores the arguments under "someInt" and "someTitle". The presence of any arguments bundle
     * makes onResume clear skipReload.
     */
    public static ChatListFragment newInstance(int sectionNumber, String title) {
        ChatListFragment fragment = new ChatListFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", sectionNumber);
        args.putString("someTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts TabBarResetRunnable to the host's UI thread. A detached fragment has no activity, so
     * nothing is posted then, and any exception is only printed.
     */
    final void refreshUi() {
        try {
            if(getActivity() != null) {
                getActivity().runOnUiThread(new TabBarResetRunnable(this));
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chat type of a list entry is the type of the message it shows; null without one.
     */
    static String chatTypeOf(ChatOverview chatOverview) {
        return chatOverview.getChat() != null ? chatOverview.getChat().getChatType() : null;
    }

    // update individual chat overview
    void applyChatUpdate(final ChatOverview chatOverview, final List<ChatOverview> newlist) {
        // Posts to MainActivity.instance's UI thread rather than getActivity(), so the runnable
        // still gets posted when this fragment is detached or the caller is a background thread.
        MainActivity.instance.runOnUiThread(new ListPositionRunnable(this, newlist, chatOverview));
    }

    /**
     * The static lists are replaced, not cleared, so references taken earlier keep their old
     * contents. context must already be set because the preferences are read from it.
     */
    public void initLists() {
        chatList = new ArrayList<ChatOverview>();
        groupChats = new ArrayList<ChatOverview>();
        allChats = new ArrayList<ChatOverview>();
        contactUpdates = new ArrayList<ContactData>();
        // The "keys" file holds the one-shot flags that onCreateView, onResume and
        // subscribeIfNeeded check and then commit as false.
        prefs = context.getSharedPreferences("keys", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * Sets the static context and chatRecyclerView that the static dialog helpers and tasks in
     * this class read. Those helpers need this method, or onResume for context, to have run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chatlist, container, false);
        hostActivity = (BaseActivity2) getActivity();
        fragmentContext = getActivity();
        // The context is MainActivity.instance, not getActivity(). Later casts to Activity and
        // HeaderController need that instance to be both.
        context = MainActivity.instance;
        chatRecyclerView = (RecyclerView) rootView.findViewById(R.id.chatlistview_recycle);
        layoutManager = new LinearLayoutManager(context);
        chatRecyclerView.setLayoutManager(layoutManager);
        chatRecyclerView.setHasFixedSize(false);
        // syncDialog cannot be cancelled; ClientThemeTask shows it in onPreExecute and dismisses
        // it at the end of onPostExecute.
        syncDialog = new LoadingDialog(context, AppUtils.getStringResource(context, R.string.sync_data_txt));
        syncDialog.setCancelable(false);

        // The client theme is fetched only for registered users, and only while AppUtils reports
        // that the white-label data is not loaded.
        if(ChatHelper.isUserRegistered(context)) {
            if(!AppUtils.isWhiteLabelLoaded(context)) {
                ClientThemeTask clientThemeTask = new ClientThemeTask();
                clientThemeTask.execute();
            }
        }

        headerLayout = (LinearLayout) rootView.findViewById(R.id.header);
        // Blanks the stored chat user name and the "toid" entry. commit writes synchronously, so
        // both are empty before the rest of setup runs.
        AppUtils.saveStringPreference("chatusername", "", getActivity());
        mqttPrefs = context.getSharedPreferences(
                "mqttid", Context.MODE_PRIVATE);
        mqttPrefs.edit().putString("toid", "").commit();

        // Only the top padding changes: it becomes the action bar size plus
        // AppUtils.getDimensionSize, and the left, right and bottom padding are kept.
        int extraPadding = AppUtils.getActionBarSize(context) + AppUtils.getDimensionSize(context);
        chatRecyclerView.setPadding(chatRecyclerView.getPaddingLeft(), extraPadding, chatRecyclerView.getPaddingRight(), chatRecyclerView.getPaddingBottom());
        MainActivity.toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        topPadding = AppUtils.getActionBarSize(context);
        chatRecyclerView.setOnScrollListener(new ScrollAnimationListener(this));
        // Requires context to implement HeaderController; otherwise this cast throws during view
        // creation.
        navigationHost = ((HeaderController) context).getHeaderBinding();

        AppUtils.isLoading = false;
        AppUtils.isEnabled = true;
        // Registered here instead of in registerBroadcastReceivers, so it is active for
        // unregistered users as well.
        LocalBroadcastManager.getInstance(context).registerReceiver(headerReceiver, new IntentFilter("updateHeader"));
        isRefreshing = false;

        // Clears the stored selected chat id, so no chat stays marked as selected when the list is
        // rebuilt.
        AppUtils.storeStringPref("selectedchatid", "", context);
        initLists();
        initViews();

        chatDatabase = MainApplication.getDatabase(context);

        // Unregistered users are sent to the welcome or registration screen and the activity is
        // finished. The code below still runs for this call.
        if(!ChatHelper.isUserRegistered(context)) {
            skipReload = false;
            checkLoginState();
        }

        InitRunnable initRunnable = new InitRunnable(this);
        // Bound to the main looper because onCreateView runs on the UI thread; InitRunnable starts
        // 200 ms after view creation.
        new Handler().postDelayed(initRunnable, 200);

        // onPause and onDestroy set retryCount to 1; here it starts at -1.
        AppUtils.retryCount = -1;

        // The pattern lock opens when a pattern exists, pendingCount is not 1 and the app is not
        // paused. Result code 523 is handled in onActivityResult, where a null result intent
        // finishes the activity.
        if(EncryptedPreferences.prefs.getBoolean("pattern_avail", false) && ChatScreenActivity.pendingCount != 1) {

            if(!AppUtils.isPaused) {
                // show pattern lock
                ChatScreenActivity.pendingCount = 0;
                MainApplication.isInBackground = false;
                skipReload = false;
                Intent patternIntent = new Intent(context, PatternLockActivity.class);
                startActivityForResult(patternIntent, 523);
            }

        }

        // The license download starts 4000 ms after view creation, and only for registered users.
        LicenseDownloadRunnable licenseRunnable = new LicenseDownloadRunnable(this);
        Handler handler = new Handler();
        if(ChatHelper.isUserRegistered(context)) {
            handler.postDelayed(licenseRunnable, 4000);
        }

        // The flag defaults to true and is set false only when no clientId was stored and
        // registration has started. While a clientId exists the flag stays true, so this check
        // repeats on each creation without registering again.
        if(prefs.getBoolean("clientIdentifierMqtt",true)) {
            SharedPreferences clientIdentifierPrefs = context.getSharedPreferences("clientIdentifier", Context.MODE_PRIVATE);
            String registeredClientId = clientIdentifierPrefs.getString("clientId", null);
            if(registeredClientId == null) {
                new ClientRegisterTask().execute();
                prefsEditor.putBoolean("clientIdentifierMqtt", false);
                prefsEditor.commit();
            }
        }

        // Runs once, for registered users with a network connection. The flag is committed false
        // before the tasks start, so a task that fails is not retried by this block.
        // subscribeIfNeeded stores the same screen metrics under the same keys.
        if(prefs.getBoolean("updateonce",true)) {
            if(ChatHelper.isUserRegistered(context)) {
                if(AppUtils.isNetworkConnected(context)) {
                    prefsEditor.putBoolean("updateonce", false);
                    prefsEditor.commit();
                    AppUpdateTask appUpdateTask = new AppUpdateTask();
                    appUpdateTask.execute();
                    fetchSubscriptions();
                    ChatHelper.requestContactSync(new Account(this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.account_type)), context);
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int densityDpi = this.getResources().getDisplayMetrics().densityDpi;
                    screenWidth = displaymetrics.widthPixels;
                    screenHeight = displaymetrics.heightPixels;
                    prefsEditor.putInt("width", screenWidth);
                    prefsEditor.putInt("height", screenHeight);
                    prefsEditor.putInt("density", densityDpi);
                    prefsEditor.commit();
                    new StickerFetchTask(this).execute();
                }
            }
        }

        // A missing key reads as "0", so top-up info is requested until onResult stores a real
        // balance; for example, a stored "5" skips the request.
        String credits = PreferenceManager.getDefaultSharedPreferences(context).getString("sms_credits", "0");

        if(credits != null) {
            if(credits.equals("0")) {
                fetchTopupInfo();
            }
        }

        // The same pattern for points: PointsTask runs while "TTLPOINTS" is missing or still "0".
        SharedPreferences points = context.getSharedPreferences("points", Context.MODE_PRIVATE);
        String ttlpoints = points.getString("TTLPOINTS", "0");
        if(ttlpoints != null) {
            if(ttlpoints.equals("0")) {

                // points fetch task
                PointsTask pointsTask = new PointsTask();
                pointsTask.execute();
            }
        }

        // Minutes since the last alarm use integer division. With lastAlarmTime 720000 ms in the
        // past: 720000/1000 = 720 s, 720/60 = 12 min, and 12 > 10 sets "updateLocation" when both
        // the gps preference and AppUtils.isFlagSet are true. A gap of 10 min 59 s truncates to 10
        // and does not qualify. A missing value (0) always qualifies.
        SharedPreferences privacyPrefs = context.getSharedPreferences("Privacy",Context.MODE_PRIVATE);
        boolean islocationenabled = AppUtils.isFlagSet(context);
        Long lastalarm = privacyPrefs.getLong("lastAlarmTime", 0);
        Long nowmilliseconds = System.currentTimeMillis();
        Long difference = (nowmilliseconds - lastalarm);
        Long diffinSeconds = difference / 1000;
        Long diffInMinutes = diffinSeconds / 60;
        boolean locenabled = privacyPrefs.getBoolean("gps",false);

        if(diffInMinutes > 10) {
            if(locenabled && islocationenabled) {
                prefsEditor.putBoolean("updateLocation",true);
                prefsEditor.commit();
            }

        }

        if (ChatHelper.isUserRegistered(context)) {
            // "updateLocation" defaults to true, so the first creation schedules the alarm. The
            // flag is committed false before scheduling, so later creations skip this until the
            // ten-minute check above sets it again.
            if(prefs.getBoolean("updateLocation",true)) {
                if(islocationenabled) {
                    prefsEditor.putBoolean("updateLocation",false);
                    prefsEditor.commit();
                    Intent myIntent = new Intent(context, PrivacyTimeReceiver.class);
                    // Request code 1 with flags 0 gives back an equal PendingIntent for the same
                    // receiver intent, and setRepeating replaces any alarm already set for it
                    // instead of adding a second one.
                    locationAlarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 1, myIntent, 0);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // repeat every five minutes
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 300000L, locationAlarmIntent);

                }
            }
        }
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Works only for registered users. If the database returns overviews, those are used directly.
     * Otherwise overviews are rebuilt from messages by loadChatsFromDb, inserted and read back.
     * Either way the list is sorted and deduplicated into a new adapter, and the UI update is
     * posted with currentChat.
     */
    final void reloadChats() {

        if(ChatHelper.isUserRegistered(context)) {
            if (chatDatabase.getChatOverviews() != null) {
                // Clearing before reassigning also empties the old list object, so anything still
                // holding it sees no entries.
                if (chatList != null)
                    chatList.clear();
                chatList = chatDatabase.getChatOverviews();
                if (chatList != null) {
                    allChats.clear();
                    allChats.addAll(chatList);
                    // Sorting with CHAT_ID_DESCENDING comes before removeDuplicates, so the sort
                    // order decides which entry survives for each contact number.
                    Collections.sort(chatList, ChatOverview.CHAT_ID_DESCENDING);
                    chatAdapter = new ChatListAdapter(context, removeDuplicates(chatList), null, false);
                }

            } else {

                // Fallback when the database has no overview list: one overview is built per
                // stored message, and each is inserted so that the next read returns rows.
                List<ChatOverview> chatOverviews = new ArrayList<ChatOverview>();
                chatOverviews = loadChatsFromDb();

                for (int i = 0; i < chatOverviews.size(); i++) {

                    chatDatabase.insertChatOverview(chatOverviews.get(i));
                }
                // The re-read happens only when chatList is non-null; initLists makes it an empty
                // list, so this path needs initLists to have run.
                if (chatList != null)
                    chatList.clear();
                if (chatList != null) {
                    chatList = chatDatabase.getChatOverviews();
                    if (chatList != null) {
                        allChats.clear();
                        allChats.addAll(chatList);
                        Collections.sort(chatList, ChatOverview.CHAT_ID_DESCENDING);
                        chatAdapter = new ChatListAdapter(context, removeDuplicates(chatList), null, false);
                    }
                }
            }
            // ChatListUpdateRunnable receives currentChat, which is the overview setSingleChat
            // last stored, or null if it has never run.
            try {
                if(getActivity() != null)
                    getActivity().runOnUiThread(new ChatListUpdateRunnable(this, currentChat));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces chatList's contents with the given overview and posts the UI update for it. With a
     * null overview only currentChat changes, to null, and the list stays as it was.
     */
    void setSingleChat(ChatOverview chatOverview) {
        currentChat = chatOverview;
        if(ChatHelper.isUserRegistered(context)) {
            if (chatList != null) {
                if (chatOverview != null) {
                    chatList.clear();
                    chatList.add(chatOverview);
                    try {
                        if(getActivity() != null)
                            getActivity().runOnUiThread(new ChatListUpdateRunnable(this, chatOverview));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Messages arrive newest first, and each is turned into an overview by
     * ChatHelper.buildChatListItem; null results are skipped. chatlist keeps every overview, while
     * chatsById keeps one per number. Because later puts overwrite earlier ones, the map ends up
     * holding the overview from the oldest message of each number. The returned list is then
     * sorted with CHAT_ID_ASCENDING.
     */
    private List<ChatOverview> loadChatsFromDb() {
        chatsById.clear();
        List<ChatData> messages = chatDatabase.getMessagesNewestFirst();
        List<ChatOverview> chatlist = new ArrayList<ChatOverview>();

        contactUpdates.clear();
        for(ChatData message: messages) {
            ChatOverview chat = ChatHelper.buildChatListItem(message, chatDatabase);
            if(chat == null)
                continue;
            chatsById.put(chat.getContactNumber(), chat);
            chatlist.add(chat);
        }
        Collections.sort(chatlist, ChatOverview.CHAT_ID_ASCENDING);
        return chatlist;
    }

    /**
     * Three outcomes. If the welcome screen was never shown, the welcome activity starts and this
     * activity finishes. If the user is not registered, registration starts and this activity
     * finishes. Otherwise only the notification is cancelled.
     */
    private void checkLoginState() {
        if(!ChatHelper.isWelcomeShown(context)) {
            skipReload = false;
            Intent loginIntent = new Intent(context, UandMeWelcomeScreen.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Passes finishOnExit, which onResume sets when the arguments contain "finish".
            loginIntent.putExtra("isFinish", finishOnExit);
            startActivity(loginIntent);
            ((Activity)(context)).finish();
        }
        else if(!ChatHelper.isUserRegistered(context)) {
            skipReload = false;
            Intent loginIntent = new Intent(context, RegisterActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            ((Activity)(context)).finish();
        }
        else {
            ChatHelper.cancelNotification(context);
        }
    }

    /**
     * Looks up the header views in rootView, so onCreateView must have inflated it first. Both
     * image buttons route to onClick.
     */
    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        subtitleView = (TextView) rootView.findViewById(R.id.contact_status);
        backButton = (ImageView) rootView.findViewById(R.id.chatback);
        backButton.setOnClickListener(this);

        newChatButton = (ImageView) rootView.findViewById(R.id.refresh);
        newChatButton.setOnClickListener(this);

        offlineBanner = (TextView) rootView.findViewById(R.id.offline_banner);

        nameText = (TextView) rootView.findViewById(R.id.contact_name);
        statusView = (TextView) rootView.findViewById(2131625651);

        // The banner is shown only if there is no network while the view is created; nothing in
        // this method hides it again.
        if(!AppUtils.isNetworkConnected(context)) {
            offlineBanner.setVisibility(View.VISIBLE);
            offlineBanner.setBackgroundColor(Color.parseColor("#FF3F34"));
            offlineBanner.setText("No Internet Connection");
        }
    }

    /*
     * Register broadcast listener for contact service
     */
    final void registerBroadcastReceivers() {
        if(ChatHelper.isUserRegistered(context)) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(chatListReceiver, new IntentFilter("com.galsano.gwc.fragment.chatListexpandablelist"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(coworkerListReceiver, new IntentFilter("com.galsano.gwc.fragment.chatexpandablelistcoworker"));

            // self broadcast
            LocalBroadcastManager.getInstance(context).registerReceiver(selfReceiver, new IntentFilter(ChatListFragment.class.getName()));
            LocalBroadcastManager.getInstance(context).registerReceiver(contactsListReceiver, new IntentFilter("com.galsano.gwc.fragment.refreshcontactslist"));
            LocalBroadcastManager.getInstance(context).registerReceiver(recommendedReceiver,new IntentFilter("addrecomendedcontect"));
            LocalBroadcastManager.getInstance(context).registerReceiver(messageArrivedReceiver, new IntentFilter("com.galsano.gwc.service.messagearrived"));
            LocalBroadcastManager.getInstance(context).registerReceiver(badgeCountReceiver, new IntentFilter("refreshbadgecount"));
        }
    }

    /**
     * Runs while the "subscribe" flag is true. Screen metrics and the contact sync request happen
     * on every such call. The flag is cleared only after the network work is started, so an
     * offline call repeats the whole block next time.
     */
    final void subscribeIfNeeded() {
        if (prefs.getBoolean("subscribe", true)) {

            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int densityDpi = this.getResources().getDisplayMetrics().densityDpi;
            screenWidth = displaymetrics.widthPixels;
            screenHeight = displaymetrics.heightPixels;
            prefsEditor.putInt("width", screenWidth);
            prefsEditor.putInt("height", screenHeight);
            prefsEditor.putInt("density", densityDpi);
            prefsEditor.commit();
            ChatHelper.requestContactSync(new Account(this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.account_type)), context);
            if (AppUtils.isNetworkConnected(context)) {
                fetchTopupInfo();

                // points fetch task
                PointsTask pointsTask = new PointsTask();
                pointsTask.execute();

                // ThemesSyncService starts only when AppUtils.getNetworkType returns 1; other
                // network types skip it but still clear the flag.
                if (AppUtils.getNetworkType(context) == 1) {
                    Intent intent = new Intent(context, ThemesSyncService.class);
                    context.startService(intent);
                }

                prefsEditor.putBoolean("subscribe", false);
                prefsEditor.commit();
            }
        }
    }

    /**
     * Keeps the first overview for each contact number and preserves order. Entries with a null
     * number collapse to the first of them, since HashSet accepts null. A null list throws inside
     * the try and comes back as an empty list.
     */
    ArrayList<ChatOverview> removeDuplicates(List<ChatOverview> list) {
        ArrayList<ChatOverview> newlist = null;
        try {
            newlist = new ArrayList<ChatOverview>();
            HashSet<String> numbers = new HashSet<String>();
            for (ChatOverview obj : list) {
                if (!numbers.contains(obj.getContactNumber())) {
                    // contact not added, add now
                    newlist.add(obj);
                    numbers.add(obj.getContactNumber());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return newlist;
    }

    /**
     * Starts MQTT if it is not connected, creates a LocationTracker when the "gps" privacy
     * preference is false, and starts the sync service. Registered users also get the group,
     * recommended-contact, contact-sync and version checks below.
     */
    final void initServices() {
        privacyPrefs = context.getSharedPreferences("Privacy", Context.MODE_PRIVATE);
        gpsEnabled = privacyPrefs.getBoolean("gps",false);
        // start mqtt service
        if(!MqttService.isConnected()) {
            MqttServiceController.start(context);
        }

        if(!gpsEnabled) {
            locationTracker = new LocationTracker(context);
        }

        ChatHelper.startSyncService(context);
        // isStarted and isStarting record that services were started; they are not cleared here.
        isStarted = true;
        isStarting = true;
        if (ChatHelper.isUserRegistered(context)) {

            if(!ChatHelper.isInvolvedGroupAsync(context)) {
                Intent involvedGroupIntent = new Intent(context, InvolvedGroupsService.class);
                context.startService(involvedGroupIntent);
            }

            // The recommended-contact service starts when the saved day string differs from
            // today's and the service is not already running. The new day is saved only when the
            // service starts, so a running service leaves the check to repeat later. If either
            // string is null, nothing starts.
            String savedDate = ChatHelper.getContactServiceTime(context);
            String todayDate = DateUtils.todayDdMmYyyy();
            if ((savedDate != null) && (todayDate != null)) {
                if (!savedDate.equals(todayDate)) {
                    if(!ChatHelper.isServiceRunning(context, RecommendedContactService.class.getName())) {
                        Intent intent = new Intent(context, RecommendedContactService.class);
                        context.startService(intent);
                        ChatHelper.saveContactServiceTime(context, todayDate);
                    }
                }
            }

            if(!ChatHelper.isContactsRefreshed(context)) {
                if(ChatHelper.isUserRegistered(context)) {
                    new ContactSyncTask(context).execute();
                }
            }

            // A versionName that differs from ChatHelper.getVersionNumber starts the update
            // service. A detached fragment (null activity) or a null versionName throws and is
            // only printed.
            PackageInfo pinfo = null;
            try {
                pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                String latestVersion = ChatHelper.getVersionNumber(getActivity());
                if (!pinfo.versionName.equals(latestVersion)) {
                    Intent intent1 = new Intent(context, AppVersionUpdateService.class);
                    context.startService(intent1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the numbers of single and nearby chats, sends them the ONLINE presence, marks the
     * user online and clears the current chat user. When no added contacts exist, a contact sync
     * starts for registered users.
     */
    final void syncOnlineStatus() {

        // sync online status in background
        ArrayList<String> chatlist = new ArrayList<>();
        List<ChatOverview> chatOverviews = chatDatabase.getChatOverviews();
        for (int j = 0; chatOverviews != null && j < chatOverviews.size(); j++) {
            if(ChatType.CHAT_SINGLE.toString().equals(chatTypeOf(chatOverviews.get(j))) || ChatType.CHAT_NEARBY.toString().equals(chatTypeOf(chatOverviews.get(j))))
                chatlist.add(chatOverviews.get(j).getContactNumber());
        }

        ChatHelper.sendPresenceMessage(context, ONLINE, chatlist);

        ChatHelper.setPresence(context, ONLINE);
        ChatHelper.setChatUserNumber(context, "");

        // contact sync
        List<ContactData> addedContacts = chatDatabase.getAddedContacts();

        // A null list and an empty list are treated alike, as having no added contacts.
        if ((addedContacts == null || addedContacts.size() <= 0)) {
            if(ChatHelper.isUserRegistered(context)) {
                new ContactSyncTask(context).execute();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isAttached = true;
    }

    /**
     * Refreshes the static context and chatDatabase, so static helpers see this host after a
     * restart.
     */
    @Override
    public void onResume() {
        super.onResume();
        hostActivity = (BaseActivity2) getActivity();
        context = MainActivity.instance;
        isAttached = true;
        chatDatabase = MainApplication.getDatabase(context);

        // Reset to true on every resume. Any arguments bundle sets it back to false below, and
        // newInstance always sets one, so fragments created through it end with false.
        skipReload = true;
        AppUtils.isPaused = false;
        AppUtils.isEnabled = true;

        // The reload requested by the settings result in onActivityResult happens here, once, and
        // the request is cleared.
        if(MainActivity.reloadPending) {
            uiHandler.post(refreshRunnable);
            MainActivity.reloadPending = false;
        }

        ChatHelper.cancelNotification(context);
        Bundle extras = getArguments();
        if(extras != null) {
            skipReload = false;
            // "isFromNotif" clears notification 0 and sets AppUtils.isEnabled to false; "finish"
            // records finishOnExit and finishes the host activity.
            if(extras.containsKey("isFromNotif")) {
                ChatHelper.clearNotification(context, 0);
                AppUtils.isEnabled = false;
            }
            if(extras.containsKey("finish")) {
                finishOnExit = true;
                ((Activity) context).finish();
            }
        }

        // Reloads on the UI thread before the presence calls below.
        if(needsRefresh) {
            reloadChats();
            needsRefresh = false;
        }

        // The first call's result is discarded; the next line repeats the check.
        ChatHelper.isUserRegistered(context);
        if(ChatHelper.isUserRegistered(context)) {
            // Runs once: "updatecontact" defaults to true and is committed false here. The
            // matching block below then finds it false, unless this commit threw.
            if(prefs.getBoolean("updatecontact",true))
            {
                new ContactData(0L, ChatHelper.getMyName(context), ChatHelper.getMasterContact(context), "", ChatHelper.getCountryCode(context), "", "",ChatHelper.getMasterChatPath(context), 0, ChatHelper.getProfilePicKey(context), ChatHelper.getStatusMessage(context), ContactStatus.ADDED.toString(),"","","","","",ChatHelper.getLastSeenPrivacy(context),ChatHelper.getProfilePicPrivacy(context),"ANDROID",0,"on");
                try
                {
                    prefs.edit().putBoolean("updatecontact",false).commit();
                }catch(Exception e){e.printStackTrace();}
            }
        }

        refreshUi();

        // Both are animated back to translation 0 with a decelerating curve, in case scrolling had
        // moved them off screen.
        if(MainActivity.tabStrip != null  && backButton != null) {
            MainActivity.tabStrip.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f)).start();
            backButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f)).start();
        }

        if(ChatHelper.isUserRegistered(context)) {

            if(prefs.getBoolean("updatecontact",true))
            {
                new ContactData(0L, ChatHelper.getMyName(context), ChatHelper.getMasterContact(context), "", ChatHelper.getCountryCode(context), "", "",ChatHelper.getMasterChatPath(context), 0, ChatHelper.getProfilePicKey(context), ChatHelper.getStatusMessage(context), ContactStatus.ADDED.toString(),"","","","","",ChatHelper.getLastSeenPrivacy(context),ChatHelper.getProfilePicPrivacy(context),"ANDROID",0,"on");
                try
                {
                    prefs.edit().putBoolean("updatecontact",false).commit();
                }catch(Exception e){e.printStackTrace();}
            }
        }

        // The same presence update as syncOnlineStatus, without clearing the chat user number or
        // running a contact sync.
        if(ChatHelper.isUserRegistered(context)) {
            // online presence
            ArrayList<String> chatlist = new ArrayList<>();
            List<ChatOverview> chatOverviews = chatDatabase.getChatOverviews();
            for (int j = 0; chatOverviews != null && j < chatOverviews.size(); j++) {
                if(ChatType.CHAT_SINGLE.toString().equals(chatTypeOf(chatOverviews.get(j))) || ChatType.CHAT_NEARBY.toString().equals(chatTypeOf(chatOverviews.get(j))) )
                    chatlist.add(chatOverviews.get(j).getContactNumber());
            }

            ChatHelper.sendPresenceMessage(context, ONLINE, chatlist);

            ChatHelper.setPresence(context, ONLINE);
        }
        // clear selected chat
        try {
            // Blanks "gid" in the notification settings, so no group stays marked as open;
            // failures are only printed.
            context.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE).edit().putString("gid", "").commit();
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only selfReceiver is unregistered here. The receivers registered for a registered user are
     * unregistered in onDestroy. Both running tasks are cancelled and any dialogs closed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Set to 1 here and in onDestroy, while onCreateView starts it at -1.
        AppUtils.retryCount = 1;

        isPaused = false;
        if (context != null) {
            ChatHelper.setChatOnForeground(context, false);
            if(searchEdit != null) {
                AppUtils.hideKeyboard(context, searchEdit);
            }
        }

        // The other receivers stay registered while paused, so broadcasts keep reaching this
        // fragment until onDestroy.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(selfReceiver);
        System.gc();
        // Both static tasks are cancelled with interruption and their slots set to null, so the
        // next start creates a fresh task.
        cancelExportTask();
        cancelSendTask();

        dismissDialog();

        dismissProgress();
        // Hides the soft keyboard only when the search field exists.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if(searchEdit != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The back item is hidden and the overflow item shown whenever the menu is prepared; the
        // chat item's icon is refreshed at the same time.
        menu.findItem(R.id.back).setVisible(false);
        menu.findItem(R.id.overflow).setVisible(true);
        updateChatMenuIcon();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                skipReload = false;
                break;
            // The settings screen opens for result code 7788; onActivityResult uses its extras to
            // open a chat.
            case R.id.overflow:
                Intent intentsettings =new Intent(getActivity(), SettingsActivity.class);
                startActivityForResult(intentsettings, 7788);
                break;
            case 2131626558:
                skipReload = false;
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh:
                skipReload = false;
                startActivity(new Intent(context, CaptureActivity.class));
                break;
            case R.id.chatback:
                skipReload = false;
                startActivity(new Intent(context, CaptureActivity.class));
                break;
            case R.id.arrow:
                if(searchEdit != null) {
                    searchEdit.setText("");
                    AppUtils.hideKeyboard(getActivity(), searchEdit);
                }
                if(searchMenuItem != null)
                    searchMenuItem.collapseActionView();

                break;
            default:
                break;
        }
    }

    /**
     * Static, so it reads the static context and writes the shared optionsDialog. The dialog's
     * title and subtitle both come from getContactName, and the title stays null when the name is
     * empty.
     */
    private static void showBroadcastOptions(ChatOverview chatOverview) {
        String contactName = chatOverview.getContactName();
        String contactNumber = chatOverview.getContactName();
        String dialogTitle = null;
        if (contactName != null) {
            if (!TextUtils.isEmpty(contactName)) {
                dialogTitle = contactName;
            }
        }
        String[] strings = {
                AppUtils.getStringResource(context,R.string.broadcast),
                AppUtils.getStringResource(context,2131165769),
                AppUtils.getStringResource(context,2131165682)};

        optionsDialog = new OptionsDialog(context, dialogTitle, contactNumber, strings, new ContactOptionsCallback(chatOverview));
        optionsDialog.show();
    }

    /**
     * The title comes from the database's name for the number, not from the overview. The second
     * option reads as disable when blocked is true and enable otherwise, matching what the
     * callback is told.
     */
    public static void showChatOptions(ChatOverview chatOverview, boolean blocked) {
        String contactName = chatOverview.getContactName();
        String contactNumber = chatOverview.getContactNumber();
        String name = chatDatabase.getContactNameByNumber(contactNumber);
        String dialogTitle = null;
        if(name != null) {
            if (!TextUtils.isEmpty(name))
                dialogTitle = name;
        }

        String blocktitle = AppUtils.getStringResource(context,R.string.enable_loc_chat);
        if (blocked) {
            blocktitle = AppUtils.getStringResource(context,R.string.disable_loc_chat);
        }
        String[] strings = {
                AppUtils.getStringResource(context,R.string.chat_option_add_contact),
                blocktitle,
                AppUtils.getStringResource(context,2131165683),
                AppUtils.getStringResource(context,2131165769)
        };
        optionsDialog = new OptionsDialog(context, dialogTitle, contactName, strings, new ContactAddCallback(chatOverview, blocked));
        optionsDialog.show();
    }

    public static void showNearbyOptions(ChatOverview chatOverview, boolean blocked) {
        String contactName = chatOverview.getContactName();
        String contactNumber = chatOverview.getContactNumber();
        // Throws if the database has no overview for the number. The name stored here is what
        // confirmRemoveContact later quotes for nearby chats.
        nearbyChatName = chatDatabase.getChatOverviewByNumber(contactNumber).getContactName();

        String blocktitle = AppUtils.getStringResource(context,R.string.enable_loc_chat);
        if (blocked) {
            blocktitle = AppUtils.getStringResource(context,R.string.disable_loc_chat);
        }
        String[] strings = {
                AppUtils.getStringResource(context,2131165394),
                blocktitle,
                AppUtils.getStringResource(context,2131165683)};

        optionsDialog = new OptionsDialog(context, nearbyChatName, contactName, strings, new NearbyOptionsCallback(chatOverview, blocked));
        optionsDialog.show();
    }

    /**
     * status chooses the disable texts (true) or the enable texts (false). PrivacyUpdateCallback
     * receives the chat id and the same status.
     */
    static void showAttachmentDialog(String chatId, boolean status) {
        String loctitle = AppUtils.getStringResource(context,R.string.enable_loc_chat);
        String loctxt = AppUtils.getStringResource(context,R.string.enable_location);
        if(status) {
            loctitle = AppUtils.getStringResource(context,R.string.disable_loc_chat);
            loctxt = AppUtils.getStringResource(context,R.string.disable_location);
        }
        ConfirmationDialog confirmDialog = new ConfirmationDialog(context, "" + loctitle, "" + loctxt, AppUtils.getStringResource(context,R.string.alert_yes), AppUtils.getStringResource(context,R.string.cancel), new PrivacyUpdateCallback(chatId, status));
        confirmDialog.show();
    }

    /**
     * Also records the contact's number and blocked state in pendingNumber and pendingFlag for
     * later use. The blocked state is passed to the dialog only when the contact is not an added
     * contact.
     */
    private static void showSingleChatOptions(ChatOverview chatOverview) {
        title = null;
        selectedName = chatOverview.getContactName();
        String contactName = chatOverview.getContactName();
        if (selectedName != null) {
            if (!TextUtils.isEmpty(selectedName)) {
                title = selectedName;
            }
        }
        String contactNumber = chatOverview.getContactNumber();
        boolean blocked = false;
        if(contactNumber != null) {
            blocked = chatDatabase.isContactBlocked(contactNumber);
            pendingFlag = blocked;
            pendingNumber = contactNumber;
        }
        String[] strings = {
                AppUtils.getStringResource(context,2131165394),
                AppUtils.getStringResource(context,2131165403),
                AppUtils.getStringResource(context,2131165683),
                AppUtils.getStringResource(context,2131165769)};

        optionsDialog = new OptionsDialog(context, title, contactName, strings, new ChatOptionsCallback(contactNumber, chatOverview));

        // For an added contact the dialog opens without setBlocked.
        if(chatDatabase.isContactAdded(contactNumber))
            optionsDialog.show();
        else {
            optionsDialog.setBlocked(blocked);
            optionsDialog.show();
        }
    }

    /**
     * With stored group details, the user confirms leaving and ChatStartCallback gets the group
     * id. Without details, the group is removed locally right away.
     */
    public static void confirmDeleteGroup(ChatOverview chatOverview) {
        String groupId = chatOverview.getContactNumber();
        if(groupId != null) {
            try {
                HashMap<String, String> details = chatDatabase.getGroupDetails(groupId);
                if (details != null && details.size() > 0) {
                    String title = details.get("GroupName");
                    if (title == null)
                        title = "";
                    // Wraps the name in double quotes: Team becomes "Team", and a missing name
                    // becomes a pair of empty quotes.
                    title = new StringBuilder(title).insert(0, '"').toString();
                    title = new StringBuilder(title).insert(title.length(), '"').toString();

                    String header = AppUtils.getStringResource(context, 2131166533);
                    ConfirmationDialog confirmDialog = new ConfirmationDialog(context, "" + header, AppUtils.getStringResource(context, R.string.leave_group_txt) + " " + title + " group?", AppUtils.getStringResource(context, R.string.alert_ok), AppUtils.getStringResource(context, R.string.alert_cancel), new ChatStartCallback(groupId));
                    confirmDialog.show();
                } else {
                    chatDatabase.setGroupMuted(groupId);
                    chatDatabase.deleteGroup(groupId);
                    chatDatabase.deleteChatOverviewByRecipient(groupId);
                    AppUtils.broadcastChatMessage(context, "", Long.valueOf(groupId).longValue(), (ChatData) null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                    // Un subscribe
                    MqttServiceController.unsubscribe(context, "Group/" + groupId);
                    AppUtils.broadcastChatMessage(context, "", Long.valueOf(groupId).longValue(), (ChatData) null, MessageAction.DELETE);
                    Toast.makeText(context, AppUtils.getStringResource(context, R.string.isgroupleft), Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception e) {
                // ignored
            }
        }
    }

    /**
     * An instance method, unlike the group variant, because RecreateChatCallback takes this
     * fragment. Nothing happens when the channel has no stored details.
     */
    public void confirmDeleteChannel(ChatOverview chatOverview) {
        String channelId = chatOverview.getContactNumber();
        if(channelId != null) {
            HashMap<String, String> details = chatDatabase.getChannelInfo(channelId);
            if (details != null) {
                if (details.size() > 0) {
                    String title = details.get("channel_name");
                    if (title == null)
                        title = "";

                    title = new StringBuilder(title).insert(0, '"').toString();
                    title = new StringBuilder(title).insert(title.length(), '"').toString();
                    String header = AppUtils.getStringResource(context, 2131166533);
                    ConfirmationDialog confirmDialog = new ConfirmationDialog(context, "" + header, AppUtils.getStringResource(context, 2131166533) + " " + title + " channel?", AppUtils.getStringResource(context, R.string.alert_ok), AppUtils.getStringResource(context, R.string.alert_cancel), new RecreateChatCallback(this, channelId));
                    confirmDialog.show();
                }
            }
        }
    }

    /**
     * Nearby chats take the quoted name from nearbyChatName. That static is set only by
     * showNearbyOptions, so showNearbyOptions must have run for the same chat first. Other chats
     * use their own contact name. selectedNumber must end up non-null, because StringBuilder rejects
     * a null string.
     */
    public static void confirmRemoveContact(ChatOverview chatOverview) {
        if (ChatType.CHAT_NEARBY.toString().equals(chatTypeOf(chatOverview))) {
            selectedNumber = nearbyChatName;
        } else {
            selectedNumber = chatOverview.getContactName();
        }
        // Loads the preferences when onCreateView has not run yet, and creates the editor that
        // SendChatTask.onSendFinished uses later.
        if(mqttPrefs == null)
            mqttPrefs = context.getSharedPreferences("mqttid",Context.MODE_PRIVATE);
        mqttPrefsEditor = mqttPrefs.edit();
        // Quoting works as in confirmDeleteGroup: Ann becomes "Ann". A null name throws here,
        // before the dialog opens.
        selectedNumber = new StringBuilder(selectedNumber).insert(0, '"').toString();
        selectedNumber = new StringBuilder(selectedNumber).insert(selectedNumber.length(), '"').toString();
        ConfirmationDialog confirmDialog = new ConfirmationDialog(context, AppUtils.getStringResource(context,2131166533), AppUtils.getStringResource(context,R.string.remve_contact_txt) + " " + selectedNumber + "?", AppUtils.getStringResource(context,R.string.alert_ok), AppUtils.getStringResource(context,R.string.alert_cancel), new StartChatCallback(chatOverview));
        confirmDialog.show();
    }

    /**
     * Only a showing dialog is dismissed and dropped; a hidden one stays referenced.
     */
    private void dismissDialog() {
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
            optionsDialog = null;
        }
    }

    /**
     * Looks up messages by the overview's chat id. An empty result shows a toast. Otherwise the
     * last message's position decides: 0 exports at once without asking, and any other value asks
     * first through ContactResultCallback.
     */
    public static void exportOrDeleteChat(ChatOverview chatOverview) {
        List<ChatData> messages = chatDatabase.getChatMessagesByContact(chatOverview.getChatId());
        if(messages.size() > 0) {
            ChatData lastMessage = messages.get(messages.size() - 1);
            long position = lastMessage.getPosition();
            if (position == 0) {
                startExportTask(false, chatOverview);
            } else {
                ConfirmationDialog confirmDialog = new ConfirmationDialog(context, AppUtils.getStringResource(context,R.string.optionsdialog_title), AppUtils.getStringResource(context,R.string.m), AppUtils.getStringResource(context,R.string.email_chat), AppUtils.getStringResource(context,R.string.email_chat_without), new ContactResultCallback(chatOverview));
                confirmDialog.show();
            }
        }
        else
            Toast.makeText(context, "No conversation found", Toast.LENGTH_LONG).show();
    }

    /**
     * Cancels with interruption; the background export can stop partway, leaving a partly written
     * file.
     */
    private void cancelExportTask() {
        if (exportTask != null) {
            exportTask.cancel(true);
            exportTask = null;
        }
    }

    /**
     * An AsyncTask can execute only once, so a finished task is dropped and replaced. A pending
     * task is executed, and a running one is left alone, which ignores a second request during an
     * export.
     */
    static void startExportTask(boolean withChat, ChatOverview chatOverview) {
        if ((exportTask != null) && (exportTask.getStatus() == AsyncTask.Status.FINISHED)) {
            exportTask.cancel(true);
            exportTask = null;
        }
        if (exportTask == null) {
            // The outer instance is a new, unattached ChatListFragment. Its progress dialog and
            // export fields belong to that object, and it shares only static state such as context
            // and chatDatabase with the visible fragment.
            exportTask = new ChatListFragment().new ExportChatTask(withChat, chatOverview);
        }
        if (exportTask != null) {
            if (exportTask.getStatus() != AsyncTask.Status.RUNNING) {
                exportTask.execute();
            }
        }
    }

    /**
     * Any earlier progress dialog is dismissed first, so at most one is held per instance.
     */
    private void showProgress(String title) {
        dismissProgress();
        loadingDialog = new LoadingDialog(context, title);
        loadingDialog.show();
    }

    private void dismissProgress() {
        if(loadingDialog != null) {
            if(loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * hasChat true sends every attachment with ACTION_SEND_MULTIPLE through the limited chooser;
     * an empty or null list launches nothing. hasChat false sends a mailto intent carrying
     * exportFile if it exists. Any failure shows the email_failed toast.
     */
    private void sendEmailIntent(boolean hasChat, ArrayList<Uri> attachments, String title, File exportFile) {
        try {
            if (hasChat) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Santai chat conversation with " + title);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Download the attached file to see your chat conversation");
                emailIntent.setType("plain/text");
                if (attachments != null) {
                    if (attachments.size() > 0) {
                        skipReload = false;
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, SharedFiles.urisFor(context, attachments));
                        context.startActivity(createEmailChooser(emailIntent, "Choose an Email client :"));
                    }
                }
            } else {
                skipReload = false;
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/html");
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Santai chat conversation with " + title);
                intent.putExtra(Intent.EXTRA_TEXT, "Download the attached file to see your chat conversation");
                if (exportFile != null) {
                    if (exportFile.exists()) {
                        Uri uri = SharedFiles.uriFor(context, exportFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                }
                context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, AppUtils.getStringResource(context,R.string.email_failed), Toast.LENGTH_SHORT).show();
        }
    }

    // chooser limited to the known email clients
    private Intent createEmailChooser(Intent emailIntent, String title) {
        ArrayList<Intent> targetedShareIntents = null;
        String[] thirdpartyemails = {"com.google.android.gm","com.android.email"};

        List<HashMap<String, String>> categories = new ArrayList<HashMap<String, String>>();
        Intent category = new Intent(emailIntent.getAction());
        category.setType(emailIntent.getType());

        List<ResolveInfo> resInfoForCategories = context.getPackageManager().queryIntentActivities(category, 0);
        if (!resInfoForCategories.isEmpty()) {
            for (ResolveInfo resInfo : resInfoForCategories) {

                if (resInfo.activityInfo != null) {
                    if (!Arrays.asList(thirdpartyemails).contains(resInfo.activityInfo.packageName))
                        continue;
                }

                HashMap<String, String> categoryMap = new HashMap<String, String>();
                categoryMap.put("packageName", resInfo.activityInfo.packageName);
                categoryMap.put("className", resInfo.activityInfo.name);

                categoryMap.put("simpleName",
                        String.valueOf(resInfo.activityInfo.loadLabel(context.getPackageManager())));

                categories.add(categoryMap);
            }

            // With no matching package, the plain chooser over the original intent at the end is
            // returned.
            if (!categories.isEmpty()) {
                Collections.sort(categories, new SimpleNameComparator(this));

                targetedShareIntents = new ArrayList<Intent>();

                for (HashMap<String, String> categoryMap : categories) {
                    Intent targetedShareIntent = (Intent)emailIntent.clone();
                    targetedShareIntent.setPackage(categoryMap.get("packageName"));
                    targetedShareIntent.setClassName(categoryMap.get("packageName"), categoryMap.get("className"));

                    targetedShareIntents.add(targetedShareIntent);
                }

                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1), title);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                return chooserIntent;
            }
        }
        return Intent.createChooser(emailIntent, title);
    }

    /**
     * The same two branches as sendEmailIntent, used for "without chat" exports, but both require
     * a non-empty attachment list. An empty or null list shows message_media_not_found instead.
     */
    private void sendEmailIntentSafe(boolean hasChat, ArrayList<Uri> attachments, String title, File exportFile) {
        if(attachments != null && attachments.size() != 0) {
            try {
                if (hasChat) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Santai chat conversation with " + title);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Download the attached file to see your chat conversation");
                    emailIntent.setType("plain/text");
                    if (attachments != null) {
                        if (attachments.size() > 0) {
                            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, SharedFiles.urisFor(context, attachments));
                            skipReload = false;
                            context.startActivity(createEmailChooser(emailIntent, "Choose an Email client :"));
                        }
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setType("text/html");
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Santai chat conversation with " + title);
                    intent.putExtra(Intent.EXTRA_TEXT, "Download the attached file to see your chat conversation");
                    if (exportFile != null) {
                        if (exportFile.exists()) {
                            Uri uri = SharedFiles.uriFor(context, exportFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                    }
                    skipReload = false;
                    context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, AppUtils.getStringResource(context, R.string.email_failed), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(context, AppUtils.getStringResource(context, R.string.message_media_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the transcript to "<contact name>.txt" in the external "download" directory and sets
     * the export fields. Returns "with chat" (file written, media URIs plus the file's URI last),
     * "without chat" (empty transcript, withChat true, media only), "No conversation found", or
     * null when the path leaves the directory, the chat id is null or anything throws.
     */
    private String exportChatToFile(boolean withChat, ChatOverview chatOverview) {
        String title = chatOverview.getContactName();
        String chatId = chatOverview.getContactNumber();
        exportTitle = null;
        exportUris = null;
        exportFile = null;
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard.getAbsolutePath() + "/download");
            // mkdirs runs only when nothing exists at the path; an existing plain file is left in
            // place.
            if(!dir.exists() && !dir.isDirectory()) {
                dir.mkdirs();
            }
            File file = new File(dir, title + ".txt");
            // A name such as "../x" resolves outside the directory and returns null. A name such
            // as "a/b" stays inside and passes, but opening the stream fails when the subdirectory
            // is missing, and the catch returns null.
            if(!isInsideDirectory(dir, file)) {
                return null;
            }
            // An earlier export of the same name is deleted first, so the file holds only this
            // run's transcript.
            if(file.exists()) {
                file.delete();
            }
            exportFile = file;
            if(chatId != null) {
                FileOutputStream fOut = new FileOutputStream(file);
                PrintWriter printWriter = new PrintWriter(fOut);
                exportTitle = title;

                String chat = chatDatabase.getChatMessage(chatId);
                // A null or empty transcript leaves the empty file that the stream created, and
                // returns one of the two strings below.
                if(chat != null && chat.length() > 0) {
                    printWriter.println(chat);
                    printWriter.flush();
                    printWriter.close();
                    fOut.close();
                    Uri uri = SharedFiles.uriFor(context, file);
                    ArrayList<Uri> attachments = chatDatabase.getMediaUris(chatId);
                    attachments.add(uri);
                    exportUris = attachments;
                    return "with chat";
                }
                printWriter.close();
                if (withChat) {
                    exportUris = chatDatabase.getMediaUris(chatId);
                    return "without chat";
                }
                return "No conversation found";
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Comparing against the base plus a separator stops a sibling directory from matching: with
     * base /s/download, /s/download/Ann.txt passes and /s/download2/Ann.txt fails. Canonical paths
     * resolve ".." first.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String basePath = dir.getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Same rule as cancelExportTask, for the send slot.
     */
    private void cancelSendTask() {
        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }
    }

    /**
     * Same single-slot reuse as startExportTask, and the outer instance is again a new, unattached
     * fragment.
     */
    static void startSendTask(String chatId, String chatType, String text) {
        if ((sendTask != null) && (sendTask.getStatus() == AsyncTask.Status.FINISHED)) {
            sendTask.cancel(true);
            sendTask = null;
        }
        if (sendTask == null) {
            sendTask = new ChatListFragment().new SendChatTask(chatId, chatType, text);
        }
        if (sendTask != null) {
            if (sendTask.getStatus() != AsyncTask.Status.RUNNING) {
                // The Boolean argument is not read by sendInBackground.
                sendTask.execute(false);
            }
        }
    }

    /**
     * Runs on SendChatTask's background thread. A null chat id returns false at once, and a null
     * type counts as a single chat. Any exception returns false with whatever deletions already
     * happened kept. Otherwise it returns true once all steps below have run.
     */
    public boolean sendMessage(String chatId, String chatType, String text) {
        if(chatId != null) {
            try {
                if(chatType == null) {
                    chatType = ChatType.CHAT_SINGLE.toString();
                }

                Long time = System.currentTimeMillis();
                String timestamp = DateUtils.currentIsoMinute();
                // Removes the chat's overview row before the type-specific steps.
                chatDatabase.deleteChatOverview(chatId);

                // Group chats get a CLEAR_CHAT message whose id and time are the current
                // milliseconds; it is inserted only when no message with that id exists.
                if(chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString())) {
                    newChatMessage = new ChatData(time.longValue(), chatId, "", timestamp, chatType, MessageType.CLEAR_CHAT.toString(), 1, 1, 0, 0, 0L, MessageStatus.DELIVERED.toString(), "", "","", 0L);
                    if(chatDatabase.getChatMessageByContact(time.longValue()) == null) {
                        chatDatabase.insertMessage(newChatMessage);
                    }
                }
                if(chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) && text != null) {
                    try {
                        // The text's last path segment names a file in the profile pictures
                        // directory. For example, ".../pics/ab.jpg" gives "/ab.jpg", and "<app
                        // dir>/Profile Pictures/ab.jpg" is deleted if present.
                        if (!TextUtils.isEmpty(text) && text.contains("/")) {
                            String path = text.substring(text.lastIndexOf("/"), text.length());
                            String filename = AppUtils.getStringPreference("uandmedirectorypath", context) + "/Profile Pictures" + path;
                            File destFile = new File(filename);
                            if(destFile != null && destFile.exists()) {
                                destFile.delete();
                            }
                        }
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                // A second overview delete by message id, run for every chat type.
                chatDatabase.deleteChatOverviewByMsgId(chatId);
                if(chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                    // the confirmed "Remove contact": the contact goes with the chat's row
                    chatDatabase.deleteContact(AppUtils.extractNumberPart(chatId));
                }
                return true;
            }
            catch(Exception exception){
                exception.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Blocking network call, run from DeleteChatTask's background thread. It returns true when the
     * server reports one of the three accepted statuses, or when the group is muted; either case
     * runs the full local removal and both broadcasts.
     */
    private boolean confirmUnJoinGroupSync(GroupData group) {
        boolean result = false;
        if(group == null) {
            return false;
        }

        String groupId = group.getGroupId();
        try {
            JSONObject updateobject = new JSONObject();
            updateobject.put("ContactNumber", ChatHelper.getMasterContact(MainApplication.application));
            updateobject.put("GroupId", group.getGroupId());
            updateobject.put("JoinStatus", "UNJOINED");
            // A null or empty reply skips the status check, leaving only the muted fallback below.
            String unjoinResult = ChatHelper.postJsonLegacy(updateobject, "UpdateGroupJoinStatus");
            if(unjoinResult != null) {
                if (!TextUtils.isEmpty(unjoinResult)) {
                    JSONObject jsonObject = new JSONObject(unjoinResult);
                    if(jsonObject != null) {
                        if(jsonObject.length() > 0) {
                            if(jsonObject.has("status")) {
                                String joinStatus = jsonObject.getString("status");
                                if(joinStatus != null) {
                                    // The status check ignores case, so "Success" and "SUCCESS"
                                    // both count.
                                    if(joinStatus.equalsIgnoreCase("success") || joinStatus.equalsIgnoreCase("group deleted") || joinStatus.equalsIgnoreCase("Invalid ContactNumber")) {
                                        result = true;
                                        // close group confirmed
                                        chatDatabase.setGroupMuted(groupId);
                                        chatDatabase.deleteGroup(groupId);
                                        chatDatabase.deleteChatOverviewByRecipient(groupId);
                                        AppUtils.broadcastChatMessage(context, "", Long.valueOf(groupId).longValue(), (ChatData) null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                                        // Un subscribe
                                        MqttServiceController.unsubscribe(context, "Group/" + groupId);
                                        AppUtils.broadcastChatMessage(context, "", Long.valueOf(groupId).longValue(), (ChatData) null, MessageAction.DELETE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // fall back, cleanup local db
            if(group.isMuted()) {
                // Runs whether or not the server step succeeded, so a muted group that was also
                // confirmed goes through the local removal twice.
                result = true;
                chatDatabase.setGroupMuted(groupId);
                chatDatabase.deleteGroup(groupId);
                chatDatabase.deleteChatOverviewByRecipient(groupId);
                AppUtils.broadcastChatMessage(context, "", Long.valueOf(groupId).longValue(), (ChatData) null, MessageAction.ADD_TEXT_MSG_CHATLIST);
                // Un subscribe
                MqttServiceController.unsubscribe(context, "Group/" + groupId);
                AppUtils.broadcastChatMessage(context, "", Long.valueOf(groupId).longValue(), (ChatData) null, MessageAction.DELETE);
            }
        }
        catch(JSONException jsonException) {
            jsonException.printStackTrace();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends the same UNJOINED request as confirmUnJoinGroupSync. On an accepted status it mutes
     * and deletes the group, broadcasts "loadgroups" and unsubscribes. It keeps the chat overview,
     * sends neither chat-list broadcast and has no muted fallback.
     */
    protected boolean leaveGroupAsync(GroupData group) {

        boolean result = false;
        if(group == null) {
            return false;
        }

        String groupId = group.getGroupId();
        try {
            JSONObject updateobject = new JSONObject();
            updateobject.put("ContactNumber", ChatHelper.getMasterContact(MainApplication.application));
            updateobject.put("GroupId", group.getGroupId());
            updateobject.put("JoinStatus", "UNJOINED");
            String unjoinResult = ChatHelper.postJsonLegacy(updateobject, "UpdateGroupJoinStatus");
            if(unjoinResult != null) {
                if (!TextUtils.isEmpty(unjoinResult)) {
                    JSONObject jsonObject = new JSONObject(unjoinResult);
                    if(jsonObject != null) {
                        if(jsonObject.length() > 0) {
                            if(jsonObject.has("status")) {
                                String joinStatus = jsonObject.getString("status");
                                if(joinStatus != null) {
                                    if(joinStatus.equalsIgnoreCase("success") || joinStatus.equalsIgnoreCase("group deleted") || joinStatus.equalsIgnoreCase("Invalid ContactNumber")) {
                                        result = true;
                                        // close group confirmed
                                        chatDatabase.setGroupMuted(groupId);
                                        chatDatabase.deleteGroup(groupId);
                                        Intent intent = new Intent("loadgroups");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        // un subscribe
                                        MqttServiceController.unsubscribe(context, "Group/"+groupId);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        catch(JSONException jsonException) {
            jsonException.printStackTrace();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a launcher shortcut that reopens MainActivity with the contact's name, number and
     * type. The label and registerShortcut use the name, or the number when the name is null.
     */
    public static void createShortcut(String contactName, String contactNumber, String chatType) {
        Intent shortcutIntent = new Intent(context, MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.putExtra("contactName", contactName);
        shortcutIntent.putExtra("contactNumber", contactNumber);
        shortcutIntent.putExtra("chatType", chatType);
        Intent addIntent = new Intent();
        addIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
        if (contactName == null) {
            addIntent.putExtra("android.intent.extra.shortcut.NAME", contactNumber);
            AppUtils.registerShortcut(context, contactNumber);
        } else {
            addIntent.putExtra("android.intent.extra.shortcut.NAME", contactName);
            AppUtils.registerShortcut(context, contactName);
        }
        addIntent.putExtra("duplicate", false);
        // Looks for a saved picture named after the number in the app's private "userpics"
        // directory; otherwise the launcher icon resource is used.
        String iconPath = "/data/data/" + context.getPackageName() + "/userpics/" + contactNumber + ".png";
        if (new File(iconPath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 quarters each dimension, so a 400x400 picture decodes to 100x100 and
            // keeps the shortcut extra small.
            options.inSampleSize = 4;
            addIntent.putExtra("android.intent.extra.shortcut.ICON", BitmapFactory.decodeFile(iconPath, options));
        } else {
            addIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                    Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        }
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(addIntent);
        Toast.makeText(context, AppUtils.getStringResource(context, 2131166661), Toast.LENGTH_SHORT).show();
    }

    private static void showAdminOptions(ChatOverview chatOverview, boolean blocked) {
        String chatName = chatOverview.getChatName();
        String contactName = chatOverview.getContactName();
        String dialogTitle = chatName != null && !TextUtils.isEmpty(chatName) ? chatName : null;
        String[] strings = {AppUtils.getStringResource(context, 2131166533)};
        // A blocked chat gets two options, and the second matches the only option of an unblocked
        // chat; MuteOptionCallback receives the blocked state to interpret the index.
        String[] options = blocked ? new String[]{AppUtils.getStringResource(context, 2131166858), AppUtils.getStringResource(context, 2131166533)} : strings;
        optionsDialog = new OptionsDialog(context, dialogTitle, contactName, options, new MuteOptionCallback(blocked, chatOverview, chatName));
        optionsDialog.show();
    }

    /**
     * Builds rows for the first size invites, so size must not exceed inviteList.size() and
     * getPath() must be non-null. The loop stops at the first invite whose comma-separated
     * categories include "Chat List", ignoring case: its row is shown in the header, and later
     * rows are not built.
     */
    public void addInviteRows(int size) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for(int i=0;i<size;i++) {
            LinearLayout childview = (LinearLayout) layoutInflater.inflate(R.layout.chatlist_item, null);

            TextView title = (TextView)childview.findViewById(R.id.chat_contact);
            TextView subtitle = (TextView)childview.findViewById(2131624351);
            ImageView textbg = (ImageView)childview.findViewById(R.id.imgbgbtchatitm);
            LinearLayout nameLayout = (LinearLayout)childview.findViewById(R.id.span_nme);
            ImageView profileimage = (ImageView)childview.findViewById(2131624349);

            String message = inviteList.get(i).getMessage();
            String messageId = inviteList.get(i).getMessageId();
            String navigation = inviteList.get(i).getNavigation();

            title.setText(message);
            subtitle.setText(inviteList.get(i).getDescription());
            final String photourl = inviteList.get(i).getPath();
            // A non-empty path loads a 130x130 avatar and hides the placeholder picture; an empty
            // path does the reverse.
            if(!photourl.equalsIgnoreCase("")) {
                MainApplication.loadAvatar(context, "https://storage.example/files/" + photourl, profileimage, true, false, 130, 130, null);
                profileimage.setVisibility(View.VISIBLE);

                ImageView imageView = (ImageView) childview.findViewById(R.id.span_pic);
                imageView.setVisibility(View.GONE);
            }
            else {
                profileimage.setVisibility(View.GONE);
                ImageView imageView = (ImageView) childview.findViewById(R.id.span_pic);
                imageView.setVisibility(View.VISIBLE);
            }

            // Tapping the name opens the invite's navigation target, and tapping the background
            // uses its message id.
            nameLayout.setOnClickListener(new FeatureMenuClickListener(this, navigation));
            textbg.setOnClickListener(new ClearHistoryClickListener(this, messageId));
            // The category check ignores case but not spaces: " Chat List" with a leading space
            // does not match.
            String[] coworkerarray=inviteList.get(i).getCategoryName().split(",");
            childview.setVisibility(View.VISIBLE);

            for (int l = 0; l < coworkerarray.length; l++) {
                if (coworkerarray[l].equalsIgnoreCase("Chat List")) {
                    inviteRow = childview;
                    headerLayout.addView(childview);
                    return;
                }
            }
        }
    }

    /**
     * Uses fragmentContext from onCreateView, so it must run after the view was created.
     */
    public void openActivity(Class<?> activityToOpen) {
        skipReload = false;
        Intent intent = new Intent(fragmentContext, activityToOpen);
        startActivity(intent);
    }

    /**
     * inviteList and the invite row shown are replaced on each call. The cursor is closed even
     * when reading fails.
     */
    public void loadInvites() {
        Cursor cursor = chatDatabase.getNotificationCursor();
        inviteList = new ArrayList<NotificationMessage>();
        headerLayout.removeView(inviteRow);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        // Column indexes are looked up on every row; a missing column gives -1 and
                        // the read throws, which ends the loop with the invites read so far.
                        int messageIndex = cursor.getColumnIndex("Message");
                        int descriptionIndex = cursor.getColumnIndex("Description");
                        int messageIdIndex = cursor.getColumnIndex("MessageId");
                        int categoryIndex = cursor.getColumnIndex("CategoryName");
                        int pathIndex = cursor.getColumnIndex("Path");
                        int navigationIndex = cursor.getColumnIndex("Navigation");
                        NotificationMessage invite = new NotificationMessage();
                        invite.setMessage(cursor.getString(messageIndex));
                        invite.setDescription(cursor.getString(descriptionIndex));
                        invite.setMessageId(cursor.getString(messageIdIndex));
                        invite.setCategoryName(cursor.getString(categoryIndex));
                        invite.setPath(cursor.getString(pathIndex));
                        invite.setNavigation(cursor.getString(navigationIndex));
                        inviteList.add(invite);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        if (inviteList.size() > 0) {
            addInviteRows(inviteList.size());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the view references and, for registered users, unregisters the receivers still
        // registered. Failures during unregistering are only printed.
        super.onDestroy();
        Log.v("result", "chatli onDestroy");
        MqttService.updateBadgeCount(context);
        AppUtils.retryCount = 1;
        clearViews();

        System.gc();
        isActive = false;

        // The unregistering is skipped when the user is no longer registered at destroy time.
        if (ChatHelper.isUserRegistered(context)) {
            try {
                ChatHelper.setChatOnForeground(context, false);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chatListReceiver);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deleteReceiver);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(headerReceiver);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(coworkerListReceiver);
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(badgeCountReceiver);

                ChatHelper.clearNotification(context, 0);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(messageArrivedReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(contactsListReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(recommendedReceiver);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    //coworkers implementation

    /** CoworkerNotifyReceiver: the first company e-mail that waits for verification, as an invite row. */
    static void showCoworkerNotif(ChatListFragment fragment, PendingInvite invite) {
        NotificationMessage row = new NotificationMessage();
        // Only the footer is copied, so the row's path stays unset and addCoworkerInvite uses the
        // placeholder avatar.
        row.setMessage(invite.getFooter());
        fragment.addCoworkerInvite(row);
    }

    /**
     * Replaces any earlier coworker row with one whose accept and decline buttons act on this
     * invite. A null invite does nothing.
     */
    private void addCoworkerInvite(NotificationMessage invite) {
        if(invite != null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout childview = (LinearLayout) layoutInflater.inflate(R.layout.coworker_chatitem, null);

            TextView title = (TextView) childview.findViewById(R.id.firstline);
            title.setTypeface(boldFont);
            TextView subtitle = (TextView) childview.findViewById(2131624350);
            Button accept = (Button) childview.findViewById(R.id.btn_accept);
            Button reject = (Button) childview.findViewById(R.id.btn_decline);
            ImageView profileimage = (ImageView) childview.findViewById(2131626080);

            String coworkerName = invite.getMessage();
            String photourl = invite.getPath();
            title.setText(coworkerName + " is invited to join as a coWorker");
            // A null or empty path passes "2" in place of a picture location, as the shown code
            // does for the placeholder case.
            if(photourl != null && photourl.length() > 0) {
                MainApplication.setInitialsAvatar("https://storage.example/files/" + photourl, profileimage, 200, 200, subtitle, coworkerName, 2, true);
            } else {
                MainApplication.setInitialsAvatar("2", profileimage, 200, 200, subtitle, coworkerName, 2, true);
            }

            accept.setOnClickListener(new VerifyInviteClickListener(this, invite));
            reject.setOnClickListener(new DismissInviteClickListener(this, invite));
            headerLayout.removeView(coworkerRow);
            coworkerRow = childview;
            headerLayout.addView(childview);
        }
    }

    /**
     * The dialog cannot be closed by touching outside; CompanyEmailClickListener receives the
     * message view and the dialog to close it.
     */
    protected void showInfoDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.email_confirm);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView ok = (TextView) dialog.findViewById(R.id.chatebt);
        TextView message = (TextView)dialog.findViewById(R.id.dialogo);
        message.setTextColor(context.getResources().getColor(R.color.accept_off));
        ok.setOnClickListener(new CompanyEmailClickListener(this, message, dialog));
    }

    @Override
    public void onResult(Object result, String requestid) {
        if(result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result.toString());
                // If TALKTIME_BAL is missing, the thrown JSONException also skips the tag handling
                // below.
                if(jsonObject != null && jsonObject.has("SMSBALANCE")) {
                    String smsbalance = jsonObject.getString("SMSBALANCE");
                    String topupbalance = jsonObject.getString("TALKTIME_BAL");
                    SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                    defaultPrefs.edit().putString("sms_credits", smsbalance).commit();
                    defaultPrefs.edit().putString("topup_credits", topupbalance).commit();
                }
                if(requestid.equals("10")) {
                    if(result.toString().contains("success")) {

                    }
                } else if(requestid.equals("11")) {
                    if(result.toString().contains("success")) {

                    }
                } else if(requestid.equals("111")) {
                    // Only the last STATUSINFO entry counts: [{STATUS:"a"},{STATUS:"b"}] gives
                    // "b". A non-empty status clears overviews, channels and stored event ids; an
                    // empty one clears them too but parses and inserts the events.
                    String status = "";
                    if(((JSONObject)result).has("STATUSDESC")) {
                        JSONObject statusobject = ((JSONObject)result).getJSONObject("STATUSDESC");
                        JSONArray statusarray = statusobject.getJSONArray("STATUSINFO");
                        for (int i = 0; i < statusarray.length(); i++) {
                            status = statusarray.getJSONObject(i).getString("STATUS");
                        }
                    }

                    if (status != null && status.length() > 0) {
                        chatDatabase.deleteAllChatOverviews();
                        chatDatabase.clearChannels();
                        context.getSharedPreferences("event_ids", Context.MODE_PRIVATE).edit().clear().commit();
                        chatDatabase.saveChannelResponse(result.toString());
                    } else {
                        chatDatabase.deleteAllChatOverviews();
                        chatDatabase.saveChannelResponse(result.toString());
                        chatDatabase.clearChannels();
                        JSONObject jsonChannels = (JSONObject)result;
                        EventLoader eventLoader = new EventLoader();
                        eventLoader.parseMyEvents(jsonChannels, context, false);
                        for (int i = 0; i < eventLoader.getEvents().size(); i++) {
                            chatDatabase.insertEvent(eventLoader.getEvents().get(i));
                        }
                    }
                } else if(requestid.equals("222")) {
                    chatDatabase.clearEvents();
                    chatDatabase.saveEventResponse(result.toString());
                }  else if(requestid.equals("333")) {
                    parseSubscriptions(result.toString());
                } else if(requestid.equals("999")) {
                    if(chatLoadingDialog != null)
                        chatLoadingDialog.dismiss();
                    if(result.toString().contains("success")) {
                        chatDatabase.setCompanyEmail(emailAddress);
                        chatDatabase.updateCompanyEmail(emailToVerify);
                        AppUtils.saveBooleanPref("cmp_mail_updated",true,context);
                        AppUtils.storeBooleanPref("email_verified", false, context);

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString("mycompanyemail", companyEmail);
                        editor.commit();

                        Toast.makeText(context, "Successfully accepted", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Context getContext() {
        return fragmentContext;
    }

    @Override
    public void onStop() {
        super.onStop();
        isPaused = false;

        if(searchMenuItem != null)
            searchMenuItem.collapseActionView();
        if(getActivity() != null) {
            if(searchEdit != null)
                AppUtils.hideKeyboard(context, searchEdit);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = new Bundle();
        bundle.putString("state", "Resume");
        outState.putAll(bundle);
    }

    /**
     * Request tag "0"; onResult stores the balances from the SMSBALANCE reply.
     */
    public void fetchTopupInfo() {
        if(AppUtils.isNetworkConnected(context)) {
            topupTask = new HttpPostTask(this);
            requestUrl = AppUtils.buildTopupParams(ChatHelper.getMyEmail(context), ChatHelper.getMasterContact(context));
            topupTask.execute(new String[]{"https://appservice.example/AppService/service.asmx/GetUserTopupInfo", requestUrl, "0"});
        }
    }

    /**
     * Green icon when the database reports any unread wall items, plain icon otherwise; nothing
     * happens while the menu item or database is null.
     */
    private void updateChatMenuIcon() {
        try {
            if (chatMenuItem != null && chatDatabase != null) {
                if (chatDatabase.getUnreadWallCount() > 0) {
                    chatMenuItem.setIcon(R.drawable.radio_svg_green);
                } else {
                    chatMenuItem.setIcon(R.drawable.radio_svg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result with extras opens a chat. reloadPending makes the next onResume post
        // refreshRunnable.
        if (requestCode == 7788) {
            // settings activity
            if (resultCode == Activity.RESULT_OK) {
                if(intent != null) {
                    Bundle result = intent.getExtras();
                    if (result != null) {
                        skipReload = false;
                        MainActivity.reloadPending = true;
                        MainActivity.instance.showChatScreen(result);
                    }
                }
            }
        } else if (requestCode == 118) { // Picking contact
            // The picked contact id is the last path segment of the returned URI, used to query
            // the contact and then its phone rows.
            if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null && intent.getData().getLastPathSegment() != null) {
                String phoneNumber = null;
                if (intent != null) {
                    if (intent.getData() != null) {
                        if (intent.getData().getLastPathSegment() != null) {
                            String contactid = intent.getData().getLastPathSegment();
                            Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                                    ContactsContract.Contacts._ID + " = ?",
                                    new String[]{contactid}, null);

                            if (cursor != null) {
                                try {
                                    if (cursor.getCount() > 0) {

                                        // A non-numeric HAS_PHONE_NUMBER makes parseInt throw, and
                                        // the catch below ends the lookup.
                                        while (cursor.moveToNext()) {

                                            String contactname = cursor.getString(cursor
                                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                                            int hasPhone = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                                            if (hasPhone > 0) {
                                                Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                        null,
                                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                                        new String[]{contactid}, null);

                                                // Each non-null number overwrites the last, so a
                                                // contact with several phone rows is stored under
                                                // the number of the last row read.
                                                while (phoneCursor.moveToNext()) {
                                                    String phone = phoneCursor.getString(
                                                            phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                                    if (phone != null) {
                                                        phoneNumber = phone;

                                                    }
                                                }
                                                phoneCursor.close();

                                                // The contact is stored only with a number and a
                                                // non-empty name. The refresh broadcast carries the
                                                // number under "number".
                                                if ((phoneNumber != null) && (contactname != null)) {
                                                    if (!TextUtils.isEmpty(contactname)) {
                                                        chatDatabase.insertContact(phoneNumber, contactname, ContactStatus.ADDED.toString());
                                                        AppUtils.markContactAdded(context, phoneNumber);
                                                        addContactRecord(phoneNumber, contactname);
                                                        Intent refreshIntent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
                                                        refreshIntent.putExtra("number", phoneNumber);
                                                        LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Closes the contact cursor when the try block exited before closing
                            // it.
                            if (cursor != null && !cursor.isClosed())
                                cursor.close();
                        }
                    }
                }
            }
        }
        else if (requestCode == 523) {
            // pattern lock dismissed without result
            if (intent == null) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Runs RefreshContactTask with this fragment, the number and the name.
     */
    private void addContactRecord(final String number, final String username) {
        new RefreshContactTask(this, number, username).execute();
    }

    /**
     * Network type 1 runs the read-receipt and media download singletons, and type 2 runs the
     * acknowledgement sender; each starts only when not already running. The app directories are
     * set up in every case.
     */
    final void startBackgroundSync() {
        if (AppUtils.getNetworkType(context) == 1) {

            if(!ReadReceiptTask.getInstance(context).isRunning()) {
                ReadReceiptTask.getInstance(context).execute();
            }

            if(!MediaDownloadTask.getInstance(context).isRunning())
                MediaDownloadTask.getInstance(context).execute();
        }

        if (AppUtils.getNetworkType(context) == 2) {
            if(!AcknowledgementSendTask.getInstance(context).isRunning())
                AcknowledgementSendTask.getInstance(context).execute();
        }
        AppUtils.setUpAppDirectories(context);
    }

    /**
     * The loader's image size is the default avatar dimension, and its cache is named "thumbs"
     * with scale 0.25. Failures leave imageLoader unchanged and are only printed.
     */
    void initImageLoader(BaseActivity2 activity) {
        try {
            int imageSize =  activity.getResources().getDimensionPixelSize(R.dimen.avatar_default_size);
            imageLoader = new ImageLoader(activity, imageSize);
            ImageCache.Config cacheConfig = new ImageCache.Config(activity, "thumbs");
            cacheConfig.setScale(.25F);
            imageLoader.init(activity.getSupportFragmentManager(), cacheConfig);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ((Activity)context).invalidateOptionsMenu();
        }
        if(chatRecyclerView != null)
            chatRecyclerView.removeAllViews();
    }

    /**
     * Ignored while an options dialog is showing. The chat type picks the dialog, and for
     * recommended or around-me contacts the block state comes from isContactAroundMe, for the
     * others from isContactBlocked (the flag that the location option toggles).
     */
    public void openChat(ChatOverview chatOverview) {
        selectedChat = chatOverview;
        // A tap while a dialog is showing is ignored, but selectedChat has already been replaced.
        if(optionsDialog == null || !optionsDialog.isShowing()) {
            String chatType = chatTypeOf(selectedChat);
            if (chatType != null) {
                if (chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
                    showGroupChatOptions(chatOverview);
                else if (chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
                    showChannelOptions(chatOverview);
                else if (chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString()) || chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString())) {
                    // A null contact status throws here for single and nearby chats.
                    if(selectedChat.getContactStatus().equalsIgnoreCase(ContactStatus.RECOMMENDED.toString()) || selectedChat.getContactStatus().equalsIgnoreCase(ContactStatus.AROUNDME.toString())) {
                        canEdit = chatDatabase.isContactAroundMe(selectedChat.getContactNumber());
                        if(chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))
                            showNearbyOptions(selectedChat, canEdit);
                        else
                            showChatOptions(selectedChat, canEdit);
                    }
                    else {
                        canEdit = chatDatabase.isContactBlocked(selectedChat.getContactNumber());
                        if(chatType.equalsIgnoreCase(ChatType.CHAT_NEARBY.toString()))
                            showNearbyOptions(selectedChat, canEdit);
                        else
                            showSingleChatOptions(selectedChat);
                    }
                }
                else if(chatType.equalsIgnoreCase(ChatType.CHAT_BROADCAST.toString()))
                    showBroadcastOptions(selectedChat);
                else if(chatType.equalsIgnoreCase(ChatType.CHAT_ADMIN.toString())) {
                    canEdit = chatDatabase.isChatBlocked(selectedChat.getContactNumber(), selectedChat.getChatName());
                    showAdminOptions(selectedChat, canEdit);
                }
            }
        }
    }

    /**
     * Both title and subtitle come from getContactName. When the admin has blocked the group, the
     * exit option is left out and GroupOptionCallback handles the three options; otherwise
     * GroupOptionHandler handles four.
     */
    private void showGroupChatOptions(ChatOverview chatOverview) {
        // open group or leave and delete
        String title = null;
        String chatusr = chatOverview.getContactName();
        String mobno = chatOverview.getContactName();
        if (chatusr != null) {
            if (!TextUtils.isEmpty(chatusr)) {
                title = chatusr;
            }
        }

        String[] strings = null;
        if(chatDatabase.isAdminBlocked(chatOverview.getContactNumber())) {
            strings = new String[]{
                    AppUtils.getStringResource(context,R.string.group_info),
                    AppUtils.getStringResource(context,2131165403),
                    AppUtils.getStringResource(context,2131165769)};
            optionsDialog = new OptionsDialog(context, title, mobno, strings, new GroupOptionCallback(this, chatOverview));
        }
        else {
            strings = new String[]{
                    AppUtils.getStringResource(context,R.string.group_info),
                    AppUtils.getStringResource(context,2131165403),
                    AppUtils.getStringResource(context,R.string.exit_group),
                    AppUtils.getStringResource(context,2131165769)};
            optionsDialog = new OptionsDialog(context, title, mobno, strings, new GroupOptionHandler(this, chatOverview));
        }
        optionsDialog.show();

    }

    /**
     * Four fixed options, handled by ChannelOptionHandler, which gets this fragment and the
     * overview.
     */
    private void showChannelOptions(ChatOverview chatOverview) {
        String chatusr = chatOverview.getContactName();
        String mobno = chatOverview.getContactName();
        String title = chatusr != null && !TextUtils.isEmpty(chatusr) ? chatusr : null;

        String[] strings = {
                AppUtils.getStringResource(context,R.string.channel_info),
                AppUtils.getStringResource(context,2131165403),
                AppUtils.getStringResource(context,R.string.leave_channel),
                AppUtils.getStringResource(context,2131165769)};
        optionsDialog = new OptionsDialog(context, title, mobno, strings, new ChannelOptionHandler(this, chatOverview));
        optionsDialog.show();
    }

    /**
     * Handles only tag "555" with a non-null reply. A STATUSDESC reply stores nothing. A
     * STICKERS_INFO reply first deletes all stickers, then saves each category and its stickers. A
     * JSONException partway leaves the earlier categories saved and the old stickers gone.
     */
    void parseStickerResponse(String response, String requesttag) {
        if(response != null && requesttag.equalsIgnoreCase("555")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("STATUSDESC")) {
                    JSONArray statusarray = jsonObject.getJSONObject("STATUSDESC").getJSONArray("STATUSINFO");
                    for (int i = 0; i < statusarray.length(); i++) {
                    }
                }
                else if(jsonObject.has("STICKERS_INFO")) {
                    chatDatabase.deleteAllStickers();
                    JSONArray credit = jsonObject.getJSONArray("STICKERS_INFO");
                    for (int i = 0; i < credit.length(); i++) {
                        int CATEGORY_ID = credit.getJSONObject(i).getInt("CATEGORY_ID");
                        String CATEGORY_NAME = credit.getJSONObject(i).getString("CATEGORY_NAME");
                        String CATEGORY_DESCRIPTION = credit.getJSONObject(i).getString("CATEGORY_DESCRIPTION");
                        String LOGO_PATH = credit.getJSONObject(i).getString("LOGO_PATH");
                        int STICKERS_COUNT = credit.getJSONObject(i).getInt("STICKERS_COUNT");
                        String BANNER_PATH = credit.getJSONObject(i).getString("BANNER_PATH");
                        String FREE_PAID = credit.getJSONObject(i).getString("FREE_PAID");
                        String COST = credit.getJSONObject(i).getString("COST");
                        String IS_HD = credit.getJSONObject(i).getString("IsNew");
                        String IS_DEFAULT = credit.getJSONObject(i).getString("IS_DEFAULT");
                        String STICKERS_COUNT_1 = credit.getJSONObject(i).getString("STICKERS_COUNT");
                        String SIZE_MB = credit.getJSONObject(i).getString("STICKERS_SIZE");
                        // Default categories are also marked downloaded and added as sticker
                        // categories, and their stickers are flagged base64 "true".
                        if(IS_DEFAULT != null && IS_DEFAULT.equalsIgnoreCase("true")) {

                            Category category = new Category(CATEGORY_ID,CATEGORY_NAME,CATEGORY_DESCRIPTION,LOGO_PATH,STICKERS_COUNT,BANNER_PATH,FREE_PAID,COST,"true","true");
                            // Category setters are reused: IsNew goes to iconBase64 (where the shop reads it), IS_DEFAULT to
                            // version, "<count> stickers, <size>" to shareUrl, e.g. "12 stickers,
                            // " followed by STICKERS_SIZE, and the save time to author. Readers
                            // must use the same mapping.
                            category.setIconBase64(IS_HD);
                            category.setVersion(IS_DEFAULT);
                            category.setShareUrl(STICKERS_COUNT_1 + " stickers, "+SIZE_MB);
                            category.setAuthor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            chatDatabase.saveCategory(category);
                            chatDatabase.markCategoryDownloaded("" + CATEGORY_ID);
                            chatDatabase.insertStickerCategory("" + CATEGORY_ID);
                            JSONArray sticker_list =  credit.getJSONObject(i).getJSONArray("STICKERS_LIST");
                            for (int j = 0; j < sticker_list.length(); j++) {
                                int STICKER_ID = sticker_list.getJSONObject(j).getInt("STICKER_ID");
                                String STICKER_NAME = sticker_list.getJSONObject(j).getString("STICKER_NAME");
                                String DESCRIPTION = sticker_list.getJSONObject(j).getString("DESCRIPTION");
                                String FILE_PATH = sticker_list.getJSONObject(j).getString("FILE_PATH");
                                StickerData stickerData = new StickerData(STICKER_ID, CATEGORY_ID, STICKER_NAME, DESCRIPTION, FILE_PATH);
                                stickerData.setBase64Sticker("true");
                                chatDatabase.saveSticker(stickerData);
                            }
                        }
                        else if(FREE_PAID.equalsIgnoreCase("purchased")) {

                            // Purchased categories use the "true" flags but are neither marked
                            // downloaded nor added as sticker categories.
                            Category category = new Category(CATEGORY_ID,CATEGORY_NAME,CATEGORY_DESCRIPTION,LOGO_PATH,STICKERS_COUNT,BANNER_PATH,FREE_PAID,COST,"true","true");
                            category.setIconBase64(IS_HD);
                            category.setVersion(IS_DEFAULT);
                            category.setShareUrl(STICKERS_COUNT_1 + " stickers, "+SIZE_MB);
                            category.setAuthor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            chatDatabase.saveCategory(category);
                            JSONArray sticker_list =  credit.getJSONObject(i).getJSONArray("STICKERS_LIST");
                            for (int j = 0; j < sticker_list.length(); j++) {
                                int STICKER_ID = sticker_list.getJSONObject(j).getInt("STICKER_ID");
                                String STICKER_NAME = sticker_list.getJSONObject(j).getString("STICKER_NAME");
                                String DESCRIPTION = sticker_list.getJSONObject(j).getString("DESCRIPTION");
                                String FILE_PATH = sticker_list.getJSONObject(j).getString("FILE_PATH");
                                StickerData stickerData = new StickerData(STICKER_ID, CATEGORY_ID, STICKER_NAME, DESCRIPTION, FILE_PATH);
                                chatDatabase.saveSticker(stickerData);
                            }
                        }
                        else {
                            // Every other category uses the "false" flags.
                            Category category = new Category(CATEGORY_ID,CATEGORY_NAME,CATEGORY_DESCRIPTION,LOGO_PATH,STICKERS_COUNT,BANNER_PATH,FREE_PAID,COST,"false","false");
                            category.setIconBase64(IS_HD);
                            category.setVersion(IS_DEFAULT);
                            category.setShareUrl(STICKERS_COUNT_1 + " stickers, "+SIZE_MB);
                            category.setAuthor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            chatDatabase.saveCategory(category);
                            JSONArray sticker_list = credit.getJSONObject(i).getJSONArray("STICKERS_LIST");
                            for (int j = 0; j < sticker_list.length(); j++) {
                                int STICKER_ID = sticker_list.getJSONObject(j).getInt("STICKER_ID");
                                String STICKER_NAME = sticker_list.getJSONObject(j).getString("STICKER_NAME");
                                String DESCRIPTION = sticker_list.getJSONObject(j).getString("DESCRIPTION");
                                String FILE_PATH = sticker_list.getJSONObject(j).getString("FILE_PATH");
                                StickerData stickerData = new StickerData(STICKER_ID, CATEGORY_ID, STICKER_NAME, DESCRIPTION, FILE_PATH);
                                chatDatabase.saveSticker(stickerData);
                            }
                        }
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Request tag "333"; onResult passes the reply to parseSubscriptions.
     */
    private void fetchSubscriptions() {
        if(AppUtils.isNetworkConnected(context)) {
            HttpPostTask task = new HttpPostTask(this);
            requestUrl = AppUtils.buildSubscriptionParams(ChatHelper.getMyEmail(context), ChatHelper.getMasterContact(context));
            task.execute(new String[]{"https://appservice.example/AppService/service.asmx/GetSubscriptions", requestUrl, "333"});
        }
    }

    /**
     * A non-null STATUSDESC stores nothing. Otherwise all stored subscriptions are cleared and
     * each entry is inserted, with a missing key ending the loop and keeping the entries inserted
     * so far.
     */
    public void parseSubscriptions(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.has("STATUSDESC") && (!jsonObject.isNull("STATUSDESC"))) {
                JSONArray statusarray = jsonObject.getJSONObject("STATUSDESC").getJSONArray("STATUSINFO");
                for (int i = 0; i < statusarray.length(); i++) {
                    statusarray.getJSONObject(i).getString("STATUS");
                }
            }
            else {
                // A reply that has neither a STATUSDESC nor this array throws here, before
                // anything is cleared.
                JSONArray subscriptions = jsonObject.getJSONArray("USER_SUBSCRIPTIONS");
                // clear old subscriptions
                chatDatabase.clearSubscriptions();

                for (int i = 0; i < subscriptions.length(); i++) {
                    JSONObject subscription = subscriptions.getJSONObject(i);
                    String SUBSCRIPTION_ID = subscription.getString("SUBSCRIPTION_ID");
                    String SUBSCRIPTION_NAME = subscription.getString("SUBSCRIPTION_NAME");
                    String SUBSCRIPTION_DESCRIPTION = subscription.getString("SUBSCRIPTION_DESCRIPTION");
                    String MQTT_TOPIC = subscription.getString("MQTT_TOPIC");
                    String SUBSCRIPTION_LOGO = "https://storage.example/files/" + subscription.getString("SUBSCRIPTION_LOGO");
                    String CATEGORY_ID = subscription.getString("CATEGORY_ID");
                    String CATEGORY_NAME = subscription.getString("CATEGORY_NAME");
                    String CATEGORY_LOGO = "https://storage.example/files/" + subscription.getString("CATEGORY_LOGO");

                    String SUBSCRIBED_TO;
                    // "1" marks the subscription ON and subscribes to its MQTT topic; any other
                    // value marks it OFF and unsubscribes.
                    if (subscription.getString("SUBSCRIBED").equalsIgnoreCase("1")) {
                        SUBSCRIBED_TO = SubscriptionState.ON.toString();
                        MqttServiceController.subscribe(context, MQTT_TOPIC);
                    } else {
                        SUBSCRIBED_TO = SubscriptionState.OFF.toString();
                        MqttServiceController.unsubscribe(context, MQTT_TOPIC);
                    }
                    chatDatabase.insertSubscription(SUBSCRIPTION_ID,SUBSCRIPTION_NAME, SUBSCRIPTION_DESCRIPTION, SUBSCRIPTION_LOGO,MQTT_TOPIC,CATEGORY_ID,CATEGORY_NAME, CATEGORY_LOGO, SUBSCRIBED_TO);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    // returns true when the contacts permission had to be requested
    static boolean checkContactsPermission() {
        // Both branches request the same
        // permission with request code 1.
        if (ContextCompat.checkSelfPermission((Context) MainActivity.instance, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.instance, "android.permission.READ_CONTACTS")) {
                ActivityCompat.requestPermissions(MainActivity.instance, contactPermissions, 1);
            } else {
                ActivityCompat.requestPermissions(MainActivity.instance, contactPermissions, 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Drops view references after destroy; rootView and headerLayout become null, so initViews and
     * the header methods cannot run until onCreateView inflates again.
     */
    private void clearViews() {
        subtitleView = null;
        statusView = null;
        nameText = null;
        backButton = null;
        newChatButton = null;
        searchEdit = null;
        pendingDialog = null;
        offlineBanner = null;
        layoutManager = null;
        rootView = null;
        headerLayout = null;
        progressBar = null;
    }

    /**
     * Fetches the client theme on a background thread. onPreExecute shows syncDialog and
     * onPostExecute stores the theme and dismisses it. Preferences are written only for a
     * "Success" status. Any other status or a parse failure finishes the host activity.
     */
    class ClientThemeTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try
            {
                //company theme data parse
                JSONObject p = new JSONObject();
                p.put("ClientCode", "DEMOCLIENT");
                p.put("Platform", "ANDROID");
                // An exception leaves result as "", which onPostExecute skips except for
                // dismissing the dialog.
                result = ChatHelper.postJsonToService(p, "GetClientTheme");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result != null) {
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("Status");
                        // The comparison ignores case. A missing "Status" key throws and reaches
                        // the catch, which finishes the activity.
                        if (status.equalsIgnoreCase("Success")) {

                            MainApplication.getDatabase(context).clearSlideList();
                            JSONObject cadetailsobj = jsonObject.getJSONObject("CADetails");
                            JSONObject cloudobject = cadetailsobj.getJSONObject("Cloud");
                            String btBox = cloudobject.getString("Box");
                            String btCitrixSP = cloudobject.getString("CitrixSharePoint");
                            String btDropbox = cloudobject.getString("Dropbox");
                            String btEnegyte = cloudobject.getString("Egnyte");
                            String btGoogledrive = cloudobject.getString("GoogleDrive");
                            String btonedrive = cloudobject.getString("OneDrive");
                            String btOnedriveforbusiness = cloudobject.getString("Onedriveforbusiness");
                            String btSalesforce = cloudobject.getString("Salesforce");
                            String btSharepoint = cloudobject.getString("Sharepoint");

                            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(context).edit();

                            editor1.putString("box", btBox);
                            editor1.putString("dropbox", btDropbox);
                            editor1.putString("egnyte", btEnegyte);
                            editor1.putString("googledrive", btGoogledrive);
                            editor1.putString("onedrive", btonedrive);
                            editor1.putString("onedriveforbusiness", btOnedriveforbusiness);
                            editor1.putString("salesforce", btSalesforce);
                            editor1.putString("sharepoint", btSharepoint);
                            editor1.putString("citrixsharepoint", btCitrixSP);
                            // "clouddata" is "false" only when all nine cloud flags are "false"
                            // (ignoring case); a single "true" makes it "true".
                            if (btBox.equalsIgnoreCase("false") && btCitrixSP.equalsIgnoreCase("false") && btDropbox.equalsIgnoreCase("false") && btEnegyte.equalsIgnoreCase("false") && btGoogledrive.equalsIgnoreCase("false") && btonedrive.equalsIgnoreCase("false") && btOnedriveforbusiness.equalsIgnoreCase("false") && btSalesforce.equalsIgnoreCase("false") && btSharepoint.equalsIgnoreCase("false")) {
                                editor1.putString("clouddata", "false");
                            } else {
                                editor1.putString("clouddata", "true");
                            }
                            editor1.commit();

                            JSONObject socialobject = cadetailsobj.getJSONObject("Social");
                            String Facebook = socialobject.getString("Facebook");
                            String Gplus = socialobject.getString("GooglePlus");
                            String linkedin = socialobject.getString("LinkedIn");
                            String Tumblr = socialobject.getString("Tumblr");
                            String Twitter = socialobject.getString("Twitter");

                            SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editor2.putString("facebook", Facebook);
                            editor2.putString("gplus", Gplus);
                            editor2.putString("linkdin", linkedin);
                            editor2.putString("tumblr", Tumblr);
                            editor2.putString("twitter", Twitter);
                            // The same rule for the five social flags and "socialdata".
                            if (Facebook.equalsIgnoreCase("false") && Gplus.equalsIgnoreCase("false") && Tumblr.equalsIgnoreCase("false") && linkedin.equalsIgnoreCase("false") && Twitter.equalsIgnoreCase("false")) {
                                editor2.putString("socialdata", "false");
                            } else {
                                editor2.putString("socialdata", "true");
                            }
                            editor2.commit();

                            JSONArray leftmenuobj = jsonObject.getJSONArray("LeftMenuFeatures");
                            for (int i = 0; i < leftmenuobj.length(); i++) {

                                JSONObject leftmenu_list = leftmenuobj.getJSONObject(i);
                                String leftmenuicon = leftmenu_list.getString("Icon");
                                String leftmenukey = leftmenu_list.getString("Key");
                                String leftmenutitle = leftmenu_list.getString("Title");

                                // ContactInfo fields are reused: email holds the icon, phone the
                                // key and address the title. Readers of the slide list must use
                                // the same mapping.
                                ContactInfo list = new ContactInfo();
                                list.setEmail(leftmenuicon);
                                list.setPhone(leftmenukey);
                                list.setAddress(leftmenutitle);

                                MainApplication.getDatabase(context).insertSlideItem(list);
                            }

                            String leftNavigationColor = jsonObject.getString("LeftNavigationColor");
                            String leftPrimary = jsonObject.getString("LeftPrimary");
                            String leftSecondary = jsonObject.getString("LeftSecondary");
                            String primaryColor = jsonObject.getString("PrimaryColor");
                            String secondaryColor = jsonObject.getString("SecondaryColor");

                            JSONObject whitelabelobj = jsonObject.getJSONObject("WhiteLabelFeatures");
                            String withcashprice = whitelabelobj.getString("CashPrize");
                            String withcowotkers = whitelabelobj.getString("Coworkers");
                            String withstickers = whitelabelobj.getString("Stickers");
                            String withcall = whitelabelobj.getString("Call");
                            String withfieldforce = whitelabelobj.getString("Fieldforce");

                            SharedPreferences.Editor editor3 = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editor3.putString("LeftNavigationColor", leftNavigationColor);
                            editor3.putString("LeftPrimary", leftPrimary);
                            editor3.putString("LeftSecondary", leftSecondary);
                            editor3.putString("PrimaryColor", primaryColor);
                            editor3.putString("SecondaryColor", secondaryColor);

                            editor3.putString("Call", withcall);
                            editor3.putString("CashPrize", withcashprice);
                            editor3.putString("Fieldforce", withfieldforce);
                            editor3.putString("Stickers", withstickers);
                            editor3.putString("Coworkers", withcowotkers);

                            editor3.commit();
                            // After this flag, the broadcast tells the slide panel to reload.
                            AppUtils.writeFlagPref("whitelabelstatus", true, context);
                            LocalBroadcastManager.getInstance(MainApplication.application).sendBroadcast(new Intent("notifySlidePannel"));
                        } else {
                            ((Activity) context).finish();
                        }
                    } catch (Exception e) {
                        // Finishes the host activity and shows a toast for any parse failure.
                        e.printStackTrace();
                        ((Activity) context).finish();
                        Toast.makeText(context, "some error occured...", Toast.LENGTH_LONG).show();
                    }
                }
            }

            if(syncDialog != null)
                syncDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(syncDialog != null)
                syncDialog.show();
        }

    }

    /**
     * Registers the client identifier on a background thread; onCreateView starts it only when no
     * clientId is stored.
     */
    public class ClientRegisterTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return registerClient(voids);
        }

        protected Void registerClient(Void... voids) {
            ChatHelper.registerIdentifier(context);
            return null;
        }
    }

    /**
     * Fetches the app keys on a background thread, once, from the "updateonce" block.
     */
    public class AppUpdateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            return updateApp(voids);
        }

        protected Void updateApp(Void... voids) {
            ChatHelper.fetchAppKeys(context);
            return null;
        }
    }

    /**
     * Fetches reward tokens on a background thread; started while no points total is stored, and
     * from subscribeIfNeeded.
     */
    public class PointsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return loadPoints(voids);
        }

        protected Void loadPoints(Void... voids) {
            ChatHelper.fetchRewardTokens(context);
            return null;
        }
    }

    /**
     * Removes the group's local icon, then leaves the group over the network. The result picks the
     * toast, after which the list is refreshed and the chat fragment removed.
     */
    public class DeleteChatTask extends AsyncTask<Void, Void, Void> {
        boolean left;
        GroupData group;

        @Override
        protected Void doInBackground(Void... voids) {
            return deleteChatInBackground(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onDeleteFinished(aVoid);
        }

        public DeleteChatTask(GroupData group) {
            this.group = group;
        }

        /**
         * A null group throws in the icon step, which is only printed. It then reaches
         * confirmUnJoinGroupSync, which returns false for null.
         */
        protected Void deleteChatInBackground(Void... voids) {
            try {
                String path = group.getGroupIcon();
                if(path != null && !TextUtils.isEmpty(path) && path.contains("/")) {
                    String filename = path.substring(path.lastIndexOf("/"), path.length());
                    String filename_without_prefix = AppUtils.getStringPreference("uandmedirectorypath", context) + "/Profile Pictures" + filename;
                    File destFile = new File(filename_without_prefix);
                    if(destFile != null && destFile.exists()) {
                        destFile.delete();
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            // A group named "<my email>/<my master number>" is left with leaveGroupAsync; every
            // other group goes through confirmUnJoinGroupSync.
            if (group != null && group.getGroupName().equals(ChatHelper.getMyEmail(context) + "/" + ChatHelper.getMasterContact(context))) {
                left = leaveGroupAsync(group);
            } else {
                left = confirmUnJoinGroupSync(group);
            }
            return null;
        }

        /**
         * Uses the static chatRecyclerView, so it works even when the task's outer fragment is a
         * different instance.
         */
        protected void onDeleteFinished(Void aVoid) {
            if(left) {
                Toast.makeText(context, AppUtils.getStringResource(context, R.string.isgroupleft), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(context, AppUtils.getStringResource(context, R.string.errorExiting), Toast.LENGTH_SHORT).show();
            }

            MainActivity.tabStrip.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f)).start();
            chatAdapter = (ChatListAdapter)chatRecyclerView.getAdapter();
            chatAdapter.notifyDataSetChanged();

            MainActivity.instance.removeChatFragment();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Shows a progress dialog, runs sendMessage in the background, then refreshes the list and
     * closes the chat fragment on success.
     */
    private class SendChatTask extends AsyncTask<Boolean, Void, Boolean> {
        private String chatId;
        private String chatType;
        private String text;

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return sendInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSendFinished(result);
        }

        public SendChatTask(String chatId, String chatType, String text) {
            this.chatId = chatId;
            this.chatType = chatType;
            this.text = text;
        }

        protected Boolean sendInBackground(Boolean... params) {
            return sendMessage(chatId, chatType, text);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(AppUtils.getStringResource(context,R.string.sending_txt));
        }

        protected void onSendFinished(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();
            if (chatType != null && chatType.equals(ChatType.CHAT_SINGLE.toString())) {
                // Marks the chat id's part before the first "/" as true: "abc/def" stores key
                // "abc", and an id without a slash uses the whole id.
                mqttPrefsEditor.putBoolean(chatId.split("/")[0], true).commit();
            }
            chatAdapter = (ChatListAdapter)chatRecyclerView.getAdapter();
            chatAdapter.notifyDataSetChanged();

            // A false result still refreshes the adapter but leaves the chat fragment open.
            if(result) {
                AppUtils.refreshChatList(context);
                MainActivity.instance.removeChatFragment();
            }
        }
    }

    /**
     * Shows a progress dialog, writes the export file in the background, then maps the result
     * string to the email branch or a toast. A null title falls back to "Chat".
     */
    class ExportChatTask extends AsyncTask<String, Void, String> {
        boolean withChat = false;
        private ChatOverview chatOverview;

        @Override
        protected String doInBackground(String... params) {
            return exportInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onExportFinished(result);
        }

        public ExportChatTask(boolean withChat, ChatOverview chatOverview) {
            this.withChat = withChat;
            this.chatOverview = chatOverview;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(AppUtils.getStringResource(context,R.string.exporting_chat));
        }

        protected String exportInBackground(String... params) {
            return exportChatToFile(withChat, chatOverview);
        }

        protected void onExportFinished(String result) {
            super.onPostExecute(result);

            dismissProgress();
            if (result != null) {
                if (exportTitle == null) {
                    exportTitle = "Chat";
                }
                // The result strings must match those returned by exportChatToFile; the comparison
                // ignores case.
                if (result.equalsIgnoreCase("with chat")) {
                    sendEmailIntent(withChat, exportUris, exportTitle, exportFile);
                } else if (result.equalsIgnoreCase("without chat")) {
                    sendEmailIntentSafe(withChat, exportUris, exportTitle, exportFile);
                } else if (result.equalsIgnoreCase("No conversation found")) {
                    Toast.makeText(context, AppUtils.getStringResource(context, R.string.message_media_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, AppUtils.getStringResource(context, R.string.email_failed), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, AppUtils.getStringResource(context, R.string.email_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
