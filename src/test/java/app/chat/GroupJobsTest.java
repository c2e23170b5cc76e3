package app.chat;

import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs D.29-D.32: groups and broadcast lists. */
@RunWith(AppTestRunner.class)
public class GroupJobsTest {

    private Application app;
    private TestUser me;
    private ChatDatabase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        me = TestUser.signedIn(app, "Asha");
        AppUtils.setUpAppDirectories(app);
        db = MainApplication.getDatabase(app);
    }

    @After
    public void tearDown() {
        AppUtils.activityGroupFour.clear();
        MainApplication.releaseDatabase();
    }

    /** D.29: name and photo, pick a friend, confirm: the photo is uploaded, the group made at the service and here. */
    @Test
    public void createGroupWithNamePhotoAndMembers() throws Exception {
        TestUser ravi = friend("Ravi");
        File photo = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.create_group);
        GroupChatActivity first = Robolectric.buildActivity(GroupChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) first.findViewById(2131626154)).setText("Cricket");
        first.photoPath = photo.getPath(); // what the crop result (request 3) leaves
        shadowOf(first).clickMenuItem(101);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(GroupCreateActivity.class.getName(), next.getComponent().getClassName());

        GroupCreateActivity pick = Robolectric.buildActivity(GroupCreateActivity.class, next).setup().visible().get();
        clickRowNamed(pick, R.id.chat_recyclerview, "Ravi");
        shadowOf(pick).clickMenuItem(R.id.action_done);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> started(pick, MainActivity.class));
        GroupData group = db.getJoinedGroups().get(0);
        assertEquals("Cricket", group.getGroupName());
        assertTrue(group.getContactNos().contains(ravi.number));
        JSONObject info = new JSONObject(ChatHelper.postJson(new JSONObject().put("GroupId", group.getGroupId()), "GetGroupInfo"));
        assertTrue(info.toString().contains(ravi.number));
        assertTrue(group.getGroupIcon().startsWith("https://storage.example/Storage/GROUP_PICS/"));
        assertTrue(new java.net.URL(group.getGroupIcon()).openStream().read() >= 0); // the photo is at the store
        assertTrue(serviceTopics("com.galsano.gwc.mqtt.SUBSCRIBETOPIC").contains("Group/" + group.getGroupId()));
    }

    /** D.30: a text typed in a group chat is stored and published to the group's topic Group/<id>. */
    @Test
    public void sendTextInGroupChat() throws Exception {
        TestUser ravi = friend("Ravi");
        String groupId = groupAtService(ravi, "Family", me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        com.galsano.gwc.ChatScreenActivity chat = openChat(main, groupId, "Family", ChatType.CHAT_GROUP);

        ((EditText) chat.getView().findViewById(R.id.enter_text)).setText("hello all");
        chat.getView().findViewById(2131624413).performClick();

        assertTrue(serviceTopics("com.galsano.gwc.mqtt.SENDMSG").contains("Group/" + groupId));
        ChatData sent = db.getChatMessagesBefore(groupId, -1, ChatType.CHAT_GROUP.toString()).get(0);
        assertEquals("hello all", sent.getMessage());
    }

    /** D.31: long-press a group in the chat list, exit it, confirm: the service marks me UNJOINED, the group goes, its topic is dropped. */
    @Test
    public void leaveGroupFromChatList() throws Exception {
        TestUser ravi = friend("Ravi");
        String groupId = groupAtService(ravi, "Office", me);
        ChatData notice = new ChatData(System.currentTimeMillis(), groupId, "Ravi added you", DateUtils.currentIsoMinute(),
                ChatType.CHAT_GROUP.toString(), MessageType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), ravi.number, "", "", 0L);
        db.insertMessage(notice);
        db.insertChatOverview(ChatHelper.buildChatListItem(notice, db));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatListFragment list = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatListFragment) list = (ChatListFragment) f;
        }

        list.openChat(db.getChatOverviews().get(0)); // what a long press on the row does
        ((OptionsDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).onItemClick(null, null, 2, 2); // "Exit group"
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        waitFor(() -> db.getGroup(groupId) == null);
        java.util.List<String> dropped = new java.util.ArrayList<>();
        waitFor(() -> dropped.addAll(serviceTopics("com.galsano.gwc.mqtt.UNSUBSCRIBETOPIC")) && dropped.contains("Group/" + groupId));
        String info = ChatHelper.postJson(new JSONObject().put("GroupId", groupId), "GetGroupInfo");
        assertTrue(info, info.matches(".*\"MEMBER_CONTACT_NO\":\"" + me.number + "\"[^}]*\"MEMBER_STATUS\":\"UNJOINED\".*"));
    }

    /** D.32: pick two friends for a broadcast list and confirm: the list is stored with its opening line and opened as a chat. */
    @Test
    public void createBroadcastList() throws Exception {
        TestUser ravi = friend("Ravi");
        TestUser mira = friend("Mira");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.create_broadcast_list);
        BroadcastData pick = Robolectric.buildActivity(BroadcastData.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        for (int i = 0; i < 80; i++) { // the contact sync that the main screen started reloads the list: let it settle
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        clickRowNamed(pick, R.id.my_recycler_view, "Ravi");
        clickRowNamed(pick, R.id.my_recycler_view, "Mira");
        shadowOf(pick).clickMenuItem(R.id.broadcast_send_action);

        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ChatData line = null;
        for (ChatData c : db.getChatMessages()) {
            if (ChatType.CHAT_BROADCAST.toString().equals(c.getChatType())) line = c;
        }
        assertEquals("Broadcast List with Ravi,Mira", line.getMessage().replace("Mira,Ravi", "Ravi,Mira"));
        assertTrue(line.getContactUid() + " / " + ravi.imei + "/" + ravi.number, line.getContactUid().contains(ravi.imei + "/" + ravi.number));
        assertTrue(line.getContactUid().contains(mira.imei + "/" + mira.number));
        Intent open = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.galsano.gwc.Appmainfragment".equals(i.getAction())) open = i;
        }
        assertEquals("Recipients 2", open.getStringExtra("contactName"));
        assertEquals(line.getContactUid(), open.getStringExtra("bcUandMeId"));
        assertTrue(pick.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** A group made at the service by its admin, with the members' numbers; stored here as the group info sync stores it. */
    private String groupAtService(TestUser admin, String name, TestUser... members) throws Exception {
        StringBuilder list = new StringBuilder();
        for (TestUser m : members) list.append(list.length() == 0 ? "" : ",").append(m.number);
        JSONObject reply = new JSONObject(ChatHelper.postJson(new JSONObject().put("IMEINO", admin.imei).put("MobileNo", admin.number)
                .put("GroupName", name).put("GroupIcon", "").put("ContactsList", list.toString()), "CreateGroupWithContacts"));
        String id = reply.getString("GROUP_ID");
        db.saveGroup(new GroupData(id, name, "", admin.imei + "," + me.imei, admin.name + ", You", admin.number + "," + me.number,
                "0", "1", admin.imei + "/" + admin.number, "false", "", DateUtils.currentIsoMinute(), false));
        return id;
    }

    private static com.galsano.gwc.ChatScreenActivity openChat(MainActivity main, String id, String name, ChatType type) {
        android.os.Bundle info = new android.os.Bundle();
        info.putString("contactNumber", id);
        info.putString("contactName", name);
        info.putString("contactProfilePic", "");
        info.putString("chatType", type.toString());
        main.showChatScreen(info);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the screen finishes its setup a second later
        return (com.galsano.gwc.ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }

    /** Another user of the service, stored here as an added contact. */
    private TestUser friend(String name) throws Exception {
        TestUser u = TestUser.remote(name);
        db.saveContact(new ContactData(0, name, u.number, "", "91", "", "", u.imei + "/" + u.number, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", u.number, "", "", "", "", "ANDROID", 0, ""));
        return u;
    }

    /** Clicks the row of the list showing the name (on its own click target, as a tap there would). */
    static void clickRowNamed(Activity activity, int listId, String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, name)) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
                if (holder instanceof ChatListFragment2.ContactAdapter.ContactViewHolder) {
                    ((ChatListFragment2.ContactAdapter.ContactViewHolder) holder).itemLayout.performClick();
                } else {
                    ((FriendsFragment.FriendsAdapter.ItemHolder) holder).actionLayout.performClick();
                }
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The topics of the requests of this action handed to MqttService (start-up subscriptions go there too). */
    private java.util.List<String> serviceTopics(String action) {
        java.util.List<String> topics = new java.util.ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (action.equals(i.getAction())) topics.add(i.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC"));
        }
        return topics;
    }

    /** The next activity the screen started, if it is of the given class. */
    static Intent started(Activity from, Class<?> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()) ? i : null;
    }

}
