package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Reads the stand-in's timeline for a user. */
final class ChannelJobsTestAccess {
    static org.json.JSONArray posts(TestUser user) throws Exception {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("IMEINo", user.imei));
        form.add(new BasicNameValuePair("MobileNo", user.number));
        form.add(new BasicNameValuePair("WallID", "0"));
        return new JSONObject(ChatHelper.postFormToService(form, "GetMyWallPosts")).getJSONArray("GetMywalls");
    }
}

/** The wall, against the stand-in web service. */
@RunWith(AppTestRunner.class)
public class WallJobsTest {

    private Application app;
    private TestUser me;
    private TestUser ravi;
    private ChatDatabase db;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ravi = TestUser.remote("Ravi");
        me = TestUser.signedIn(app, "Asha");
        db = MainApplication.getDatabase(app);
    }

    @After
    public void closeDb() {
        MainApplication.releaseDatabase();
    }

    // ---- Read the wall; like and comment from there

    /** The drawer's Wall row opens the timeline: a contact's post is listed, a stranger's is not; a tap on the post likes it. */
    @Test
    public void timeline_showsAContactsPostNotAStrangers_andATapLikesIt() throws Exception {
        post(TestUser.remote("Mona"), "Not a contact yet");
        post(ravi, "Hello from Ravi");
        addContact(ravi);
        WallActivity wall = WallReadJobsTest.openTimeline();
        assertEquals("a stranger's post is not listed", 1, wall.wallAdapter.getCount());
        android.view.View row = wall.wallAdapter.getView(0, null, new android.widget.ListView(wall));
        assertEquals("Hello from Ravi", WallReadJobsTest.text(row, R.id.tv_msg));

        row.findViewById(R.id.ll_post).performClick();
        waitFor(() -> postBy(me, ravi).getInt("likesCount") == 1);
        assertEquals(1, postBy(me, ravi).getInt("IsLiked"));
    }

    // ---- Block contacts from my wall

    /**
     * The wall menu's "Hide my wall from" lists my contacts: Ravi checked and blocked, his posts leave my timeline.
     * Opened again, a block of Mona declined, then Ravi checked in the blocked section: Unblock asks before it
     * unblocks him.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void blockContactFromMyWall_hidesTheirPosts_andUnblockAsksFirst() throws Exception {
        TestUser mona = TestUser.remote("Mona");
        post(ravi, "Before the block");
        post(me, "Mine");
        addContact(ravi);
        addContact(mona);
        assertNotNull(postBy(me, ravi));
        WallActivity wall = WallReadJobsTest.openTimeline();
        shadowOf(wall).clickMenuItem(R.id.action_block_users);
        ContactBlockActivity block = (ContactBlockActivity) WallReadJobsTest.open(wall, ContactBlockActivity.class);
        Screens.shot(block, "wall_block_list");
        assertEquals("Block", WallReadJobsTest.text(block.getWindow().getDecorView(), R.id.txt_send_button));
        checkRow(block, "Ravi");
        block.findViewById(R.id.txt_send_button).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(() -> postBy(me, ravi) == null);

        shadowOf(wall).clickMenuItem(R.id.action_block_users);
        ContactBlockActivity again = (ContactBlockActivity) WallReadJobsTest.open(wall, ContactBlockActivity.class);
        checkRow(again, "Mona");
        again.findViewById(R.id.txt_send_button).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        checkRow(again, "Ravi");
        Screens.shot(again, "wall_block_list_blocked");
        shadowOf(again).clickMenuItem(R.id.option_unblock);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("Unblock asks first", ask.isShowing() && ask.findViewById(R.id.positive_button) != null);
        assertEquals("nothing unblocked before the answer", null, postBy(me, ravi));
        ask.findViewById(R.id.positive_button).performClick();
        waitFor(() -> postBy(me, ravi) != null);
    }

    /** Checks the row of the contact, as a tap on its box would. */
    private static void checkRow(ContactBlockActivity screen, String name) {
        android.widget.ListView list = screen.findViewById(R.id.contacts_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            android.view.View box = row.findViewById(R.id.select_contact_checkbox);
            android.widget.TextView shown = row.findViewById(R.id.wall_num_name);
            if (box != null && box.hasOnClickListeners() && shown != null && name.equals(shown.getText().toString())) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** The author's newest post in the timeline the stand-in serves to the reader (the app's GetMyWallPosts call). */
    static JSONObject postBy(TestUser reader, TestUser author) throws Exception {
        org.json.JSONArray posts = ChannelJobsTestAccess.posts(reader);
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("MOBILENO").equals(author.number)) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    private void addContact(TestUser user) {
        db.insertContact(new ContactData(0L, user.name, user.number, "", "91", "", "", user.imei + "/" + user.number, 0, "", "",
                ContactStatus.ADDED.toString(), "", null, user.number, "on", "off", "", "", "Android", 0, ""));
    }

    /** A text post on the user's wall, made at the stand-in through the app's own form post (the composer's FileType). */
    static String post(TestUser user, String text) throws Exception {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("IMEINo", user.imei));
        form.add(new BasicNameValuePair("MobileNo", user.number));
        form.add(new BasicNameValuePair("Description", text));
        form.add(new BasicNameValuePair("PostType", "public"));
        form.add(new BasicNameValuePair("FileType", "text"));
        return new JSONObject(ChatHelper.postFormToService(form, "PostMywall")).getJSONObject("STATUSDESC")
                .getJSONArray("STATUSINFO").getJSONObject(0).getString("STATUS");
    }
}
