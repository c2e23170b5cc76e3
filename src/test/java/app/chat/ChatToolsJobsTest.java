package app.chat;

import static app.chat.TestUser.friend;
import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.ForwardTabPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Tools around a conversation (cloud files, media, forwarding, message care, notifications, themes). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatToolsJobsTest {

    private Application app;
    private TestUser me;
    private ChatDatabase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = TestUser.signedIn(app, "Asha");
        AppUtils.setUpAppDirectories(app);
        db = MainApplication.getDatabase(app);
    }

    @After
    public void tearDown() {
        ForwardTabPager.selectedContacts = null;
        ForwardTabPager.mapList = null;
        ForwardTabPager.sharedFromOtherApp = false;
        ChatScreenActivity.chatItems.clear();
        ChatScreenActivity.chatAdapter = null;
        MainApplication.releaseDatabase();
    }

    /**
     * In Ravi's chat (opened from the chat list) the attach popup lists only rows that do something; its Attachments
     * row opens the attachment picker for Ravi's chat.
     */
    @Test
    public void attachPopupAttachmentsRowOpensThePickerForTheChat() throws Exception {
        TestUser ravi = friend("Ravi");
        incoming(ravi, "send me the photos", MessageType.TEXT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatScreenActivity chat = openChatFromList(main, "Ravi");

        chat.getView().findViewById(R.id.ivAttach).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        Screens.shotWithWindows("chat_attach_popup", popup, main.findViewById(R.id.opt_popup_anchor));
        assertFalse(popup.findViewById(R.id.layout0).isShown()); // "CloudOn": nothing behind it
        assertFalse(popup.findViewById(R.id.layout_settings).isShown());
        assertTrue(popup.findViewById(R.id.layout5).isShown());
        popup.findViewById(R.id.layout5).performClick();

        Intent opened = Waits.started(main, AttachmentActivity.class);
        assertEquals(ravi.number, opened.getStringExtra("contactnum"));
        AttachmentActivity picker = Robolectric.buildActivity(AttachmentActivity.class, opened).setup().get();
        assertTrue(((TextView) picker.findViewById(R.id.statustext)).getText().toString().endsWith("Ravi"));
    }

    /** A document Ravi sent, tapped in his chat, is handed to the viewer through the app's FileProvider, readable by it. */
    @Test
    public void documentTappedInChatOpensThroughTheFileProvider() throws Exception {
        TestUser ravi = friend("Ravi");
        File doc = new File(ChatHelper.getDocumentPath(app, "minutes.pdf"));
        doc.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(doc)) {
            out.write("minutes of the meeting".getBytes("UTF-8"));
        }
        ChatData sent = incoming(ravi, "minutes.pdf", MessageType.DOC);
        Screens.pdfViewer(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatScreenActivity chat = openChatFromList(main, "Ravi");

        rowOf(chat, sent).findViewById(R.id.llContent).performClick();

        Intent view = shadowOf(app).getNextStartedActivity();
        while (view != null && !Intent.ACTION_VIEW.equals(view.getAction())) view = shadowOf(app).getNextStartedActivity();
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".files", uri.getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertEquals("minutes of the meeting", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    /**
     * With the Coworkers feature, a message of Mira's chat picked for forwarding: the picker's Coworker page shows my
     * coworker Kiran in a row of a row's height, and a tap on it asks to send to Kiran; no empty search box or "All" shows.
     */
    @Test
    public void forwardPickerCoworkerPageAsksToSendToTheTappedCoworker() throws Exception {
        NetworkJobsTest.myCoworker(app, "Kiran");
        ChatData message = incoming(friend("Mira"), "see you at six", MessageType.TEXT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "true".equals(ChatHelper.getCoworkers(app))); // the client's features, fetched at start
        ForwardTabPager pager = forwardFromChat(main, "Mira", message);
        ((android.view.ViewGroup) ((android.view.ViewGroup) pager.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick(); // "Coworker"
        shadowOf(Looper.getMainLooper()).idle();
        Screens.shot(pager, "forward_picker_coworker");

        assertFalse(pager.findViewById(R.id.search_view).isShown());
        assertFalse(pager.findViewById(R.id.emptyView).isShown()); // the page's own box, only looked up
        assertFalse(pager.findViewById(R.id.select_all_checkbox).isShown()); // "All" within its hidden row
        android.support.v7.widget.RecyclerView list = pager.findViewById(R.id.listpane2);
        ForwardFragment.ContactAdapter.ContactViewHolder row =
                (ForwardFragment.ContactAdapter.ContactViewHolder) list.getChildViewHolder(list.getChildAt(0));
        assertEquals("Kiran", row.nameView.getText().toString());
        assertTrue("row " + row.itemView.getHeight() + " px in a list of " + list.getHeight(),
                row.itemView.getHeight() < list.getHeight() / 4);
        assertTrue("tapped view " + row.itemLayout.getHeight() + " px high", row.itemLayout.getHeight() > 0);
        row.itemLayout.performClick();
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.forward_txt);
        assertEquals("Forward to Kiran ?", question.getText().toString());
    }

    /**
     * A message of Mira's chat (two messages) picked for forwarding: the picker lists her chat once, and tapping Ravi
     * asks with Send and Cancel; Cancel sends nothing. Without a coworkers' page the title bar has one search box, and
     * typing a friend's name in it keeps that friend's row only.
     */
    @Test
    public void forwardConfirmOffersSendAndCancelAndListsEachChatOnce() throws Exception {
        TestUser mira = friend("Mira");
        TestUser ravi = friend("Ravi");
        incoming(ravi, "hi", MessageType.TEXT);
        ChatData first = incoming(mira, "see you at six", MessageType.TEXT);
        incoming(mira, "bring the tickets", MessageType.TEXT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ForwardTabPager pager = forwardFromChat(main, "Mira", first);
        Screens.shot(pager, "forward_picker");
        TextView box = pager.findViewById(R.id.search_text);   // without a coworkers' page the title bar offers one search box
        assertEquals(1, shownSearchBoxes(pager.findViewById(R.id.toolbar)));
        assertTrue(box.isShown());
        assertEquals("Search", String.valueOf(box.getHint()));

        assertEquals(1, java.util.Collections.frequency(shownRows(pager), "Mira"));
        ChatCareJobsTest.clickPickerRow(pager, "Ravi");
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView cancel = confirm.findViewById(R.id.text_view);
        TextView send = confirm.findViewById(R.id.text_view2);
        Screens.shotWithWindows("forward_confirm", null, null);
        assertEquals("Send", send.getText().toString());
        assertEquals("Cancel", cancel.getText().toString());
        assertTrue(send.isShown() && cancel.isShown());

        cancel.performClick();
        assertFalse(confirm.isShowing());
        assertTrue(ForwardTabPager.selectedContacts.isEmpty());
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            assertFalse(FtpConnectService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }

        box.setText("Ravi");   // typing in the box keeps the rows that match
        List<String> shown = shownRows(pager);
        Screens.shot(pager, "forward_picker_search");
        assertEquals(Arrays.asList("Ravi"), shown);
    }

    /**
     * With a broadcast list to Ravi and Mira among my chats, a message of Mira's chat picked for forwarding: the picker
     * opens and the list's chat keeps its opening line.
     */
    @Test
    public void forwardPickerKeepsMyBroadcastList() throws Exception {
        TestUser ravi = friend("Ravi");
        TestUser mira = friend("Mira");
        String members = ravi.imei + "/" + ravi.number + "," + mira.imei + "/" + mira.number;
        ChatData opening = new ChatData(System.nanoTime(), members, "Broadcast List with Ravi,Mira", DateUtils.currentIsoMinute(),
                ChatType.CHAT_BROADCAST.toString(), MessageType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(),
                "Recipients 2", members, "", 0L);
        opening.setId(db.insertMessage(opening));
        db.insertChatOverview(ChatHelper.buildChatListItem(opening, db));
        ChatData message = incoming(mira, "see you at six", MessageType.TEXT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        forwardFromChat(main, "Mira", message);

        List<String> lines = new ArrayList<>();
        for (ChatData c : db.getChatMessages()) {
            if (ChatType.CHAT_BROADCAST.toString().equals(c.getChatType())) lines.add(c.getMessage());
        }
        assertEquals(Arrays.asList("Broadcast List with Ravi,Mira"), lines);
    }

    /**
     * A received photo and a text of Ravi's chat, selected and forwarded to Lakshmi, then to the group Trek: her phone
     * gets both in my chat, Mira's in the group's chat (the group's payload); my copies are stored as the app's own
     * forward stores them (the group's as a group message, each at position 1), the photo copied to my sent images and
     * drawn in Lakshmi's chat, whose Email chat in the chat list asks about media and with media attaches the photo.
     * My photo forwarded again from Lakshmi's chat reaches Tenzin, and my sent copy keeps its bytes.
     */
    @Test
    public void photoAndTextForwardedFromAChatReachAContactAndAGroup() throws Exception {
        TestUser ravi = friend("Ravi");
        TestUser lakshmi = friend("Lakshmi");
        TestUser mira = friend("Mira");
        TestUser tenzin = friend("Tenzin");
        String groupId = GroupJobsTest.groupAtService(mira, "Trek", me);
        GroupJobsTest.noticeInChatList(groupId, mira, "Mira added you");
        java.util.Map<String, java.util.concurrent.BlockingQueue<org.json.JSONObject>> phones = new java.util.HashMap<>();
        List<org.eclipse.paho.client.mqttv3.MqttClient> peers = new ArrayList<>();
        for (Object[] p : new Object[][] {{lakshmi, lakshmi.imei + "/" + lakshmi.number}, {mira, "Group/" + groupId}, {tenzin, tenzin.imei + "/" + tenzin.number}}) {
            java.util.concurrent.BlockingQueue<org.json.JSONObject> got = new java.util.concurrent.LinkedBlockingQueue<>();
            org.eclipse.paho.client.mqttv3.MqttClient phone = ((TestUser) p[0]).peer();
            phone.subscribe((String) p[1], 1, (t, m) -> got.add(new org.json.JSONObject(new String(m.getPayload(), "UTF-8"))));
            phones.put((String) p[1], got);
            peers.add(phone);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            waitFor(() -> { Waits.deliverServiceIntents(); return MqttService.isConnected(); });
            Waits.subscribed();
            ChatScreenActivity.chatAdapter = null; // a download's progress reaches the chat screen's class, set up on the main thread
            java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(android.graphics.Color.rgb(250, 160, 40)); // an orange photo
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
            String name = "photo_" + ravi.number + ".jpg";
            TestUser.atFileStore(name, jpeg.toByteArray());
            String myUid = me.imei + "/" + me.number;
            ravi.sends(me, new ChatData(System.currentTimeMillis(), myUid, name, DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                    MessageType.IMAGE.toString(), 1, 1, 0, 0, jpeg.size(), MessageStatus.SENT.toString(), "", "", "", 0L));
            ravi.sends(me, new ChatData(System.currentTimeMillis() + 1, myUid, "the view from the top", DateUtils.currentIsoMinute(),
                    ChatType.CHAT_SINGLE.toString(), MessageType.TEXT.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), "", "", "", 0L));
            File received = new File(ChatHelper.getMediaRootPath(app) + "/Media/Images/" + name);
            List<ChatData> ravis = waitFor(() -> { // the photo downloaded, then the text
                Waits.deliverServiceIntents();
                List<ChatData> all = db.getChatMessagesBefore(ravi.imei + "/" + ravi.number, -1, ChatType.CHAT_SINGLE.toString());
                return received.length() == jpeg.size() && all.size() == 2 ? all : null;
            });

            for (String to : new String[] {"Lakshmi", "Trek"}) {
                ChatScreenActivity chat = openChatFromList(main, "Ravi");
                ListView list = chat.getView().findViewById(R.id.chat_list_fragment);
                int photoAt = positionOf(chat, ravis.get(0)), textAt = positionOf(chat, ravis.get(1));
                list.getOnItemLongClickListener().onItemLongClick(list, rowOf(chat, ravis.get(0)), photoAt, photoAt);
                list.getOnItemLongClickListener().onItemLongClick(list, rowOf(chat, ravis.get(1)), textAt, textAt); // the second too
                assertEquals("2", ((TextView) chat.getView().findViewById(R.id.selection_count_text)).getText().toString().trim());
                chat.getView().findViewById(R.id.text_done_to_forward).performClick();
                Intent forward = Waits.started(main, ForwardTabPager.class);
                assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.tvTitle).getVisibility()); // back in the chat, the selection has ended
                ForwardTabPager pager = Robolectric.buildActivity(ForwardTabPager.class, forward).setup().visible().get();
                sendFromPicker(pager, to);
                main.onBackPressed(); // back to the chat list
            }
            ChatData mine = db.getChatMessagesBefore(lakshmi.imei + "/" + lakshmi.number, -1, ChatType.CHAT_SINGLE.toString()).get(0);
            sendFromPicker(forwardFromChat(main, "Lakshmi", mine), "Tenzin"); // my own photo, forwarded again from her chat
            main.onBackPressed();

            for (String topic : new String[] {lakshmi.imei + "/" + lakshmi.number, "Group/" + groupId, tenzin.imei + "/" + tenzin.number}) {
                List<String> texts = new ArrayList<>(topic.contains(tenzin.number) ? Arrays.asList(name) : Arrays.asList(name, "the view from the top"));
                while (!texts.isEmpty()) { // each phone gets the photo and the text (Tenzin the photo) from me, in either order (the service publishes from two workers)
                    org.json.JSONObject m = waitFor(() -> { // a chat text, not a receipt or presence
                        Waits.deliverServiceIntents();
                        org.json.JSONObject p = phones.get(topic).poll();
                        return p != null && p.has("Message") && p.getJSONObject("Message").has("Message") ? p.getJSONObject("Message") : null;
                    });
                    assertTrue(m.getString("Message"), texts.remove(m.getString("Message")));
                    assertEquals(myUid, m.getString("From"));
                    assertEquals(topic, topic.startsWith("Group/") ? groupId : "", m.optString("GroupId")); // the group's payload in the group
                }
            }
            ChatData groupPhoto = db.getChatMessagesBefore(groupId, -1, ChatType.CHAT_GROUP.toString()).get(1);
            assertEquals(name, groupPhoto.getMessage());
            assertEquals(ChatType.CHAT_GROUP.toString(), groupPhoto.getChatType());
            assertEquals(1, groupPhoto.getPosition());
            assertEquals(jpeg.size(), new File(ChatHelper.getMediaRootPath(app) + "/Media/Images/Sent/" + name).length()); // kept after the forward again

            ChatScreenActivity hers = openChatFromList(main, "Lakshmi");
            List<ChatData> copies = db.getChatMessagesBefore(lakshmi.imei + "/" + lakshmi.number, -1, ChatType.CHAT_SINGLE.toString());
            ListView list = hers.getView().findViewById(R.id.chat_list_fragment);
            list.setSelection(positionOf(hers, copies.get(0)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            android.widget.ImageView photo = list.getChildAt(positionOf(hers, copies.get(0)) - list.getFirstVisiblePosition()).findViewById(R.id.image_view);
            Screens.shot(main, "forwarded_photo");
            assertTrue("the forwarded photo is drawn", photo.isShown() && photo.getDrawable() != null);
            main.onBackPressed();
            MainScreenJobsTest.emailChatWithMedia(main, "Lakshmi", 2, jpeg.toByteArray()); // the photo, then the text
        } finally {
            Waits.stopService();
            for (org.eclipse.paho.client.mqttv3.MqttClient phone : peers) {
                if (phone.isConnected()) phone.disconnect();
                phone.close();
            }
        }
    }

    /**
     * A song shared from the music app to Ravi (its picker row, then Send): copied to the sent audio, stored in his
     * chat and uploaded; the picker closes.
     */
    @Test
    public void audioSharedFromAnotherAppIsSentToThePickedContact() throws Exception {
        TestUser ravi = friend("Ravi");
        String raviUid = ravi.imei + "/" + ravi.number;
        File song = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC), "song.mp3");
        song.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(song)) {
            out.write(new byte[2048]);
        }
        Intent share = new Intent(app, ForwardTabPager.class).setAction(Intent.ACTION_SEND).setType("audio/mpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(song));
        ForwardTabPager pager = Robolectric.buildActivity(ForwardTabPager.class, share).setup().visible().get();

        ChatCareJobsTest.clickPickerRow(pager, "Ravi");
        ShadowDialog.getLatestDialog().findViewById(2131625546).performClick(); // "Send"

        ChatData sent = waitFor(() -> {
            for (ChatData c : db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString())) {
                if (MessageType.AUDIO.toString().equals(c.getMediaType())) return c;
            }
            return null;
        });
        assertTrue(sent.getMessage(), sent.getMessage().endsWith("song.mp3"));
        assertEquals(song.length(), new File(AppUtils.getStringPreference("uandmedirectorypath", app) + "/Media/Audio/Sent/" + sent.getMessage()).length());
        assertTrue(pager.isFinishing());
        waitFor(() -> MessageStatus.SENT.toString().equals(db.getMessageById(sent.getId()).getMessageStatus()));
    }

    /** A video shared from a gallery that gives no file path for it: the picker says it could not load it and closes. */
    @Test
    public void videoSharedWithoutAFilePathClosesThePickerWithANotice() throws Exception {
        Intent share = new Intent(app, ForwardTabPager.class).setAction(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://gallery.example/video/7"));
        ForwardTabPager pager = Robolectric.buildActivity(ForwardTabPager.class, share).setup().get();

        assertTrue(pager.isFinishing());
        assertEquals("Could not load. Please try again", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Ravi's venue post on the timeline (opened from the main screen's drawer), forwarded from its row menu to Mira:
     * her chat gets the place at its latitude and longitude, and shows in the chat list.
     */
    @Test
    public void locationWallPostForwardedFromTheTimelineKeepsItsCoordinates() throws Exception {
        TestUser ravi = friend("Ravi");
        TestUser mira = friend("Mira");
        List<org.apache.http.NameValuePair> form = new ArrayList<>(); // the venue post, as VenueAdapter posts it
        for (String[] f : new String[][] {{"IMEINo", ravi.imei}, {"MobileNo", ravi.number}, {"Description", "Cafe Mocha"}, {"PostType", "public"},
                {"FileType", MessageType.LOCATION.toString()}, {"Latitude", "12.9716"}, {"Longitude", "77.5946"},
                {"LocationName", "Cafe Mocha"}, {"LocationAddress", "MG Road"}}) {
            form.add(new org.apache.http.message.BasicNameValuePair(f[0], f[1]));
        }
        ChatHelper.postFormToService(form, "PostToWall");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.fourthOptionLayout).performClick(); // the timeline
        WallActivity wall = (WallActivity) WallReadJobsTest.open(main, WallActivity.class);
        waitFor(() -> wall.wallPosts != null && !wall.wallPosts.isEmpty());
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.ll_item_menu).performClick();
        WallReadJobsTest.sheetItem(wall, "Forward").performClick();
        ForwardTabPager pager = Robolectric.buildActivity(ForwardTabPager.class, Waits.started(wall, ForwardTabPager.class)).setup().visible().get();
        ChatCareJobsTest.clickPickerRow(pager, "Mira");
        ShadowDialog.getLatestDialog().findViewById(2131625546).performClick(); // "Send"
        shadowOf(Looper.getMainLooper()).idle();

        List<ChatData> sent = db.getChatMessagesBefore(mira.imei + "/" + mira.number, -1, ChatType.CHAT_SINGLE.toString());
        assertEquals(1, sent.size());
        assertEquals(MessageType.LOCATION.toString(), sent.get(0).getMediaType());
        org.json.JSONObject place = new org.json.JSONObject(sent.get(0).getMessage()).getJSONObject("locationobject");
        assertEquals("12.9716", place.getString("lati"));
        assertEquals("77.5946", place.getString("longi"));
        ConversationJobsTest.rowNamed(main, "Mira"); // her chat is listed on the main screen
    }

    /** The theme sync asks the service for its themes (GetThemes), stores them and downloads the default one. */
    @Test
    public void themesSyncStoresServerThemesAndFetchesTheDefault() {
        ThemesSyncService sync = Robolectric.buildService(ThemesSyncService.class).create().get();
        sync.onHandleIntent(new Intent(app, ThemesSyncService.class));

        boolean classic = false;
        for (int status = 0; status <= 1; status++) {
            for (ThemeData t : db.getThemesByStatus(status)) classic |= "Classic".equals(t.getThemeName());
        }
        assertTrue(classic);
        File image = new File(AppUtils.getStringPreference("uandmedirectorypath", app) + "/themes/Classic.png");
        assertTrue(image.length() > 0);
    }

    // ---------------------------------------------------------------- helpers

    /** The names of the picker's shown rows. */
    private static List<String> shownRows(ForwardTabPager pager) {
        List<String> names = new ArrayList<>();
        for (ForwardPickerFragment.ContactListAdapter.ContactViewHolder row : ChatCareJobsTest.pickerRows(pager)) {
            names.add(row.titleView.getText().toString());
        }
        return names;
    }

    /** The search boxes the view shows (a title bar's search actions). */
    private static int shownSearchBoxes(View v) {
        int boxes = v instanceof android.widget.EditText && v.isShown() ? 1 : 0;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            boxes += shownSearchBoxes(((android.view.ViewGroup) v).getChildAt(i));
        }
        return boxes;
    }

    private ChatData incoming(TestUser from, String text, MessageType type) {
        String uid = from.imei + "/" + from.number;
        ChatData c = new ChatData(System.nanoTime(), uid, text, DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                type.toString(), 1, 0, 0, 0, 0L, MessageStatus.DELIVERED.toString(), uid, "", "", 0L);
        c.setId(db.insertMessage(c));
        db.insertChatOverview(ChatHelper.buildChatListItem(c, db));
        return c;
    }

    /** Taps the chat list's row and waits for the chat screen's delayed setup (its offline bar names the contact). */
    private static ChatScreenActivity openChatFromList(MainActivity main, String name) throws Exception {
        ConversationJobsTest.rowNamed(main, name).performClick();
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ChatScreenActivity s = (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
            return s != null && s.getView() != null
                    && ((TextView) s.getView().findViewById(R.id.text_chckStatus)).getText().length() > 0 ? s : null;
        });
    }

    /** The message long-pressed in the chat opened from the chat list, then Forward: the picker that opens. */
    private static ForwardTabPager forwardFromChat(MainActivity main, String name, ChatData message) throws Exception {
        ChatScreenActivity chat = openChatFromList(main, name);
        ListView list = chat.getView().findViewById(R.id.chat_list_fragment);
        int position = positionOf(chat, message);
        list.getOnItemLongClickListener().onItemLongClick(list, rowOf(chat, message), position, position);
        chat.getView().findViewById(R.id.text_done_to_forward).performClick();
        return Robolectric.buildActivity(ForwardTabPager.class, Waits.started(main, ForwardTabPager.class)).setup().visible().get();
    }

    /** The picker's row tapped and Send: the forward service run until it is done. */
    private static void sendFromPicker(ForwardTabPager pager, String to) throws Exception {
        ChatCareJobsTest.clickPickerRow(pager, to);
        ShadowDialog.getLatestDialog().findViewById(2131625546).performClick(); // "Send"
        Intent send = null;
        for (Intent i : Waits.deliverServiceIntents()) {
            if (i.getComponent() != null && FtpConnectService.class.getName().equals(i.getComponent().getClassName())) send = i;
        }
        Robolectric.buildService(FtpConnectService.class, send).create().get().onStartCommand(send, 0, 1);
        waitFor(() -> !ForwardTabPager.serviceStarted);
    }

    private static int positionOf(ChatScreenActivity chat, ChatData message) {
        ListView list = chat.getView().findViewById(R.id.chat_list_fragment);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ChatData row = ((ChatRow) list.getAdapter().getItem(i)).getMessage();
            if (row != null && row.getId() == message.getId()) return i;
        }
        throw new AssertionError("no row for " + message.getMessage());
    }

    private static View rowOf(ChatScreenActivity chat, ChatData message) {
        ListView list = chat.getView().findViewById(R.id.chat_list_fragment);
        return list.getAdapter().getView(positionOf(chat, message), null, list);
    }
}
