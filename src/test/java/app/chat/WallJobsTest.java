package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galsano.gwc.model.MyWall;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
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

    @Test
    public void timeline_showsAContactsPost_aLikeReachesTheServer_aTapOpensThePost() throws Exception {
        String id = post(ravi, "Hello from Ravi");
        addContact(ravi);
        WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        waitFor(() -> wall.wallPosts != null && !wall.wallPosts.isEmpty());
        MyWall shown = wall.wallPosts.get(0);
        assertEquals("Hello from Ravi", shown.getThumbnailUrl());

        wall.likeWall(shown, 0, true);
        waitFor(() -> postBy(me, ravi).getInt("likesCount") == 1);
        assertEquals(1, postBy(me, ravi).getInt("IsLiked"));

        wall.openWallDetail(shown, 0);
        Intent open = shadowOf(wall).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void timeline_leavesOutPostsOfNonContacts() throws Exception {
        post(ravi, "Not a contact yet");
        WallActivity wall = Robolectric.buildActivity(WallActivity.class).setup().get();
        Thread.sleep(1500);
        waitFor(() -> wall.wallPosts != null);
        assertTrue("a stranger's post is not listed", wall.wallPosts.isEmpty());
    }

    // ---- Block contacts from my wall

    @Test
    public void blockContactFromMyWall_hidesTheirPosts() throws Exception {
        post(ravi, "Before the block");
        post(me, "Mine");
        addContact(ravi);
        assertNotNull(postBy(me, ravi));
        ContactBlockActivity block = Robolectric.buildActivity(ContactBlockActivity.class).setup().get();
        android.widget.ListView list = block.findViewById(R.id.contacts_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            android.view.View box = row.findViewById(R.id.select_contact_checkbox);
            if (box != null && box.hasOnClickListeners()) {
                box.performClick();
                break;
            }
        }
        block.findViewById(R.id.txt_send_button).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(() -> postBy(me, ravi) == null);
        waitFor(() -> db.getAddedUnblockedContacts().isEmpty());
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

    /** A post on the user's wall, made at the stand-in through the app's own form post. */
    static String post(TestUser user, String text) throws Exception {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("IMEINo", user.imei));
        form.add(new BasicNameValuePair("MobileNo", user.number));
        form.add(new BasicNameValuePair("Description", text));
        form.add(new BasicNameValuePair("PostType", "public"));
        return new JSONObject(ChatHelper.postFormToService(form, "PostMywall")).getJSONObject("STATUSDESC")
                .getJSONArray("STATUSINFO").getJSONObject(0).getString("STATUS");
    }
}
