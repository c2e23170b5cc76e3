package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The wall as a user reads it: the timeline from the main screen's drawer, one post, a contact's wall. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallReadJobsTest {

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
        addContact(ravi);
    }

    private void addContact(TestUser user) {
        db.insertContact(new ContactData(0L, user.name, user.number, "", "91", "", "", user.imei + "/" + user.number, 0, "", "",
                ContactStatus.ADDED.toString(), "", null, user.number, "on", "off", "", "", "Android", 0, ""));
    }

    @After
    public void closeDb() {
        MainApplication.releaseDatabase();
    }

    /** A contact's post with two comments: its text, author and comments are shown; my comment is added to them. */
    @Test
    public void onePost_showsItsTextAuthorAndComments_andTakesMine() throws Exception {
        String id = WallJobsTest.post(ravi, "Hello from Ravi");
        comment(ravi, id, "First!");
        comment(ravi, id, "And a second one");
        WallActivity wall = openTimeline();
        Screens.shot(wall, "timeline");

        View row = wall.wallAdapter.getView(0, null, new ListView(wall));
        assertEquals("Hello from Ravi", text(row, R.id.tv_msg));
        assertEquals("a text post has no photo", View.GONE, row.findViewById(R.id.iv_photo).getVisibility());
        row.findViewById(R.id.ll_header).performClick();
        PostDetailActivity post = (PostDetailActivity) open(wall, PostDetailActivity.class);
        ListView comments = post.findViewById(R.id.comments_list);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        assertEquals("Hello from Ravi", text(post.getWindow().getDecorView(), R.id.my_sub_caption));
        assertEquals(View.VISIBLE, post.findViewById(R.id.my_sub_caption).getVisibility());
        assertEquals("Ravi", text(post.getWindow().getDecorView(), R.id.my_caption));
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("Ravi", text(first, R.id.my_caption));
        assertEquals("First!", text(first, R.id.comment_sub_caption));
        Screens.shot(post, "post");

        ((EditText) post.findViewById(R.id.comment_input)).setText("Nice one");
        post.findViewById(R.id.send).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 3);
        ListAdapter shown = comments.getAdapter();
        View mine = shown.getView(2, null, comments);
        assertEquals("Nice one", text(mine, R.id.comment_sub_caption));
        assertEquals("Asha", text(mine, R.id.my_caption));
    }

    /** A post with the comment of a contact I saved under a name of my own: the comment shows under that name. */
    @Test
    public void onePost_showsACommentUnderTheNameISavedTheContactAs() throws Exception {
        String listed = ravi.listedAsFriend(app);
        String id = WallJobsTest.post(ravi, "Hello from Ravi");
        comment(ravi, id, "First!");
        WallActivity wall = openTimeline();
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.ll_header).performClick();
        PostDetailActivity post = (PostDetailActivity) open(wall, PostDetailActivity.class);
        ListView comments = post.findViewById(R.id.comments_list);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals(listed, text(comments.getAdapter().getView(0, null, comments), R.id.my_caption));
    }

    /** The author's avatar on the timeline opens their wall, which shows each post's text; a post's Open post opens it. */
    @Test
    public void contactsWall_fromTheTimeline_showsThePostsTexts() throws Exception {
        WallJobsTest.post(ravi, "Morning walk");
        WallJobsTest.post(ravi, "Evening tea");
        WallActivity wall = openTimeline();
        View row = wall.wallAdapter.getView(0, null, new ListView(wall));
        row.findViewById(R.id.action_bar_header_logo).performClick();
        WallActivity2 contact = (WallActivity2) open(wall, WallActivity2.class);
        ListView posts = contact.findViewById(R.id.wall_list);
        waitFor(() -> contact.adapter != null && contact.adapter.getCount() == 2);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            texts.add(text(contact.adapter.getView(i, null, posts), R.id.wall_list_item_body));
        }
        assertTrue(texts.toString(), texts.contains("Morning walk") && texts.contains("Evening tea"));
        Screens.shot(contact, "contact_wall");
        View opener = contact.adapter.getView(0, null, posts).findViewById(R.id.wall_item_comment_container);
        assertTrue("the post's opener carries its word", Screens.hasText(opener, "Open post"));
        opener.performClick();
        open(contact, PostDetailActivity.class);
    }


    /** A contact saved without a name or picture: their wall, opened from the chat as ChatActivity opens it, shows. */
    @Test
    public void contactsWall_ofAContactWithoutAName_opens() throws Exception {
        Intent intent = new Intent(app, WallActivity2.class);
        intent.putExtra("number", ravi.number);
        intent.putExtra("isoffical", false);
        intent.putExtra("pic", "");
        intent.putExtra("name", (String) null);
        WallActivity2 contact = Robolectric.buildActivity(WallActivity2.class, intent).setup().get();
        assertTrue(!contact.isFinishing());
        assertEquals("", contact.initialsView.getText().toString());
    }

    /**
     * The row menu does what its items say: "View wall" opens the author's wall, "Forward" the forward picker with the
     * post, "Block" blocks the author from my wall and takes their posts off the timeline, also when it is opened again;
     * the wall menu's overflow opens its popup, whose Friends row opens the screen that hosts the friends list.
     */
    @Test
    public void rowAndWallMenus_doWhatTheirItemsSay() throws Exception {
        WallJobsTest.post(me, "Mine stays");
        WallJobsTest.post(ravi, "Menu test");
        WallActivity wall = openTimeline();
        View row = wall.wallAdapter.getView(0, null, new ListView(wall));
        row.findViewById(R.id.ll_item_menu).performClick();
        List<String> titles = sheetTitles(wall);
        assertTrue(titles.toString(), titles.contains("View wall") && titles.contains("Forward") && titles.contains("Hide"));
        sheetItem(wall, "View wall").performClick();
        assertEquals(ravi.number, open(wall, WallActivity2.class).getIntent().getStringExtra("number"));

        row.findViewById(R.id.ll_item_menu).performClick();
        sheetItem(wall, "Forward").performClick();
        Intent forward = shadowOf(wall).getNextStartedActivity();
        assertEquals(com.galsano.gwc.ForwardTabPager.class.getName(), forward.getComponent().getClassName());
        assertEquals("Menu test", ((com.galsano.gwc.model.MyWall) forward.getParcelableExtra("mywall")).getThumbnailUrl());

        row.findViewById(R.id.ll_item_menu).performClick();
        sheetItem(wall, "Block").performClick();
        assertEquals("Blocking...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitFor(() -> { shadowOf(android.os.Looper.getMainLooper()).idle(); return wall.wallPosts.size() == 1; });
        assertEquals("the author's posts leave the timeline", 1, wall.wallAdapter.getCount());
        assertEquals("the service keeps the block", null, WallJobsTest.postBy(me, ravi));

        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(wall).clickMenuItem(R.id.menu_overflow);
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.go_friends).performClick();
        assertEquals(BroadcastData.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

        WallActivity again = openTimeline();
        assertEquals("reopened, the timeline still leaves them out", 1, again.wallAdapter.getCount());
        assertEquals("Mine stays", text(again.wallAdapter.getView(0, null, new ListView(again)), R.id.tv_msg));
    }

    /**
     * A contact blocked from their post's row menu: while the block's answer waits for the screen's thread, the
     * timeline and its adapter still hold the same rows; once it is in, their post leaves the list.
     */
    @Test
    public void rowMenuBlock_changesTheListOnlyWhenItsAnswerIsIn() throws Exception {
        WallJobsTest.post(me, "Mine stays");
        WallJobsTest.post(ravi, "Blocked soon");
        firstRowsMenuEntryLeavesTheListWhenItsAnswerIsIn("Block", () -> db.isWallBlocked(ravi.number), "Mine stays");
    }


    /** A post from the timeline's add button, its audience one picked friend: that friend sees it, another contact does not. */
    @Test
    public void composer_aPostForOnePickedFriend_reachesThemAlone() throws Exception {
        TestUser mona = TestUser.remote("Mona");
        addContact(mona);
        WallJobsTest.post(ravi, "Hi all");
        WallActivity wall = openTimeline();
        wall.findViewById(R.id.add_post_button).performClick();
        SettingsActivity2 composer = (SettingsActivity2) open(wall, SettingsActivity2.class);
        composer.findViewById(R.id.friends_label).performClick();
        ListView friends = composer.findViewById(R.id.recent_chat_list);
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            View row = friends.getAdapter().getView(i, null, friends);
            if ("Ravi".equals(text(row, R.id.textview_name))) row.findViewById(R.id.invite_check).performClick();
        }
        composer.findViewById(R.id.friends_label).performClick();
        waitFor(() -> "Ravi".equals(text(composer.getWindow().getDecorView(), R.id.friends_label)));
        ((EditText) composer.findViewById(R.id.post_input)).setText("For Ravi only");
        composer.findViewById(R.id.post_button).performClick();

        JSONObject seen = waitFor(() -> WallJobsTest.postBy(ravi, me));
        assertEquals("For Ravi only", seen.getString("DESCRIPTION"));
        assertEquals("a contact not picked does not see it", null, WallJobsTest.postBy(mona, me));
    }


    /** My own post's row menu on the timeline offers Delete, which deletes it. */
    @Test
    public void myPostsRowMenu_deleteRemovesIt() throws Exception {
        WallJobsTest.post(me, "Mine on the timeline");
        WallActivity wall = openTimeline();
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.ll_item_menu).performClick();
        sheetItem(wall, "Delete").performClick();
        waitFor(() -> { shadowOf(android.os.Looper.getMainLooper()).idle(); return wall.wallPosts.isEmpty(); });
        assertEquals("the service no longer has it", null, WallJobsTest.postBy(me, me));
    }

    /** My own post's avatar opens my wall; a post's Delete there removes it from the list; a text post has no media blank. */
    @Test
    public void myWall_aPostsDelete_removesItsRow() throws Exception {
        WallJobsTest.post(me, "Mine to delete");
        WallJobsTest.post(me, "Mine to keep");
        WallActivity wall = openTimeline();
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.action_bar_header_logo).performClick();
        MyWallActivity mine = (MyWallActivity) open(wall, MyWallActivity.class);
        waitFor(() -> mine.adapter != null && mine.adapter.getCount() == 2);
        int doomed = "Mine to delete".equals(((com.galsano.gwc.model.MyWall) mine.adapter.getItem(0)).getThumbnailUrl()) ? 0 : 1;
        ListView shown = mine.findViewById(R.id.wallList);
        int rows = shown.getCount();
        mine.adapter.getView(doomed, null, shown).findViewById(R.id.menuButton).performClick();
        sheetItem(mine.popupMenu, "Delete").performClick();
        waitFor(() -> shown.getCount() == rows - 1);
        assertEquals("Mine to keep", ((com.galsano.gwc.model.MyWall) mine.adapter.getItem(0)).getThumbnailUrl());
        assertEquals("1 posts", text(mine.getWindow().getDecorView(), R.id.postCountText));
        assertTrue("a text post's row has no 180 dp blank", shown.getChildAt(0).getHeight() < 180 * mine.getResources().getDisplayMetrics().density);
        Screens.shot(mine, "my_wall");
    }


    /**
     * On my own post's screen the menu offers My wall, which opens my wall, and Hide, which hides the post: it stays
     * off the timeline after a pull, the wall menu's "Hidden posts" lists it, a text post with no media blank, its
     * controls with their words; its Menu's Show shows it again.
     */
    @Test
    public void myPost_hideFromItsMenu_hidesIt() throws Exception {
        WallJobsTest.post(ravi, "Ravi stays");
        WallJobsTest.post(me, "Hide me");
        WallActivity wall = openTimeline();
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.ll_header).performClick();
        PostDetailActivity post = (PostDetailActivity) open(wall, PostDetailActivity.class);
        post.openOptionsMenu(); // the overflow, as the user opens it
        android.view.Menu menu = shadowOf(post).getOptionsMenu();
        assertEquals("Hide", menu.findItem(R.id.action_unhidewall).getTitle().toString());
        assertEquals("My wall", menu.findItem(R.id.action_pinwall).getTitle().toString());
        assertTrue(menu.findItem(R.id.action_pinwall).isVisible() && !menu.findItem(R.id.action_options).isVisible());
        shadowOf(post).clickMenuItem(R.id.action_pinwall);
        open(post, MyWallActivity.class);
        shadowOf(post).clickMenuItem(R.id.action_unhidewall);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(() -> db.getHiddenWalls().size() == 1);
        assertEquals("Hide me", db.getHiddenWalls().get(0).getThumbnailUrl());
        Object shown = wall.wallAdapter;
        pull(wall.postList);
        waitFor(() -> wall.wallAdapter != shown);
        assertEquals("the hidden post stays off the timeline after a pull", 1, wall.wallPosts.size());
        assertEquals("Ravi stays", text(wall.wallAdapter.getView(0, null, new ListView(wall)), R.id.tv_msg));

        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("facebook", "true").putString("tumblr", "false").commit(); // Facebook on, not all share networks
        shadowOf(wall).clickMenuItem(R.id.menu_view_location); // the wall menu's "Hidden posts"
        WallListFragment hidden = (WallListFragment) open(wall, WallListFragment.class);
        ListView list = hidden.findViewById(R.id.wall_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("Hide me", text(list.getAdapter().getView(0, null, list), R.id.descriptionText));
        assertEquals("Hidden posts", text(hidden.getWindow().getDecorView(), R.id.textIndicator));
        Screens.shot(hidden, "hidden_posts");
        View row = list.getChildAt(0);
        assertTrue("a text post's row has no 180 dp blank", row.getHeight() < 180 * hidden.getResources().getDisplayMetrics().density);
        String words = Screens.shown(row);
        assertTrue(words, words.contains("Menu|") && words.contains("Facebook|") && !words.contains("Share|")); // a hidden Share takes its word along

        View rowMenu = row.findViewById(R.id.saveButton);
        assertTrue("the post's menu control carries its word", Screens.hasText((View) rowMenu.getParent(), "Menu"));
        rowMenu.performClick();
        sheetItem(hidden.popupMenu, "Show").performClick();
        waitFor(() -> db.getHiddenWalls().isEmpty() && list.getAdapter().getCount() == 0);
        assertEquals("the service shows it again", 0, WallJobsTest.postBy(me, me).getInt("IsHide"));
    }

    /**
     * A contact's post hidden from its row menu on the timeline: while the hide's answer waits for the screen's
     * thread, the list and its adapter still hold the same rows; once it is in, the post leaves the list.
     */
    @Test
    public void rowMenuHide_changesTheListOnlyWhenItsAnswerIsIn() throws Exception {
        WallJobsTest.post(ravi, "Ravi stays");
        WallJobsTest.post(ravi, "Hide this one");
        firstRowsMenuEntryLeavesTheListWhenItsAnswerIsIn("Hide", () -> !db.getHiddenWalls().isEmpty(), "Ravi stays");
    }

    /**
     * A post hidden from its timeline row, shown again from the wall menu's Hidden posts: while the Show's answer
     * waits for the screen's thread, that list and its adapter still hold the same rows; then the post leaves it.
     */
    @Test
    public void hiddenPostsShow_changesTheListOnlyWhenItsAnswerIsIn() throws Exception {
        WallJobsTest.post(ravi, "Hide and show me");
        WallActivity wall = openTimeline();
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.ll_item_menu).performClick();
        sheetItem(wall, "Hide").performClick();
        waitFor(() -> db.getHiddenWalls().size() == 1);
        shadowOf(wall).clickMenuItem(R.id.menu_view_location); // the wall menu's "Hidden posts"
        WallListFragment hidden = (WallListFragment) open(wall, WallListFragment.class);
        ListView list = hidden.findViewById(R.id.wall_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.saveButton).performClick();
        sheetItem(hidden.popupMenu, "Show").performClick();
        awaitBackground(() -> db.getHiddenWalls().isEmpty());
        assertEquals("the list's rows are its adapter's", list.getCount(), list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    /**
     * An official account's post hidden from its menu on the account's page: while the answer waits for the screen's
     * thread, the page's list and its adapter still hold the same rows; then the post leaves it.
     */
    @Test
    public void officialAccountPageHide_changesTheListOnlyWhenItsAnswerIsIn() throws Exception {
        WallFragment page = officialAccountPage(() -> { });
        waitFor(() -> page.wallAdapter != null && page.wallAdapter.getCount() == 1);
        ListView posts = page.findViewById(R.id.wall_list);
        posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.button).performClick();
        ListView options = WallShareJobsTest.findList(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("Hide", options.getAdapter().getItem(0));
        options.performItemClick(null, 0, 0);
        awaitBackground(() -> !db.getHiddenWalls().isEmpty());
        assertEquals("the list's rows are its adapter's", posts.getCount(), posts.getAdapter().getCount());
        waitFor(() -> page.wallAdapter.getCount() == 0);
    }



    /**
     * My post with a contact's comments, opened from my wall: its text and the comments, each under its author's name;
     * my comment joins them under my name. Its Hide asks to hide the post.
     */
    @Test
    public void myPostsScreen_showsItsTextAndComments() throws Exception {
        String id = WallJobsTest.post(me, "My trip photos");
        comment(ravi, id, "Looks great");
        comment(ravi, id, "Where is this?");
        WallActivity wall = openTimeline();
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.action_bar_header_logo).performClick();
        MyWallActivity mine = (MyWallActivity) open(wall, MyWallActivity.class);
        waitFor(() -> mine.adapter != null && mine.adapter.getCount() == 1);
        mine.adapter.getView(0, null, new ListView(mine)).findViewById(R.id.openLayout).performClick();
        PostDetailActivity2 post = (PostDetailActivity2) open(mine, PostDetailActivity2.class);
        ListView comments = post.findViewById(R.id.timeline_list);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2); // shown once the post has loaded
        assertEquals("My trip photos", text(post.getWindow().getDecorView(), R.id.subtitle_text));
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("Ravi", text(first, R.id.title_text));
        assertEquals("Looks great", text(first, R.id.comment_priority));

        ((EditText) post.findViewById(R.id.commentsInput)).setText("Thanks!");
        post.findViewById(R.id.submitButton).performClick();
        waitFor(() -> comments.getAdapter().getCount() == 3);
        View reply = comments.getAdapter().getView(2, null, comments);
        assertEquals("Asha", text(reply, R.id.title_text));
        assertEquals("Thanks!", text(reply, R.id.comment_priority));
        Screens.shot(post, "my_post");
        comments.getChildAt(2).performLongClick(); // my comment's menu: Hide, Delete
        ListView options = WallShareJobsTest.findList(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("Delete", options.getAdapter().getItem(1));
        options.performItemClick(null, 1, 1);
        waitFor(() -> "2".equals(text(post.getWindow().getDecorView(), R.id.likes_count)));
        assertEquals("the other comments stay listed", View.VISIBLE, comments.getVisibility());
        assertEquals("Looks great", text(comments.getAdapter().getView(0, null, comments), R.id.comment_priority));

        shadowOf(post).clickMenuItem(R.id.action_hide);
        android.app.Dialog hide = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Hide this post from your wall?", text(hide.getWindow().getDecorView(), R.id.confirm_message));
        assertEquals("Hide", text(hide.getWindow().getDecorView(), R.id.positive_button));
    }

    /** A pull that starts on a post's author name refreshes the timeline: a contact's post made since shows on top. */
    @Test
    public void pullFromAPostsAuthorName_refreshesTheTimeline() throws Exception {
        WallJobsTest.post(ravi, "Before the pull");
        WallActivity wall = openTimeline();
        WallJobsTest.post(ravi, "Since the pull");
        View name = waitFor(() -> wall.postList.getChildCount() > 0 ? wall.postList.getChildAt(0).findViewById(R.id.tv_username) : null);
        assertEquals("Ravi", ((TextView) name).getText().toString());
        pull(name);
        waitFor(() -> wall.wallPosts.size() == 2);
        assertEquals("Since the pull", text(wall.wallAdapter.getView(0, null, new ListView(wall)), R.id.tv_msg));
        Screens.shot(wall, "timeline_pulled");
    }

    // ---- helpers

    private static List<String> sheetTitles(WallActivity wall) {
        List<String> titles = new ArrayList<>();
        android.view.ViewGroup items = (android.view.ViewGroup) wall.actionSheet.contentView;
        for (int i = 0; i < items.getChildCount(); i++) titles.add(((TextView) items.getChildAt(i)).getText().toString());
        return titles;
    }

    static View sheetItem(WallActivity wall, String title) {
        return sheetItem(wall.actionSheet, title);
    }

    private static View sheetItem(ActionMenu sheet, String title) {
        android.view.ViewGroup items = (android.view.ViewGroup) sheet.contentView;
        for (int i = 0; i < items.getChildCount(); i++) {
            if (title.equals(((TextView) items.getChildAt(i)).getText().toString())) return items.getChildAt(i);
        }
        throw new AssertionError(title + " not offered");
    }

    /** One finger on the window pulls down 100 dp from the middle of the view, as to refresh the list it lies in. */
    private static void pull(View from) {
        int[] at = new int[2];
        from.getLocationInWindow(at);
        float x = at[0] + from.getWidth() / 2f, y = at[1] + from.getHeight() / 2f;
        float down = 100 * from.getResources().getDisplayMetrics().density;
        View window = from.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + down * i / 4, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + down, 0));
    }

    /**
     * The timeline opened on two posts, its first row's menu entry taken: while the answer waits for the screen's
     * thread (until done shows the background part ran), the list and its adapter hold the same rows; once it is in,
     * one row is left, the post that stays.
     */
    private static void firstRowsMenuEntryLeavesTheListWhenItsAnswerIsIn(String entry, java.util.concurrent.Callable<Boolean> done,
            String stays) throws Exception {
        WallActivity wall = openTimeline();
        waitFor(() -> wall.wallPosts.size() == 2);
        wall.wallAdapter.getView(0, null, new ListView(wall)).findViewById(R.id.ll_item_menu).performClick();
        sheetItem(wall, entry).performClick();
        awaitBackground(done);
        assertEquals("the list's rows are its adapter's", wall.postList.getCount(), wall.postList.getAdapter().getCount());
        waitFor(() -> wall.wallAdapter.getCount() == 1);
        assertEquals(wall.postList.getCount(), wall.postList.getAdapter().getCount());
        assertEquals(stays, text(wall.wallAdapter.getView(0, null, new ListView(wall)), R.id.tv_msg));
    }

    /**
     * Waits without running the main looper, as while the screen draws, until the task's background part has done
     * what shows it, and a moment more for the rest of that part; its result then waits for the main looper.
     */
    private static void awaitBackground(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.call() && System.currentTimeMillis() < end; ) Thread.sleep(20);
        Thread.sleep(300);
    }

    /**
     * The main screen's drawer row "Official accounts", its menu's account list, and the listed account's page that a
     * tap opens; beforeOpening runs between the tap and the page's start.
     */
    static WallFragment officialAccountPage(Runnable beforeOpening) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.thirdOptionLayout).performClick();
        WallAdapter wall = (WallAdapter) open(main, WallAdapter.class);
        waitFor(() -> wall.adapter != null && wall.adapter.getCount() == 1);
        shadowOf(wall).clickMenuItem(R.id.item_officialaccounts);
        OfficialAccountsActivity accounts = (OfficialAccountsActivity) open(wall, OfficialAccountsActivity.class);
        ListView listed = accounts.findViewById(R.id.accountList);
        waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1);
        shadowOf(listed).performItemClick(0);
        beforeOpening.run();
        return (WallFragment) open(accounts, WallFragment.class);
    }

    /** The main screen's drawer row "Wall" opens the timeline. */
    static WallActivity openTimeline() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.fourthOptionLayout).performClick();
        WallActivity wall = (WallActivity) open(main, WallActivity.class);
        waitFor(() -> wall.wallPosts != null && !wall.wallPosts.isEmpty());
        return wall;
    }

    /** Builds the next activity of this type that the screen started. */
    static Activity open(Activity from, Class<? extends Activity> type) throws Exception {
        Intent next = waitFor(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** A comment on the post, made at the stand-in through the app's own form post (TimeLineComment). */
    private static void comment(TestUser user, String postId, String text) throws Exception {
        List<NameValuePair> form = new ArrayList<>();
        form.add(new BasicNameValuePair("IMEINo", user.imei));
        form.add(new BasicNameValuePair("MobileNo", user.number));
        form.add(new BasicNameValuePair("WallId", postId));
        form.add(new BasicNameValuePair("Comment", text));
        new JSONObject(ChatHelper.postFormToService(form, "TimeLineComment"));
    }
}
