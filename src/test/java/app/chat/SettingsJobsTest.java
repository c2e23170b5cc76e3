package app.chat;

import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Notification, privacy and chat settings, help and web pages, the dashboard, and the settings hub. */
@RunWith(AppTestRunner.class)
public class SettingsJobsTest {

    private Context context;
    private TestUser me;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        me = TestUser.signedIn(context, "Asha");
    }

    @After
    public void tearDown() {
        MainApplication.releaseDatabase();
    }

    // ------------------------------------------------------------------ settings hub

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hubOpensFromTheMainMenuShowsStoredCreditsAndItsRowsOpenTheirScreens() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sms_credits", "12").commit();
        SettingsActivity3 hub = openHub();
        assertEquals("Settings", ((TextView) hub.findViewById(R.id.chatScreenName)).getText().toString());
        assertTrue(((TextView) hub.findViewById(R.id.creditsTextView)).getText().toString().endsWith(" 12)"));
        int[] rows = {R.id.mainSettingsLayout, R.id.profileLayout, R.id.privacyLayout, R.id.chatOptionsLayout,
                R.id.helpLayout, R.id.languageLayout, R.id.creditsHolder};
        Class<?>[] screens = {SettingsActivity.class, ContactsSettingsActivity.class, SettingsActivity.class,
                ChatOptionsActivity.class, PrivacySettingsActivity.class, LanguageSettingsActivity.class, TopUpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        hub.findViewById(R.id.expandIcon).performClick();
        assertEquals(View.GONE, hub.findViewById(R.id.expandIcon).getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.collapseIcon).getVisibility());
        // the header's Back, on screen with its word, closes the hub, back onto the main screen that opened it
        Screens.shot(hub, "settings");
        View back = hub.findViewById(R.id.chatHeaderBackBtn);
        assertTrue(Screens.onScreen(back));
        assertEquals("Back|", Screens.shown(back));
        back.performClick();
        assertTrue(hub.isFinishing());
    }

    /** At phone size every control these screens offer has a height, the tall ones scrolling to it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void settingsScreensShowEveryControlAtPhoneSize() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity3 hub = openHub(main);
        assertShown(hub, R.id.profileLayout, R.id.deleteLayout);
        PrivacySettingsActivity privacy = open(hub, R.id.helpLayout, PrivacySettingsActivity.class);
        assertShown(privacy, R.id.status_visibility_layout, R.id.show_number_toggle, R.id.about_us_layout);
        assertShown(open(hub, R.id.mainSettingsLayout, SettingsActivity.class), R.id.preview_row, R.id.g_pop_up, R.id.msg_vibrate, R.id.g_tone);
        assertShown(open(hub, R.id.chatOptionsLayout, ChatOptionsActivity.class), R.id.delete_chat_option_layout, R.id.clear_chat_option_layout);
        assertShown(open(open(hub, R.id.profileLayOut, ProfileActivity.class), R.id.profile_edit, ProfileEditActivity.class),
                R.id.userNameEdit, R.id.savebutton, R.id.placeEdit);
        shadowOf(main).clickMenuItem(R.id.action_status);
        assertShown(Robolectric.buildActivity(com.galsano.gwc.StatusActivity.class, Waits.started(main, com.galsano.gwc.StatusActivity.class)).setup().get(),
                R.id.suggestionList, R.id.composerContainer, R.id.attachedMedia);
        assertShown(open(privacy, R.id.pattern_lock_layout, SecurityActivity.class), R.id.ll_terminate_session);
        assertShown(open(privacy, R.id.about_us_layout, PatternLockActivity.class), R.id.set, R.id.reset, R.id.securityQuestionOptions, R.id.finalAnswer);
    }

    // ------------------------------------------------------------------ notification settings

    @Test
    public void notificationTogglesAreStoredAndShownAgain() {
        Activity screen = open(openHub(), R.id.privacyLayout, SettingsActivity.class);
        screen.findViewById(R.id.preview_row).performClick();
        screen.findViewById(R.id.g_alert_row).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.msg_sound_on).getVisibility());
        screen.findViewById(R.id.msg_sound_on).performClick();     // the shown "on" icon turns pop-ups off
        SharedPreferences prefs = context.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("msg_preview", true));
        assertFalse(prefs.getBoolean("group_alert", true));
        // the popup switch is what the message service reads
        assertFalse(ChatHelper.shouldShowPopup(context, false, null));
        assertTrue(ChatHelper.shouldShowPopup(context, true, null));

        Activity again = open(openHub(), R.id.privacyLayout, SettingsActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.f_msg_preview)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.g_alert)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.f_alert)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.msg_sound_off).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.msg_sound_on).getVisibility());
        again.findViewById(R.id.msg_sound_off).performClick();
        assertTrue(ChatHelper.shouldShowPopup(context, false, null));
    }

    @Test
    public void vibrateChoiceIsStoredAndLabelled() {
        Activity screen = open(openHub(), R.id.privacyLayout, SettingsActivity.class);
        screen.findViewById(R.id.g_vibrate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String choice = context.getResources().getStringArray(R.array.sky_vibrate)[1];
        shadowOf(dialog).clickOnItem(1);
        assertEquals(choice, context.getSharedPreferences("new_notif_settings", 0).getString("g_vibrate", null));
        assertEquals("Vibrate:" + choice, ((TextView) screen.findViewById(R.id.g_vibrate_)).getText().toString());
        assertEquals("Vibrate:Default", ((TextView) screen.findViewById(R.id.f_msg_vibrate_)).getText().toString());
    }

    @Test
    public void openingWithTheBirthdayAlertOnAsksNoTime() {
        Activity screen = open(openHub(), R.id.privacyLayout, SettingsActivity.class);
        assertTrue(((CheckBox) screen.findViewById(R.id.bir_aler)).isChecked());
        assertFalse("no time picker unasked", ShadowDialog.getLatestDialog() instanceof android.app.TimePickerDialog);
    }

    // ------------------------------------------------------------------ privacy

    @Test
    public void lastSeenVisibilityIsSentStoredAndShown() throws Exception {
        PrivacySettingsActivity screen = open(openHub(), R.id.helpLayout, PrivacySettingsActivity.class);
        screen.findViewById(R.id.status_layout).performClick();
        screen.choiceDialog.findViewById(R.id.dialog_nobody_layout).performClick();
        waitFor(() -> "nobody".equals(AppUtils.getLastSeenVisibility(context)));
        assertEquals(context.getString(R.string.nobody), screen.lastSeenValue.getText().toString());
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        // another user of the service now sees the choice, as the chat header reads it (on/off)
        assertEquals("off", lastSeenPrivacyAtService(me.number));
    }

    @Test
    public void togglesFlipOnlyWhenTheServiceConfirms() throws Exception {
        PrivacySettingsActivity screen = open(openHub(), R.id.helpLayout, PrivacySettingsActivity.class);
        SharedPreferences privacy = context.getSharedPreferences("Privacy", 0);
        assertEquals(R.drawable.ic_toggle_on, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.last_seen_toggle))
                .getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.last_seen_toggle).performClick();
        waitFor(() -> privacy.contains("last_seen_value"));
        assertFalse(privacy.getBoolean("last_seen_value", true));
        assertEquals(R.drawable.ic_toggle_off, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.last_seen_toggle))
                .getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.show_number_toggle).performClick();
        waitFor(() -> privacy.contains("showmynumber"));
        assertTrue(privacy.getBoolean("showmynumber", false));
    }

    @Test
    public void aroundMeToggleShowsTheStoredSetting() {
        context.getSharedPreferences("Privacy", 0).edit().putBoolean("people_nearby_value", false).commit();
        PrivacySettingsActivity screen = open(openHub(), R.id.helpLayout, PrivacySettingsActivity.class);
        assertEquals(R.drawable.toggle_gray_off, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.around_me_toggle))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unknownUserGetsServiceErrorAndNothingIsStored() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("MasterContact", "1234").commit();
        PrivacySettingsActivity screen = open(openHub(), R.id.helpLayout, PrivacySettingsActivity.class);
        screen.findViewById(R.id.blocked_contacts_layout).performClick();
        screen.choiceDialog.findViewById(R.id.dialog_contacts_layout).performClick();
        waitFor(() -> screen.progressDialog != null && !screen.progressDialog.isShowing());
        assertEquals("", AppUtils.getProfilePicVisibility(context));
        assertEquals(context.getString(R.string.everybody_title), screen.profilePicValue.getText().toString());

        screen.findViewById(R.id.birthday_toggle).performClick();
        waitFor(() -> screen.progressDialog != null && !screen.progressDialog.isShowing());
        assertFalse(context.getSharedPreferences("Privacy", 0).contains("my_birthday_value"));
    }

    // ------------------------------------------------------------------ chat settings

    @Test
    public void autoDownloadRowsAreLabelledAndStoreTheirSetting() {
        ChatOptionsActivity options = open(openHub(), R.id.chatOptionsLayout, ChatOptionsActivity.class);
        Activity screen = open(options, R.id.history_layout, ChatHistoryActivity.class);
        assertEquals("Videos", ((CheckBox) screen.findViewById(R.id.ch_option_checkbox7)).getText().toString());
        assertEquals("Documents", ((CheckBox) screen.findViewById(R.id.ch_option_checkbox8)).getText().toString());
        assertFalse(ChatHelper.isAutoDownVideoData(context));
        screen.findViewById(R.id.ch_option_row_1).performClick();   // videos on mobile data
        screen.findViewById(R.id.ch_option_row_7).performClick();   // documents on Wi-Fi
        assertTrue(ChatHelper.isAutoDownVideoData(context));
        assertFalse(ChatHelper.isAutoDownDocWifi(context));
        assertTrue(ChatHelper.isAutoDownImageWifi(context));
    }

    /** Clear empties every chat and keeps it listed; delete takes the one-to-one chats off the main screen's list, the one
     *  that arrived last as a message too. */
    @Test
    public void clearAllChatsKeepsThemListedAndDeleteAllChatsRemovesThem() throws Exception {
        ChatDatabase db = MainApplication.getDatabase(context);
        String ravi = "Ravi " + me.number.substring(6);
        db.saveContact(new ContactData(0, ravi, "9833333333", "", "91", "", "", "9833333333", 0, "", "", ContactStatus.ADDED.toString(),
                "", "", "9833333333", "", "", "", "", "ANDROID", 0, ""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // his chat arrives as a message while the main screen is open
        JSONObject hello = new JSONObject().put("messageId", System.nanoTime()).put("From", "9833333333").put("FromNumber", "9833333333")
                .put("Message", "hello there").put("Date", DateUtils.currentIsoMinute()).put("ChatType", ChatType.CHAT_SINGLE.toString());
        Robolectric.buildService(MqttService.class).create().get().messageArrived(null, new MqttMessageWrapper(
                new org.eclipse.paho.client.mqttv3.MqttMessage(new JSONObject().put("Message", hello).toString().getBytes("UTF-8"))));
        assertTrue(Screens.hasText(ConversationJobsTest.rowNamed(main, ravi), "hello there"));
        ChatOptionsActivity screen = open(openHub(main), R.id.chatOptionsLayout, ChatOptionsActivity.class);

        screen.findViewById(R.id.clear_chat_option_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_btn).performClick();
        waitFor(() -> "All chats cleared".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("", db.getLatestChatPreview());
        // back on the main screen the chat stays listed without its text and its unread badge
        waitFor(() -> !Screens.hasText(ConversationJobsTest.rowNamed(main, ravi), "hello there"));
        assertFalse(Screens.hasText(ConversationJobsTest.rowNamed(main, ravi), "1"));

        screen.findViewById(R.id.delete_chat_option_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog_btn).performClick();
        waitFor(() -> "All chats deleted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(db.getChatSummaries().isEmpty());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.chatlistview_recycle);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void emailChatHistoryWritesTheFileAndOffersMail() throws Exception {
        ChatDatabase db = MainApplication.getDatabase(context);
        TestUser ravi = TestUser.friend("Ravi");
        TestUser meena = TestUser.friend("Meena");
        db.insertMessage(message(ravi.imei + "/" + ravi.number, "the history line"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        byte[] photo = photosArrive(ravi, meena);     // Meena's chat is a photo only
        ChatOptionsActivity options = open(openHub(main), R.id.chatOptionsLayout, ChatOptionsActivity.class);
        EmailComposeActivity screen = open(options, R.id.email_chat_option_layout, EmailComposeActivity.class);
        assertTrue("the bar heads the list", below(screen, R.id.toolbar, R.id.chat_summary_list_view));
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.chat_summary_list_view);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(rowOf(list, "Ravi"));
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("With media", ((TextView) choice.findViewById(R.id.dialog_image_send_send_button)).getText().toString());
        assertEquals("Text only", ((TextView) choice.findViewById(R.id.dialog_image_send_cancel_button)).getText().toString());
        choice.findViewById(R.id.dialog_image_send_cancel_button).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Ravi"));
        Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // handed out through the app's provider with the read grant (a file:// link opens in no mail app)
        assertEquals("content", file.getScheme());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String text = new java.util.Scanner(context.getContentResolver().openInputStream(file), "UTF-8").useDelimiter("\\A").next();
        assertTrue(text, text.contains("the history line"));

        // with media: the received photo, then the text, both through the provider
        shadowOf(list).performItemClick(rowOf(list, "Ravi"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_send_send_button).performClick();
        assertSharedToMail(shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), 2, photo);
        // a chat of media only goes with its media
        shadowOf(list).performItemClick(rowOf(list, "Meena"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_send_send_button).performClick();
        assertSharedToMail(shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), 1, photo);
    }

    /** A mail of that many files, the first the photo, each handed out through the provider. */
    static void assertSharedToMail(Intent mail, int files, byte[] photo) throws Exception {
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        java.util.ArrayList<Uri> uris = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(files, uris.size());
        for (Uri uri : uris) {
            assertEquals(uri.toString(), "content", uri.getScheme());
        }
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uris.get(0))) {
            assertTrue(java.util.Arrays.equals(photo, in.readAllBytes()));
        }
    }

    private static int rowOf(android.widget.ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ChatOverview) list.getAdapter().getItem(i)).getContactName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Each friend's phone sends me a photo over the broker; the message service fetches it as it arrives. Returns the photo. */
    private byte[] photosArrive(TestUser... friends) throws Exception {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] photo = jpeg.toByteArray();
        AppUtils.setUpAppDirectories(context);
        // a download's progress reaches the chat screen's class, set up here on the main thread as Android would post it
        com.galsano.gwc.ChatScreenActivity.chatAdapter = null;
        try {
            waitFor(() -> { Waits.deliverServiceIntents(); return MqttService.isConnected() ? true : null; });
            Waits.subscribed();
            for (TestUser friend : friends) {
                String name = "photo_" + friend.number + ".jpg";
                TestUser.atFileStore(name, photo);
                ChatData sent = new ChatData(System.currentTimeMillis(), me.imei + "/" + me.number, name, DateUtils.currentIsoMinute(),
                        ChatType.CHAT_SINGLE.toString(), MessageType.IMAGE.toString(), 1, 1, 0, 0, photo.length, MessageStatus.SENT.toString(), "", "", "", 0L);
                friend.sends(me, sent);
                java.io.File local = new java.io.File(ChatHelper.getMediaRootPath(context) + "/Media/Images/" + name);
                waitFor(() -> local.length() == photo.length);
            }
        } finally {
            Waits.stopService();
        }
        return photo;
    }

    /** The wallpaper dialog names its sources; its themes lead on to the gallery of themes to download. */
    @Test
    public void wallpaperOffersGalleryAndThemesAndThemesLeadToMoreThemes() {
        ChatOptionsActivity options = open(openHub(), R.id.chatOptionsLayout, ChatOptionsActivity.class);
        options.findViewById(R.id.wallpaper_option_layout).performClick();
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("Gallery", ((TextView) choice.findViewById(R.id.ok_dialog_btn)).getText().toString());
        assertEquals("Themes", ((TextView) choice.findViewById(R.id.group_settings_btn)).getText().toString());
        choice.findViewById(R.id.group_settings_btn).performClick();
        GroupSettingsActivity themes = Robolectric.buildActivity(GroupSettingsActivity.class, Waits.started(options, GroupSettingsActivity.class)).setup().get();
        themes.findViewById(R.id.more_themes).performClick();
        assertEquals(app.ThemesGalleryActivity.class.getName(), shadowOf(themes).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ help, contact, web pages

    /** Rate shows the rating dialog, whose yes opens the store; the other rows open the site, help and a feedback mail. */
    @Test
    public void contactUsRowsOpenRateHelpSiteAndFeedbackMail() {
        Activity screen = open(openHub(), R.id.profileLayout, ContactsSettingsActivity.class);
        PlayStorePopupActivity popup = open(screen, R.id.layout_first, PlayStorePopupActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(popup).getNextStartedActivity().getDataString());
        assertTrue(popup.isFinishing());
        screen.findViewById(R.id.layout_second).performClick();
        assertEquals("http://www.site.example/contact.html", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.layout_third).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.inflate_top_search_bar_content).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Phone no:+91" + me.number));
    }

    /** The dashboard (the wall menu's More) shows its controls with words and opens the web dashboard joining stored. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashboardOpensTheStoredWebDashboardUnderItsTitle() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("wahhurl", "https://www.chat-app.example/app").putString("dashtitle", "Team dashboard").commit();
        WallActivity wall = openWall();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(wall).clickMenuItem(R.id.menu_overflow);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.invite_text).performClick();
        HomeActivity3 home = Robolectric.buildActivity(HomeActivity3.class, Waits.started(wall, HomeActivity3.class)).setup().get();
        Screens.shot(home, "dashboard");
        assertShown(home, R.id.toolbar, R.id.help_image, R.id.logo_image, R.id.rate_layout, R.id.share_layout, R.id.toggle_image);
        assertTrue(below(home, R.id.toolbar, R.id.help_image));
        TextView link = (TextView) home.findViewById(R.id.dashboard_link);
        assertEquals("Team dashboard", link.getText().toString());
        link.performClick();
        WebDashboardActivity dashboard = Robolectric.buildActivity(WebDashboardActivity.class, Waits.started(home, WebDashboardActivity.class)).setup().get();
        assertEquals("https://www.chat-app.example/app", shadowOf((WebView) dashboard.findViewById(R.id.webViewFrag)).getLastLoadedUrl());
        Screens.shot(dashboard, "web_dashboard");
    }

    /** The points screen's Rewards item opens the rewards page; its Help opens help with the title bar on top. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pointsMenuOpensRewardsAndHelp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.my_points);
        BalanceActivity points = Robolectric.buildActivity(BalanceActivity.class, Waits.started(main, BalanceActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) points.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Rewards", menu.findItem(R.id.rateMe).getTitle().toString());
        shadowOf(points).clickMenuItem(R.id.rateMe);
        WebPageActivity rewards = Robolectric.buildActivity(WebPageActivity.class, Waits.started(points, WebPageActivity.class)).setup().get();
        assertEquals("https://www.pointsclub.example/rewards/rewards.html", shadowOf((WebView) rewards.findViewById(R.id.webView)).getLastLoadedUrl());
        shadowOf(points).clickMenuItem(R.id.help);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, Waits.started(points, HelpActivity.class)).setup().get();
        Screens.shot(help, "help");
        assertShown(help, R.id.toolbar);
        assertEquals("the title bar tops the screen", top(help, android.R.id.content), top(help, R.id.toolbar));
    }

    // ------------------------------------------------------------------ helpers

    /** The settings hub as a user reaches it: the main screen's menu, Settings. */
    static SettingsActivity3 openHub() {
        return openHub(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    static SettingsActivity3 openHub(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.settings);
        return Robolectric.buildActivity(SettingsActivity3.class, Waits.started(main, SettingsActivity3.class)).setup().get();
    }

    /** The wall as a user reaches it: the main screen's drawer, Wall. */
    static WallActivity openWall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.fourthOptionLayout).performClick();
        return Robolectric.buildActivity(WallActivity.class, Waits.started(main, WallActivity.class)).setup().get();
    }

    /** Taps the row and builds the screen it starts. */
    static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        from.findViewById(row).performClick();
        return Robolectric.buildActivity(type, Waits.started(from, type)).setup().get();
    }

    /** Whether the second view starts where the first (a title bar) ends, or lower. */
    static boolean below(Activity screen, int bar, int view) {
        return top(screen, bar) + screen.findViewById(bar).getHeight() <= top(screen, view);
    }

    private static int top(Activity screen, int view) {
        int[] at = new int[2];
        screen.findViewById(view).getLocationInWindow(at);
        return at[1];
    }

    private static void assertShown(Activity screen, int... ids) {
        for (int id : ids) {
            View view = screen.findViewById(id);
            assertTrue(view.getResources().getResourceEntryName(id) + " has no height", view.getHeight() > 0);
        }
    }

    private static ChatData message(String contact, String text) {
        return new ChatData(System.nanoTime(), contact, text, DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                MessageType.TEXT.toString(), 0, 0, 0, 0, 0L, MessageStatus.DELIVERED.toString(), contact, "", "", 0L);
    }

    private String lastSeenPrivacyAtService(String number) throws Exception {
        JSONObject ask = new JSONObject().put("Contacts", number);
        JSONArray reply = new JSONArray(ChatHelper.postJsonToService(ask, "GetUserLastseen"));
        return reply.getJSONObject(0).getString("PrivacyLastseen");
    }

}
