package app.chat;

import static app.chat.Screens.hasText;
import static app.chat.Waits.idle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** The chat list, and a conversation opened and read (read receipts go to the sender). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConversationJobsTest {

    private Application app;
    private ChatDatabase db;
    private TestUser ravi;
    private String raviUid;
    private String raviName;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = MainApplication.getDatabase(app);
        TestUser.signedIn(app, "Asha");
        ravi = TestUser.remote("Ravi");
        raviUid = ravi.imei + "/" + ravi.number;
        raviName = "Ravi Kumar " + ravi.number.substring(6); // one name per test: the app's stores outlive a test
        db.saveContact(new ContactData(0, raviName, ravi.number, "", "91", "", "", raviUid, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", ravi.number, "", "", "", "", "ANDROID", 0, ""));
        // what the service stores for a message Ravi sent (SendMessageTask)
        ChatData received = new ChatData(4242L, raviUid, "Are you coming?", "2024-05-01T10:00",
                ChatType.CHAT_SINGLE.toString(), MessageType.TEXT.toString(), 0, 0, 0, 0, 0L,
                MessageStatus.DELIVERED.toString(), raviUid, "", "", 0L);
        db.insertMessage(received);
        ChatOverview row = ChatHelper.buildChatListItem(received, db);
        row.setUnreadCount(1);
        db.insertChatOverview(row);
    }

    @After
    public void tearDown() {
        MainApplication.releaseDatabase();
    }

    /**
     * Ravi's chat is listed; a tap opens the chat, and the unread message is acknowledged READ on Ravi's topic. Back on
     * the list the chat stays read: no badge on Chats, and opened again no "New Message" divider.
     */
    @Test
    public void listedChatOpensAndIsReadBack() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View row = rowNamed(main, raviName);
        row.performClick();
        idle(2500);
        ChatScreenActivity screen = (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        assertEquals(ravi.number, screen.getArguments().getString("contactNumber"));
        Screens.shot(main, "chat-header");
        TextView title = screen.getView().findViewById(R.id.tvTitle);
        assertEquals(raviName, title.getText().toString());
        assertEquals("the name in the header is cut", 0, title.getLayout().getEllipsisCount(0));
        JSONObject receipt = null;
        Intent sent;
        while ((sent = shadowOf(app).getNextStartedService()) != null) {
            if ("com.galsano.gwc.mqtt.SENDMSG".equals(sent.getAction())
                    && raviUid.equals(sent.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC"))) {
                JSONObject json = new JSONObject(new String(sent.getByteArrayExtra("com.galsano.gwc.mqtt.SENDMSG_MSG")));
                if (json.has("Message") && "READ".equals(json.getJSONObject("Message").optString("Status"))) {
                    receipt = json.getJSONObject("Message");
                }
            }
        }
        assertNotNull("no READ receipt to Ravi", receipt);
        assertEquals("4242", receipt.getString("MessageIds"));

        main.onBackPressed();
        idle(500);
        assertFalse(MainScreenJobsTest.redIn(MainScreenJobsTest.tabStrip(), MainScreenJobsTest.chatsTab()));
        rowNamed(main, raviName).performClick();
        idle(2500);
        assertFalse(hasText(main.findViewById(R.id.FragmentContainer), "1 New Message"));
    }

    static View rowNamed(MainActivity main, String name) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle(100);
            RecyclerView list = (RecyclerView) main.findViewById(R.id.chatlistview_recycle);
            if (list != null && list.getAdapter() != null) {
                list.measure(0, 0);
                list.layout(0, 0, 480, 2000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (hasText(list.getChildAt(i), name)) {
                        return ((ChatListAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(i))).rowLayout;
                    }
                }
            }
        }
        throw new AssertionError("no chat row " + name);
    }
}
