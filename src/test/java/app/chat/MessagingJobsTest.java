package app.chat;

import static app.chat.Waits.deliverServiceIntents;
import static app.chat.Waits.idle;
import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galsano.gwc.ChatScreenActivity;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sending a text/emoji message and staying connected, against the real broker: the app's MqttService
 * connects to mosquitto on mqtt.chat.example:1883; the other user is a plain Paho client on the broker.
 * Android's part (handing startService intents to the service) is played by {@link Waits#deliverServiceIntents}.
 */
@RunWith(AppTestRunner.class)
public class MessagingJobsTest {

    private Application app;
    private ChatDatabase db;
    private TestUser asha;
    private TestUser ravi;
    private String ashaUid;
    private String raviUid;
    private org.eclipse.paho.client.mqttv3.MqttClient peer;
    private final BlockingQueue<JSONObject> atRavi = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = MainApplication.getDatabase(app);
        asha = TestUser.signedIn(app, "Asha");
        ravi = TestUser.remote("Ravi");
        ashaUid = asha.imei + "/" + asha.number;
        raviUid = ravi.imei + "/" + ravi.number;
        db.saveContact(new ContactData(0, "Ravi", ravi.number, "", "91", "", "", raviUid, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", ravi.number, "", "", "", "", "ANDROID", 0, ""));
        peer = new org.eclipse.paho.client.mqttv3.MqttClient("tcp://mqtt.chat.example:1883", "peer" + ravi.number,
                new MemoryPersistence());
        peer.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) { }
            public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage m) throws Exception {
                atRavi.add(new JSONObject(new String(m.getPayload(), "UTF-8")));
            }
            public void deliveryComplete(IMqttDeliveryToken token) { }
        });
        peer.connect();
        peer.subscribe(raviUid, 1);
    }

    @After
    public void tearDown() throws Exception {
        Waits.stopService();
        if (peer.isConnected()) {
            peer.disconnect();
        }
        peer.close();
        MainApplication.releaseDatabase();
    }


    /**
     * A message Ravi publishes to Asha's topic is stored, put at the top of the chat list with one
     * unread, and acknowledged DELIVERED on Ravi's topic.
     */
    @Test
    public void incomingMessageLandsInDatabaseAndChatListAndIsAcknowledged() throws Exception {
        startService();
        long mqttId = System.currentTimeMillis();
        publishToAsha(new JSONObject().put("Message", new JSONObject().put("messageId", mqttId).put("From", raviUid)
                .put("FromNumber", ravi.number).put("Message", "Namaste").put("Date", "2024-05-01T10:00")
                .put("ChatType", ChatType.CHAT_SINGLE.toString()).put("MediaType", MessageType.TEXT.toString())));

        ChatOverview row = waitFor(() -> db.getChatOverview(raviUid));
        assertEquals("Ravi", row.getContactName());
        assertEquals(1, row.getUnreadCount());
        ChatData stored = db.getChatMessage(mqttId, raviUid, ChatType.CHAT_SINGLE.toString());
        assertEquals("Namaste", stored.getMessage());
        JSONObject ack = nextAtRavi("Message");
        assertEquals(MessageStatus.DELIVERED.toString(), ack.getJSONObject("Message").getString("Status"));
        assertEquals("" + mqttId, ack.getJSONObject("Message").getString("MessageIds"));
    }

    /** A text with an emoji typed in Ravi's chat is stored, published to Ravi's topic and marked SENT. */
    @Test
    public void textTypedInChatReachesTheRecipientsTopic() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enter_send", true).commit();
        ChatData before = new ChatData(System.nanoTime(), raviUid, "are you coming?", DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                MessageType.TEXT.toString(), 1, 1, 0, 0, 0L, MessageStatus.READ.toString(), ashaUid, "", "", 0L);
        db.insertMessage(before); // Asha's last message to Ravi: his chat is in her chat list
        db.insertChatOverview(ChatHelper.buildChatListItem(before, db));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(main, "Ravi").performClick();
        ChatScreenActivity screen = waitFor(() -> { // the screen's setup (it names Ravi in its offline bar) runs a second after it resumes
            idle(100);
            ChatScreenActivity s = (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
            return s != null && s.getView() != null
                    && ((android.widget.TextView) s.getView().findViewById(R.id.text_chckStatus)).getText().length() > 0 ? s : null;
        });
        EditText input = screen.getView().findViewById(R.id.enter_text);
        input.setText("Hello Ravi \uD83D\uDE00");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle(500);
        deliverServiceIntents();

        JSONObject message = nextAtRavi("Message");
        while (!message.getJSONObject("Message").has("Message")) message = nextAtRavi("Message"); // receipts go first
        assertEquals("Hello Ravi \uD83D\uDE00", message.getJSONObject("Message").getString("Message"));
        assertEquals(ashaUid, message.getJSONObject("Message").getString("From"));
        ChatData stored = db.getMessageByMessageId(message.getJSONObject("Message").getLong("messageId"));
        assertEquals(raviUid, stored.getContactUid());
        assertEquals(MessageStatus.SENT.toString(), waitFor(() -> {
            String s = db.getMessageByMessageId(stored.getMqttMessageId()).getMessageStatus();
            return MessageStatus.SENT.toString().equals(s) ? s : null;
        }));
    }

    /** The same message delivered twice (QoS 1) is stored once; the unread count stays 1. */
    @Test
    public void redeliveredMessageIsStoredOnce() throws Exception {
        startService();
        long mqttId = System.currentTimeMillis();
        JSONObject payload = new JSONObject().put("Message", new JSONObject().put("messageId", mqttId).put("From", raviUid)
                .put("Message", "once").put("ChatType", ChatType.CHAT_SINGLE.toString()));
        publishToAsha(payload);
        waitFor(() -> db.getChatOverview(raviUid));
        nextAtRavi("Message");
        publishToAsha(payload);
        idle(1500);
        assertEquals(1, db.getChatOverview(raviUid).getUnreadCount());
        assertNull(atRavi.poll(1, TimeUnit.SECONDS));
    }

    /**
     * A service stopped while its start intents still wait (MqttServiceController.start stops it first) leaves no
     * connection behind: the service started next follows the topics stored since, here a group's.
     */
    @Test
    public void serviceRestartedWithIntentsWaitingFollowsNewTopics() throws Exception {
        MqttService service = startService();
        String groupId = GroupJobsTest.groupAtService(ravi, "Picnic", asha);
        synchronized (service) { // its intents wait for it, taken by its workers or queued, until it is stopped
            for (int i = 0; i < 3; i++) {
                MqttServiceController.sendMessage(app, raviUid, ("{\"Typing\":{\"From\":\"" + ashaUid + "\",\"Status\":\"typing\"}}").getBytes());
            }
            deliverServiceIntents();
            Waits.stopService();
        }
        idle(1000); // time for a left-over intent to connect the stopped service again
        startService();
        peer.publish("Group/" + groupId, new JSONObject().put("Message", new JSONObject().put("messageId", 7L).put("From", raviUid)
                .put("Message", "again").put("ChatType", ChatType.CHAT_GROUP.toString()).put("GroupId", "Group/" + groupId))
                .toString().getBytes("UTF-8"), 1, false);
        waitFor(() -> db.getChatOverview(groupId));
        assertEquals("again", db.getChatMessage(7L, groupId, ChatType.CHAT_GROUP.toString()).getMessage());
    }

    /** Receipts for own messages move their status on; a READ message is not set back to DELIVERED. */
    @Test
    public void receiptsUpdateOwnMessagesButNeverUndoRead() throws Exception {
        startService();
        ChatData mine = new ChatData(111L, raviUid, "hi", "2024-05-01T10:00", ChatType.CHAT_SINGLE.toString(),
                MessageType.TEXT.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), ashaUid, "", "", 0L);
        db.insertMessage(mine);
        publishToAsha(new JSONObject().put("Message", new JSONObject().put("Status", "READ").put("MessageIds", "111").put("From", raviUid)));
        waitFor(() -> "READ".equals(db.getMessageByMessageId(111L).getMessageStatus()) ? true : null);
        publishToAsha(new JSONObject().put("Message", new JSONObject().put("Status", "DELIVERED").put("MessageIds", "111").put("From", raviUid)));
        idle(1500);
        assertEquals("READ", db.getMessageByMessageId(111L).getMessageStatus());
    }

    /** Presence: "online" from a contact marks it online; "offline" clears it and stamps last seen. */
    @Test
    public void presenceMarksContactOnlineThenOffline() throws Exception {
        startService();
        publishToAsha(new JSONObject().put("Presence", new JSONObject().put("From", raviUid).put("Status", "online")));
        waitFor(() -> db.getContactByUandMeId(raviUid).isOnline() ? true : null);
        publishToAsha(new JSONObject().put("Presence", new JSONObject().put("From", raviUid).put("Status", "offline")));
        waitFor(() -> db.getContactByUandMeId(raviUid).isOnline() ? null : true);
        assertFalse(android.text.TextUtils.isEmpty(db.getContactByUandMeId(raviUid).getLastSeen()));
    }

    /** Without the client id the service got at registration it makes no connection. */
    @Test
    public void noClientIdMeansNoConnection() throws Exception {
        app.getSharedPreferences("clientIdentifier", 0).edit().clear().commit();
        MqttServiceController.start(app);
        deliverServiceIntents();
        idle(1500);
        assertFalse(MqttService.isConnected());
    }

    /** Topics starting with "0/" or holding a comma are never published. */
    @Test
    public void malformedTopicsAreNeverPublished() throws Exception {
        MqttServiceController.sendMessage(app, "0/" + ravi.number, "x".getBytes());
        MqttServiceController.sendMessage(app, raviUid + "," + ashaUid, "x".getBytes());
        assertNull(shadowOf(app).getNextStartedService());
    }

    // ---------------------------------------------------------------- helpers

    private MqttService startService() throws Exception {
        MqttServiceController.start(app);
        deliverServiceIntents();
        return Waits.subscribed();
    }

    private void publishToAsha(JSONObject payload) throws Exception {
        peer.publish(ashaUid, payload.toString().getBytes("UTF-8"), 1, false);
    }

    private JSONObject nextAtRavi(String key) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            JSONObject m = atRavi.poll(200, TimeUnit.MILLISECONDS);
            deliverServiceIntents();
            shadowOf(Looper.getMainLooper()).idle();
            if (m != null && m.has(key)) {
                return m;
            }
        }
        throw new AssertionError("nothing with " + key + " on Ravi's topic");
    }

}
