package app.chat;

import static app.chat.TestUser.friend;
import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.ForwardTabPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Forward and share into a chat, manage a chat's messages, mute a contact and set its notifications. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatCareJobsTest {

    private Application app;
    private TestUser me;
    private ChatDatabase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = TestUser.signedIn(app, "Asha");
        AppUtils.setUpAppDirectories(app);
        db = MainApplication.getDatabase(app);
    }

    @After
    public void tearDown() {
        ForwardTabPager.sharedFromOtherApp = false;
        ForwardTabPager.forwardMsgIds.clear();
        MainApplication.releaseDatabase();
    }

    /** A text shared from another app, Ravi picked and confirmed: stored in Ravi's chat and sent to his topic. */
    @Test
    public void textSharedFromAnotherAppIsSentToThePickedContact() throws Exception {
        TestUser ravi = friend("Ravi");
        String raviUid = ravi.imei + "/" + ravi.number;
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this offer");
        // the share sheet lists the app's activity that takes ACTION_SEND (the manifest's intent filter)
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(share, 0);
        assertEquals(ForwardTabPager.class.getName(), target.activityInfo.name);
        share.setClassName(app, target.activityInfo.name);
        ForwardTabPager pager = Robolectric.buildActivity(ForwardTabPager.class, share).setup().visible().get();

        clickPickerRow(pager, "Ravi");
        ShadowDialog.getLatestDialog().findViewById(2131625546).performClick(); // "Send"
        shadowOf(Looper.getMainLooper()).idle();

        ChatData sent = messageIn(raviUid, "Look at this offer");
        assertNotNull(sent);
        assertEquals(ChatType.CHAT_SINGLE.toString(), sent.getChatType());
        assertNotNull(db.getChatOverview(raviUid));
        assertTrue(serviceTopics("com.galsano.gwc.mqtt.SENDMSG").contains(raviUid));
        assertTrue(pager.isFinishing());
    }

    /** A link shared into a recent group chat: stored in the group's chat and published to Group/<id>. */
    @Test
    public void textSharedIntoARecentGroupGoesToTheGroupTopic() throws Exception {
        TestUser ravi = friend("Ravi");
        String groupId = "" + System.nanoTime();
        db.saveGroup(new GroupData(groupId, "Family", "", ravi.imei + "," + me.imei, "Ravi, You", ravi.number + "," + me.number,
                "0", "1", ravi.imei + "/" + ravi.number, "false", "", DateUtils.currentIsoMinute(), false));
        ChatData hello = new ChatData(System.nanoTime(), groupId, "hello all", DateUtils.currentIsoMinute(), ChatType.CHAT_GROUP.toString(),
                MessageType.TEXT.toString(), 1, 0, 0, 0, 0L, MessageStatus.DELIVERED.toString(), ravi.imei + "/" + ravi.number, "", "", 0L);
        db.insertMessage(hello);
        db.insertChatOverview(ChatHelper.buildChatListItem(hello, db));
        Intent share = new Intent(app, ForwardTabPager.class).setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://news.example/today");
        ForwardTabPager pager = Robolectric.buildActivity(ForwardTabPager.class, share).setup().visible().get();

        clickPickerRow(pager, "Family");
        ShadowDialog.getLatestDialog().findViewById(2131625546).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        boolean stored = false;
        for (ChatData c : db.getChatMessagesBefore(groupId, -1, ChatType.CHAT_GROUP.toString())) {
            stored |= "https://news.example/today".equals(c.getMessage()) && c.getCompose() == 1;
        }
        assertTrue(stored);
        assertTrue(serviceTopics("com.galsano.gwc.mqtt.SENDMSG").contains("Group/" + groupId));
    }

    /** A photo shared from the gallery to Ravi: copied to the sent images, stored in his chat, uploaded and sent to his topic. */
    @Test
    public void photoSharedFromGalleryIsUploadedAndSent() throws Exception {
        TestUser ravi = friend("Ravi");
        String raviUid = ravi.imei + "/" + ravi.number;
        java.io.File photo = sharedInPhoto("Ravi");

        ChatData sent = waitFor(() -> {
            for (ChatData c : db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString())) {
                if (MessageType.IMAGE.toString().equals(c.getMediaType())) return c;
            }
            return null;
        });
        java.io.File copy = new java.io.File(AppUtils.getStringPreference("uandmedirectorypath", app) + "/Media/Images/Sent/" + sent.getMessage());
        assertEquals(photo.length(), copy.length());
        assertEquals(60, sent.getState()); // width
        List<String> topics = new ArrayList<>();
        waitFor(() -> {
            topics.addAll(serviceTopics("com.galsano.gwc.mqtt.SENDMSG"));
            return topics.contains(raviUid);
        });
        waitFor(() -> MessageStatus.SENT.toString().equals(db.getMessageById(sent.getId()).getMessageStatus()));
    }

    /** "Clear chat" in the chat screen's menu: the starred message stays, the rest go, a clear marker is left and the screen closes. */
    @Test
    public void clearChatFromMenuKeepsStarredMessages() throws Exception {
        TestUser ravi = friend("Ravi");
        String raviUid = ravi.imei + "/" + ravi.number;
        ChatData keep = incoming(ravi, "keep this");
        ChatData drop = incoming(ravi, "drop this");
        db.setLiked(keep.getId(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(main, "Ravi").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        main.findViewById(R.id.optionLayout).performClick(); // the menu button of the chat's header
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chat_clear_screen_layout_ll).performClick();

        waitFor(() -> db.getMessageById(drop.getId()) == null);
        assertEquals("keep this", db.getMessageById(keep.getId()).getMessage());
        boolean marker = false;
        for (ChatData c : db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString())) {
            marker |= MessageType.CLEAR_CHAT.toString().equals(c.getMediaType());
        }
        assertTrue(marker);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer) == null);
    }

    /**
     * From Ravi's chat, his profile, mute for 8 hours: the mute, its length and its end time are stored on the
     * contact, and his next message is notified without a sound.
     */
    @Test
    public void contactMutedFromProfileIsNotifiedSilently() throws Exception {
        TestUser ravi = friend("Ravi");
        incoming(ravi, "hello");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatActivity profile = openProfileFromChatList(main, "Ravi");

        profile.findViewById(R.id.clear_chat_row2).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.seconds_8).performClick();
        long before = System.currentTimeMillis();
        options.findViewById(R.id.ok).performClick();

        assertTrue(db.isContactMuted(ravi.number));
        ContactData stored = db.getContactByNumber(ravi.number);
        assertEquals("8", stored.getTertiaryEmail());
        long until = Long.parseLong(stored.getSecondaryEmail());
        assertTrue(Math.abs(until - before - 8 * 3600000L) < 60000);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.bannerTextView).getVisibility());
        MqttService service = arrivesInTheBackground(ravi, "are you there?");
        Notification shown = waitFor(() -> notification());
        assertEquals(null, shown.sound);
        assertEquals(0, shown.defaults & Notification.DEFAULT_SOUND);
        assertEquals(null, service.ringtone);
    }

    /**
     * Ravi's custom notifications (profile, Custom notifications) switched to Enabled with a long vibration and
     * its own tone: his next message vibrates long and plays that tone; the header's Back closes the settings.
     */
    @Test
    public void customNotificationsEnabledApplyToneAndVibration() throws Exception {
        TestUser ravi = friend("Ravi");
        incoming(ravi, "hello");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatActivity profile = openProfileFromChatList(main, "Ravi");
        profile.findViewById(R.id.custom_notifications_row).performClick();
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class,
                Waits.started(profile, NotificationSettingsActivity.class)).setup().visible().get();
        assertEquals("Default", ((TextView) settings.findViewById(R.id.notification_value)).getText().toString());
        assertFalse(settings.findViewById(R.id.vibrate_row).isShown()); // the custom rows wait for Enabled

        settings.findViewById(R.id.sound_row).performClick();
        chooseInLatestDialog("Enabled");
        settings.findViewById(R.id.vibrate_row).performClick();
        chooseInLatestDialog("Long");
        settings.findViewById(R.id.ringtone_row).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        Uri tone = Uri.parse("content://media/internal/audio/media/7"); // a tone on the device
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, tone),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(settings).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        Screens.shot(settings, "notification_settings");
        assertEquals("Enabled", ((TextView) settings.findViewById(R.id.notification_value)).getText().toString());
        assertEquals("Vibrate:Long", ((TextView) settings.findViewById(R.id.notif_vibrate_text)).getText().toString());
        assertTrue(settings.findViewById(R.id.ringtone_row).isShown());

        MqttService service = arrivesInTheBackground(ravi, "call me");
        waitFor(() -> notification());
        assertEquals(3000L, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(tone.toString(), db.getContactByNumber(ravi.number).getRingtone());
        assertNotNull(service.ringtone);

        android.view.ViewGroup back = settings.findViewById(R.id.llLeft); // the header's Back closes them
        assertTrue(back.isShown() && back.getHeight() > 0);
        assertEquals("Back", ((TextView) back.getChildAt(1)).getText().toString());
        back.performClick();
        assertTrue(settings.isFinishing());
    }

    /** A mute whose end has passed is lifted when the profile opens. */
    @Test
    public void expiredMuteIsLiftedWhenProfileOpens() throws Exception {
        TestUser ravi = friend("Ravi");
        incoming(ravi, "hello");
        db.updateContactMute(ravi.number, "" + (System.currentTimeMillis() - 1000), true, "2");
        assertTrue(db.isContactMuted(ravi.number));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ChatActivity profile = openProfileFromChatList(main, "Ravi");

        assertFalse(db.isContactMuted(ravi.number));
        assertFalse(profile.findViewById(R.id.bannerTextView).isShown());
    }

    /**
     * A channel's own notifications (its chat from the chat list, the menu's info row, the info screen's notifications
     * button): the Silent tone and the alert switch are stored for it.
     */
    @Test
    public void channelNotificationToneAndAlertAreStored() throws Exception {
        ProductDetails news = new ProductDetails();
        news.setTags("301");
        news.setPublisher("CHANNEL/301");
        news.setUpdatedAt("News");
        news.setTitle("true");
        db.insertChannel(news);
        ChatData joined = new ChatData(System.currentTimeMillis(), "CHANNEL/301", "You joined News channel", DateUtils.currentIsoMinute(),
                ChatType.CHAT_CHANNEL.toString(), MessageType.CHANNEL_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(),
                me.number, "", "", 0L); // as joining the channel stores it
        db.insertMessage(joined);
        db.insertChatOverview(ChatHelper.buildChatListItem(joined, db));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(main, "News").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        main.findViewById(R.id.optionLayout).performClick(); // the menu button of the chat's header
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chat_options_layout_ll222).performClick();
        ChannelInfoActivity info = Robolectric.buildActivity(ChannelInfoActivity.class, Waits.started(main, ChannelInfoActivity.class))
                .setup().get();
        info.findViewById(R.id.channelInfo_message_btn).performClick();
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class,
                Waits.started(info, NotificationSettingsActivity.class)).setup().get();

        settings.findViewById(R.id.sound_row).performClick();
        chooseInLatestDialog("Enabled"); // the tone row shows for custom notifications
        settings.findViewById(R.id.ringtone_row).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(settings).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent()); // "Silent" picked
        settings.findViewById(R.id.alert_cb).performClick();

        ProductDetails stored = db.getChannel("CHANNEL/301");
        assertEquals("Silent", stored.getRingtoneUri());
        assertEquals("Silent", stored.getRingtoneTitle());
        assertTrue(stored.isAlertEnabled());
        assertEquals("Silent", ((TextView) settings.findViewById(R.id.ringtone_value)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    private ChatData incoming(TestUser from, String text) {
        String uid = from.imei + "/" + from.number;
        ChatData c = new ChatData(System.nanoTime(), uid, text, DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                MessageType.TEXT.toString(), 1, 0, 0, 0, 0L, MessageStatus.DELIVERED.toString(), uid, "", "", 0L);
        c.setId(db.insertMessage(c));
        db.insertChatOverview(ChatHelper.buildChatListItem(c, db));
        return c;
    }

    private ChatData messageIn(String uid, String text) {
        for (ChatData c : db.getChatMessagesBefore(uid, -1, ChatType.CHAT_SINGLE.toString())) {
            if (text.equals(c.getMessage())) return c;
        }
        return null;
    }

    /** From the chat list: the contact's chat, then View profile in its menu. */
    private ChatActivity openProfileFromChatList(MainActivity main, String name) throws Exception {
        ConversationJobsTest.rowNamed(main, name).performClick();
        waitFor(() -> { // the chat screen's delayed setup (its offline bar names the contact)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            ChatScreenActivity s = (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
            return s != null && s.getView() != null
                    && ((TextView) s.getView().findViewById(R.id.text_chckStatus)).getText().length() > 0 ? s : null;
        });
        main.findViewById(R.id.optionLayout).performClick(); // the menu button of the chat's header
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chat_options_layout_ll222).performClick();
        return Robolectric.buildActivity(ChatActivity.class, Waits.started(main, ChatActivity.class)).setup().visible().get();
    }

    /** Picks the item with this text in the latest list dialog. */
    private static void chooseInLatestDialog(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (item.equals(dialog.getListView().getAdapter().getItem(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** A message from the user arrives at the app's MQTT service while the app is in the background. */
    private MqttService arrivesInTheBackground(TestUser from, String text) throws Exception {
        android.app.ActivityManager.RunningAppProcessInfo background = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        background.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(background));
        String uid = from.imei + "/" + from.number;
        org.json.JSONObject message = new org.json.JSONObject().put("messageId", System.nanoTime()).put("From", uid)
                .put("FromNumber", from.number).put("Message", text).put("Date", "2024-05-01T10:00")
                .put("ChatType", ChatType.CHAT_SINGLE.toString()).put("MediaType", MessageType.TEXT.toString());
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        service.messageArrived(null, new MqttMessageWrapper(new org.eclipse.paho.client.mqttv3.MqttMessage(
                new org.json.JSONObject().put("Message", message).toString().getBytes("UTF-8"))));
        return service;
    }

    private Notification notification() {
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** Taps the picker row showing the name. */
    static void clickPickerRow(ForwardTabPager pager, String name) {
        for (ForwardPickerFragment.ContactListAdapter.ContactViewHolder row : pickerRows(pager)) {
            if (name.contentEquals(row.titleView.getText())) {
                row.actionLayout.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The picker's shown rows, laid out on a screen long enough for all. */
    static List<ForwardPickerFragment.ContactListAdapter.ContactViewHolder> pickerRows(ForwardTabPager pager) {
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.my_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        List<ForwardPickerFragment.ContactListAdapter.ContactViewHolder> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ForwardPickerFragment.ContactListAdapter.ContactViewHolder row =
                    (ForwardPickerFragment.ContactListAdapter.ContactViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (row.actionLayout.getVisibility() == View.VISIBLE) rows.add(row);
        }
        return rows;
    }

    /** A photo of the phone's camera folder, shared in from the gallery app to the chat named (its picker row, then Send). */
    static java.io.File sharedInPhoto(String to) throws Exception {
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "beach.jpg");
        photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ForwardTabPager.class).setAction(Intent.ACTION_SEND)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(photo));
        clickPickerRow(Robolectric.buildActivity(ForwardTabPager.class, share).setup().visible().get(), to);
        ShadowDialog.getLatestDialog().findViewById(2131625546).performClick(); // "Send"
        return photo;
    }

    /** The topics of the requests of this action handed to MqttService. */
    private List<String> serviceTopics(String action) {
        List<String> topics = new ArrayList<>();
        for (Intent i : startedServices()) {
            if (action.equals(i.getAction())) topics.add(i.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC"));
        }
        return topics;
    }

    /** The services started since the last call (start-up code starts others too). */
    private List<Intent> startedServices() {
        List<Intent> started = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started.add(i);
        }
        return started;
    }
}
