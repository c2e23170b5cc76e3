package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Messages from people who are not plain friends, as MqttService.messageArrived hands them on: an unknown sender,
 * a blocked friend, and a friend's message while the app is in the background (its notification).
 */
@RunWith(AppTestRunner.class)
public class SendersJobsTest {

    private Application app;
    private ChatDatabase db;
    private TestUser asha;
    private TestUser ravi;
    private String raviUid;
    private MqttService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = MainApplication.getDatabase(app);
        asha = TestUser.signedIn(app, "Asha");
        ravi = TestUser.remote("Ravi");
        raviUid = ravi.imei + "/" + ravi.number;
        db.saveContact(new ContactData(0, "Ravi", ravi.number, "", "91", "", "", raviUid, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", ravi.number, "", "", "", "", "ANDROID", 0, ""));
        service = Robolectric.buildService(MqttService.class).create().get();
    }

    @After
    public void tearDown() {
        Waits.stopService();
        com.galsano.gwc.ChatScreenActivity.chatItems.clear();
        com.galsano.gwc.ChatScreenActivity.chatAdapter = null; // as the screen's onDestroy leaves it
        MainApplication.releaseDatabase();
    }

    /** A chat message from the user with this topic arrives at the app's MQTT service. */
    private long arrives(String fromUid, String text) throws Exception {
        long mqttId = System.nanoTime();
        JSONObject message = new JSONObject().put("messageId", mqttId).put("From", fromUid)
                .put("FromNumber", AppUtils.extractNumberPart(fromUid)).put("Message", text).put("Date", "2024-05-01T10:00")
                .put("ChatType", ChatType.CHAT_SINGLE.toString()).put("MediaType", MessageType.TEXT.toString());
        service.messageArrived(null, new MqttMessageWrapper(new org.eclipse.paho.client.mqttv3.MqttMessage(
                new JSONObject().put("Message", message).toString().getBytes("UTF-8"))));
        return mqttId;
    }

    private Notification[] notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                .toArray(new Notification[0]);
    }

    @Test
    public void aFriendsMessageInTheBackgroundIsNotifiedWithTheirNameTheTextAndAWayIn() throws Exception {
        android.app.ActivityManager.RunningAppProcessInfo background = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        background.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(background));
        long mqttId = arrives(raviUid, "Namaste");
        waitFor(() -> db.getChatMessage(mqttId, raviUid, ChatType.CHAT_SINGLE.toString()));

        Notification shown = waitFor(() -> notifications().length > 0 ? notifications()[0] : null);
        assertEquals("Ravi", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Namaste"));
        assertNotNull(shown.contentIntent);
    }

