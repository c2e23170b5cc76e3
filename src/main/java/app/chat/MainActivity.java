/*
 * Main chat screen. For a registered user it builds a tabbed pager of chats, groups and events,
 * with optional channel and coworker pages, plus a side drawer and a custom header, then registers
 * broadcast receivers and asks for contacts and location access. Other users are routed to the
 * welcome or registration screen instead. Chats and event details open as fragments in one
 * container over the pager, and the chatOpen and contactFragmentOpen flags tell the back key
 * whether to close that fragment or send the task to the background. Many fields are static so
 * that helper listeners, receivers and other screens can reach this instance and its views. When
 * the screen is destroyed for a registered user, offline presence is sent and the process exits.
 */
package app.chat;

import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import android.Manifest;
import android.support.v7.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.astuetz.MainPagerSlidingTabStrip;
import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;
import com.galsano.gwc.StatusActivity;
import com.galsano.gwc.UandMeWelcomeScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji grid and backspace callbacks both edit ChatScreenActivity's static messageInput, not a
 * view owned by this activity.
 */
public class MainActivity extends BaseActivity2 implements EmojiconGridView.ClickListener, EmojiconsView.BackspaceListener {

    /**
     * Set in onCreate to the most recently created screen; the pager adapter and the listener
     * classes read it as their Context.
     */
    public static MainActivity instance;
    public static MenuItem notifMenuItem;
    public static FrameLayout pagerFrame;
    public static FrameLayout fragmentContainer;
    public static LinearLayout tabContainer;
    public static int startTab;
    /**
     * Set back to true on every resume and whenever a search result opens a chat.
     */
    public static boolean reloadPending = true;
    /**
     * Replaced in each onCreate by the database's recent events.
     */
    public static ArrayList<String> pendingIds = new ArrayList<String>();
    /**
     * True while a chat fragment is shown over the pager; back handling, removeChatFragment and
     * onUserLeaveHint reset it.
     */
    public static boolean chatOpen = false;
    public static DrawerLayout drawerLayout;
    public static Toolbar toolbar;
    ListView drawerList;
    ChatDatabase chatStore;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Bundle intentExtras;
    /**
     * Written only when the launch intent carries isFromNotif, and the field is static, so a value
     * from an earlier launch survives launches without that extra.
     */
    static boolean fromNotification;
    ViewPager viewPager;
    MainPageAdapter pagerAdapter;
    /**
     * Holds the pager position read at the last menu build and picks the header title.
     */
    int currentTab = 0;
    private boolean tabletMode;
    private PlainTextView titleView;
    private Typeface titleFont;
    private FragmentManager fragmentManager;
    private android.support.v4.app.FragmentTransaction fragmentTransaction;
    /**
     * Action of the app-wide (not local) broadcast handled by mainFragmentReceiver, which onCreate
     * registers and onDestroy unregisters.
     */
    public String mainFragmentAction = "com.galsano.gwc.Appmainfragment";
    /**
     * Chooses between the active and the empty bell icon: onCreate sets it from the
     * email-notification setting, tapping the bell clears it, and StatusIconReceiver sets it.
     */
    boolean hasNotifications;
    boolean contactFragmentOpen = false;
    private boolean searchMode = false;
    private Drawable backgroundDrawable = null;
    private String searchText = "";
    /**
     * A new empty map is created in every onCreate; releaseResources calls release on each of its
     * values.
     */
    public static Map<Object, ActiveResource> activeResources;
    public static MainPagerSlidingTabStrip tabStrip;
    /**
     * Shared with PermissionCallback; request code 1 pairs with the branch in
     * onRequestPermissionsResult that handles this permission.
     */
    static String [] contactsPermission={"android.permission.READ_CONTACTS"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the views inflated from the layout use
        // it.
        setTheme(R.style.Theme_Example);
        setContentView(R.layout.activity_main);
        checkYouTubeAvailability();
        activeResources = new HashMap<Object, ActiveResource>();
        // instance has to be set here, before the lookups below pass it as their Context.
        instance = this;

        // When this device flag is set, tabletMode makes onBackPressed always move the task back
        // instead of closing an open fragment.
        tabletMode = AppUtils.isDeviceFlagSet(instance);
        pagerFrame = (FrameLayout) this.findViewById(R.id.pagerFrame);
        fragmentContainer = (FrameLayout) findViewById(R.id.FragmentContainer);
        chatStore = MainApplication.getDatabase(instance);
        Bundle extras = this.getIntent().getExtras();
        // intentExtras keeps the launch extras for the nearbyreqid check near the end of onCreate.
        intentExtras = this.getIntent().getExtras();
        if (extras != null && extras.containsKey("isFromNotif"))
            fromNotification = extras.getBoolean("isFromNotif");
        prefs = MainActivity.this.getSharedPreferences("mqttclientID", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        titleFont = AppUtils.getAvenirMediumTypeface(instance);
        tabContainer = (LinearLayout) findViewById(R.id.tabContainer);
        // On Lollipop and later the window draws its own status bar background, so translucency is
        // cleared and the primary dark colour is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }
        pendingIds = MainApplication.getDatabase(this).getRecentEvents();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabStrip = (MainPagerSlidingTabStrip) findViewById(R.id.tabs);

        // The toolbar becomes the support action bar, which getSupportActionBar returns further
        // down.
        setSupportActionBar(toolbar);
        tabStrip.setShouldExpand(true);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        boolean isFinish = false;
        Bundle extras1 = getIntent().getExtras();
        // A finish extra ends the activity, but finish() does not return early, so the setup below
        // still runs; isFinish is passed on to the welcome screen.
        if (extras1 != null && extras1.containsKey("finish")) {
            isFinish = true;
            finish();
        }
        // Routing: a registered user gets the pager; a user whose number is not verified goes to
        // the welcome screen; a verified but unregistered user goes to registration. The last two
        // finish this screen. Any exception is printed and swallowed.
        try {
            if (ChatHelper.isUserRegistered(instance)) {
                pagerAdapter = new MainPageAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                tabStrip.setViewPager(viewPager);
                // startTab holds the unread-chat count, which is shown as the badge on tab 0.
                startTab = chatStore.countUnreadChats();
                tabStrip.setBadgeCount(0, startTab);

                // 4 dp of space between pages is converted to pixels for this display and
                // truncated by the cast; for example, at density 1.5 it becomes 6 px.
                int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
                viewPager.setPageMargin(pageMargin);
                viewPager.setCurrentItem(0);
                // Up to four pages on each side stay alive, so all five possible tabs remain
                // built.
                viewPager.setOffscreenPageLimit(4);
                tabStrip.setOnPageChangeListener(new MainPageChangeListener(this));
            } else if (!ChatHelper.isMobileNumberVerified(instance)) {
                ChatListFragment.skipReload = false;
                Intent i = new Intent(instance, UandMeWelcomeScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("isFinish", isFinish);
                startActivity(i);
                // finish() follows so that this screen does not stay underneath the welcome
                // screen.
                finish();
            } else if (!ChatHelper.isUserRegistered(instance)) {
                ChatListFragment.skipReload = false;
                Intent i = new Intent(instance, RegisterActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else
                ChatHelper.cancelNotification(instance);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The header, drawer, receivers, permission requests and service start happen only for
        // registered users; otherwise onCreate ends without them.
        if (ChatHelper.isUserRegistered(this)) {
            ActionBar ab = getSupportActionBar();
            // Showing only the custom view hides the default title and home views, leaving just
            // the inflated header.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout relativeLayout = (LinearLayout) inflater.inflate(R.layout.activity_main_header, null);
            titleView = (PlainTextView) relativeLayout.findViewById(R.id.headerTitle);

            titleView.setTypeface(titleFont);
            LinearLayout rl = (LinearLayout) relativeLayout.findViewById(R.id.menuHolder);
            rl.setOnClickListener(new DrawerToggleClickListener(this));
            ab.setCustomView(relativeLayout, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerList = (ListView) findViewById(R.id.left_drawer);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

            drawerLayout.setDrawerListener(new DrawerStateListener(this));
            ProfileAdapter adaptert = new ProfileAdapter(this);
            drawerList.setAdapter(adaptert);

            DrawerStateListener2 mDrawerToggle = new DrawerStateListener2(this);

            drawerLayout.setDrawerListener(mDrawerToggle);
            // Three local broadcasts are wired to their receivers; refreshheader goes to
            // StatusIconReceiver, which lights the bell icon.
            LocalBroadcastManager.getInstance(instance).registerReceiver(loadCoworkerReceiver, new IntentFilter("loadcoworker"));
            LocalBroadcastManager.getInstance(instance).registerReceiver(slideReceiver, new IntentFilter("notifySlidePannel"));
            LocalBroadcastManager.getInstance(instance).registerReceiver(refreshHeaderReceiver, new IntentFilter("refreshheader"));

            // Unlike the three receivers above, this one is registered on the Context rather than
            // with LocalBroadcastManager, so onDestroy must unregister it.
            IntentFilter filter = new IntentFilter(mainFragmentAction);
            registerReceiver(mainFragmentReceiver, filter);
            Bundle extras3 = getIntent().getExtras();
            // A contactName extra opens that chat immediately. On phones the fragment container is
            // shown and the pager hidden; on tablets visibility is left as laid out.
            if (extras3 != null && extras3.containsKey("contactName")) {
                showChatScreen(extras3);
                if (!AppUtils.isDeviceFlagSet(instance)) {
                    fragmentContainer.setVisibility(View.VISIBLE);
                    pagerFrame.setVisibility(View.GONE);
                }
            } else if (extras3 != null && extras3.containsKey("isFromSearch")) {

                // A search launch opens the chat, but the pager and container visibility are not
                // switched here.
                showChatScreen(extras3);
            }
            hasNotifications = AppUtils.isEmailNotifEnabled(instance);
            // A nearbyreqid extra is forwarded to NearbyRequestActivity under the key reqid.
            if (intentExtras != null && intentExtras.containsKey("nearbyreqid")) {
                String reqId = intentExtras.getString("nearbyreqid");
                Intent i = new Intent(instance, NearbyRequestActivity.class);
                i.putExtra("reqid", reqId);
                startActivity(i);
            }
            requestContactsPermission();
            requestLocationPermission();
            // MqttIdResetService is started only when ChatHelper does not report it running,
            // checked by class name.
            if (!ChatHelper.isServiceRunning(this, MqttIdResetService.class.getName()))
            {
                Intent mqttidResetService = new Intent(getBaseContext(), MqttIdResetService.class);
                startService(mqttidResetService);
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 7788 is the search screen; 1010 is the Play Services dialog, after which
        // recreate rebuilds the screen; 118 is a picked contact; 523 finishes this screen when it
        // returns no data.
        if (requestCode == 7788) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // An OK search result with extras opens the chosen chat and marks the lists
                    // for reload.
                    ChatListFragment.skipReload = false;
                    reloadPending = true;
                    instance.showChatScreen(extras);
                }
            }
        } else if (requestCode == 1010)
            recreate();
        else if (requestCode == 118) {

            // The last path segment of the returned contact URI is used as the contact _ID in both
            // queries below.
            if (resultCode == RESULT_OK && data != null && data.getData() != null
                    && data.getData().getLastPathSegment() != null) {
                String contactNumber = null;
                if (data != null && data.getData() != null
                        && data.getData().getLastPathSegment() != null) {
                    String lastpathSegments = data
                            .getData().getLastPathSegment();
                    // Looks up the contact row by _ID to get its display name and whether it has a
                    // phone number.
                    Cursor cursor = instance.getContentResolver()
                            .query(ContactsContract.Contacts.CONTENT_URI,
                                    null,

                                    ContactsContract.Contacts._ID + " = ?",
                                    new String[]{lastpathSegments}, null);
                    try {
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                final String name = cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                                // HAS_PHONE_NUMBER holds 1 or 0, read here as text and parsed; a
                                // malformed value throws, which the catch below absorbs.
                                if (Integer
                                        .parseInt(
                                                cursor.getString(cursor
                                                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)))
                                        > 0) {

                                    Cursor pCur = instance.getContentResolver().query(
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                            new String[]{lastpathSegments}, null);

                                    // Every phone row is read and the last non-null number wins;
                                    // for example, rows with A and then B leave contactNumber = B.
                                    while (pCur.moveToNext()) {
                                        String phoneNo = pCur.getString(pCur
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                        if (phoneNo != null)
                                            contactNumber = phoneNo;

                                    }
                                    // Only a contact with both a number and a non-empty name is
                                    // stored. It is marked ADDED locally, a refresh is broadcast,
                                    // it is uploaded in the background, and the contacts list is
                                    // told its number.
                                    if (contactNumber != null && name != null && !TextUtils.isEmpty(name)) {

                                        chatStore.updateContactNameAndStatus(contactNumber, name, ContactStatus.ADDED.toString());
                                        AppUtils.sendRefreshBroadcast(instance, contactNumber);

                                        saveContactInBackground(contactNumber, name);

                                        Intent intent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
                                        intent.putExtra("number", contactNumber);
                                        LocalBroadcastManager.getInstance(instance).sendBroadcast(intent);
                                    }

                                }

                            }

                        }
                    } catch (Exception e) {
                        // Any failure while reading, including a parse error, is printed and the
                        // cursor is still closed below.
                        e.printStackTrace();
                    }
                    // Closing the cursor outside the try releases it even when reading threw.
                    if (cursor != null && !cursor.isClosed())
                        cursor.close();
                }
            }
        } else if (requestCode == 523) {
            // For 523 a null result finishes the main screen; any returned data lets it stay.
            if (data == null)
                instance.finish();
        }
    }

    /**
     * Hands the number and name to a new ContactsUploadTask and starts it with execute(), so this
     * method returns at once.
     */
    private void saveContactInBackground(String conatctNumber, String contactName) {

        ContactsUploadTask contactsUploadTask = new ContactsUploadTask(this, conatctNumber, contactName);
        contactsUploadTask.execute();
    }

    /**
     * Receivers are created as fields, so they already exist when onCreate registers them.
     */
    BroadcastReceiver loadCoworkerReceiver = new AdapterRefreshReceiver(this);
    BroadcastReceiver slideReceiver = new AdapterSetupReceiver(this);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // For unregistered users nothing is inflated, but true is still returned.
        if (ChatHelper.isUserRegistered(this)) {

            MenuInflater inflater = new MenuInflater(this);
            inflater.inflate(R.menu.whatsapp_menu, menu);
            // Hides the keyboard on every menu build; getCurrentFocus can be null, and the
            // resulting exception is printed and ignored.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();

            }
            // currentTab keeps its previous value when the pager was never created.
            if (viewPager != null) {
                currentTab = viewPager.getCurrentItem();
            }

            // Title by tab: 1 is Groups, 2 is Events, 0 is Chats, 3 is Channels when CRM is on,
            // and any other index is Coworkers. For example, tab 3 without CRM shows Coworkers,
            // matching the adapter's four-tab layout.
            if (currentTab == 1) {
                titleView.setText("Groups");
            } else if (currentTab == 2) {
                titleView.setText("Events");
            } else {
                // Menu items are adjusted only for tabs other than 1 and 2; on those two tabs the
                // inflated defaults stay.
                if (currentTab == 0) {
                    titleView.setText("Chats");
                } else if (currentTab == 3 && AppUtils.isCrmEnabled(instance)) {
                    titleView.setText("Channels");
                } else {
                    titleView.setText("Coworkers");
                }
                MenuItem item = menu.findItem(R.id.action_search);
                item.setVisible(false);

                MenuItem search = menu.findItem(R.id.action_search1);
                search.setVisible(true);

                // The bell stays hidden, but its icon still follows hasNotifications, and this
                // static reference is what StatusIconReceiver updates.
                notifMenuItem = menu.findItem(R.id.action_notif).setVisible(false);
                if (hasNotifications)
                    notifMenuItem.setIcon(R.drawable.ic_notifications_active_24dp);
                else
                    notifMenuItem.setIcon(R.drawable.ic_notifications_none_24dp);
                MenuItem data = menu.findItem(R.id.action_data);
                data.setVisible(false);

                MenuItem creategroup = menu.findItem(R.id.create_group);
                creategroup.setVisible(true);
                MenuItem createevent = menu.findItem(R.id.create_event);
                createevent.setVisible(true);
                MenuItem createbroadcast = menu.findItem(R.id.create_broadcast);
                createbroadcast.setVisible(false);

                MenuItem info = menu.findItem(R.id.action_status);
                info.setVisible(true);

                MenuItem createbroadcastlist = menu.findItem(R.id.create_broadcast_list);
                createbroadcastlist.setVisible(true);

                MenuItem muteAll = menu.findItem(R.id.muteall);
                muteAll.setVisible(false);

                MenuItem listBroadCast = menu.findItem(R.id.list_broadcastlist);
                listBroadCast.setVisible(false);

                MenuItem freeSms = menu.findItem(R.id.freesms);
                freeSms.setVisible(false);

                MenuItem clearMessage = menu.findItem(R.id.clear_message);
                clearMessage.setVisible(false);

                MenuItem callChat = menu.findItem(R.id.call_reminder);
                callChat.setVisible(false);

                menu.findItem(R.id.clear_message).setVisible(false);

                MenuItem searchMessage = menu.findItem(R.id.search_message);
                searchMessage.setVisible(false);

                MenuItem onlyAdminPost = menu.findItem(R.id.only_admin_post);
                onlyAdminPost.setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case starts a screen, except action_notif, which opens a chat fragment; the item is
        // then always passed to super.
        switch (item.getItemId()) {
            case R.id.action_data:
                Intent settingsManage = new Intent(instance, BroadcastData.class);
                startActivity(settingsManage);
                break;
            case R.id.action_status:

                Intent information = new Intent(instance,  StatusActivity.class);
                startActivity(information);
                break;

            case R.id.action_notif:
                // Tapping the bell clears the flag and the emailnotifdata preference, then opens
                // the email-alert chat with a fixed name and number and an empty picture.
                notifMenuItem.setIcon(R.drawable.ic_notifications_none_24dp);

                hasNotifications = false;
                Bundle contactInfo = new Bundle();
                contactInfo.putString("contactName", "Email Alerts");
                contactInfo.putString("contactNumber", "123456");
                contactInfo.putString("contactProfilePic", "");
                contactInfo.putString("chatType", ChatType.CHAT_EMAIL.toString());
                AppUtils.assignBooleanPref("emailnotifdata", false, MainApplication.application);
                showChatScreen(contactInfo);
                break;

            case R.id.settings:
                startActivity(new Intent(instance, SettingsActivity3.class));
                break;
            case R.id.muteall:
                Intent muteAll = new Intent(instance, MuteAllActivity.class);
                startActivity(muteAll);
                break;
            case R.id.action_search:
                Intent search = new Intent(instance, GroupChatActivity.class);
                startActivity(search);
                break;
            case R.id.action_search1:
                // Search is started for a result under 7788, which onActivityResult handles.
                startActivityForResult(new Intent(instance, SearchActivity2.class), 7788);
                break;
            case R.id.create_group:
                Intent creategroup = new Intent(instance, GroupChatActivity.class);
                startActivity(creategroup);
                break;
            case R.id.create_event:
                Intent createevent = new Intent(instance, BroadcastData.class);
                startActivity(createevent);
                break;
            case R.id.create_broadcast:
                Intent createbcast = new Intent(instance, BroadcastData.class);
                startActivity(createbcast);
                break;
            case R.id.create_broadcast_list:
                Intent createlist = new Intent(instance, BroadcastData.class);
                startActivity(createlist);
                break;
            case R.id.people_nearby:
                startActivity(new Intent(instance, NearbyActivity.class));
                break;
            case R.id.my_points:
                startActivity(new Intent(instance, BalanceActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Writes an empty gid into new_notif_settings each time the screen stops; commit writes
        // synchronously.
        SharedPreferences preferences = instance.getSharedPreferences("new_notif_settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("gid", "").commit();
        // A shown rationale dialog is dismissed and dropped; the contacts request is not retried
        // until onCreate runs again.
        dismissPermissionDialog();

        // The drawer is shut on stop, so it is closed when the user returns.
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (drawerList != null)
            drawerList.setVisibility(View.VISIBLE);

        // Registered users whose folders are not synced get FolderSyncService started on every
        // resume until ChatHelper reports the sync.
        if (ChatHelper.isUserRegistered(this))
            if (!ChatHelper.isFolderSync(this))
                startService(new Intent(this, FolderSyncService.class));
        reloadPending = true;
        getIntent().getExtras();
        // On each resume a new PageChangeListener2 is handed to the tab strip, following the
        // MainPageChangeListener given in onCreate; this needs both static views to be set.
        if (tabStrip != null && tabContainer != null)
            try {
                tabStrip.setOnPageChangeListener(new PageChangeListener2(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Replaces whatever fragment is in FragmentContainer with a chat fragment built from the
     * bundle. It does not change the pager or container visibility, and chatOpen is set even when
     * the commit fails.
     */
    public void showChatScreen(Bundle bundle) throws IllegalStateException {
        chatOpen = true;
        try {
            ChatScreenActivity chatScreen = new ChatScreenActivity();
            chatScreen.setArguments(bundle);
            // A bundle from search turns on search mode and keeps its searchString, which defaults
            // to empty.
            if (bundle != null && bundle.containsKey("isFromSearch")) {
                searchMode = true;
                searchText = "";
                if (bundle.containsKey("searchString"))
                    searchText = bundle.getString("searchString");
            }
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.FragmentContainer, chatScreen);
            // commit() throws IllegalStateException once state has been saved; that and any other
            // exception is printed, and the chat simply does not open.
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an EventDetailFragment in the same container and sets contactFragmentOpen.
     * commitAllowingStateLoss lets the change go through after state is saved, but it may be lost
     * if the activity is restored.
     */
    public void showContactsFragment(Bundle bundle) {
        contactFragmentOpen = true;
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.FragmentContainer, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void removeChatFragment() {
        // refreshbadgecount is broadcast first; the fragment is removed and the open flags reset
        // only when the container actually holds one.
        Intent badgeCount = new Intent("refreshbadgecount");
        LocalBroadcastManager.getInstance(instance).sendBroadcast(badgeCount);
        fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.FragmentContainer) != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(getSupportFragmentManager()
                            .findFragmentById(R.id.FragmentContainer))
                    .commit();
            chatOpen = false;
            contactFragmentOpen = false;
        }
    }

    /**
     * Chooses three to five tab titles at construction and maps each position to a fragment;
     * TabNames is static, so every new adapter overwrites the titles.
     */
    static class MainPageAdapter extends PagerAdapterBase {
        private static String[] TabNames;

        public MainPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            // coworkerEnabledorNot is compared with equalsIgnoreCase directly, so
            // ChatHelper.getCoworkers must not return null here.
            String coworkerEnabledorNot = ChatHelper.getCoworkers(instance);
            String registeredCompanyEmail = ChatHelper.getCompanyEmail(instance);
            // With an email, coworkers "true" and CRM on there are five tabs. CRM on with an empty
            // email or coworkers "false" gives four with Channels. CRM off with an email and
            // coworkers "true" gives four with Coworkers. Anything else gives three; for example,
            // CRM on, coworkers "true" and a null email gives Chats, Groups and Events.
            if (registeredCompanyEmail != null && registeredCompanyEmail.length() > 0 && coworkerEnabledorNot.equalsIgnoreCase("true") && AppUtils.isCrmEnabled(instance))
                TabNames = new String[]{"Chats", "Groups", "Events", "Channels", "Coworkers"};
            else if (AppUtils.isCrmEnabled(instance) && (((registeredCompanyEmail != null && registeredCompanyEmail.length() == 0) || coworkerEnabledorNot.equalsIgnoreCase("false"))))
                TabNames = new String[]{"Chats", "Groups", "Events", "Channels"};
            else if (!AppUtils.isCrmEnabled(instance) && (registeredCompanyEmail != null && registeredCompanyEmail.length() > 0 && coworkerEnabledorNot.equalsIgnoreCase("true")))
                TabNames = new String[]{"Chats", "Groups", "Events", "Coworkers"};
            else
                TabNames = new String[]{"Chats", "Groups", "Events"};
        }

        @Override
        public Fragment getItem(int position) {
            // The position modulo the tab count picks the page; index 3 follows the same CRM test
            // as the titles, so in the four-tab layout without CRM it returns the coworker list.
            switch (position % TabNames.length) {

                case 0:
                    return ChatListFragment.newInstance(0, "Page # 1");
                case 1:
                    return SearchHost.newInstance(0, "Page # 2");
                case 2:
                    return EventListFragment.newInstance(0, "Page # 3");
                case 3: {
                    if (AppUtils.isCrmEnabled(instance))
                        return ChannelsFragment.newInstance(0, "Page # 4");
                    else {
                        CoworkerListFragment fragment = new CoworkerListFragment();
                        Bundle bundle = new Bundle();
                        // In both places the coworker list gets the Main screen argument.
                        bundle.putString("Main screen", "Main screen");
                        fragment.setArguments(bundle);
                        return fragment;
                    }
                }
                case 4: {
                    CoworkerListFragment fragment = new CoworkerListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("Main screen", "Main screen");
                    fragment.setArguments(bundle);
                    return fragment;
                }
                default: {
                    return ChatListFragment.newInstance(0, "Page # 1");
                }
            }
        }

        @Override
        public int getCount() {
            return TabNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // There is no bounds check; the pager asks only for positions below getCount.
            return TabNames[position];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (drawerLayout != null) {

            // Removes the drawer's child views, but the static drawerLayout reference stays.
            drawerLayout.removeAllViews();
        }

        if (fragmentManager != null) {
            fragmentManager.getFragments().clear();
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }

        // For registered users, this sends offline presence to all added contacts and then ends
        // the process with System.exit(0); a rebuild (the screen turned, or recreate) only
        // unregisters the receiver. The cleanup after this block therefore runs only for
        // unregistered users.
        if (ChatHelper.isUserRegistered(instance)) {
            if (isChangingConfigurations()) {
                unregisterReceiver(mainFragmentReceiver);
                return;
            }

            // The presence list holds one uandme id for each added contact, in the order the
            // database returns them.
            ArrayList<String> uandmeIds = new ArrayList<String>();
            ArrayList<String> mobileNumberList = new ArrayList<>();
            List<ContactData> addedContacts = MainApplication.getDatabase(instance).getAddedContacts();

            for (int i = 0; i < addedContacts.size(); i++)
                uandmeIds.add(addedContacts.get(i).getUandmeId());

            //Send presence
            ChatHelper.sendPresenceMessage(instance, "offline", uandmeIds);
            unregisterReceiver(mainFragmentReceiver);
            System.exit(0);
        }
        // Unregistered users only: each active resource is released, the chat service stopped, a
        // collection requested, and the shared database released last.
        releaseResources();
        AppUtils.stopChatService(this);
        System.gc();
        MainApplication.releaseDatabase();
    }

    @Override
    public void onBackPressed() {
        // On phones with a chat or detail fragment open, back closes the fragment and shows the
        // pager again, unless the chat screen set isBlocked2, in which case the flags reset and
        // the activity finishes. In every other case, including every tablet case, the flags reset
        // and the task moves to the background instead of finishing.
        if ((!tabletMode && chatOpen) || (!tabletMode && contactFragmentOpen)) {
            if (ChatScreenActivity.isBlocked2) {
                chatOpen = false;
                contactFragmentOpen = false;
                ChatScreenActivity.isBlocked2 = false;
                finish();
            } else {
                removeChatFragment();
                pagerFrame.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);
            }
        } else {
            chatOpen = false;
            contactFragmentOpen = false;
            moveTaskToBack(true);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsView.backspace(ChatScreenActivity.messageInput);
    }

    private void checkYouTubeAvailability() {
        PlayServicesStatus status = PlayServicesChecker.getStatus(this);
        // A user-recoverable status gets the resolution dialog, an unrecoverable failure shows
        // only a toast, and SUCCESS does nothing.
        if (status.isUserRecoverable()) {
            status.getErrorDialog(this, 1010).show(); // Request code will be handled in onActivityResult method
        } else if (status != PlayServicesStatus.SUCCESS) {
            Toast.makeText(this, "Unable to load youtube", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the side drawer, for screens that change what it shows (HomeActivity).
     */
    public void refresh() {
        // Does nothing before onCreate has found the list, and for unregistered users, whose
        // drawer is never set up.
        if (drawerList != null)
            drawerList.setAdapter(new ProfileAdapter(this));
    }

    public void releaseResources() {
        // Calls release on each value; the map's entries stay in place afterwards.
        for (ActiveResource resource : activeResources.values())
            resource.release();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through home or recents counts the chat as closed.
        chatOpen = false;
    }

    private BroadcastReceiver mainFragmentReceiver = new ExtrasReceiver(this);

    BroadcastReceiver refreshHeaderReceiver = new StatusIconReceiver(this);

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsView.input(ChatScreenActivity.messageInput, emojicon);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void requestContactsPermission()
    {
        // If READ_CONTACTS is denied and the system advises a rationale, the app's dialog is shown
        // and its callback makes the request; otherwise the request goes out directly with code 1.
        if (PermissionUtils.checkPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED)
        {
            if (PermissionUtils.shouldShowRationale(this, Manifest.permission.READ_CONTACTS)) {
                showContactsPermissionDialog("contacts");
            } else
                PermissionUtils.requestPermissionsCompat(this, contactsPermission, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware menu key is consumed, so it cannot open the options menu.
        switch (keyCode) {

            case KeyEvent.KEYCODE_MENU:
                return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {

        // Code 1 stores whether contacts access was granted, judged by AppUtils.allZero over the
        // results because PERMISSION_GRANTED is 0; other codes, including 7 for location, go to
        // super.
        if (requestCode == 1) {
            if (AppUtils.allZero(grantResults))
                ChatHelper.setContactPermission(instance, true);
            else
                ChatHelper.setContactPermission(instance, false);
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * At most one rationale dialog is held; dismissPermissionDialog closes and clears it before a
     * new one is shown and on stop.
     */
    private ConfirmationDialog permissionDialog;

    private void showContactsPermissionDialog(String permission) {

        dismissPermissionDialog();
        // The message is fixed text, and PermissionCallback re-requests contacts access whichever
        // way the dialog ends.
        permissionDialog = new ConfirmationDialog(this, AppUtils.getStringResource(this, R.string.default_dialog_title),
                "Santai needs access to your contacts.", null, AppUtils.getStringResource(this, R.string.default_dialog_confirmation), new PermissionCallback(this));

        permissionDialog.show();
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null) {
            if (permissionDialog.isShowing())
                permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    private static String[] locationPermission = {"android.permission.ACCESS_FINE_LOCATION"};

    private boolean requestLocationPermission() {
        if (PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            // Either way the request goes out with code 7, which onRequestPermissionsResult passes
            // to super; the method returns true only when a request was made.
            if (PermissionUtils.shouldShowRationale(MainActivity.instance, Manifest.permission.ACCESS_FINE_LOCATION))
                PermissionUtils.requestPermissionsCompat(this, locationPermission, 7);
            else
                PermissionUtils.requestPermissionsCompat(this, locationPermission, 7);
            return true;
        }
        return false;
    }

    @Override
    public void finish() {

        super.finish();
    }
}
