package app.chat;

import static app.chat.TestUser.atFileStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Phone-contact sync, recommended friends, adding a contact, invites, a contact's card. */
@RunWith(AppTestRunner.class)
public class ContactsJobsTest {

    /** The phone's address book (com.android.contacts): contacts with one number and e-mail each. */
    public static class PhoneBook extends ContentProvider {
        static final List<String[]> ROWS = new ArrayList<>(); // id, name, number, email

        static void add(String name, String number, String email) {
            ROWS.add(new String[]{String.valueOf(ROWS.size() + 1), name, number, email});
        }

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String only = selection == null ? null : args != null ? args[0] : selection.replaceAll(".*=\\s*", "").trim();
            String path = uri.getPath();
            MatrixCursor c;
            if (path.startsWith("/data/phones")) {
                c = new MatrixCursor(new String[]{"contact_id", "data1"});
            } else if (path.startsWith("/data/emails")) {
                c = new MatrixCursor(new String[]{"contact_id", "data1", "data2"});
            } else {
                c = new MatrixCursor(new String[]{"_id", "display_name", "custom_ringtone", "has_phone_number"});
            }
            for (String[] r : ROWS) {
                if (only != null && !only.equals(r[0])) continue;
                if (path.startsWith("/data/phones")) c.addRow(new Object[]{r[0], r[2]});
                else if (path.startsWith("/data/emails")) { if (r[3] != null) c.addRow(new Object[]{r[0], r[3], "1"}); }
                else c.addRow(new Object[]{r[0], r[1], null, "1"});
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;
    private TestUser me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneBook.ROWS.clear();
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        me = TestUser.signedIn(app, "Asha");
    }

    @After
    public void tearDown() {
        com.galsano.gwc.ChatScreenActivity.chatItems.clear();
        com.galsano.gwc.ChatScreenActivity.chatAdapter = null; // as the chat screen's onDestroy leaves it
        MainApplication.releaseDatabase();
    }

    static ChatDatabase db() {
        return MainApplication.getDatabase(RuntimeEnvironment.getApplication());
    }

    /** Runs the contact sync as the app starts it (ChatHelper.startSyncService) on this thread. */
    private void runContactSync() {
        ChatHelper.startSyncService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RefreshContactService.class.getName(), started.getComponent().getClassName());
        RefreshContactService service = Robolectric.buildService(RefreshContactService.class, started).create().get();
        service.onHandleIntent(started);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- Sync phone contacts to find friends

    @Test
    public void contactSyncStoresThePhoneContactsThatUseTheAppAsFriends() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        PhoneBook.add("ravi kumar", "+91 " + ravi.number, "ravi@x.example");
        PhoneBook.add("Plumber", "9000011111", null);

        runContactSync();

        ContactData friend = db().getContactByNumber(ravi.number);
        assertNotNull("an app user in the phone book becomes a contact", friend);
        assertEquals(ContactStatus.ADDED.toString(), friend.getContactStatus());
        assertEquals("Ravi Kumar", friend.getName());
        assertEquals("a number nobody uses the app with is one to invite",
                ContactStatus.INVITE.toString(), db().getContactStatus("9000011111"));
        assertEquals("Plumber", db().getContactByNumber("9000011111").getName());
        assertTrue("a finished sync marks the contacts refreshed", ChatHelper.isContactsRefreshed(app));

        PhoneBook.ROWS.get(0)[1] = "Ravi From Work"; // renamed on the phone: renamed on the next sync
        runContactSync();
        assertEquals("Ravi From Work", db().getContactByNumber(ravi.number).getName());
    }

    /** Another user's phone book, uploaded as RefreshContactService uploads it. */
    static void uploadPhoneBook(TestUser owner, String name, String number) throws Exception {
        JSONObject entry = new JSONObject().put("EMAIL", "").put("NAME", name).put("NUMBER", number).put("STATUS", "Add");
        String reply = ChatHelper.postJsonLegacy(new JSONObject().put("contacts", new JSONArray().put(entry))
                .put("imeiNo", owner.imei).put("mobileNo", owner.number), "RefreshContacts");
        assertNotNull(reply);
    }

