package app.chat;

import static app.chat.Screens.shown;
import static app.chat.TestUser.friend;
import static app.chat.Waits.deliverServiceIntents;
import static app.chat.Waits.idle;
import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.ForwardTabPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The chat screen a user sees from the chat list: the message list, the input bar, selection, search, menu. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatScreenJobsTest {

    private Application app;
    private ChatDatabase db;
    private TestUser asha;
    private TestUser ravi;
    private String raviUid;
    private MainActivity main;
    private final List<Intent> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = MainApplication.getDatabase(app);
        asha = TestUser.signedIn(app, "Asha");
        AppUtils.setUpAppDirectories(app);
        ravi = TestUser.friend("Ravi");
        raviUid = ravi.imei + "/" + ravi.number;
    }

    @After
    public void tearDown() {
        ChatScreenActivity.chatItems.clear();
        ChatScreenActivity.chatAdapter = null; // as the screen's onDestroy leaves it
        MainApplication.releaseDatabase();
    }

    /**
     * The header says "online" while Ravi is online and, once he goes offline, his last seen; the "typing stopped"
     * Asha's screen sends when she empties the field carries her number in From.
     */
    @Test
    public void headerFollowsPresenceAndTypingStopCarriesFrom() throws Exception {
        org.eclipse.paho.client.mqttv3.MqttClient peer = ravi.peer();
        try {
            ChatScreenActivity chat = openChat();
            View root = chat.getView();
            TextView status = root.findViewById(R.id.tvSubtitle);
            deliverServiceIntents();
            Waits.subscribed();
            String ashaUid = asha.imei + "/" + asha.number;
            peer.publish(ashaUid, new JSONObject().put("Presence", new JSONObject().put("From", raviUid).put("Status", "online"))
                    .toString().getBytes("UTF-8"), 1, false);
            waitFor(() -> { deliverServiceIntents(); return "online".equals(status.getText().toString()) ? true : null; });
            peer.publish(ashaUid, new JSONObject().put("Presence", new JSONObject().put("From", raviUid).put("Status", "offline"))
                    .toString().getBytes("UTF-8"), 1, false);
            waitFor(() -> { deliverServiceIntents(); return !"online".equals(status.getText().toString()) ? true : null; });
            assertTrue(status.isShown());
            assertTrue(status.getText().length() > 0); // when he was last seen

            EditText field = root.findViewById(R.id.enter_text);
            field.setText("h");
            field.setText("");
            JSONObject stopped = null;
            for (JSONObject typing : publishedAll(raviUid, "Typing")) {
                if (!"typing...".equals(typing.getString("Status"))) stopped = typing;
            }
            assertEquals(asha.number, stopped.getString("From"));
        } finally {
            Waits.stopService();
            peer.disconnect();
            peer.close();
        }
    }

    /** The send button starts hidden (record shown) as the text watcher leaves an empty text; typing shows it, and it sends. */
    @Test
    public void sendButtonFollowsTheTypedText() throws Exception {
        ChatScreenActivity chat = openChat();
        View root = chat.getView();
        View send = root.findViewById(R.id.attachment_layout);
        assertEquals(View.GONE, send.getVisibility());
        assertTrue(Screens.onScreen(root.findViewById(R.id.empty_chat_layout)));

        ((EditText) root.findViewById(R.id.enter_text)).setText("tea at five");
        idle(100);
        assertTrue(Screens.onScreen(send));
        assertEquals(View.GONE, root.findViewById(R.id.empty_chat_layout).getVisibility());
        send.performClick();
        idle(500);
        assertEquals("tea at five", lastOfChat().getMessage());
        assertEquals(View.GONE, send.getVisibility()); // the field is emptied again
    }

    /** Holding the record button records (the slide-to-cancel panel shows over the field); letting go sends the voice message. */
    @Test
    public void holdToRecordSendsAVoiceMessage() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        ChatScreenActivity chat = openChat();
        View root = chat.getView();
        View record = root.findViewById(R.id.empty_chat_layout);

        long from = System.currentTimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        long to = System.currentTimeMillis();
        idle(400);
        assertTrue(Screens.onScreen(root.findViewById(R.id.chat_audio_container)));
        assertEquals(View.GONE, root.findViewById(R.id.linear_groups).getVisibility());
        Screens.shot(main, "chat_recording");
        // Robolectric's recorder writes nothing: the test writes what the microphone gave where the screen records,
        // a file named by the time the recording started
        for (long t = from; t <= to; t++) {
            File voice = new File(ChatHelper.getSentAudioPath(app, "AUD_" + t + ".m4a"));
            voice.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(voice)) {
                out.write(new byte[2048]);
            }
        }
        idle(3000);
        record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));

        ChatData sent = lastOfChat();
        assertEquals(MessageType.AUDIO_RECORD.toString(), sent.getMediaType());
        assertTrue(sent.getMessage(), sent.getMessage().matches("AUD_\\d+\\.m4a"));
    }

    /** A long press selects a message; the selection bar stars, copies, mails (Ravi is a coworker) and deletes it; the next long press shows the bar again. */
    @Test
    public void selectedMessageIsStarredCopiedAndDeleted() throws Exception {
        String mail = "ravi" + ravi.number + "@acme.example";
        db.updateCompanyEmail(ravi.number, mail);
        ChatData hello = received("Namaste Asha", MessageType.TEXT);
        ChatData six = received("See you at six", MessageType.TEXT);
        ChatScreenActivity chat = openChat();
        View root = chat.getView();

        longPress(hello);
        TextView count = root.findViewById(R.id.selection_count_text);
        assertTrue(count.isShown());
        assertEquals("1", count.getText().toString().trim());
        Screens.shot(main, "chat_selection");
        root.findViewById(R.id.id_0630).performClick(); // star
        assertTrue(db.getChat(hello.getId()).getLiked() == 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvTitle).getVisibility()); // the header is back

        longPress(hello);
        root.findViewById(R.id.text_as_star).performClick(); // copy
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Namaste Asha", clip.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(hello);
        assertTrue(root.findViewById(R.id.text_as_mail).isShown());
        root.findViewById(R.id.text_as_mail).performClick(); // to Ravi's company e-mail, while "Please wait..." shows
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ContactsJobsTest.outbox(mail).contains("Namaste Asha"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        longPress(hello);
        root.findViewById(R.id.btn_delete).performClick();
        idle(300);
        assertEquals(null, db.getChat(hello.getId()));
        assertEquals(1, messageRows(root.findViewById(R.id.chat_list_fragment)));

        longPress(six);
        assertTrue(Screens.onScreen(count) && Screens.onScreen(root.findViewById(R.id.id_062c))); // and Cancel
        assertEquals("1", count.getText().toString().trim());
        Screens.shot(main, "chat_selection_after_delete");
    }

    /** Two photos selected and shared together both go to the app the user picks. */
    @Test
    public void twoSelectedPhotosAreSharedTogether() throws Exception {
        ChatData[] photos = {sent("IMG_20261216_1.jpg", MessageType.IMAGE), sent("IMG_20261216_2.jpg", MessageType.IMAGE)};
        for (ChatData photo : photos) {
            File file = new File(AppUtils.getStringPreference("uandmedirectorypath", app) + "/Media/Images/Sent/" + photo.getMessage());
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(new byte[2048]);
            }
        }
        View root = openChat().getView();
        for (ChatData photo : photos) longPress(photo);
        assertEquals("2", ((TextView) root.findViewById(R.id.selection_count_text)).getText().toString().trim());
        root.findViewById(R.id.text_as_share).performClick();
        Intent share = Waits.started(main, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** A long press at once after the chat opens, before the screen's set-up a second later, shows the selection bar. */
    @Test
    public void messageLongPressedAtOnceShowsTheSelectionBar() throws Exception {
        ChatData hello = received("Namaste Asha", MessageType.TEXT);
        ChatScreenActivity chat = openChat(300);
        longPress(hello);
        assertTrue(Screens.onScreen(chat.getView().findViewById(R.id.selected_menu2)));
    }

    /** A finger's long press selects my own photo and a received document, rows that show buttons. */
    @Test
    public void myPhotoAndAReceivedDocumentAreSelectedByALongPress() throws Exception {
        ChatData photo = sent("IMG_20261216_1.jpg", MessageType.IMAGE);
        ChatData document = received("minutes.pdf", MessageType.DOC);
        View root = openChat().getView();
        for (ChatData message : new ChatData[] {photo, document}) {
            longPress(message);
            TextView count = root.findViewById(R.id.selection_count_text);
            assertTrue(message.getMessage(), count != null && Screens.onScreen(count));
            assertEquals("1", count.getText().toString().trim());
            root.findViewById(R.id.id_062c).performClick(); // the selection ends
        }
    }

    /** A selected message forwarded to another chat lands there. */
    @Test
    public void selectedMessageIsForwardedToAnotherChat() throws Exception {
        TestUser meena = friend("Meena");
        ChatData hello = received("Namaste Asha", MessageType.TEXT);
        ChatScreenActivity chat = openChat();
        View root = chat.getView();

        longPress(hello);
        root.findViewById(R.id.text_done_to_forward).performClick();
        Intent forward = Waits.started(main, ForwardTabPager.class);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvTitle).getVisibility()); // back in the chat, the selection has ended
        ForwardTabPager picker = Robolectric.buildActivity(ForwardTabPager.class, forward).setup().get();
        idle(500);
        android.support.v7.widget.RecyclerView list = picker.findViewById(R.id.my_recycler_view);
        @SuppressWarnings("unchecked")
        android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> rows =
                (android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>) list.getAdapter();
        View row = null;
        for (int i = 0; i < rows.getItemCount() && row == null; i++) { // each row as the list binds it
            android.support.v7.widget.RecyclerView.ViewHolder holder = rows.createViewHolder(list, rows.getItemViewType(i));
            rows.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.item_title);
            if (title != null && meena.name.equals(title.getText().toString())) row = holder.itemView;
        }
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.AT_MOST));
        assertTrue("row height " + row.getMeasuredHeight(), row.getMeasuredHeight() < list.getHeight() / 4);
        row.findViewById(R.id.clickablelayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(2131625546).performClick(); // "Send" in "Forward to ...?"
        idle(100);
        Intent send = null;
        for (Intent i : startedServices()) {
            if (i.getComponent() != null && FtpConnectService.class.getName().equals(i.getComponent().getClassName())) send = i;
        }
        services.remove(send);
        Robolectric.buildService(FtpConnectService.class, send).create().get().onStartCommand(send, 0, 1);
        String uid = meena.imei + "/" + meena.number;
        ChatData copy = waitFor(() -> {
            List<ChatData> got = db.getChatMessagesBefore(uid, -1, ChatType.CHAT_SINGLE.toString());
            return got.isEmpty() ? null : got.get(0);
        });
        assertEquals("Namaste Asha", copy.getMessage());
    }

    /** Recall sends the recall of the selected message to the contact; resend asks first. */
    @Test
    public void selectedMessageIsRecalledAndResent() throws Exception {
        ChatData mine = sent("Meeting moved to 4", MessageType.TEXT);
        ChatScreenActivity chat = openChat();
        View root = chat.getView();

        longPress(mine);
        assertTrue(root.findViewById(R.id.selected_recall_button).isShown());
        root.findViewById(R.id.selected_recall_button).performClick();
        JSONObject recall = published(raviUid, "MessageRecall");
        assertEquals(mine.getMqttMessageId(), recall.getLong("messageId"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvTitle).getVisibility());

        longPress(mine);
        root.findViewById(R.id.selected_resend_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick(); // "Yes": sent again as a new message
        List<ChatData> now = db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString());
        assertEquals(2, now.size());
        assertEquals(now.get(0).getMessage(), now.get(1).getMessage());
        assertTrue(now.get(0).getMqttMessageId() != now.get(1).getMqttMessageId());
        assertTrue(publishedAll(raviUid, "Message").size() > 0);
    }

    /**
     * The other side of recall: a message Ravi recalls while Asha's chat is closed goes from her device and from the chat
     * list's preview; one he recalls while the chat is open goes from its list.
     */
    @Test
    public void messageRecalledByTheSenderIsRemovedHere() throws Exception {
        ChatData hello = received("Namaste Asha", MessageType.TEXT);
        ChatData wrong = received("Wrong chat, sorry", MessageType.TEXT);
        db.insertChatOverview(ChatHelper.buildChatListItem(wrong, db));
        org.eclipse.paho.client.mqttv3.MqttClient peer = ravi.peer();
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            deliverServiceIntents();
            Waits.subscribed();
            for (ChatData recalled : new ChatData[] {wrong, hello}) {
                if (recalled == hello) openChat();
                byte[] recall = new JSONObject().put("MessageRecall", new JSONObject()
                        .put("messageId", recalled.getMqttMessageId()).put("from", raviUid)).toString().getBytes("UTF-8");
                long[] again = {0};
                waitFor(() -> {
                    if (System.currentTimeMillis() > again[0]) { // sent again until the app follows its topic
                        peer.publish(asha.imei + "/" + asha.number, recall, 1, false);
                        again[0] = System.currentTimeMillis() + 3000;
                    }
                    deliverServiceIntents();
                    return db.getChat(recalled.getId()) == null ? true : null;
                });
                idle(500);
                if (recalled == wrong) {
                    String row = shown(ConversationJobsTest.rowNamed(main, "Ravi"));
                    assertTrue(row, row.contains("Namaste Asha") && !row.contains("Wrong chat"));
                }
            }
            waitFor(() -> messageRows(main.findViewById(R.id.chat_list_fragment)) == 0); // the open chat's list drops it
        } finally {
            Waits.stopService();
            peer.disconnect();
            peer.close();
        }
    }

    /** "Email chat" exports the conversation naming each line's sender: Ravi for his messages, Asha for hers. */
    @Test
    public void emailedChatNamesBothSides() throws Exception {
        received("Namaste Asha", MessageType.TEXT);
        sent("Hello Ravi", MessageType.TEXT);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatScreenActivity chat = openChat();
        openMenu(chat.getView()).getContentView().findViewById(R.id.chat_email_layout_ll222).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick(); // without the media
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null; // the mail app chooser
        });
        String text = new String(java.nio.file.Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "download/Ravi.txt").toPath()), "UTF-8");
        assertTrue(text, text.contains(" - Ravi: Namaste Asha\n") && text.contains(" - Asha: Hello Ravi\n"));
    }

    /** "Delete chat" deletes the conversation and its row in the chat list, where the screen goes back to. */
    @Test
    public void deletedChatLeavesNoRow() throws Exception {
        db.insertChatOverview(ChatHelper.buildChatListItem(received("Namaste Asha", MessageType.TEXT), db));
        ChatScreenActivity chat = openChat();
        openMenu(chat.getView()).getContentView().findViewById(R.id.chat_whatsapp_layout_ll222).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        idle(1000);
        assertTrue(db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString()).isEmpty());
        assertEquals(null, db.getChatOverview(raviUid));
        assertEquals(View.GONE, main.findViewById(R.id.FragmentContainer).getVisibility());
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.chatlistview_recycle);
        for (int i = 0; i < list.getChildCount(); i++) assertTrue(!shown(list.getChildAt(i)).contains("Ravi"));
    }

    /** The emoji button opens the emoji keyboard; a tapped emoji goes into the field and is sent. */
    @Test
    public void emojiFromTheKeyboardIsSent() throws Exception {
        ChatScreenActivity chat = openChat();
        View root = chat.getView();
        root.findViewById(R.id.emoji_btn).performClick();
        idle(300);
        ViewGroup panel = (ViewGroup) ((ViewGroup) root.findViewById(R.id.attachment_panel)).getChildAt(0); // the keyboard
        EmojiconGridView keyboard = (EmojiconGridView) panel.getChildAt(0);
        assertTrue(Screens.onScreen(keyboard) && Screens.onScreen(root.findViewById(R.id.input_bar_layout)));
        Screens.shot(main, "chat_emoji");
        assertTrue(keyboard.canScrollVertically(1)); // the rows below the panel's height scroll into view
        keyboard.performItemClick(keyboard.getChildAt(0), 0, 0);
        idle(100);
        String smile = new String(Character.toChars(0x1F600));
        assertEquals(smile, ((EditText) root.findViewById(R.id.enter_text)).getText().toString());
        root.findViewById(R.id.attachment_layout).performClick();
        idle(500);
        assertEquals(smile, lastOfChat().getMessage());
    }

    /** A YouTube link Ravi sent after his hello (a message the list draws no row for) leaves the hello listed once. */
    @Test
    public void helloBeforeAYouTubeLinkIsListedOnce() throws Exception {
        received("Namaste Asha", MessageType.TEXT);
        received("https://www.youtube.com/watch?v=a1b2c3", MessageType.VIDEO_YOUTUBE);
        ListView list = openChat().getView().findViewById(R.id.chat_list_fragment);
        int hellos = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).contains("Namaste Asha")) hellos++;
        }
        assertEquals(1, hellos);
    }

    /** The menu's search finds the hits, steps back and forth through them and closes. */
    @Test
    public void searchStepsThroughHitsAndCloses() throws Exception {
        received("lunch at noon?", MessageType.TEXT);
        received("ok", MessageType.TEXT);
        received("lunch moved to one", MessageType.TEXT);
        ChatScreenActivity chat = openChat();
        View root = chat.getView();
        PopupWindow menu = openMenu(root);
        menu.getContentView().findViewById(R.id.layoutsearch).performClick();
        EditText query = root.findViewById(R.id.chat_search_query);
        assertTrue(query.isShown());
        assertEquals(View.GONE, root.findViewById(R.id.input_bar).getVisibility());

        query.setText("lunch");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        root.findViewById(R.id.img_next).performClick();
        root.findViewById(R.id.img_prev).performClick();
        root.findViewById(R.id.img_prev).performClick();
        assertEquals("Not found.", ShadowToast.getTextOfLatestToast()); // already at the first hit
        root.findViewById(R.id.text_cancel).performClick();
        idle(100);
        assertEquals(null, root.findViewById(R.id.chat_search_query));
        assertTrue(Screens.onScreen(root.findViewById(R.id.input_bar)));
        assertEquals("Ravi", ((TextView) root.findViewById(R.id.tvTitle)).getText().toString());
    }

    /** The chat menu's wallpaper row opens the wallpaper chooser. */
    @Test
    public void menuWallpaperRowOpensTheWallpaperChooser() throws Exception {
        ChatScreenActivity chat = openChat();
        openMenu(chat.getView()).getContentView().findViewById(R.id.layoutwallpapers).performClick();
        assertEquals(GroupSettingsActivity.class.getName(), Waits.started(main, GroupSettingsActivity.class).getComponent().getClassName());
    }

    /** The chat menu opens this chat's media (a grid of its photos), its starred messages (a row each) and its mentions. */
    @Test
    public void menuOpensMediaStarredAndMentions() throws Exception {
        received("beach.jpg", MessageType.IMAGE);
        db.setLiked(received("Namaste Asha", MessageType.TEXT).getId(), true);
        ChatScreenActivity chat = openChat();
        View root = chat.getView();

        openMenu(root).getContentView().findViewById(R.id.layoutmp).performClick();
        Intent media = Waits.started(main, MediaPickerActivity.class);
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, media).setup().get();
        GridView grid = picker.findViewById(R.id.media_grid);
        idle(100);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(grid.getChildAt(0).getHeight() > 0);

        openMenu(root).getContentView().findViewById(R.id.layout_starred).performClick();
        Intent starredIntent = Waits.started(main, ChatInfoActivity.class);
        assertEquals(ravi.number, starredIntent.getStringExtra("toUandMeId"));
        ChatInfoActivity starred = Robolectric.buildActivity(ChatInfoActivity.class, starredIntent).setup().get();
        idle(300);
        View row = ((ListView) starred.findViewById(R.id.list)).getChildAt(0); // the starred message's row
        assertEquals("Namaste Asha", ((TextView) row.findViewById(R.id.message_text)).getText().toString());
        assertTrue("row height " + row.getHeight(), row.getHeight() > 0 && row.getHeight() < starred.getWindow().getDecorView().getHeight() / 4);
        received("@Asha: lunch at one?", MessageType.TEXT); // Asha's name mentioned
        openMenu(root).getContentView().findViewById(R.id.id_0843).performClick();
        MentionsActivity mentions = Robolectric.buildActivity(MentionsActivity.class, Waits.started(main, MentionsActivity.class)).setup().get();
        idle(300);
        ListView mentioned = mentions.findViewById(R.id.list_view_3);
        assertEquals(1, mentioned.getAdapter().getCount());
        Screens.shot(mentions, "mentions");
        assertTrue(shown(mentioned.getChildAt(0)), shown(mentioned.getChildAt(0)).contains("lunch at one?"));
    }

    /**
     * Two photos picked in the gallery (the attach popup's gallery row, the Camera bucket) are both sent. The gallery grid's list ends with its "add more" entry, which the upload
     * service's loop (to size - 1) leaves out: the loop skips that entry, not a photo.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the upload service decodes the photos, which native graphics can't do from a file here
    public void twoPhotosPickedInTheGalleryAreBothSent() throws Exception {
        pickInGallery(openChat(), R.id.layout3, 2); // Gallery

        Intent upload = null;
        for (Intent i : startedServices()) {
            if (i.getComponent() != null && AttachmentUploadService.class.getName().equals(i.getComponent().getClassName())) upload = i;
        }
        Robolectric.buildIntentService(AttachmentUploadService.class, upload).create().get().onHandleIntent(upload);
        waitFor(() -> photosInChat() >= 2);
        idle(1000);
        assertEquals(2, photosInChat());
    }

    /** A photo picked through the attach popup's Attachments row is uploaded: the file store has it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void photoPickedThroughTheAttachmentsRowReachesTheFileStore() throws Exception {
        pickInGallery(openChat(), R.id.layout5, 1); // Attachments
        ChatData sent = waitFor(() -> photosInChat() == 1 ? lastOfChat() : null);
        waitFor(() -> atFileStore(sent.getMessage()));
    }

    /**
     * Two videos ticked in the Videos tab's Camera folder and sent with its Done, once through the attach popup's Gallery
     * row (request 13, the upload service) and once through its Attachments row (request 14, the upload receiver): each
     * reaches the file store and Ravi's device over the broker, named as the store has it; a phone given the gallery
     * video's message as it arrived, without its thumbnail, downloads the store's file and its open chat shows the video
     * as downloaded, with no picture (not that of the video received before it, which came with a thumbnail).
     */
    @Test
    public void twoVideosPickedInTheVideosTabReachTheFileStoreAndRavi() throws Exception {
        List<JSONObject> atRavi = java.util.Collections.synchronizedList(new ArrayList<>());
        org.eclipse.paho.client.mqttv3.MqttClient peer = ravi.peer();
        peer.subscribe(raviUid, 1, (topic, m) -> atRavi.add(new JSONObject(new String(m.getPayload(), "UTF-8"))));
        JSONObject gallery = null, earlier = null; // the first two gallery videos' messages
        try {
            db.insertChatOverview(ChatHelper.buildChatListItem(received("Namaste Asha", MessageType.TEXT), db)); // Ravi's chat, listed
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(4500); // the chat list's start-up work, its image loader (the video rows' thumbnails) last, is done
            ChatScreenActivity chat = openChat();
            waitFor(() -> { deliverServiceIntents(); return MqttService.isConnected() ? true : null; });
            Waits.subscribed();
            CameraPhotos.videos.clear();
            for (String name : new String[] {"trip.mp4", "party.mp4"}) { // the phone's camera videos
                File video = new File(app.getCacheDir(), name);
                try (OutputStream out = new FileOutputStream(video)) {
                    out.write(new byte[4096]);
                }
                CameraPhotos.videos.add(video.getPath());
            }
            for (int row : new int[] {R.id.layout3, R.id.layout5}) { // Gallery, then Attachments
                pickVideos(chat, row);
                for (Intent i : deliverServiceIntents()) { // the Gallery row's request goes to the upload service
                    if (i.getComponent() != null && AttachmentUploadService.class.getName().equals(i.getComponent().getClassName())) {
                        Robolectric.buildIntentService(AttachmentUploadService.class, i).create().get().onHandleIntent(i);
                    }
                }
                int count = row == R.id.layout3 ? 2 : 4;
                List<ChatData> videos = waitFor(() -> {
                    List<ChatData> all = new ArrayList<>();
                    for (ChatData c : db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString())) {
                        if (MessageType.VIDEO.toString().equals(c.getMediaType())) all.add(c);
                    }
                    return all.size() == count ? all : null;
                });
                for (ChatData sent : videos.subList(count - 2, count)) {
                    JSONObject got = waitFor(() -> {
                        deliverServiceIntents();
                        long id = db.getMessageById(sent.getId()).getMqttMessageId();
                        synchronized (atRavi) {
                            for (JSONObject p : atRavi) {
                                if (p.has("Message") && p.getJSONObject("Message").optLong("messageId") == id) return p.getJSONObject("Message");
                            }
                        }
                        return null;
                    });
                    String name = new File(db.getMessageById(sent.getId()).getMessage()).getName(); // as the file store keeps it
                    assertEquals(name, got.getString("Message"));
                    waitFor(() -> atFileStore(name));
                    if (gallery == null) gallery = got; else if (earlier == null) earlier = got;
                }
            }
            // the first gallery video's message, as it reached Ravi's topic, arriving at a phone (here Asha's, as Ravi's
            // with its own message id): the store's file is fetched into Media/Video/
            File local = new File(ChatHelper.getDirectoryPath(app) + "/Media/Video/" + new File(gallery.getString("Message")).getName());
            assertTrue(!local.exists());
            ChatHelper.setAutoDownVideoData(app, true); // a video fetched by itself on mobile data too (auto-download's setting)
            long mqttId = System.currentTimeMillis();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream(); // the second came before, with a thumbnail
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            earlier.put("From", raviUid).put("FromNumber", ravi.number).put("messageId", mqttId - 1)
                    .put("Thumb", android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP));
            peer.publish(asha.imei + "/" + asha.number, new JSONObject().put("Message", earlier).toString().getBytes("UTF-8"), 1, false);
            File before = new File(local.getParent(), new File(earlier.getString("Message")).getName());
            waitFor(() -> { deliverServiceIntents(); return before.length() == 4096; });
            gallery.put("From", raviUid).put("FromNumber", ravi.number).put("messageId", mqttId).remove("Thumb"); // no thumbnail
            peer.publish(asha.imei + "/" + asha.number, new JSONObject().put("Message", gallery).toString().getBytes("UTF-8"), 1, false);
            waitFor(() -> { deliverServiceIntents(); return local.length() == 4096; });
            // its row in the open chat shows it downloaded (its play icon) without the chat being opened again
            ListView list = main.findViewById(R.id.chat_list_fragment);
            View row = waitFor(() -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                    if (item instanceof ChatRow && ((ChatRow) item).getMessage() != null && ((ChatRow) item).getMessage().getMqttMessageId() == mqttId) return list.getChildAt(i);
                }
                return null;
            });
            idle(500);
            Screens.shot(main, "chat_video_received");
            assertEquals(shown(row), View.VISIBLE, row.findViewById(R.id.media_info_single_play_icon).getVisibility());
            android.widget.ImageView picture = row.findViewById(R.id.media_info_single_message_picture);
            assertEquals(null, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap()); // none drawn, no other's
        } finally {
            Waits.stopService();
            peer.disconnect();
            peer.close();
        }
    }

    /**
     * The Videos tab's Camera folder: the grid's list of thumbnails changes on the screen's own thread as each one
     * loads, so the grid and its list agree on the count all the while.
     */
    @Test
    public void videoGridFollowsItsThumbnailsAsTheyLoad() throws Exception {
        PausedExecutorService loader = new PausedExecutorService(); // the grid's loading, run when the test says
        GridView grid = twoVideosLoadingIn(loader).get().findViewById(R.id.grid_view);
        loader.runAll(); // both thumbnails loaded, the screen's thread not yet on
        assertEquals(grid.getCount(), grid.getAdapter().getCount());
        idle(300);
        assertEquals(2, grid.getCount());
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** The Videos tab's Camera folder left with back before its thumbnails load: the loading that ends after it is gone does no harm. */
    @Test
    public void videoGridLeftBeforeItsThumbnailsLoad() throws Exception {
        PausedExecutorService loader = new PausedExecutorService(); // the grid's loading, run when the test says
        org.robolectric.android.controller.ActivityController<VideoSelectActivity> videos = twoVideosLoadingIn(loader);
        videos.get().onBackPressed(); // left at once
        videos.pause().stop().destroy();
        loader.runAll(); // the loading ends after the screen is gone
        idle(300);
        assertTrue(videos.get().isDestroyed());
    }

    /**
     * The Videos tab's Camera folder with thirty videos: eleven ticked (scrolling down the grid), the twelfth refused (its
     * box stays clear), one of the eleven cleared again; the last ones, scrolled to, show clear; Done returns the ten
     * still ticked.
     */
    @Test
    public void videoGridTicksFollowTheSelectionPastItsLimit() throws Exception {
        ChatScreenActivity chat = openChat();
        cameraVideos(30);
        AttachmentActivity attach = Robolectric.buildActivity(AttachmentActivity.class, openAttachments(chat, R.id.layout3)).setup().get();
        VideoSelectActivity videos = Robolectric.buildActivity(VideoSelectActivity.class, cameraFolder(attach)).setup().get();
        GridView grid = videos.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 30);
        idle(300);
        for (int i = 0; i < 11; i++) tickBox(grid, i).performClick();
        android.widget.CheckBox twelfth = tickBox(grid, 11);
        twelfth.performClick();
        assertTrue("the twelfth refused", !twelfth.isChecked());
        tickBox(grid, 10).performClick(); // cleared again
        tickBox(grid, 29);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue("row " + i, !((android.widget.CheckBox) grid.getChildAt(i).findViewById(R.id.selection_check_box)).isChecked());
        }
        videos.findViewById(R.id.chooser_cofirm_button).performClick();
        assertEquals(CameraPhotos.videos.subList(0, 10), shadowOf(videos).getResultIntent().getStringArrayListExtra("videothumbnails"));
    }

    /** The attach popup's Camera row: the photo the camera app writes to the given URI is uploaded: the file store has it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the photo is decoded from its file
    public void cameraPhotoReachesTheFileStore() throws Exception {
        ChatScreenActivity chat = openChat();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        chat.getView().findViewById(R.id.ivAttach).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout2).performClick(); // Camera
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) {
            camera = shadowOf(main).getNextStartedActivityForResult();
        }
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out); // the camera app
        }
        shadowOf(main).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);

        ChatData sent = waitFor(() -> photosInChat() == 1 ? lastOfChat() : null);
        waitFor(() -> atFileStore(sent.getMessage()));
    }

    /** Back on the chat list, a message from Ravi that came after leaving his chat stays unread when the screen turns on. */
    @Test
    public void chatLeftMarksNothingReadWhenTheScreenTurnsOn() throws Exception {
        openChat();
        main.onBackPressed();
        idle(200);
        ChatData later = new ChatData(System.nanoTime(), raviUid, "Are you there?", DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                MessageType.TEXT.toString(), 0, 0, 0, 0, 0L, MessageStatus.DELIVERED.toString(), "", "", "", 0L);
        db.insertMessage(later);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(300);
        assertEquals(1, db.getUnreadMessagesForContact(raviUid).size());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The attach popup's row (it opens the attachment picker), the Camera bucket, the first count photos ticked and
     * sent from the preview, each screen's result handed back as Android does.
     */
    static void pickInGallery(ChatScreenActivity chat, int row, int count) throws Exception {
        MainActivity main = (MainActivity) chat.getActivity();
        CameraPhotos.paths.clear();
        for (String name : new String[] {"beach.jpg", "hills.jpg"}) { // the phone's camera photos
            File photo = new File(main.getCacheDir(), name);
            try (OutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            CameraPhotos.paths.add(photo.getPath());
        }
        Intent toAttach = openAttachments(chat, row);
        AttachmentActivity attach = Robolectric.buildActivity(AttachmentActivity.class, toAttach).setup().get();
        android.support.v7.widget.RecyclerView buckets = attach.findViewById(R.id.thumbnailsgrid);
        waitFor(() -> buckets.getAdapter() != null && buckets.getAdapter().getItemCount() == 2); // Camera, then All Pictures
        idle(100);
        buckets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bucketlayout).performClick(); // "Camera"
        Intent toGallery = Waits.started(attach, ImagePickerActivity2.class);
        ImagePickerActivity2 gallery = Robolectric.buildActivity(ImagePickerActivity2.class, toGallery).setup().get();
        idle(100);
        GridView photos = gallery.findViewById(R.id.imagegrid);
        for (int i = 0; i < count; i++) photos.performItemClick(null, i, i); // ticked
        assertTrue(shadowOf(gallery).getOptionsMenu().findItem(101).isVisible());
        shadowOf(gallery).clickMenuItem(101);
        Intent toPreview = shadowOf(gallery).getNextStartedActivityForResult().intent;
        ImagePickerActivity preview = Robolectric.buildActivity(ImagePickerActivity.class, toPreview).setup().get();
        int screen = preview.getWindow().getDecorView().getHeight();
        for (int id : new int[] {R.id.gallery_thumbnails, R.id.gallery_confirm}) { // the grid and Send lie on the phone's screen
            View v = preview.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue("view " + id + " at " + at[1] + " height " + v.getHeight(), v.getHeight() > 0 && at[1] + v.getHeight() <= screen);
        }
        preview.findViewById(R.id.gallery_confirm).performClick(); // send
        shadowOf(gallery).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(attach).receiveResult(toGallery, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        shadowOf(main).receiveResult(toAttach, shadowOf(attach).getResultCode(), shadowOf(attach).getResultIntent());
    }

    /** The attach popup's row, with the phone's camera files and the storage permission: the attachment picker's start. */
    private static Intent openAttachments(ChatScreenActivity chat, int row) {
        MainActivity main = (MainActivity) chat.getActivity();
        Robolectric.setupContentProvider(CameraPhotos.class, "media");
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        chat.getView().findViewById(R.id.ivAttach).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        return Waits.started(main, AttachmentActivity.class);
    }

    /**
     * The attach popup's row (it opens the attachment picker), its Videos tab, the Camera folder, both videos ticked and
     * sent with Done (on screen), each screen's result handed back as Android does.
     */
    private void pickVideos(ChatScreenActivity chat, int row) throws Exception {
        Intent toAttach = openAttachments(chat, row);
        AttachmentActivity attach = Robolectric.buildActivity(AttachmentActivity.class, toAttach).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) attach.findViewById(R.id.tabstrip)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (Screens.hasText(tabs.getChildAt(i), "Videos")) tabs.getChildAt(i).performClick();
        }
        idle(500);
        ListView folders = null;
        for (android.support.v4.app.Fragment f : attach.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactChatActivity) folders = (ListView) f.getView();
        }
        assertTrue(folders.isShown());
        assertEquals("Camera (2)", shown(folders.getChildAt(0)).replace("|", ""));
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        Intent toVideos = shadowOf(attach).getNextStartedActivityForResult().intent;
        VideoSelectActivity videos = Robolectric.buildActivity(VideoSelectActivity.class, toVideos).setup().get();
        GridView grid = videos.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        idle(300);
        for (int i = 0; i < 2; i++) grid.getChildAt(i).findViewById(R.id.selection_check_box).performClick(); // ticked
        Screens.shot(videos, "video_select");
        View done = videos.findViewById(R.id.chooser_cofirm_button);
        assertTrue("Done on screen", Screens.onScreen(done));
        done.performClick();
        shadowOf(attach).receiveResult(toVideos, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
        shadowOf(main).receiveResult(toAttach, shadowOf(attach).getResultCode(), shadowOf(attach).getResultIntent());
        idle(500);
    }

    /** The phone's camera videos: count files, named video1.mp4 and on. */
    private void cameraVideos(int count) throws Exception {
        CameraPhotos.videos.clear();
        for (int i = 1; i <= count; i++) {
            File video = new File(app.getCacheDir(), "video" + i + ".mp4");
            try (OutputStream out = new FileOutputStream(video)) {
                out.write(new byte[4096]);
            }
            CameraPhotos.videos.add(video.getPath());
        }
    }

    /** The Camera folder's video grid, reached from a chat's attach popup with two videos, its loading run by loader. */
    private org.robolectric.android.controller.ActivityController<VideoSelectActivity> twoVideosLoadingIn(PausedExecutorService loader) throws Exception {
        ChatScreenActivity chat = openChat();
        cameraVideos(2);
        AttachmentActivity attach = Robolectric.buildActivity(AttachmentActivity.class, openAttachments(chat, R.id.layout3)).setup().get();
        Intent toVideos = cameraFolder(attach);
        ShadowPausedAsyncTask.overrideExecutor(loader);
        org.robolectric.android.controller.ActivityController<VideoSelectActivity> videos = Robolectric.buildActivity(VideoSelectActivity.class, toVideos).setup();
        ShadowPausedAsyncTask.overrideExecutor(null);
        return videos;
    }

    /** The tick box of the video grid's position, scrolled to. */
    private static android.widget.CheckBox tickBox(GridView grid, int position) throws Exception {
        grid.setSelection(position);
        idle(100);
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.selection_check_box);
    }

    /** The attachment picker's Videos tab, its Camera folder tapped: the video grid's start. */
    private static Intent cameraFolder(AttachmentActivity attach) throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) attach.findViewById(R.id.tabstrip)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (Screens.hasText(tabs.getChildAt(i), "Videos")) tabs.getChildAt(i).performClick();
        }
        idle(500);
        for (android.support.v4.app.Fragment f : attach.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactChatActivity) ((ListView) f.getView()).performItemClick(((ListView) f.getView()).getChildAt(0), 0, 0);
        }
        return shadowOf(attach).getNextStartedActivityForResult().intent;
    }

    /** Whether the file store holds a file of the name (the chat files' folder). */
    private static boolean atFileStore(String name) {
        try (java.io.InputStream in = new java.net.URL("https://files.example/FileStore/CHAT_FILES/" + name).openStream()) {
            return in.readAllBytes().length > 0;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** The phone's photo and video store as the gallery and the Videos tab query it: the photos and videos in the "Camera" bucket. */
    public static class CameraPhotos extends android.content.ContentProvider {
        static final List<String> paths = new ArrayList<>();
        static final List<String> videos = new ArrayList<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> files = uri.getPath().contains("/video/") ? videos : paths;
            android.database.MatrixCursor rows = new android.database.MatrixCursor(projection != null ? projection
                    : new String[] {"_id", "_data", "bucket_display_name"});
            for (int i = 0; i < files.size(); i++) rows.newRow().add("_id", i + 1).add("_data", files.get(i)).add("bucket_display_name", "Camera");
            return rows;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Presses and holds the message's row as a finger does, beside its bubble, then lets go; the list decides. */
    private void longPress(ChatData message) throws Exception {
        idle(100); // the screen as drawn
        ListView list = main.findViewById(R.id.chat_list_fragment);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof ChatRow && ((ChatRow) row).getMessage() != null && ((ChatRow) row).getMessage().getId() == message.getId()) {
                if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
                    list.setSelection(i); // scrolled to it
                    idle(100);
                }
                View item = list.getChildAt(i - list.getFirstVisiblePosition());
                android.graphics.Rect shown = new android.graphics.Rect();
                item.getLocalVisibleRect(shown);
                int[] at = new int[2];
                item.getLocationInWindow(at);
                float x = at[0] + besideTheBubble(item, shown.centerY()), y = at[1] + shown.centerY();
                Screens.press(main, x, y, android.view.ViewConfiguration.getLongPressTimeout() + 200);
                idle(100);
                return;
            }
        }
        throw new AssertionError("no row for " + message.getMessage());
    }

    /** An x in the row at height y, nearest either edge, where none of its views shows or takes touches. */
    private static int besideTheBubble(View row, int y) {
        for (int in = 4; in < row.getWidth() / 2; in += 8) {
            for (int x : new int[] {in, row.getWidth() - in}) {
                if (!covered((ViewGroup) row, x, y)) return x;
            }
        }
        throw new AssertionError("the row has no free place");
    }

    private static boolean covered(ViewGroup parent, int x, int y) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v.getVisibility() != View.VISIBLE || x < v.getLeft() || x >= v.getRight() || y < v.getTop() || y >= v.getBottom()) continue;
            if (v.isClickable() || v.isLongClickable() || !(v instanceof ViewGroup)
                    || covered((ViewGroup) v, x - v.getLeft() + v.getScrollX(), y - v.getTop() + v.getScrollY())) return true;
        }
        return false;
    }

    private int messageRows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - countDividers(list);
    }

    private PopupWindow openMenu(View root) {
        ViewGroup header = (ViewGroup) root.findViewById(R.id.tvTitle).getParent().getParent();
        header.findViewById(R.id.optionLayout).performClick();
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The first payload under key handed to MqttService for the topic, or a failure. */
    private JSONObject published(String topic, String key) throws Exception {
        List<JSONObject> all = publishedAll(topic, key);
        if (all.isEmpty()) throw new AssertionError("nothing with " + key + " for " + topic);
        return all.get(0);
    }

    /** The payloads under key handed to MqttService for the topic so far. */
    private List<JSONObject> publishedAll(String topic, String key) throws Exception {
        startedServices();
        List<JSONObject> out = new ArrayList<>();
        for (Intent i : services) {
            if ("com.galsano.gwc.mqtt.SENDMSG".equals(i.getAction()) && topic.equals(i.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC"))) {
                JSONObject payload = new JSONObject(new String(i.getByteArrayExtra("com.galsano.gwc.mqtt.SENDMSG_MSG")));
                if (payload.has(key)) out.add(payload.getJSONObject(key));
            }
        }
        return out;
    }

    private List<Intent> startedServices() {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            services.add(i);
        }
        return services;
    }

    private ChatData received(String text, MessageType type) {
        ChatData c = new ChatData(System.nanoTime(), raviUid, text, DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                type.toString(), 1, 0, 0, 0, 0L, MessageStatus.DELIVERED.toString(), "", "", "", 0L);
        c.setId(db.insertMessage(c));
        return c;
    }

    private ChatData sent(String text, MessageType type) {
        ChatData c = new ChatData(System.nanoTime(), raviUid, text, DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                type.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), "", "", "", 0L);
        c.setId(db.insertMessage(c));
        return c;
    }

    private int countDividers(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof ChatRow && ((ChatRow) row).getMessage() == null) n++;
        }
        return n;
    }

    /**
     * From Ravi's row in the chat list (in the main screen already started, if any); the row shows his chat's last
     * message, or the hello he sent when there is none.
     */
    private ChatScreenActivity openChat() throws Exception {
        return openChat(2000);
    }

    /** The same, waiting ms after the tap (the screen finishes its set-up a second after it opens). */
    private ChatScreenActivity openChat(long ms) throws Exception {
        if (db.getChatOverview(raviUid) == null) {
            List<ChatData> all = db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString());
            db.insertChatOverview(ChatHelper.buildChatListItem(all.isEmpty() ? received("Namaste Asha", MessageType.TEXT)
                    : all.get(all.size() - 1), db));
        }
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(main, "Ravi").performClick();
        idle(ms);
        return (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }

    /** The newest message of Ravi's chat. */
    private ChatData lastOfChat() {
        List<ChatData> all = db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString());
        return all.get(all.size() - 1);
    }

    private int photosInChat() {
        int n = 0;
        for (ChatData c : db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString())) {
            if (MessageType.IMAGE.toString().equals(c.getMediaType())) n++;
        }
        return n;
    }

}
