package app.chat;

import static app.chat.Screens.hasText;
import static app.chat.Waits.idle;
import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.ForwardTabPager;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The main screen: drawer, main menu, the chat search, the chat list and its options, the badge, the Groups and Events tabs. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenJobsTest {

    private Application app;
    private ChatDatabase db;
    private TestUser me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = MainApplication.getDatabase(app);
        me = TestUser.signedIn(app, "Asha");
    }

    @After
    public void tearDown() {
        ForwardTabPager.sharedFromOtherApp = false;
        MainApplication.releaseDatabase();
    }

    /** The header's menu button opens the drawer; its header and rows open what their listeners start. */
    @Test
    public void drawerOpensAndItsRowsOpenTheirScreens() throws Exception {
        chatWith("Ravi", "See you at six", 1);
        chatWith("Mira", "Thanks!", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ConversationJobsTest.rowNamed(main, "Ravi");
        Screens.shot(main, "main-chats");

        View menuButton = main.getSupportActionBar().getCustomView().findViewById(R.id.menuHolder);
        assertTrue(menuButton.getHeight() > 0);
        menuButton.performClick();
        Screens.slide(main);
        assertTrue(MainActivity.drawerLayout.isDrawerOpen(GravityCompat.START));
        Screens.shot(main, "main-drawer");

        View panel = ((ListView) main.findViewById(R.id.left_drawer)).getChildAt(0);
        assertTrue(panel.findViewById(R.id.profileLayout).getHeight() > 0);
        assertStarts(main, panel.findViewById(R.id.profileLayout), ProfileActivity.class);
        assertStarts(main, panel.findViewById(R.id.firstOptionLayout), MainActivity.class);
        assertStarts(main, panel.findViewById(R.id.secondOptionLayout), WebPageActivity.class);
        assertStarts(main, panel.findViewById(R.id.thirdOptionLayout), WallAdapter.class);
        assertStarts(main, panel.findViewById(R.id.fourthOptionLayout), WallActivity.class);
        panel.findViewById(R.id.fifthOptionLayout).performClick();
        assertEquals("Coming soon...", ShadowToast.getTextOfLatestToast());
    }

    /** Every item the Chats tab's menu shows has a title and opens a screen; "Search chats" opens the search. */
    @Test
    public void everyShownMenuItemOpensWhatItsTitleSays() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle(300);
        Screens.shot(main, "main-no-chats");
        Menu menu = MainActivity.toolbar.getMenu();
        int shown = 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            shown++;
            assertTrue("untitled item " + i, item.getTitle() != null && item.getTitle().length() > 0);
            shadowOf(main).clickMenuItem(item.getItemId());
            idle(100);
            assertNotNull("\"" + item.getTitle() + "\" opens nothing", shadowOf(main).getNextStartedActivity());
        }
        assertEquals(9, shown);
        assertEquals("Search chats", menu.findItem(R.id.action_search1).getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.action_search1);
        assertEquals(SearchActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Notification settings", menu.findItem(R.id.overflow).getTitle().toString());
        shadowOf(main).clickMenuItem(R.id.overflow);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Search chats: a message hit shows the message; the chat hit a user taps opens that chat. */
    @Test
    public void searchHitOpensItsChat() throws Exception {
        TestUser ravi = chatWith("Ravi", "See you at six", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle(300);
        ShadowActivity.IntentForResult asked = searchAsked(main);
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class, asked.intent).setup().visible().get();
        ((EditText) search.findViewById(R.id.search_box)).setText("at six");
        assertNotNull(searchHit(search, "See you at six"));
        ((EditText) search.findViewById(R.id.search_box)).setText("Ravi");
        Screens.shot(search, "main-search");
        assertNull("a chat's contact is not listed again under Other contacts", searchHeader(search, "Other contacts"));
        searchHit(search, "Ravi").performClick();

        ChatScreenActivity chat = chatOpenedBy(main, asked, search);
        assertEquals(ravi.number, chat.getArguments().getString("contactNumber"));
        assertEquals(ChatType.CHAT_SINGLE.toString(), chat.getArguments().getString("chatType"));
    }

    /** A contact without a chat, found under "Other contacts", opens a one-to-one chat with him. */
    @Test
    public void otherContactHitOpensASingleChat() throws Exception {
        TestUser zoe = TestUser.remote("Zoe");
        String name = "Zoe " + zoe.number.substring(6);
        saveContact(name, zoe.number, zoe.imei + "/" + zoe.number, ContactStatus.ADDED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle(300);
        ShadowActivity.IntentForResult asked = searchAsked(main);
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class, asked.intent).setup().visible().get();
        ((EditText) search.findViewById(R.id.search_box)).setText(name);
        searchHit(search, name).performClick();

        ChatScreenActivity chat = chatOpenedBy(main, asked, search);
        assertEquals(zoe.number, chat.getArguments().getString("contactNumber"));
        assertEquals(ChatType.CHAT_SINGLE.toString(), chat.getArguments().getString("chatType"));
    }

    /**
     * Messages from two chats arriving together, one of them a contact's first: both rows show their new text, the
     * later one on top, also after a restart; the new chat is listed with its name and time.
     */
    @Test
    public void twoChatsReceivingAtOnceShowTheirNewTextNewestOnTop() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        saveContact("Ravi", ravi.number, ravi.imei + "/" + ravi.number, ContactStatus.ADDED);
        TestUser mira = chatWith("Mira", "Thanks!", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ConversationJobsTest.rowNamed(main, "Mira");

        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        long id = System.currentTimeMillis();
        service.messageArrived(null, new MqttMessageWrapper(new org.eclipse.paho.client.mqttv3.MqttMessage(arrival(ravi, id, "Running late").getBytes("UTF-8"))));
        service.messageArrived(null, new MqttMessageWrapper(new org.eclipse.paho.client.mqttv3.MqttMessage(arrival(mira, id + 1, "On my way").getBytes("UTF-8"))));
        waitFor(() -> {
            idle(100);
            return hasText(chatRow(main, 0), "On my way") && hasText(chatRow(main, 1), "Running late");
        });
        assertTrue(hasText(chatRow(main, 1), "Ravi"));
        assertFalse(((TextView) chatRow(main, 1).findViewById(R.id.time_tv)).getText().toString().isEmpty());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitFor(() -> {
            idle(100);
            return hasText(chatRow(again, 0), "On my way") && hasText(chatRow(again, 1), "Running late");
        });
    }

    /**
     * A chat with someone nearby (contact stored by number, chat keyed "imei/number") is listed under the contact's name;
     * its options are titled so, and View profile opens his profile.
     */
    @Test
    public void nearbyChatIsListedUnderItsContactsName() throws Exception {
        TestUser zoe = TestUser.remote("Zoe");
        String zoeUid = zoe.imei + "/" + zoe.number;
        saveContact("Zoe nearby", zoe.number, zoeUid, ContactStatus.AROUNDME);
        ChatData hello = new ChatData(77L, zoeUid, "Hi there", "2024-05-01T10:00", ChatType.CHAT_NEARBY.toString(),
                MessageType.TEXT.toString(), 0, 0, 0, 0, 0L, MessageStatus.DELIVERED.toString(), zoeUid, "", "", 0L);
        db.insertMessage(hello);
        db.insertChatOverview(ChatHelper.buildChatListItem(hello, db));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertTrue(hasText(ConversationJobsTest.rowNamed(main, "Zoe nearby"), "Hi there"));
        ListView options = longPress(main, "Zoe nearby");
        assertEquals("Zoe nearby", find(options.getRootView(), TextView.class).getText().toString());
        assertEquals("View profile", options.getAdapter().getItem(0));
        assertEquals("Share location", options.getAdapter().getItem(1));
        options.performItemClick(null, 0, 0);
        assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A recommended contact's chat: its location option opens the location dialog of the same title (its Add contact is
     * ContactsJobsTest's).
     */
    @Test
    public void recommendedContactsShareLocationOpensItsDialog() throws Exception {
        TestUser sam = TestUser.remote("Sam");
        String samUid = sam.imei + "/" + sam.number;
        saveContact("Sam", sam.number, samUid, ContactStatus.RECOMMENDED);
        ChatData hello = new ChatData(System.nanoTime() % 1000000000L, samUid, "Hello", DateUtils.currentIsoMinute(),
                ChatType.CHAT_SINGLE.toString(), MessageType.TEXT.toString(), 1, 0, 0, 0, 0L,
                MessageStatus.DELIVERED.toString(), samUid, "", "", 0L);
        db.insertMessage(hello);
        ChatOverview row = ChatHelper.buildChatListItem(hello, db);
        row.setContactStatus(ContactStatus.RECOMMENDED.toString()); // as the chat list stores it once his contact is refreshed
        db.insertChatOverview(row);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        ListView options = longPress(main, "Sam");
        Screens.shotWithWindows("main-options", null, null);
        assertEquals("Share location", options.getAdapter().getItem(1));
        options.performItemClick(null, 1, 1);
        idle(200);
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Share location", ((TextView) ask.findViewById(R.id.confirm_title)).getText().toString());
    }

    /**
     * A chat row's long-press options, titled with the contact's name: the shortcut and his profile get the number, the
     * export names him (a chat whose last message was shared in, the list open, asks first whether to attach its media), and Remove
     * contact removes him with his row (and its unread mark from the Chats tab's badge, which the Events tab never shows).
     */
    @Test
    public void chatRowOptionsDoWhatTheirLabelsSay() throws Exception {
        TestUser ravi = chatWith("Ravi", "See you at six", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        TestUser.friend("Mira");
        AppUtils.setUpAppDirectories(app);
        File photo = ChatCareJobsTest.sharedInPhoto("Mira");
        idle(500);

        ListView options = longPress(main, "Ravi");
        assertEquals("Ravi", find(options.getRootView(), TextView.class).getText().toString());
        assertEquals("Add shortcut", options.getAdapter().getItem(1));
        options.performItemClick(null, 1, 1);
        Intent shortcut = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) shortcut = sent;
        }
        assertNotNull(shortcut);
        Intent opens = shortcut.getParcelableExtra("android.intent.extra.shortcut.INTENT");
        assertEquals(ravi.number, opens.getStringExtra("contactNumber"));

        options = longPress(main, "Ravi");
        assertEquals("View profile", options.getAdapter().getItem(0));
        options.performItemClick(null, 0, 0);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(ravi.number, info.getStringExtra("contactNumber"));

        options = longPress(main, "Ravi");
        assertEquals("Remove contact", options.getAdapter().getItem(2));
        assertEquals("Email chat", options.getAdapter().getItem(3));
        options.performItemClick(null, 3, 3);
        Intent chooser = waitFor(() -> {
            idle(100);
            return shadowOf(main).getNextStartedActivity();
        });
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Santai chat conversation with Ravi", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Mira's last message is a photo shared in (ForwardTabPager stores it with position 1): Email chat asks first
        emailChatWithMedia(main, "Mira", 1, Files.readAllBytes(photo.toPath())); // the photo, the chat having no text

        assertTrue(redIn(tabStrip(), chatsTab()));
        assertFalse(redIn(tabStrip(), ((ViewGroup) ((ViewGroup) MainActivity.tabStrip).getChildAt(0)).getChildAt(2))); // not on Events
        longPress(main, "Ravi").performItemClick(null, 2, 2);
        confirm("Do you want to remove \"Ravi\"?");
        waitFor(() -> {
            idle(100);
            return db.getContactByNumber(ravi.number) == null && !hasText(main.findViewById(R.id.chatlistview_recycle), "Ravi");
        });
        waitFor(() -> !redIn(tabStrip(), chatsTab()));
    }

    /** The device turned with the Chats tab open: the main screen is built again and still lists the chat; the app stays. */
    @Test
    public void turningTheDeviceRebuildsTheMainScreenWithItsChats() throws Exception {
        chatWith("Ravi", "See you at six", 0);
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        ConversationJobsTest.rowNamed(screen.get(), "Ravi");
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        assertTrue(hasText(ConversationJobsTest.rowNamed(screen.get(), "Ravi"), "See you at six"));
    }

    /** A group row's long-press options, titled with the group's name: Group info opens the group's info. */
    @Test
    public void groupRowOptionsDoWhatTheirLabelsSay() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        String groupId = String.valueOf(System.nanoTime() % 1000000000L);
        db.saveGroup(new GroupData(groupId, "Family", "", ravi.imei + "," + me.imei, "Ravi, You",
                ravi.number + "," + me.number, "0", "1", ravi.imei + "/" + ravi.number, "false", "",
                DateUtils.currentIsoMinute(), false));
        ChatData said = new ChatData(System.nanoTime() % 1000000000L, groupId, "Dinner at eight", DateUtils.currentIsoMinute(),
                ChatType.CHAT_GROUP.toString(), MessageType.TEXT.toString(), 1, 0, 0, 0, 0L,
                MessageStatus.DELIVERED.toString(), ravi.imei + "/" + ravi.number, "", "", 0L);
        db.insertMessage(said);
        db.insertChatOverview(ChatHelper.buildChatListItem(said, db));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        ListView options = longPress(main, "Family");
        assertEquals("Family", find(options.getRootView(), TextView.class).getText().toString());
        assertEquals("Group info", options.getAdapter().getItem(0));
        assertEquals("Add shortcut", options.getAdapter().getItem(1)); // the shortcut and the export: as for a single chat
        assertEquals("Exit group", options.getAdapter().getItem(2)); // leaving: GroupJobsTest.leaveGroupFromChatList
        assertEquals("Email chat", options.getAdapter().getItem(3));
        options.performItemClick(null, 0, 0);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupChatActivity2.class.getName(), info.getComponent().getClassName());
        assertEquals(groupId, info.getStringExtra("groupId"));
    }

    /**
     * The Groups tab lists the joined groups, its menu shows only titled items; tapping a row opens that group's chat.
     * The Events tab lists events.
     */
    @Test
    public void groupRowOpensItsGroupAndEventsTabListsEvents() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        for (String name : new String[]{"Cricket", "Family"}) {
            db.saveGroup(new GroupData(name + ravi.number, name, "", ravi.imei + "," + me.imei, "Ravi, You",
                    ravi.number + "," + me.number, "0", "1", ravi.imei + "/" + ravi.number, "false", "",
                    DateUtils.currentIsoMinute(), false));
        }
        for (String title : new String[]{"Team lunch", "Birthday party"}) {
            ThemeRecord event = new ThemeRecord();
            event.setCategory(title + ravi.number);
            event.setLanguage(title);
            event.setVersion("01/06/203112:00:00+0530");
            event.setStatus("01/06/203114:00:00+0530");
            event.setNote("Cafe Blue");
            event.setAuthor("Ravi");
            event.setOwner("2");
            event.setShareCount("0");
            event.setCommentCount("0");
            event.setTag("Bring a friend");
            event.setSubtitle("ACTIVE");
            event.setRegion(ravi.imei);
            event.setTimestamp("PENDING");
            event.setTitle("false");
            db.insertEvent2(event);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle(300);

        ((ViewGroup) ((ViewGroup) MainActivity.tabStrip).getChildAt(0)).getChildAt(2).performClick();
        idle(1500);
        Screens.shot(main, "main-events");
        assertTrue(hasText(main.findViewById(R.id.event_list), "Team lunch"));

        ((ViewGroup) ((ViewGroup) MainActivity.tabStrip).getChildAt(0)).getChildAt(1).performClick();
        RecyclerView groups = waitFor(() -> {
            idle(100);
            RecyclerView list = main.findViewById(2131625875);
            return list != null && list.getChildCount() == 2 ? list : null;
        });
        Screens.shot(main, "main-groups");
        Menu menu = MainActivity.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            assertTrue("untitled item " + i, !item.isVisible() || item.getTitle() != null && item.getTitle().length() > 0);
        }
        View family = null;
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (hasText(groups.getChildAt(i), "Family")) family = groups.getChildAt(i).findViewById(R.id.ll1);
        }
        assertTrue(family.getHeight() > 0);
        family.performClick();
        idle(500);
        ChatScreenActivity chat = (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        assertEquals("Family" + ravi.number, chat.getArguments().getString("contactNumber"));
    }

    /** At start the main screen asks for the contacts; the user's answer is stored as given: allowed, then refused. */
    @Test
    public void contactsPermissionAnswerIsStoredAsGiven() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] contacts = {android.Manifest.permission.READ_CONTACTS};
        main.onRequestPermissionsResult(1, contacts, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue("allowed", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("contact_permission", false));
        main.onRequestPermissionsResult(1, contacts, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        assertFalse("refused", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("contact_permission", true));
    }

    // ---------------------------------------------------------------- helpers

    /** A contact of mine with a chat whose last message is text; unread > 0 leaves it unread. */
    private TestUser chatWith(String name, String text, int unread) throws Exception {
        TestUser who = TestUser.remote(name);
        String uid = who.imei + "/" + who.number;
        saveContact(name, who.number, uid, ContactStatus.ADDED);
        ChatData last = new ChatData(System.nanoTime() % 1000000000L, uid, text, DateUtils.currentIsoMinute(),
                ChatType.CHAT_SINGLE.toString(), MessageType.TEXT.toString(), unread > 0 ? 0 : 1, 0, 0, 0, 0L,
                MessageStatus.DELIVERED.toString(), uid, "", "", 0L);
        db.insertMessage(last);
        ChatOverview row = ChatHelper.buildChatListItem(last, db);
        row.setUnreadCount(unread);
        db.insertChatOverview(row);
        return who;
    }

    private void saveContact(String name, String number, String uid, ContactStatus status) {
        db.saveContact(new ContactData(0, name, number, "", "91", "", "", uid, 0, "", "",
                status.toString(), "", "", number, "", "", "", "", "ANDROID", 0, ""));
    }

    /** One long press on the row opens one options dialog; its list. */
    static ListView longPress(MainActivity main, String name) throws Exception {
        View row = ConversationJobsTest.rowNamed(main, name).findViewById(R.id.main_rl);
        int shown = ShadowDialog.getShownDialogs().size();
        row.performLongClick();
        idle(200);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return find(dialog.getWindow().getDecorView(), ListView.class);
    }

    /**
     * The row's Email chat, which asks first whether to attach the chat's media, answered "Attach media": the mail
     * handed to the mail app has that many files, the first the photo.
     */
    static void emailChatWithMedia(MainActivity main, String name, int files, byte[] photo) throws Exception {
        longPress(main, name).performItemClick(null, 3, 3); // "Email chat"
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(hasText(ask, "Attach the media files to the email?"));
        Screens.shotWithWindows("main-email-chat-media", null, null);
        ask.findViewById(R.id.positive_button).performClick();
        SettingsJobsTest.assertSharedToMail(waitFor(() -> {
            idle(100);
            return shadowOf(main).getNextStartedActivity();
        }).getParcelableExtra(Intent.EXTRA_INTENT), files, photo);
    }

    /** The confirm dialog now showing says the text; its OK is tapped. */
    private static void confirm(String says) throws Exception {
        idle(200);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(hasText(dialog, says));
        dialog.findViewById(R.id.positive_button).performClick();
    }

    /** Opens the search from the main menu; it is started for its result. */
    private static ShadowActivity.IntentForResult searchAsked(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_search1);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        while (!SearchActivity2.class.getName().equals(asked.intent.getComponent().getClassName())) {
            asked = shadowOf(main).getNextStartedActivityForResult();
        }
        return asked;
    }

    /** The clickable row of the search result that shows the text. */
    private static View searchHit(SearchActivity2 search, String text) throws Exception {
        RecyclerView results = search.findViewById(R.id.search_results);
        return waitFor(() -> {
            idle(100);
            results.measure(0, 0);
            results.layout(0, 0, 480, 2000);
            for (int i = 0; i < results.getChildCount(); i++) {
                View row = results.getChildAt(i).findViewById(R.id.clickable_row);
                if (row.getVisibility() == View.VISIBLE && hasText(row, text)) return row;
            }
            return null;
        });
    }

    private static View searchHeader(SearchActivity2 search, String text) {
        RecyclerView results = search.findViewById(R.id.search_results);
        for (int i = 0; i < results.getChildCount(); i++) {
            View header = results.getChildAt(i).findViewById(R.id.chat_type);
            if (header.getVisibility() == View.VISIBLE && hasText(header, text)) return header;
        }
        return null;
    }

    /** The search's answer handed back to the main screen, as Android does when it closes; the chat it opens. */
    private static ChatScreenActivity chatOpenedBy(MainActivity main, ShadowActivity.IntentForResult asked, SearchActivity2 search)
            throws Exception {
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return waitFor(() -> {
            idle(100);
            return (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        });
    }

    private static String arrival(TestUser from, long id, String text) throws Exception {
        return new JSONObject().put("Message", new JSONObject().put("messageId", id).put("From", from.imei + "/" + from.number)
                .put("Message", text).put("Date", DateUtils.currentIsoMinute()).put("ChatType", ChatType.CHAT_SINGLE.toString())
                .put("MediaType", MessageType.TEXT.toString())).toString();
    }

    /** The chat list's row at a position, as the list lays it out. */
    private static View chatRow(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.chatlistview_recycle);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    static Bitmap tabStrip() {
        Bitmap strip = Bitmap.createBitmap(MainActivity.tabStrip.getWidth(), MainActivity.tabStrip.getHeight(), Bitmap.Config.ARGB_8888);
        MainActivity.tabStrip.draw(new Canvas(strip));
        return strip;
    }

    static View chatsTab() {
        return ((ViewGroup) ((ViewGroup) MainActivity.tabStrip).getChildAt(0)).getChildAt(0);
    }

    private static void assertStarts(Activity from, View control, Class<?> screen) {
        control.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    static boolean redIn(Bitmap strip, View tab) {
        for (int x = tab.getLeft(); x < tab.getRight(); x++) {
            for (int y = 0; y < strip.getHeight(); y++) {
                if (strip.getPixel(x, y) == Color.RED) return true;
            }
        }
        return false;
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