    private void runRecommendedFriends() {
        Intent intent = new Intent(app, RecommendedContactService.class);
        Robolectric.buildService(RecommendedContactService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- Recommended friends

    /**
     * Seen by the user: the chat list's camera button takes a photo (the camera app gets a content URI to write
     * to) and the share picker offers the recommended friend under the full number.
     */
    @Test
    public void aRecommendedFriendIsOfferedByNumberWhenSharingAPhotoFromTheChatListCamera() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        uploadPhoneBook(ravi, "Asha", me.number);
        runRecommendedFriends();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.chatback).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, Waits.started(main, CaptureActivity.class)).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri target = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", target.getScheme());
        assertEquals(capture.getPackageName() + ".files", target.getAuthority());
        try (java.io.OutputStream photo = new java.io.FileOutputStream(capture.outputFile)) { // the camera app writes it
            android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(capture).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
        com.galsano.gwc.ForwardTabPager share = Robolectric.buildActivity(com.galsano.gwc.ForwardTabPager.class,
                Waits.started(capture, com.galsano.gwc.ForwardTabPager.class)).setup().get();

        android.support.v7.widget.RecyclerView offered = (android.support.v7.widget.RecyclerView) share.findViewById(R.id.my_recycler_view);
        Waits.waitFor(() -> {
            offered.measure(0, 0);
            offered.layout(0, 0, 480, 60000); // every row (they are tall) bound at once
            return Screens.hasText(offered, "+91" + ravi.number);
        });
    }

    @Test
    public void aRecommendedFriendFoundInMyPhoneBookBecomesAFriend() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        TestUser mira = TestUser.remote("Mira");
        uploadPhoneBook(ravi, "Asha", me.number);
        uploadPhoneBook(mira, "Asha", me.number);
        PhoneBook.add("Mira", mira.number, null);
        runContactSync();
        runRecommendedFriends();
        assertEquals(ContactStatus.ADDED.toString(), db().getContactStatus(mira.number));
        assertEquals(ContactStatus.RECOMMENDED.toString(), db().getContactStatus(ravi.number)); // he has my number
        assertEquals("Ravi", db().getContactByNumber(ravi.number).getName());

        PhoneBook.add("Ravi R", ravi.number, null);
        runContactSync();

