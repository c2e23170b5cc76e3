package app.chat;

import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs 53, 54, 56, 58 (notification, privacy and chat settings; help and web pages) and the settings hub. */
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
        ChatDatabase.closeInstance();
    }

    // ------------------------------------------------------------------ settings hub

    @Test
    public void hubRowsOpenTheirScreens() {
        SettingsActivity3 hub = Robolectric.buildActivity(SettingsActivity3.class).setup().get();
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
    }

    @Test
    public void hubShowsStoredCreditsAndBackFromNotificationReopensChatList() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sms_credits", "12").commit();
        SettingsActivity3 hub = Robolectric.buildActivity(SettingsActivity3.class,
                new Intent(context, SettingsActivity3.class).putExtra("isFromNotif", true)).setup().get();
        assertTrue(((TextView) hub.findViewById(R.id.creditsTextView)).getText().toString().endsWith(" 12)"));
        hub.findViewById(R.id.chatHeaderBackBtn).performClick();
        assertEquals(ChatListFragment.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
    }

    // ------------------------------------------------------------------ 53 notification settings

    @Test
    public void job53_notificationTogglesAreStoredAndShownAgain() {
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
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

        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.f_msg_preview)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.g_alert)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.f_alert)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.msg_sound_off).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.msg_sound_on).getVisibility());
        again.findViewById(R.id.msg_sound_off).performClick();
        assertTrue(ChatHelper.shouldShowPopup(context, false, null));
    }

    @Test
    public void job53_vibrateChoiceIsStoredAndLabelled() {
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(R.id.g_vibrate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String choice = context.getResources().getStringArray(R.array.sky_vibrate)[1];
        shadowOf(dialog).clickOnItem(1);
        assertEquals(choice, context.getSharedPreferences("new_notif_settings", 0).getString("g_vibrate", null));
        assertEquals("Vibrate:" + choice, ((TextView) screen.findViewById(R.id.g_vibrate_)).getText().toString());
        assertEquals("Vibrate:Default", ((TextView) screen.findViewById(R.id.f_msg_vibrate_)).getText().toString());
    }

    // ------------------------------------------------------------------ 54 privacy

    @Test
    public void job54_lastSeenVisibilityIsSentStoredAndShown() throws Exception {
        PrivacySettingsActivity screen = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        screen.findViewById(R.id.status_layout).performClick();
        screen.choiceDialog.findViewById(R.id.dialog_nobody_layout).performClick();
        waitFor(() -> "nobody".equals(AppUtils.getLastSeenVisibility(context)));
        assertEquals(context.getString(R.string.nobody), screen.lastSeenValue.getText().toString());
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        // another user of the service now sees the choice, as the chat header reads it (on/off)
        assertEquals("off", lastSeenPrivacyAtService(me.number));
    }

    @Test
    public void job54_togglesFlipOnlyWhenTheServiceConfirms() throws Exception {
        PrivacySettingsActivity screen = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        SharedPreferences privacy = context.getSharedPreferences("Privacy", 0);
        assertTrue(screen.lastSeenEnabled);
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
    public void job54_aroundMeToggleShowsTheStoredSetting() {
        context.getSharedPreferences("Privacy", 0).edit().putBoolean("people_nearby_value", false).commit();
        PrivacySettingsActivity screen = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        assertFalse(screen.aroundMeEnabled);
        assertEquals(R.drawable.toggle_gray_off, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.around_me_toggle))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void job54_unknownUserGetsServiceErrorAndNothingIsStored() throws Exception {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("MasterContact", "1234").commit();
        PrivacySettingsActivity screen = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        screen.findViewById(R.id.blocked_contacts_layout).performClick();
        screen.choiceDialog.findViewById(R.id.dialog_contacts_layout).performClick();
        waitFor(() -> screen.progressDialog != null && !screen.progressDialog.isShowing());
        assertEquals("", AppUtils.getProfilePicVisibility(context));
        assertEquals(context.getString(R.string.everybody_title), screen.profilePicValue.getText().toString());

        screen.findViewById(R.id.birthday_toggle).performClick();
        waitFor(() -> screen.progressDialog != null && !screen.progressDialog.isShowing());
        assertFalse(context.getSharedPreferences("Privacy", 0).contains("my_birthday_value"));
    }

    // ------------------------------------------------------------------ 56 chat settings

    @Test
    public void job56_autoDownloadRowsStoreTheirSetting() {
        Activity screen = Robolectric.buildActivity(ChatHistoryActivity.class).setup().get();
        assertFalse(ChatHelper.isAutoDownVideoData(context));
        screen.findViewById(R.id.ch_option_row_1).performClick();   // video on mobile data
        screen.findViewById(R.id.ch_option_row_7).performClick();   // documents on Wi-Fi
        assertTrue(ChatHelper.isAutoDownVideoData(context));
        assertFalse(ChatHelper.isAutoDownDocWifi(context));
        assertTrue(ChatHelper.isAutoDownImageWifi(context));
    }

    @Test
    public void job56_clearAllChatsEmptiesOneToOneChats() throws Exception {
        ChatDatabase db = MainApplication.getDatabase(context);
        db.insertMessage(message("9811111111", "hello there"));
        db.insertMessage(message("9822222222", "see you"));
        Activity screen = Robolectric.buildActivity(ChatOptionsActivity.class).setup().get();
        screen.findViewById(2131624467).performClick();      // clear all chats
        ShadowDialog.getLatestDialog().findViewById(2131624027).performClick();  // OK
        waitFor(() -> MainApplication.getDatabase(context).getChatSummaries().isEmpty());
        assertTrue(db.getChatOverviews().isEmpty());
    }

    @Test
    public void job56_deleteAllChatsRemovesEveryMessageText() throws Exception {
        ChatDatabase db = MainApplication.getDatabase(context);
        db.insertMessage(message("9811111111", "hello there"));
        db.insertMessage(message("9822222222", "see you"));
        Activity screen = Robolectric.buildActivity(ChatOptionsActivity.class).setup().get();
        screen.findViewById(2131624463).performClick();      // delete all chats
        ShadowDialog.getLatestDialog().findViewById(2131624027).performClick();
        waitFor(() -> MainApplication.getDatabase(context).getLatestChatPreview().isEmpty());
        assertNull(db.getChatByContactAndType("9811111111", MessageType.TEXT.toString()));
    }

    @Test
    public void job56_emailChatHistoryWritesTheFileAndOffersMail() throws Exception {
        ChatDatabase db = MainApplication.getDatabase(context);
        db.insertContact("9811111111", "Ravi", ContactStatus.ADDED.toString());
        db.insertMessage(message("9811111111", "the history line"));
        Activity options = Robolectric.buildActivity(ChatOptionsActivity.class).setup().get();
        options.findViewById(2131624452).performClick();
        Intent next = shadowOf(options).getNextStartedActivity();
        assertEquals(EmailComposeActivity.class.getName(), next.getComponent().getClassName());

        EmailComposeActivity screen = Robolectric.buildActivity(EmailComposeActivity.class, next).setup().get();
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.chat_summary_list_view);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image_send_cancel_button).performClick();  // text only
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Ravi"));
        Uri file = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        String text = new String(java.nio.file.Files.readAllBytes(new java.io.File(file.getPath()).toPath()));
        assertTrue(text, text.contains("the history line"));
    }

    // ------------------------------------------------------------------ 58 help, contact, web pages

    @Test
    public void job58_contactUsRowsOpenRateHelpSiteAndFeedbackMail() {
        Activity screen = Robolectric.buildActivity(ContactsSettingsActivity.class).setup().get();
        screen.findViewById(R.id.layout_first).performClick();
        assertEquals(PlayStorePopupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.layout_second).performClick();
        assertEquals("http://www.site.example/contact.html", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.layout_third).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.inflate_top_search_bar_content).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:contact@mail.example", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Phone no:+91" + me.number));
    }

    @Test
    public void job58_webPagesLoadTheirAddress() {
        assertEquals("http://www.faq-help.example/faqclient/faq.html", loaded(HelpActivity.class, null, R.id.help_web_view));
        assertEquals("http://www.fieldforce-help.example/fieldforce.html", loaded(HelpActivity.class, "fieldforce", R.id.help_web_view));
        assertEquals("https://relaxa.example/login.php", loaded(WebPageActivity.class, "santai", R.id.webView));
        assertEquals("https://www.orbit.example/mobile/login.php", loaded(WebPageActivity.class, "gwc", R.id.webView));
        assertEquals("https://www.relaxa.example/relaxa-out.html", loaded(WebPageActivity.class, "rate", R.id.webView));
        assertEquals("https://www.pointsclub.example/rewards/rewards.html", loaded(WebPageActivity.class, null, R.id.webView));
    }

    @Test
    public void job58_dashboardLoadsTheStoredAddressForAGuest() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("wahhurl", "https://www.dashboard.example/join").commit();
        assertEquals("https://www.dashboard.example/join", loaded(WebDashboardActivity.class, null, R.id.webViewFrag));
    }

    // ------------------------------------------------------------------ helpers

    private String loaded(Class<? extends Activity> type, String extra, int webViewId) {
        Intent intent = new Intent(context, type);
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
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
