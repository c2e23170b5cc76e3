package app.chat;

import static app.chat.Screens.shown;
import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.galsano.gwc.ChatScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Free SMS to a contact not on the app or offline, attachments. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatSendJobsTest {

    private Application app;
    private TestUser me;
    private ChatDatabase db;
    private final List<Intent> services = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = TestUser.signedIn(app, "Asha");
        AppUtils.setUpAppDirectories(app);
        db = MainApplication.getDatabase(app);
    }

    @After
    public void tearDown() {
        ChatScreenActivity.isBlocked = false;
        ChatScreenActivity.chatItems.clear();
        ChatScreenActivity.chatAdapter = null; // as the screen's onDestroy leaves it
        MainApplication.releaseDatabase();
    }

    /**
     * A text to a phone contact not on the app goes out as a free SMS (TAPTOCHAT) and the new balance is kept; the chat
     * shows it, and so does her row in the chat list.
     */
    @Test
    public void textToUnregisteredContactGoesAsFreeSms() throws Exception {
        String number = phoneContact("Neha");
        stored(number, "see you at the station", true, MessageStatus.SMS); // an SMS Asha sent her before
        ChatScreenActivity chat = openChat("Neha");
        waitFor(() -> "10".equals(prefs().getString("sms_credits", null))); // the chat list fetched the balance
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.chat_content_layout).getVisibility()); // the contact's actions

        ((EditText) chat.getView().findViewById(R.id.enter_text)).setText("come online");
        chat.getView().findViewById(2131624413).performClick();

        String sms = waitFor(() -> outbox(number).contains("come online") ? outbox(number) : null);
        assertEquals("TAPTOCHAT: [{\"Message\":\"come online\"}]", new org.json.JSONArray(sms).getJSONObject(0).getString("text"));
        waitFor(() -> "9".equals(prefs().getString("sms_credits", null)));
        List<ChatData> chat2 = db.getChatMessagesBefore(number, -1, ChatType.CHAT_SINGLE.toString()); // Neha's chat
        assertEquals("come online", chat2.get(chat2.size() - 1).getMessage());
        assertEquals(MessageStatus.SMS.toString(), chat2.get(chat2.size() - 1).getMessageStatus());
        android.widget.ListView list = chat.getView().findViewById(R.id.chat_list_fragment);
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows += shown(list.getAdapter().getView(i, null, list));
        assertTrue(rows, rows.contains("come online"));
        main.onBackPressed();
        waitFor(() -> shown(ConversationJobsTest.rowNamed(main, "Neha")).contains("come online"));
    }

    /**
     * In Ravi's chat (from the chat list) with a message he has not received, the free-SMS bar names him offline;
     * its two steps select the unsent message and send it to his number as free SMS. Two minutes on, the banner says
     * he has not received it.
     */
    @Test
    public void unsentMessageToOfflineContactGoesByFreeSmsFromTheBar() throws Exception {
        TestUser ravi = friend("Ravi");
        String uid = ravi.imei + "/" + ravi.number;
        ChatData mine = new ChatData(System.nanoTime(), uid, "lunch at one?", DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                MessageType.TEXT.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), me.imei + "/" + me.number, "", "", 0L);
        mine.setId(db.insertMessage(mine));
        db.insertChatOverview(ChatHelper.buildChatListItem(mine, db));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "10".equals(prefs().getString("sms_credits", null))); // the chat list fetched the balance
        ConversationJobsTest.rowNamed(main, "Ravi").performClick();
        ChatScreenActivity chat = waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            ChatScreenActivity s = (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
            return s != null && s.getView() != null && s.getView().findViewById(R.id.linear_ack).isShown() ? s : null;
        });
        View bar = chat.getView().findViewById(R.id.linear_ack);
        Screens.shot(main, "chat_free_sms_bar");
        assertEquals("Ravi is offline", ((android.widget.TextView) bar.findViewById(R.id.text_chckStatus)).getText().toString());

        bar.findViewById(R.id.img_point).performClick(); // "Select unsent messages"
        bar.findViewById(R.id.bt_goOnline).performClick(); // "Send them as free SMS"

        String sms = waitFor(() -> outbox(ravi.number).contains("lunch at one?") ? outbox(ravi.number) : null);
        assertTrue(sms, sms.contains("FREESMS"));
        waitFor(() -> MessageStatus.SMS.toString().equals(db.getChat(mine.getId()).getMessageStatus()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(2));
        assertEquals("Ravi has not received your messages yet",
                ((android.widget.TextView) chat.getView().findViewById(R.id.invite_banner_text)).getText().toString());
    }

    /** With the balance used up nothing goes to the SMS service; the user is told there is no credit. */
    @Test
    public void noFreeSmsWithoutCredits() throws Exception {
        List<NameValuePair> spend = new ArrayList<>();
        spend.add(new BasicNameValuePair("IMEINo", me.imei));
        spend.add(new BasicNameValuePair("MobileNo", me.number));
        spend.add(new BasicNameValuePair("SendTo", "9700000001,9700000002,9700000003,9700000004,9700000005,"
                + "9700000006,9700000007,9700000008,9700000009,9700000010"));
        spend.add(new BasicNameValuePair("Message", "hi"));
        spend.add(new BasicNameValuePair("Flag", "FREESMS"));
        assertTrue(ChatHelper.postFormToService(new ArrayList<>(spend), "SendMessage").contains("\"SMSBALANCE\":\"0\""));
        String number = phoneContact("Neha");
        stored(number, "see you at the station", true, MessageStatus.SMS);
        ChatScreenActivity chat = openChat("Neha");
        waitFor(() -> prefs().getString("topup_credits", null)); // the chat list fetched the balance (0)

        ((EditText) chat.getView().findViewById(R.id.enter_text)).setText("come online");
        chat.getView().findViewById(2131624413).performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AppUtils.getStringResource(app, R.string.nocredit), ShadowToast.getTextOfLatestToast());
        assertEquals("[]", outbox(number));
        assertEquals("0", prefs().getString("sms_credits", null));
    }

    /**
     * A document picked in Ravi's chat (the attach popup's Documents row, the file tapped in the document picker) is
     * stored by the upload service, uploaded to the file store, published to Ravi's topic and marked SENT; tapped in the
     * chat, it goes to the viewer as a content:// URI of the app's provider that reads the file.
     */
    @Test
    public void pickedDocumentIsUploadedAndPublished() throws Exception {
        TestUser ravi = friend("Ravi");
        File doc = document("minutes.pdf", "minutes for " + ravi.number);
        ChatScreenActivity chat = openChat("Ravi");
        pickDocument(chat, doc);

        Intent request = started(AttachmentUploadService.class.getName(), null).get(0);
        Robolectric.buildIntentService(AttachmentUploadService.class, request).create().get().onHandleIntent(request);

        String uid = ravi.imei + "/" + ravi.number;
        ChatData sent = waitFor(() -> MessageStatus.SENT.toString().equals(last(uid).getMessageStatus()) ? last(uid) : null);
        assertEquals(MessageType.DOC.toString(), sent.getMediaType());
        assertTrue(sent.getMessage().endsWith(doc.getName()));
        try (InputStream in = new URL("https://files.example/FileStore/CHAT_FILES/" + sent.getMessage()).openStream()) {
            assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(doc.toPath()), in.readAllBytes()));
        }
        assertEquals(sent.getMessage(), published(uid, sent).getString("Message"));

        Screens.pdfViewer(app);
        Waits.idle(100);
        ChatMediaJobsTest.rowOf(main, sent).findViewById(R.id.bubble_layout).performClick(); // my document's row, tapped
        Intent viewer = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(viewer.getAction())) viewer = shadowOf(main).getNextStartedActivity();
        assertEquals("content", viewer.getData().getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(viewer.getData())) {
            assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(doc.toPath()), in.readAllBytes()));
        }
    }

    /**
     * Contact cards: the attach popup's Contact row, a contact picked in the phone's contacts, Send on the card screen:
     * the card (Base64 vCard) travels in the published message.
     */
    @Test
    public void contactCardIsPublishedWithTheCard() throws Exception {
        TestUser ravi = friend("Ravi");
        ChatData sent = cardSentTo(ravi, PhoneContacts.class);
        String uid = ravi.imei + "/" + ravi.number;
        assertEquals(MessageType.VCARD.toString(), sent.getMediaType());
        JSONObject message = published(uid, sent);
        assertEquals(PhoneContacts.CARD, new String(android.util.Base64.decode(message.getString("Thumb"), android.util.Base64.DEFAULT), "UTF-8"));
        assertEquals(MessageType.VCARD.toString(), message.getString("MediaType"));

        ChatMediaJobsTest.rowOf(main, sent).findViewById(R.id.layoutNameCard).performClick(); // the sent card, tapped
        StorageImportActivity shown = Robolectric.buildActivity(StorageImportActivity.class, Waits.started(main, StorageImportActivity.class)).setup().get();
        android.graphics.drawable.Drawable photo = ((android.widget.ImageView) shown.findViewById(R.id.imageviewContactPhoto)).getDrawable();
        assertTrue("the card's photo", photo instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) photo).getBitmap() != null);
    }

    /** The phone's contacts hand the card out as a stream of unknown length, as Android's own contacts do: it travels whole. */
    @Test
    public void contactCardOfUnknownLengthIsPublishedWhole() throws Exception {
        TestUser ravi = friend("Ravi");
        JSONObject message = published(ravi.imei + "/" + ravi.number, cardSentTo(ravi, StreamedPhoneContacts.class));
        assertEquals(PhoneContacts.CARD, new String(android.util.Base64.decode(message.getString("Thumb"), android.util.Base64.DEFAULT), "UTF-8"));
    }

    /** When the upload fails (the file went missing) nothing is published; the queue entry waits (PENDING) for a retry. */
    @Test
    public void failedUploadIsNotPublished() throws Exception {
        TestUser ravi = friend("Ravi");
        File doc = document("gone.pdf", "soon gone");
        ChatScreenActivity chat = openChat("Ravi");
        pickDocument(chat, doc);
        Intent request = started(AttachmentUploadService.class.getName(), null).get(0);
        Robolectric.buildIntentService(AttachmentUploadService.class, request).create().get().onHandleIntent(request);

        String uid = ravi.imei + "/" + ravi.number;
        ChatData stored = last(uid);
        assertTrue(new File(ChatHelper.getSentDocumentPath(app, stored.getMessage())).delete()); // before the screen hands it to the uploader
        waitFor(() -> db.getQueueById(stored.getId())); // handed to the uploader
        Thread.sleep(2000); // a missing file fails at once

        assertEquals(TransferState.PENDING.toString(), db.getQueueById(stored.getId()).getStatus());
        assertEquals(MessageStatus.WAITING.toString(), db.getChat(stored.getId()).getMessageStatus());
        assertEquals(null, published(uid, stored));
    }

    /** In the document picker, a search typed with a capital finds the file; then one that matches none shows no file rows. */
    @Test
    public void documentSearchWithNoMatchShowsNoFiles() throws Exception {
        friend("Ravi");
        File doc = document("agenda.pdf", "agenda");
        ChatScreenActivity chat = openChat("Ravi");
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.getView().findViewById(R.id.ivAttach).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout11).performClick(); // Documents
        AttachmentPicker picker = Robolectric.buildActivity(AttachmentPicker.class, Waits.started(main, AttachmentPicker.class)).setup().get();
        android.widget.ListView files = picker.findViewById(R.id.default_file_picker_list);
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getCount() > 0);
        EditText search = picker.findViewById(R.id.et_search);

        search.setText("Agenda");
        assertEquals(1, files.getAdapter().getCount());
        assertTrue(shown(files.getAdapter().getView(0, null, files)).contains(doc.getName()));
        search.setText("zzqx");
        assertEquals(0, files.getAdapter().getCount());
    }

    /** A card Ravi sent, its file since gone from the phone's storage: its row tapped, then the card screen's add action closes the screen. */
    @Test
    public void receivedCardWhoseFileIsGoneClosesOnTheAddAction() throws Exception {
        TestUser ravi = friend("Ravi");
        ChatData card = new ChatData(System.currentTimeMillis(), ravi.imei + "/" + ravi.number, new File(app.getCacheDir(), "gone_namecard.vcf").getPath(),
                DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(), MessageType.VCARD.toString(), 0, 0, 0, 0, 0L, MessageStatus.SENT.toString(), "", "", "", 0L);
        card.setId(db.insertMessage(card));
        openChat("Ravi");
        ChatMediaJobsTest.rowOf(main, card).findViewById(R.id.contactRow).performClick();
        StorageImportActivity shown = Robolectric.buildActivity(StorageImportActivity.class, Waits.started(main, StorageImportActivity.class)).setup().get();
        shown.findViewById(R.id.next).performClick();
        assertTrue(shown.isFinishing());
    }

    /** Mira picked as a card before the app may read the phone's contacts: once the user allows it, the card screen shows her. */
    @Test
    public void contactCardPickedBeforeContactsAreAllowedShowsTheContactOnceAllowed() throws Exception {
        friend("Ravi");
        org.robolectric.android.controller.ActivityController<StorageImportActivity> card =
                Robolectric.buildActivity(StorageImportActivity.class, contactPicked(PhoneContacts.class)).setup();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(card.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList(android.Manifest.permission.READ_CONTACTS), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions); // the user allows it
        card.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mira", ((android.widget.TextView) card.get().findViewById(R.id.textviewContactName)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** The phone's contacts as the card screen reads them: Mira, with a phone number, no e-mail, and her vCard (with her photo). */
    public static class PhoneContacts extends android.content.ContentProvider {
        static final String CARD = "BEGIN:VCARD\nFN:Mira\nTEL:9812345678\n"
                + "PHOTO;ENCODING=b;TYPE=PNG:iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==\nEND:VCARD\n";

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor rows = new android.database.MatrixCursor(
                    new String[] {"_id", "has_phone_number", "display_name", "lookup", "photo_thumb_uri", "data1"});
            if (!uri.getPath().contains("email")) rows.addRow(new Object[] {1, "1", "Mira", "mira", null, "9812345678"});
            return rows;
        }

        @Override
        public android.content.res.AssetFileDescriptor openAssetFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            File card = new File(getContext().getCacheDir(), "mira.vcf");
            try (FileOutputStream out = new FileOutputStream(card)) {
                out.write(CARD.getBytes("UTF-8"));
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(e.getMessage());
            }
            return new android.content.res.AssetFileDescriptor(android.os.ParcelFileDescriptor.open(card,
                    android.os.ParcelFileDescriptor.MODE_READ_ONLY), 0, card.length());
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The same card as a stream of unknown length, the way Android's contacts provider hands a vCard out. */
    public static class StreamedPhoneContacts extends PhoneContacts {
        @Override
        public android.content.res.AssetFileDescriptor openAssetFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            return new android.content.res.AssetFileDescriptor(super.openAssetFile(uri, mode).getParcelFileDescriptor(), 0,
                    android.content.res.AssetFileDescriptor.UNKNOWN_LENGTH);
        }
    }

    /** A phone contact whose number is not on the service, stored here as one to invite. */
    private String phoneContact(String name) {
        String number = String.format("97%08d", new java.util.Random().nextInt(100000000));
        db.saveContact(new ContactData(0, name, number, "", "91", "", "", "", 0, "", "", ContactStatus.INVITE.toString(),
                "", "", number, "", "", "", "", "", 0, ""));
        return number;
    }

    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Another user of the service, stored here as an added contact, who has said hello (his chat is in the chat list). */
    private TestUser friend(String name) throws Exception {
        TestUser u = TestUser.friend(name);
        stored(u.imei + "/" + u.number, "hello", false, MessageStatus.DELIVERED);
        return u;
    }

    /** A message of the chat, stored as the app stores it, and the chat's row in the chat list. */
    private void stored(String uid, String text, boolean mine, MessageStatus status) {
        ChatData c = new ChatData(System.nanoTime(), uid, text, DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                MessageType.TEXT.toString(), 1, mine ? 1 : 0, 0, 0, 0L, status.toString(), mine ? me.imei + "/" + me.number : uid, "", "", 0L);
        c.setId(db.insertMessage(c));
        db.insertChatOverview(ChatHelper.buildChatListItem(c, db));
    }

    /** The message handed to MqttService for publishing to the topic with the stored message's id, or null. */
    private JSONObject published(String topic, ChatData chat) throws Exception {
        for (Intent i : started(MqttService.class.getName(), "com.galsano.gwc.mqtt.SENDMSG")) {
            JSONObject payload = new JSONObject(new String(i.getByteArrayExtra("com.galsano.gwc.mqtt.SENDMSG_MSG")));
            if (topic.equals(i.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC")) && payload.has("Message")
                    && payload.getJSONObject("Message").optLong("messageId") == chat.getMqttMessageId()) { // read receipts carry none
                return payload.getJSONObject("Message");
            }
        }
        return null;
    }

    /** The services started so far of this class (and action, if given); start-up code starts others too. */
    private List<Intent> started(String service, String action) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            services.add(i);
        }
        List<Intent> out = new ArrayList<>();
        for (Intent i : services) {
            if (i.getComponent() != null && service.equals(i.getComponent().getClassName())
                    && (action == null || action.equals(i.getAction()))) out.add(i);
        }
        return out;
    }

    /** A document on the phone's storage, where the document picker looks for them. */
    private static File document(String name, String text) throws Exception {
        File doc = new File(android.os.Environment.getExternalStorageDirectory(), "Download/" + name);
        doc.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write(text.getBytes("UTF-8"));
        }
        return doc;
    }

    /** The attach popup's Documents row, then the document's row tapped in the picker; its result goes back to the chat. */
    private void pickDocument(ChatScreenActivity chat, File doc) throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.getView().findViewById(R.id.ivAttach).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout11).performClick(); // Documents
        Intent toPicker = Waits.started(main, AttachmentPicker.class);
        AttachmentPicker picker = Robolectric.buildActivity(AttachmentPicker.class, toPicker).setup().get();
        android.widget.ListView files = picker.findViewById(R.id.default_file_picker_list);
        int row = waitFor(() -> {
            for (int i = 0; files.getAdapter() != null && i < files.getAdapter().getCount(); i++) {
                if (shown(files.getAdapter().getView(i, null, files)).contains(doc.getName())) return i;
            }
            return null;
        });
        files.performItemClick(null, row, row);
        shadowOf(main).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The newest message of the chat. */
    private ChatData last(String uid) {
        List<ChatData> all = db.getChatMessagesBefore(uid, -1, ChatType.CHAT_SINGLE.toString());
        return all.get(all.size() - 1);
    }

    /** The contact's row in the chat list, tapped. */
    private ChatScreenActivity openChat(String name) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(main, name).performClick();
        return waitFor(() -> { // the screen's setup (its receivers, then the offline bar naming the contact) runs a second after it resumes
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            ChatScreenActivity s = (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
            return s != null && s.getView() != null
                    && ((android.widget.TextView) s.getView().findViewById(R.id.text_chckStatus)).getText().length() > 0 ? s : null;
        });
    }

    /** In his chat, the attach popup's Contact row, Mira picked in the phone's contacts (served by this provider), Send on the card screen: the stored message. */
    private ChatData cardSentTo(TestUser ravi, Class<? extends android.content.ContentProvider> phoneContacts) throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Intent toCard = contactPicked(phoneContacts);
        StorageImportActivity card = Robolectric.buildActivity(StorageImportActivity.class, toCard).setup().get();
        card.findViewById(R.id.next).performClick(); // Send
        shadowOf(main).receiveResult(toCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the card's row is drawn in the chat
        return last(ravi.imei + "/" + ravi.number);
    }

    /** In Ravi's chat, the attach popup's Contact row, Mira picked in the phone's contacts (served by this provider): the card screen's start. */
    private Intent contactPicked(Class<? extends android.content.ContentProvider> phoneContacts) throws Exception {
        Robolectric.setupContentProvider(phoneContacts, android.provider.ContactsContract.AUTHORITY);
        android.content.ComponentName contacts = new android.content.ComponentName("contacts.example", "contacts.example.Pick"); // the phone's contacts app
        android.content.IntentFilter picks = new android.content.IntentFilter(Intent.ACTION_PICK);
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addDataScheme("content");
        picks.addDataAuthority(android.provider.ContactsContract.AUTHORITY, null);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(contacts);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(contacts, picks);
        ChatScreenActivity chat = openChat("Ravi");
        chat.getView().findViewById(R.id.ivAttach).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout8).performClick(); // Contact
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        while (!Intent.ACTION_PICK.equals(pick.intent.getAction())) pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, android.app.Activity.RESULT_OK, // the phone's contact picker: Mira
                new Intent().setData(android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "1")));
        return Waits.started(main, StorageImportActivity.class);
    }

    /** What the service sent to the number by SMS (the stand-in's outbox). */
    private static String outbox(String number) throws Exception {
        try (InputStream in = new URL("https://appservice.example/_stub/outbox?to=" + number).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

}
