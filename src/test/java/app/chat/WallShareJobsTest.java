package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.gwc.attachments.MediaViewer;
import com.galsano.gwc.model.MyWall;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Posting to my wall and sharing a wall post to a social network, against the stand-in web service. */
@RunWith(AppTestRunner.class)
public class WallShareJobsTest {

    private Application app;
    private TestUser me;
    private ChatDatabase db;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = TestUser.signedIn(app, "Asha");
        AppUtils.setUpAppDirectories(app);
        db = MainApplication.getDatabase(app);
        // what the client theme (GetClientTheme) leaves behind: the "mywall" menu feature, the social networks on
        ContactInfo wallFeature = new ContactInfo();
        wallFeature.setEmail("menu_wall.png");
        wallFeature.setPhone("mywall");
        wallFeature.setAddress("Wall");
        db.insertSlideItem(wallFeature);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gplus", "true").putString("twitter", "true").commit();
    }

    @After
    public void closeDb() {
        MainApplication.releaseDatabase();
    }

    // ---- Post to my wall

    /**
     * A photo I sent to Ravi, opened from his chat (the chat list's row, then the photo) in the media viewer and posted
     * from its menu: the file is uploaded, the post made, and my wall lists it with its picture.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mediaViewerPhoto_isUploadedAndPosted_andMyWallListsIt() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        db.insertContact(new ContactData(0L, ravi.name, ravi.number, "", "91", "", "", ravi.imei + "/" + ravi.number, 0, "", "",
                ContactStatus.ADDED.toString(), "", null, ravi.number, "on", "off", "", "", "Android", 0, ""));
        String name = "sent_" + me.number + ".jpg";
        byte[] photo = jpeg();
        Files.write(new File(ChatHelper.getDirectoryPath(app) + "/Media/Images/Sent/" + name).toPath(), photo);
        ChatData sent = new ChatData(System.currentTimeMillis(), ravi.imei + "/" + ravi.number, name, DateUtils.currentIsoMinute(),
                ChatType.CHAT_SINGLE.toString(), MessageType.IMAGE.toString(), 1, 1, 0, 0, photo.length, MessageStatus.SENT.toString(),
                me.imei + "/" + me.number, "", "", 0L);
        MainActivity main = chatOpenedOn("Ravi", sent, "Sunset at the bay");
        ListView rows = main.findViewById(R.id.chat_list_fragment);
        View photoView = null;
        for (int i = 0; photoView == null && i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof ChatRow && ((ChatRow) row).getMessage() != null && ((ChatRow) row).getMessage().getId() == sent.getId()) {
                rows.setSelection(i);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                photoView = rows.getChildAt(i - rows.getFirstVisiblePosition()).findViewById(R.id.image_view);
            }
        }
        assertTrue("the photo is shown in the chat", photoView != null && photoView.isShown());
        photoView.performClick();
        MediaViewer viewer = (MediaViewer) WallReadJobsTest.open(main, MediaViewer.class);

        viewer.openOptionsMenu(); // the overflow, as the user opens it; its items are the action bar's menu
        android.view.Menu menu = ((android.widget.Toolbar) viewer.findViewById(app.getResources().getIdentifier("action_bar", "id", "android"))).getMenu();
        assertTrue("offered with the wall feature", menu.findItem(R.id.PostToMywall).isVisible());
        shadowOf(viewer).clickMenuItem(R.id.PostToMywall);
        JSONObject post = waitFor(() -> mine());
        assertEquals("Sunset at the bay", post.getString("DESCRIPTION"));
        assertEquals("image", post.getString("FileType"));
        String file = post.getString("IMAGEURL");
        assertTrue(file, file.startsWith("wall_" + me.imei + "_" + me.number + "_"));
        assertArrayEquals("the uploaded file is at the file store", photo, fetch("https://storage.example/files/" + file));

        WallActivity wall = openWall();
        MyWall shown = wall.wallPosts.get(0);
        assertEquals("Sunset at the bay", shown.getThumbnailUrl());
        assertEquals("image", shown.getNote());
        assertTrue(shown.getDescription(), shown.getDescription().endsWith("/" + file));

        // my wall (my post's avatar on the timeline) shows the post with its picture
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.action_bar_header_logo).performClick();
        MyWallActivity mine = (MyWallActivity) WallReadJobsTest.open(wall, MyWallActivity.class);
        ListView posts = mine.findViewById(R.id.wallList);
        waitFor(() -> { // the photo post's row shows its picture, loaded
            android.widget.ImageView picture = posts.getChildCount() > 0 ? posts.getChildAt(0).findViewById(R.id.mediaImage) : null;
            return picture != null && picture.isShown() && picture.getDrawable() != null;
        });
        Screens.shot(mine, "my_wall_photo");
    }

    /** A video I sent to Ravi, posted from its row's menu in his chat (the menu's second entry, My wall): the post is made. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void chatVideo_isPostedFromItsRowsMenu() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("facebook", "true").commit(); // Facebook first
        TestUser ravi = TestUser.friend("Ravi");
        ChatData sent = new ChatData(System.currentTimeMillis(), ravi.imei + "/" + ravi.number, "trip.mp4", DateUtils.currentIsoMinute(),
                ChatType.CHAT_SINGLE.toString(), MessageType.VIDEO.toString(), 1, 1, 0, 0, 4096L, MessageStatus.SENT.toString(),
                me.imei + "/" + me.number, "", "", 5L);
        MainActivity main = chatOpenedOn("Ravi", sent, "Our trip");
        ListView rows = main.findViewById(R.id.chat_list_fragment);
        View menu = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object row = rows.getItemAtPosition(rows.getFirstVisiblePosition() + i);
            if (row instanceof ChatRow && ((ChatRow) row).getMessage() != null && ((ChatRow) row).getMessage().getId() == sent.getId()) {
                menu = rows.getChildAt(i).findViewById(R.id.lockImageView);
            }
        }
        menu.performClick();
        ViewGroup items = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(2, items.getChildCount());
        items.getChildAt(1).performClick();
        JSONObject post = waitFor(() -> mine());
        assertEquals("Our trip", post.getString("DESCRIPTION"));
        assertEquals(MessageType.VIDEO.toString(), post.getString("FileType"));
    }

    /** A photo Ravi sent to our group, Facebook and Google+ on: its row's footer menu offers Google+, which hands it with its caption to the system share sheet. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void groupPhoto_googlePlusFromItsRowsMenu_opensTheShareSheet() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("facebook", "true").commit();
        TestUser ravi = TestUser.friend("Ravi");
        String groupId = "" + System.nanoTime();
        db.saveGroup(new GroupData(groupId, "Trek", "", ravi.imei + "," + me.imei, "Ravi, You", ravi.number + "," + me.number,
                "0", "1", ravi.imei + "/" + ravi.number, "false", "", DateUtils.currentIsoMinute(), false));
        byte[] photo = jpeg();
        Files.write(new File(ChatHelper.getDirectoryPath(app) + "/Media/Images/trek.jpg").toPath(), photo); // fetched already
        ChatData got = new ChatData(System.currentTimeMillis(), groupId, "trek.jpg", DateUtils.currentIsoMinute(), ChatType.CHAT_GROUP.toString(),
                MessageType.IMAGE.toString(), 1, 0, 0, 0, photo.length, MessageStatus.SENT.toString(), ravi.imei + "/" + ravi.number, "", "", 0L);
        googlePlusFromTheRowsMenuOpensTheShareSheet("Trek", got, "Summit", R.id.footer_box_left);
    }

    /** A photo Ravi sent me, Facebook and Google+ on: its row's menu in his chat offers Google+, which hands it with its caption to the system share sheet. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void chatPhoto_googlePlusFromItsRowsMenu_opensTheShareSheet() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("facebook", "true").commit();
        TestUser ravi = TestUser.friend("Ravi");
        byte[] photo = jpeg();
        Files.write(new File(ChatHelper.getDirectoryPath(app) + "/Media/Images/bay.jpg").toPath(), photo); // fetched already
        ChatData got = new ChatData(System.currentTimeMillis(), ravi.imei + "/" + ravi.number, "bay.jpg", DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                MessageType.IMAGE.toString(), 1, 0, 0, 0, photo.length, MessageStatus.SENT.toString(), ravi.imei + "/" + ravi.number, "", "", 0L);
        googlePlusFromTheRowsMenuOpensTheShareSheet("Ravi", got, "Sunset at the bay", R.id.lockImage);
    }

    /** The chat opened on the photo; its row's menu button, Google +: the system share sheet gets the caption. */
    private void googlePlusFromTheRowsMenuOpensTheShareSheet(String chat, ChatData got, String caption, int menuButton) throws Exception {
        MainActivity main = chatOpenedOn(chat, got, caption);
        ChatMediaJobsTest.rowOf(main, got).findViewById(menuButton).performClick();
        choose((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView(), "Google +");
        Intent sheet = shareScreen(main).intent;
        assertEquals(Intent.ACTION_SEND, sheet.getAction());
        assertEquals(caption, sheet.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A venue posted to my wall (PostToWall) is a location post of that place; the share dialog offers it. */
    @Test
    public void venue_isPostedToMyWallAsALocation() throws Exception {
        Venue venue = new Gson().fromJson("{\"name\":\"Cafe Mocha\",\"location\":{\"lat\":12.9716,\"lng\":77.5946,\"distance\":400}}", Venue.class);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        VenueAdapter venues = new VenueAdapter(screen, 0, new ArrayList<>(Collections.singletonList(venue)));
        venues.getView(0, null, new ListView(screen)).findViewById(R.id.share).performClick();
        ListView options = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("Post to my wall", options.getAdapter().getItem(1));
        options.performItemClick(null, 1, 1);

        JSONObject post = waitFor(() -> mine());
        assertEquals("Cafe Mocha", post.getString("DESCRIPTION"));
        assertEquals(MessageType.LOCATION.toString(), post.getString("FileType"));
        assertEquals(12.9716, post.getDouble("Latitude"), 1e-9);
        assertEquals(77.5946, post.getDouble("Longitude"), 1e-9);
        assertEquals("Cafe Mocha", post.getString("LocationName"));
    }

    // ---- Share a wall post

    /**
     * Google+ goes through the system share sheet (no sign-in): from the first of the timeline's posts, the post's
     * text is handed on, and when the sheet reports it shared, the share reaches the service and that post (not the
     * other) shows shared there and on the reopened wall. The share earns its points.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void googlePlusShare_isReported_andEarnsPointsOnce() throws Exception {
        post("Tea at the corner");
        post("Off to the hills"); // the newest: the timeline's first post, "Tea at the corner" drawn after it
        ChatHelper.fetchRewardTokens(app); // the points tokens, as the profile screen fetches them
        WallActivity wall = openWall();
        pick(wall, "Google +");
        ShadowActivity.IntentForResult sheet = shareScreen(wall);
        assertEquals(Intent.ACTION_SEND, sheet.intent.getAction());
        assertEquals("Off to the hills", sheet.intent.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(wall).receiveResult(sheet.intent, Activity.RESULT_OK, null);
        waitFor(() -> mine().getInt("IsGoogleShare") == 1);
        assertTrue("the row shows it shared", wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.iv_report).isSelected());
        assertFalse("the other post is not shared", wall.wallAdapter.getView(1, null, new ListView(wall)).findViewById(R.id.iv_report).isSelected());
        waitFor(() -> sharingPoints() > 0);
        assertEquals(0, mine().getInt("IsTwitterShare"));

        WallActivity again = openWall();
        assertTrue("reopened, the wall shows it shared", again.wallAdapter.getView(0, null, new ListView(again)).findViewById(R.id.iv_report).isSelected());
    }

    /**
     * Twitter (from the share sheet) and Facebook (the row's own share button) need a signed-in account: not signed
     * in, the wall sends the user to that network's sign-in and closes; nothing is shared or earned.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareWithoutSignIn_opensThatNetworksSignIn_andSharesNothing() throws Exception {
        post("Morning run");
        ChatHelper.fetchRewardTokens(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("facebook", "true").commit();
        WallActivity wall = openWall();
        pick(wall, "Twitter");
        assertTrue(Waits.started(wall, TwitterLoginActivity.class).getBooleanExtra("myWallTwitterCheck", false));
        assertTrue(wall.isFinishing());
        wall = openWall();
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.share_button).performClick();
        assertTrue(Waits.started(wall, FacebookLoginActivity.class).getBooleanExtra("mywallFbCheck", false));
        assertTrue(wall.isFinishing());
        Thread.sleep(1000);
        assertEquals(0, mine().getInt("IsTwitterShare"));
        assertEquals(0, mine().getInt("IsFacebookShare"));
        assertEquals(0, sharingPoints());
    }

    /**
     * Eight posts of mine and eight of Ravi's: the timeline, Ravi's wall (his avatar on its bottom post) and my wall (my
     * avatar on its top post), each scrolled to its end: a finger on the bottom post's Share opens that post's sheet, not
     * the composer of the round Post button at the bottom right.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bottomPostsShare_opensItsSheet() throws Exception {
        TestUser ravi = TestUser.friend("Ravi");
        for (int i = 1; i <= 8; i++) WallJobsTest.post(ravi, "Ravi's post " + i); // "Ravi's post 1" is the bottom post
        for (int i = 1; i <= 8; i++) post("Post " + i);
        WallActivity wall = openWall();
        ListView posts = wall.findViewById(R.id.post_list);
        waitFor(() -> wall.wallAdapter.getCount() == 16);
        View bottom = pressBottomShare(wall, posts, R.id.ll_item_more, "wall_bottom_post");
        assertEquals("the bottom post's sheet", 15, wall.selectedPosition);

        shadowOf(wall.getApplication()).getLatestPopupWindow().dismiss();
        bottom.findViewById(R.id.action_bar_header_logo).performClick();
        WallActivity2 his = (WallActivity2) WallReadJobsTest.open(wall, WallActivity2.class);
        waitFor(() -> his.adapter != null && his.adapter.getCount() == 8);
        pressBottomShare(his, his.findViewById(R.id.wall_list), R.id.wall_item_share_button, "contact_wall_bottom_post");

        posts.setSelection(0);
        Waits.idle(200);
        posts.getChildAt(0).findViewById(R.id.action_bar_header_logo).performClick();
        MyWallActivity mine = (MyWallActivity) WallReadJobsTest.open(wall, MyWallActivity.class);
        waitFor(() -> mine.adapter != null && mine.adapter.getCount() == 8);
        pressBottomShare(mine, mine.findViewById(R.id.wallList), R.id.shareMenuButton, "my_wall_bottom_post");
    }

    /**
     * Ravi's wall, three posts, Google+ signed in: a finger on the first row's Share, then Google+, hands on that row's
     * post, not the post of the row bound last.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactsWall_firstRowsShare_handsOnItsOwnPost() throws Exception {
        TestUser ravi = TestUser.friend("Ravi");
        for (String text : new String[] {"Kolam at dawn", "Temple fair", "Rain again"}) WallJobsTest.post(ravi, text);
        app.getSharedPreferences("MyPref", 0).edit().putString("accessToken", "signed-in").commit(); // Google+ signed in
        WallActivity wall = openWall();
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.action_bar_header_logo).performClick();
        WallActivity2 his = (WallActivity2) WallReadJobsTest.open(wall, WallActivity2.class);
        ListView posts = his.findViewById(R.id.wall_list);
        waitFor(() -> his.adapter != null && his.adapter.getCount() == 3 && posts.getChildCount() > 1);
        Waits.idle(200);
        View first = posts.getChildAt(1); // below his profile
        Screens.pressCentre(his, first.findViewById(R.id.wall_item_share_button), 50);
        Waits.idle(200);
        ViewGroup items = (ViewGroup) shadowOf(his.getApplication()).getLatestPopupWindow().getContentView();
        Screens.shotWithWindows("contact_wall_share_sheet", items, first);
        choose(items, "Google +");
        assertEquals(WallReadJobsTest.text(first, R.id.wall_list_item_body), shareScreen(his).intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * An official account's page, the phone offline as it opens, on the account's stored posts, Google+ signed in: a
     * finger on the first row's Share, then Google+, hands on that row's post, not the post of the row bound last.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void officialAccountPage_firstRowsShare_handsOnItsOwnPost() throws Exception {
        app.getSharedPreferences("MyPref", 0).edit().putString("accessToken", "signed-in").commit(); // Google+ signed in
        WallFragment page = WallReadJobsTest.officialAccountPage(() -> {
            String[] texts = {"Weekend deals", "New arrivals"};
            for (int i = 0; i < texts.length; i++) {
                MyWall stored = new MyWall(1001 + i, "2015-01-04T10:00:00", texts[i], "", "", "501", "Demo Store",
                        "0", "0", "", "", "", 0, 0, -1, false, false, "", "", "", "", false, "", false, 0, false);
                stored.setOwnerName("client");
                db.saveMyWall(stored);
            }
            shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        });
        ListView posts = page.findViewById(R.id.wall_list);
        waitFor(() -> page.wallAdapter != null && posts.getChildCount() > posts.getHeaderViewsCount() + 1);
        Waits.idle(200);
        View first = posts.getChildAt(posts.getHeaderViewsCount()); // below the account's header
        Screens.pressCentre(page, first.findViewById(R.id.shareish), 50);
        Waits.idle(200);
        choose((ViewGroup) shadowOf(page.getApplication()).getLatestPopupWindow().getContentView(), "Google +");
        assertEquals(WallReadJobsTest.text(first, R.id.wall_desc), shareScreen(page).intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- helpers

    /** The message, with its caption, stored in my chat of that name (with Ravi, or a group), and that chat opened from the main screen. */
    private MainActivity chatOpenedOn(String chat, ChatData sent, String caption) throws Exception {
        sent.setCaption(caption);
        sent.setId(db.insertMessage(sent));
        db.insertChatOverview(ChatHelper.buildChatListItem(sent, db));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(main, chat).performClick();
        Waits.idle(2500); // the chat finishes its setup
        return main;
    }

    private WallActivity openWall() throws Exception {
        return WallReadJobsTest.openTimeline();
    }

    /**
     * Scrolls the list to its end and presses the middle of the bottom row's Share with a finger on the window: a sheet
     * opens over the screen and no other screen (the composer) starts. Answers the bottom row.
     */
    private static View pressBottomShare(Activity screen, ListView posts, int share, String shot) throws Exception {
        int last = posts.getAdapter().getCount() - 1;
        posts.setSelection(last);
        Waits.idle(200);
        assertEquals("scrolled to the bottom post", last, posts.getLastVisiblePosition());
        View bottom = posts.getChildAt(posts.getChildCount() - 1), button = bottom.findViewById(share);
        while (shadowOf(screen).getNextStartedActivity() != null) { } // what start-up started
        Screens.shot(screen, shot);
        android.widget.PopupWindow before = shadowOf(screen.getApplication()).getLatestPopupWindow();
        Screens.pressCentre(screen, button, 50);
        Waits.idle(200);
        android.widget.PopupWindow sheet = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertTrue("the bottom post's share sheet opens", sheet != before && sheet.isShowing());
        assertEquals("no composer", null, shadowOf(screen).getNextStartedActivity());
        Screens.shotWithWindows(shot + "_sheet", sheet.getContentView(), button);
        return bottom;
    }

    /** Opens the first post's share sheet from its row's options button, the timeline's rows drawn, and picks the network. */
    private static void pick(WallActivity wall, String network) throws Exception {
        ListView posts = wall.findViewById(R.id.post_list);
        waitFor(() -> posts.getChildCount() == wall.wallAdapter.getCount()); // every post's row drawn, the first one first
        View options = posts.getChildAt(0).findViewById(R.id.ll_item_more);
        options.performClick();
        ViewGroup items = (ViewGroup) shadowOf(wall.getApplication()).getLatestPopupWindow().getContentView(); // the sheet shown
        Screens.shotWithWindows("wall_share_sheet_" + network.split(" ")[0], items, options);
        choose(items, network);
    }

    /** Taps the network's item in the sheet's items. */
    private static void choose(ViewGroup items, String network) {
        for (int i = 0; i < items.getChildCount(); i++) {
            if (network.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(network + " not offered");
    }

    /** The system share sheet (request 444) that the screen started; start-up may have started others before it. */
    private static ShadowActivity.IntentForResult shareScreen(Activity screen) {
        ShadowActivity.IntentForResult sheet = shadowOf(screen).getNextStartedActivityForResult();
        while (sheet.requestCode != 444) {
            sheet = shadowOf(screen).getNextStartedActivityForResult();
        }
        return sheet;
    }

    static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A text post on my wall, made through the app's own form post. */
    private void post(String text) throws Exception {
        List<NameValuePair> form = form();
        form.add(new BasicNameValuePair("Description", text));
        form.add(new BasicNameValuePair("PostType", "public"));
        ChatHelper.postFormToService(form, "PostMywall");
    }

    /** My newest post as the service lists my timeline to me (GetMyWallPosts), or null. */
    private JSONObject mine() throws Exception {
        List<NameValuePair> form = form();
        form.add(new BasicNameValuePair("WallID", "0"));
        JSONArray posts = new JSONObject(ChatHelper.postFormToService(form, "GetMyWallPosts")).getJSONArray("GetMywalls");
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("MOBILENO").equals(me.number)) return posts.getJSONObject(i);
        }
        return null;
    }

    private int sharingPoints() throws Exception {
        return new JSONObject(ChatHelper.postFormToService(form(), "GetStatistics")).getInt("SharingPoints");
    }

    private List<NameValuePair> form() {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("IMEINo", me.imei));
        form.add(new BasicNameValuePair("MobileNo", me.number));
        return form;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