    /**
     * Ravi's chat, opened from the chat list: its menu's block row asks to block him and, once he is, says so; unblocked
     * from the menu the blocked bar goes, and blocked again, the bar's Unblock lets his next message over the broker in.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFriendBlockedFromTheChatMenuSendsNothingThatIsStoredAckedOrNotified() throws Exception {
        long firstId = arrives(raviUid, "Hello Asha");
        waitFor(() -> db.getChatMessage(firstId, raviUid, ChatType.CHAT_SINGLE.toString()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ConversationJobsTest.rowNamed(main, "Ravi").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View chat = ((com.galsano.gwc.ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer)).getView();

        ((View) chat.findViewById(R.id.tvTitle).getParent().getParent()).findViewById(R.id.optionLayout).performClick();
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertEquals("Block contact", ((TextView) menu.getContentView().findViewById(R.id.tv_block_contact)).getText().toString());
        menu.getContentView().findViewById(R.id.files_encrypted).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Block contact", ((TextView) ask.findViewById(R.id.confirm_title)).getText().toString());
        assertTrue(((TextView) ask.findViewById(R.id.confirm_message)).getText().toString().startsWith("Block +91" + ravi.number + "?"));
        assertEquals("Cancel", ((TextView) ask.findViewById(R.id.negative_button)).getText().toString());
        Button block = ask.findViewById(R.id.positive_button);
        assertEquals("Block", block.getText().toString());
        Screens.shotWithWindows("chat-block-dialog", null, null);
        int[] at = new int[2];
        Button cancel = ask.findViewById(R.id.negative_button);
        cancel.getLocationOnScreen(at);
        assertEquals("the dialog's panel behind its buttons", android.graphics.Color.WHITE, android.graphics.BitmapFactory
                .decodeFile("target/screenshots/chat-block-dialog.png").getPixel(4, at[1] + cancel.getHeight() / 2));
        block.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.shot(main, "chat-blocked");

        assertTrue(db.isBlocked(ravi.number));
        assertEquals("You've blocked Ravi.\nUnblock to continue messaging.", ((TextView) chat.findViewById(R.id.blocked_text)).getText().toString());
        Waits.deliverServiceIntents(); // start-up requests: the app's MqttService connects to the broker

        long blockedId = arrives(raviUid, "Are you there?");
        TestUser mira = TestUser.remote("Mira");
        String miraUid = mira.imei + "/" + mira.number;
        long laterId = arrives(miraUid, "Hello");
        waitFor(() -> db.getChatMessage(laterId, miraUid, ChatType.CHAT_SINGLE.toString())); // handled in order

        assertNull(db.getChatMessage(blockedId, raviUid, ChatType.CHAT_SINGLE.toString()));
        assertEquals("Hello Asha", db.getChatOverview(raviUid).getChat().getMessage()); // his row keeps the message before the block
        for (Intent sent = shadowOf(app).getNextStartedService(); sent != null; sent = shadowOf(app).getNextStartedService()) {
            assertTrue("a receipt went to Ravi", !raviUid.equals(sent.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC")));
        }
        for (Notification n : notifications()) {
            assertTrue(!String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Are you there?"));
        }

        View bar = chat.findViewById(R.id.linear_blocked);
        blockRow(chat); // the menu's Unblock contact, confirmed: the bar goes
        assertTrue(!db.isBlocked(ravi.number));
        assertTrue("the blocked bar after unblocking from the menu", !bar.isShown());
        blockRow(chat); // blocked again; now the bar's Unblock
        assertTrue(bar.isShown());
        Button unblock = chat.findViewById(R.id.action_block);
        assertEquals("Unblock", unblock.getText().toString());
        unblock.performClick();
        assertTrue("the bar's Unblock unblocks him", !db.isBlocked(ravi.number));
        assertTrue("the blocked bar after its Unblock", !bar.isShown());

        Waits.subscribed(); // his next message comes over the broker and shows
        ChatData back = new ChatData(System.currentTimeMillis(), asha.imei + "/" + asha.number, "Back again", "2024-05-01T10:05",
                ChatType.CHAT_SINGLE.toString(), MessageType.TEXT.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), "", "", "", 0L);
        ravi.sends(asha, back);
        ListView list = chat.findViewById(R.id.chat_list_fragment);
        waitFor(() -> {
            Waits.deliverServiceIntents();
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            return Screens.hasText(list, "Back again");
        });
    }

    /** The chat menu's block row, confirmed in its dialog. */
    private void blockRow(View chat) {
        ((View) chat.findViewById(R.id.tvTitle).getParent().getParent()).findViewById(R.id.optionLayout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.files_encrypted).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The chat opens from its row with the message and the panel to add the number to the contacts or block it; its
     * Block blocks him, and Add to contacts hands his full number to the contact editor, the header staying one and a
     * selection open on his message staying open.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anUnknownSendersChatIsListedUnderTheirNumberAndOpensWithAddToContacts() throws Exception {
        TestUser kiran = TestUser.remote("Kiran");
        String kiranUid = kiran.imei + "/" + kiran.number;
        long mqttId = arrives(kiranUid, "Hi, it's Kiran");
        waitFor(() -> db.getChatMessage(mqttId, kiranUid, ChatType.CHAT_SINGLE.toString()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();

        ConversationJobsTest.rowNamed(main, kiran.number).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        View chat = ((com.galsano.gwc.ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer)).getView();
        ListView list = chat.findViewById(R.id.chat_list_fragment);
        waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            return Screens.hasText(list, "Hi, it's Kiran");
        });
        assertEquals(kiran.number, ((TextView) chat.findViewById(R.id.tvTitle)).getText().toString());
        Button add = chat.findViewById(R.id.add_contact);
        assertTrue(add.isShown());
        assertEquals("Add to contacts", add.getText().toString());
        list.requestLayout(); // laid out again on the screen
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Screens.shot(main, "chat-unknown-sender");

        Button block = chat.findViewById(R.id.messages_forward); // the panel's Block asks, as the chat menu's does
        assertEquals("Block", block.getText().toString());
        block.performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("Block asks first", ask.findViewById(R.id.positive_button));
        ask.findViewById(R.id.positive_button).performClick();
        assertTrue(db.isBlocked(kiran.number));
        assertEquals("Unblock", block.getText().toString());

        for (int i = 0; i < list.getCount(); i++) { // a long press on his message opens the selection bar
            Object row = list.getItemAtPosition(i);
            if (row instanceof ChatRow && ((ChatRow) row).getMessage() != null && ((ChatRow) row).getMessage().getMqttMessageId() == mqttId) {
                list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i - list.getHeaderViewsCount(), i);
            }
        }
        TextView selected = chat.findViewById(R.id.selection_count_text);
        assertTrue(selected.isShown());

        Screens.addressBook(app);
        add.performClick(); // the phone's contact editor gets his number with the country code, and saves him
        Intent adding = Waits.started(main, null);
        assertEquals("+91" + kiran.number, adding.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
        shadowOf(main).receiveResult(adding, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "1")));
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup bar = chat.findViewById(R.id.default_toolbar);
        assertTrue("the selection bar after the contact update", selected.isShown());
        assertEquals("the selection bar alone in the toolbar", 1, bar.getChildCount());
        chat.findViewById(R.id.id_062c).performClick(); // Cancel ends the selection, the header comes back
        int headers = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).findViewById(R.id.tvTitle) != null) headers++;
        }
        assertEquals(1, headers);
    }
}
