package app.chat;

import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import org.robolectric.shadows.ShadowDialog;

/** Jobs 25-27: forward and share into a chat, manage a chat's messages, mute a contact. */
@RunWith(AppTestRunner.class)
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

    /** 25: a text shared from another app, Ravi picked and confirmed: stored in Ravi's chat and sent to his topic. */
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

    /** 25: a link shared into a recent group chat: stored in the group's chat and published to Group/<id>. */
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

    /** 25: a message of Mira's chat forwarded (long-press, forward) to Ravi: the forward service stores a copy in Ravi's chat and sends it to him. */
    @Test
    public void messageForwardedFromAChatReachesThePickedContact() throws Exception {
        TestUser ravi = friend("Ravi");
        String raviUid = ravi.imei + "/" + ravi.number;
        ChatData original = incoming(friend("Mira"), "see you at six");
        ArrayList<String> ids = new ArrayList<>();
        ids.add("" + original.getId());
        ForwardTabPager pager = Robolectric.buildActivity(ForwardTabPager.class,
                new Intent(app, ForwardTabPager.class).putStringArrayListExtra("FwdMsgIdS", ids)).setup().visible().get();

        clickPickerRow(pager, "Ravi");
        ShadowDialog.getLatestDialog().findViewById(2131625546).performClick();
        Intent forward = null;
        for (Intent i : startedServices()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(FtpConnectService.class.getName())) forward = i;
        }
        Robolectric.buildService(FtpConnectService.class, forward).create().startCommand(0, 1);

        ChatData copy = waitFor(() -> messageIn(raviUid, "see you at six"));
        assertEquals(1, copy.getCompose());
        assertTrue(pager.isFinishing());
        waitFor(() -> !ForwardTabPager.serviceStarted);
        List<String> topics = new ArrayList<>();
        for (Intent i : startedServices()) {
            if ("com.galsano.gwc.mqtt.SENDMSG".equals(i.getAction())) topics.add(i.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC"));
        }
        assertTrue(topics.contains(raviUid));
    }

    /** 25: a photo shared from the gallery to Ravi: copied to the sent images, stored in his chat, uploaded and sent to his topic. */
    @Test
    public void photoSharedFromGalleryIsUploadedAndSent() throws Exception {
        TestUser ravi = friend("Ravi");
        String raviUid = ravi.imei + "/" + ravi.number;
        java.io.File photo = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "beach.jpg");
        photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent share = new Intent(app, ForwardTabPager.class).setAction(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(photo));
        ForwardTabPager pager = Robolectric.buildActivity(ForwardTabPager.class, share).setup().visible().get();

        clickPickerRow(pager, "Ravi");
        ShadowDialog.getLatestDialog().findViewById(2131625546).performClick();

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

    /** 26: "Clear chat" in the chat screen's menu: the starred message stays, the rest go, a clear marker is left and the screen closes. */
    @Test
    public void clearChatFromMenuKeepsStarredMessages() throws Exception {
        TestUser ravi = friend("Ravi");
        String raviUid = ravi.imei + "/" + ravi.number;
        ChatData keep = incoming(ravi, "keep this");
        ChatData drop = incoming(ravi, "drop this");
        db.setLiked(keep.getId(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openChat(main, ravi.number, "Ravi");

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

    /** 26: a long press on a received message selects it and puts the message actions in the toolbar. */
    @Test
    public void longPressSelectsAMessageForItsActions() throws Exception {
        TestUser ravi = friend("Ravi");
        ChatData hello = incoming(ravi, "select me");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatScreenActivity chat = openChat(main, ravi.number, "Ravi");
        android.widget.ListView list = chat.getView().findViewById(R.id.chat_list_fragment);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ChatData row = ((ChatRow) list.getAdapter().getItem(i)).getMessage();
            if (row != null && row.getId() == hello.getId()) position = i;
        }
        View rowView = list.getAdapter().getView(position, null, list);

        list.getOnItemLongClickListener().onItemLongClick(list, rowView, position, position);

        ChatData selected = ((ChatRow) list.getAdapter().getItem(position)).getMessage();
        assertTrue(selected.isSelected());
        assertNotNull(main.findViewById(R.id.selected_menu2)); // the selection's action bar is in the toolbar
    }

    /** 27: on Ravi's profile, mute for 8 hours: the mute, its length and its end time are stored on the contact. */
    @Test
    public void muteContactForEightHoursFromProfile() throws Exception {
        TestUser ravi = friend("Ravi");
        ChatActivity profile = Robolectric.buildActivity(ChatActivity.class, profileIntent(ravi)).setup().visible().get();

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
    }

    /** 27: a mute whose end has passed is lifted when the profile opens. */
    @Test
    public void expiredMuteIsLiftedWhenProfileOpens() throws Exception {
        TestUser ravi = friend("Ravi");
        db.updateContactMute(ravi.number, "" + (System.currentTimeMillis() - 1000), true, "2");
        assertTrue(db.isContactMuted(ravi.number));

        Robolectric.buildActivity(ChatActivity.class, profileIntent(ravi)).setup();

        assertFalse(db.isContactMuted(ravi.number));
    }

    /** 27: a channel's own notifications (opened from its info screen): the Silent tone and the alert switch are stored for it. */
    @Test
    public void channelNotificationToneAndAlertAreStored() throws Exception {
        ProductDetails news = new ProductDetails();
        news.setTags("301");
        news.setPublisher("CHANNEL/301");
        news.setUpdatedAt("News");
        news.setTitle("true");
        db.insertChannel(news);
        NotificationSettingsActivity settings = Robolectric.buildActivity(NotificationSettingsActivity.class,
                new Intent(app, NotificationSettingsActivity.class).putExtra("chatType", ChatType.CHAT_CHANNEL.toString())
                        .putExtra("contactNumber", "CHANNEL/301")).setup().get();

        settings.findViewById(R.id.ringtone_row).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(android.media.RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(settings).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent()); // "Silent" picked
        ((android.widget.CheckBox) settings.findViewById(R.id.alert_cb)).setChecked(true);

        ProductDetails stored = db.getChannel("CHANNEL/301");
        assertEquals("Silent", stored.getRingtoneUri());
        assertEquals("Silent", stored.getRingtoneTitle());
        assertTrue(stored.isAlertEnabled());
        assertEquals("Silent", ((TextView) settings.findViewById(R.id.ringtone_value)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** What the chat screen's title tap sends (ChatScreenActivity, title click). */
    private static Intent profileIntent(TestUser u) {
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("contactNumber", u.number)
                .putExtra("chatType", ChatType.CHAT_SINGLE.toString()).putExtra("fromscreen", "chatscreen");
    }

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

    private static ChatScreenActivity openChat(MainActivity main, String number, String name) {
        Bundle info = new Bundle();
        info.putString("contactNumber", number);
        info.putString("contactName", name);
        info.putString("chatType", ChatType.CHAT_SINGLE.toString());
        main.showChatScreen(info);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }

    /** Another user of the service, stored here as an added contact. */
    private TestUser friend(String name) throws Exception {
        TestUser u = TestUser.remote(name);
        db.saveContact(new ContactData(0, name, u.number, "", "91", "", "", u.imei + "/" + u.number, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", u.number, "", "", "", "", "ANDROID", 0, ""));
        return u;
    }

    /** Taps the picker row showing the name. */
    private static void clickPickerRow(ForwardTabPager pager, String name) {
        RecyclerView list = (RecyclerView) pager.findViewById(R.id.my_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40000);
        for (int i = 0; i < list.getChildCount(); i++) {
            ForwardPickerFragment.ContactListAdapter.ContactViewHolder row =
                    (ForwardPickerFragment.ContactListAdapter.ContactViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (row.actionLayout.getVisibility() == View.VISIBLE && name.contentEquals(row.titleView.getText())) {
                row.actionLayout.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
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