        assertEquals(ContactStatus.ADDED.toString(), db().getContactStatus(ravi.number));
    }

    // ---- Add a contact / save a chat number to the address book

    /** A recommended contact's chat row, long press, Add contact: the address book gets his number and saves him. */
    @Test
    public void savingAChatNumberToThePhoneBookMakesItAFriendAndUploadsIt() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        String raviUid = ravi.imei + "/" + ravi.number;
        db().saveContact(new ContactData(0, "Ravi", ravi.number, "", "91", "", "", raviUid, 0, "", "",
                ContactStatus.RECOMMENDED.toString(), "", "", ravi.number, "", "", "", "", "ANDROID", 0, ""));
        ChatData hello = new ChatData(System.nanoTime(), raviUid, "Hello", DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                MessageType.TEXT.toString(), 1, 0, 0, 0, 0L, MessageStatus.DELIVERED.toString(), raviUid, "", "", 0L);
        db().insertMessage(hello);
        ChatOverview row = ChatHelper.buildChatListItem(hello, db());
        row.setContactStatus(ContactStatus.RECOMMENDED.toString()); // as the chat list stores it once his contact is refreshed
        db().insertChatOverview(row);
        Screens.addressBook(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        android.widget.ListView options = MainScreenJobsTest.longPress(main, "Ravi");
        assertEquals("Add contact", options.getAdapter().getItem(0));
        options.performItemClick(null, 0, 0);
        Intent add = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_INSERT.equals(add.getAction())) add = shadowOf(main).getNextStartedActivity(); // past the permission requests
        assertEquals(ravi.number, add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        PhoneBook.add("Ravi Shankar", ravi.number, null); // saved there
        shadowOf(main).receiveResult(add, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));

        ContactData saved = db().getContactByNumber(ravi.number);
        assertEquals(ContactStatus.ADDED.toString(), saved.getContactStatus());
        assertEquals("Ravi Shankar", saved.getName());
        // ContactsUploadTask put it in my address book at the service: Ravi now finds me recommended
        Waits.waitFor(() -> {
            String r = ChatHelper.postFormToService(java.util.Arrays.asList(
                    new org.apache.http.message.BasicNameValuePair("IMEINo", ravi.imei),
                    new org.apache.http.message.BasicNameValuePair("MobileNo", ravi.number)), "GetRecommendedFriends");
            return r != null && r.contains(me.number);
        });
    }

    /** What the stand-in service would have sent to a number or address (SMS, e-mail). */
    static String outbox(String to) throws Exception {
        java.net.URL url = new java.net.URL("https://appservice.example/_stub/outbox?to=" + java.net.URLEncoder.encode(to, "UTF-8"));
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static long nextNumber = System.currentTimeMillis() % 10000000;

    /** A number nobody uses the app with, new on each run (the stand-in keeps its outbox). */
    static String phoneNumber() {
        return String.format("91%08d", nextNumber++);
    }

    /** A message of the chat with the contact, stored and listed as the app stores one that arrived. */
    static void chatWith(String number, String text, MessageType type) {
        String uid = db().getContactByNumber(number).getUandmeId();
        if (android.text.TextUtils.isEmpty(uid)) uid = number; // a contact not on the app: the chat is kept under the number
        ChatData message = new ChatData(System.nanoTime(), uid, text, DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                type.toString(), 0, 0, 0, 0, 2048L, MessageStatus.DELIVERED.toString(), uid, "", "", 0L);
        db().insertMessage(message);
        db().insertChatOverview(ChatHelper.buildChatListItem(message, db()));
    }

    /** As a user opens a contact's profile from the main screen: their chat's row, then the chat menu's View profile. */
    static <T extends android.app.Activity> T viewProfile(MainActivity main, String name, Class<T> screen) throws Exception {
        ConversationJobsTest.rowNamed(main, name).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer).getView().findViewById(R.id.optionLayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chat_options_layout_ll222).performClick();
        return Robolectric.buildActivity(screen, Waits.started(main, screen)).setup().visible().get();
    }

    private static String smsCredits() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("sms_credits", null);
    }

    // ---- Invite friends

    /** From the chat with a phone contact who has not the app, its profile's Send invite texts them and spends a credit; with none left, nothing is sent. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void invitingAPhoneContactSendsTheInvitationSmsAndSpendsACreditUntilNoneIsLeft() throws Exception {
        String nila = phoneNumber();
        PhoneBook.add("Nila", nila, null);
        runContactSync();
        chatWith(nila, "Hello Nila", MessageType.TEXT);
        ContactDetailActivity card = viewProfile(Robolectric.buildActivity(MainActivity.class).setup().visible().get(), "Nila", ContactDetailActivity.class);
        Screens.shot(card, "contact-card");

        card.findViewById(R.id.tv_sendInvite).performClick();

        Waits.waitFor(() -> "9".equals(smsCredits()));
        assertTrue(outbox(nila).contains("INVITE: Asha invites you"));
        Waits.waitFor(() -> app.getString(R.string.toast_message_request_sent).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        List<ContactData> nine = new ArrayList<>();
        for (int i = 0; i < 9; i++) nine.add(new ContactData("Guest " + i, "", phoneNumber(), ContactStatus.INVITE.toString()));
        assertTrue(MqttService.sendInvites(app, nine).contains("success")); // the other credits, spent elsewhere
        card.findViewById(R.id.tv_sendInvite).performClick();

        Waits.waitFor(() -> app.getString(R.string.toast_message_out_of_credits).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("one invitation only", 2, outbox(nila).split("INVITE: Asha invites you", -1).length);
        assertEquals("0", smsCredits());
    }

    // ---- View a contact's profile

    /** From Ravi's chat, View profile: his name, number and status; his photo opens from the file store; Delete contact asks so. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFriendsProfileShowsTheirNameNumberStatusAndPhoto() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        String photo = "ravi_" + ravi.number + ".jpg";
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(40, 120, 200));
        picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        atFileStore(photo, jpeg.toByteArray());
        ChatHelper.postJsonToService(new JSONObject().put("MobileNo", ravi.number).put("ImeiNo", ravi.imei).put("CountryCode", "91")
                .put("UserName", "Ravi").put("Platform", "ANDROID").put("ProfilePic", photo), "RegisterUser");
        ChatHelper.postJson(new JSONObject().put("MobileNo", ravi.number).put("STATUS_MESSAGE", "At the beach"), "UpdateUserStatus");
        PhoneBook.add("Ravi Kumar", ravi.number, null);
        runContactSync();
        chatWith(ravi.number, "Hello Asha", MessageType.TEXT);

        ChatActivity profile = viewProfile(Robolectric.buildActivity(MainActivity.class).setup().visible().get(), "Ravi Kumar", ChatActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Screens.shot(profile, "profile");

        assertEquals("Ravi Kumar", ((android.widget.TextView) profile.findViewById(R.id.textoverlay)).getText().toString());
        assertEquals("+91" + ravi.number, ((android.widget.TextView) profile.findViewById(R.id.phonenumber)).getText().toString());
        assertEquals("At the beach", ((android.widget.TextView) profile.findViewById(R.id.setAddressTextView)).getText().toString());
        profile.findViewById(R.id.contactimageview).performClick();
        Intent viewer = Waits.started(profile, ImageViewerActivity.class);
        java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(viewer.getStringExtra("pic")).openConnection();
        assertEquals(200, served.getResponseCode());
        assertEquals("image/jpeg", served.getContentType());

        shadowOf(profile).clickMenuItem(R.id.clear_chat); // "Delete contact"
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Delete contact", ((android.widget.TextView) ask.findViewById(R.id.confirm_title)).getText().toString());
        assertEquals("Delete", ((android.widget.TextView) ask.findViewById(R.id.positive_button)).getText().toString());
    }

    /**
     * From Ravi's chat, View profile: the photo he sent is a tile of its recent media, the Files row lists the
     * document he sent, and Send message opens his chat again.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theProfileShowsTheChatsMediaAndFilesAndSendMessageOpensTheChat() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        PhoneBook.add("Ravi", ravi.number, null);
        runContactSync();
        AppUtils.setUpAppDirectories(app);
        java.io.File photo = new java.io.File(ChatHelper.getDirectoryPath(app) + "/Media/Images/beach.jpg"); // as the download stores it
        photo.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        chatWith(ravi.number, "report.pdf", MessageType.DOC);
        chatWith(ravi.number, "beach.jpg", MessageType.IMAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ChatActivity profile = viewProfile(main, "Ravi", ChatActivity.class);

        android.widget.ImageView tile = ((android.view.ViewGroup) profile.findViewById(R.id.mediaRow)).getChildAt(0).findViewById(R.id.image);
        Waits.waitFor(() -> tile.getDrawable() != null && tile.isShown() && tile.getHeight() > 0);
        profile.findViewById(R.id.fixed_meetup_details).requestRectangleOnScreen(new android.graphics.Rect(0, 0, 1, 200));
        Screens.shot(profile, "profile-media");
        profile.findViewById(R.id.clearchat_row).performClick();
        DocumentListActivity files = Robolectric.buildActivity(DocumentListActivity.class, Waits.started(profile, DocumentListActivity.class)).setup().get();
        android.widget.ListView list = (android.widget.ListView) files.findViewById(R.id.lv_file_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertTrue(Screens.hasText(list, " report"));

        android.support.v4.app.Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        profile.findViewById(R.id.addressRow).performClick(); // "Send message"
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        assertTrue(profile.isFinishing());
        android.support.v4.app.Fragment chat = main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        assertTrue("the chat opened again", chat != before);
        assertEquals(ravi.number, chat.getArguments().getString("contactNumber"));
    }
}
