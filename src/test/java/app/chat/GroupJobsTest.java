package app.chat;

import static app.chat.Screens.hasText;
import static app.chat.TestUser.friend;
import static app.chat.Waits.deliverServiceIntents;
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Groups and broadcast lists. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void tearDown() throws Exception {
        android.support.v4.app.Fragment open = main == null ? null : main.get().getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        if (open != null) main.get().getSupportFragmentManager().beginTransaction().remove(open).commitNow(); // closed, it stops listening
        Waits.stopService();
        for (MqttClient peer : received.keySet()) {
            if (peer.isConnected()) peer.disconnect();
            peer.close();
        }
        AppUtils.activityGroupFour.clear();
        MainApplication.releaseDatabase();
    }

    /** Name and photo, pick a friend, confirm: the photo is uploaded, the group made at the service and here. */
    @Test
    public void createGroupWithNamePhotoAndMembers() throws Exception {
        TestUser ravi = friend("Ravi");
        File photo = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.create_group);
        GroupChatActivity first = Robolectric.buildActivity(GroupChatActivity.class, Waits.started(main, GroupChatActivity.class)).setup().get();
        assertEquals("New group", first.getSupportActionBar().getTitle().toString()); // not the app's name
        assertEquals("Next", shadowOf(first).getOptionsMenu().findItem(101).getTitle().toString());
        shadowOf(first).clickMenuItem(101); // no name yet: it stays, and says so
        assertEquals(AppUtils.getStringResource(first, 2131165802), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (Intent i = shadowOf(first).getNextStartedActivity(); i != null; i = shadowOf(first).getNextStartedActivity()) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(GroupCreateActivity.class.getName()));
        }
        ((EditText) first.findViewById(2131626154)).setText("Cricket");
        first.findViewById(2131626153).performClick(); // "Add photo" opens the photo dialog
        android.app.Dialog source = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(source.findViewById(R.id.dialog_close_icon).getHeight() > 0); // "Close" can be tapped
        android.content.ComponentName galleryApp = new android.content.ComponentName("gallery", "gallery.Pick"); // the phone's gallery
        android.content.IntentFilter picks = new android.content.IntentFilter("android.intent.action.PICK");
        picks.addCategory(Intent.CATEGORY_DEFAULT);
        picks.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(galleryApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(galleryApp, picks);
        source.findViewById(2131626071).performClick(); // from the gallery
        Intent gallery = shadowOf(first).getNextStartedActivityForResult().intent;
        shadowOf(first).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent cropping = shadowOf(first).getNextStartedActivityForResult().intent;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropping).setup().get();
        waitFor(() -> crop.currentBitmap != null);
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.crop_save).performClick();
        shadowOf(first).receiveResult(cropping, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals("Edit", ((TextView) first.findViewById(2131626153)).getText().toString()); // the photo is set
        Screens.shot(first, "group-name");
        assertTrue(first.findViewById(R.id.close_button).getHeight() > 0); // "Next" beside "Cancel"
        shadowOf(first).clickMenuItem(101);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(GroupCreateActivity.class.getName(), next.getComponent().getClassName());

        GroupCreateActivity pick = Robolectric.buildActivity(GroupCreateActivity.class, next).setup().visible().get();
        clickRowNamed(pick, R.id.chat_recyclerview, "Ravi");
        Screens.shot(pick, "group-members");
        shadowOf(pick).clickMenuItem(R.id.action_done);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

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

    /** The new group's member picker lists my favourite under Favorites and each friend under Contacts. */
    @Test
    public void memberPickerListsFavouritesAndContactsUnderTheirHeaders() throws Exception {
        TestUser ravi = friend("Ravi");
        friend("Mira");
        db.setContactFavorite(ravi.number, true);
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.create_group);
        GroupChatActivity first = Robolectric.buildActivity(GroupChatActivity.class, Waits.started(main, GroupChatActivity.class)).setup().get();
        ((EditText) first.findViewById(2131626154)).setText("Cricket");
        shadowOf(first).clickMenuItem(101);
        GroupCreateActivity pick = Robolectric.buildActivity(GroupCreateActivity.class, Waits.started(first, GroupCreateActivity.class)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) pick.findViewById(R.id.chat_recyclerview);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String text : new String[] {"Favorites", "Contacts", "Ravi", "Mira"})
                if (java.util.Arrays.asList(Screens.shown(list.getChildAt(i)).split("\\|")).contains(text)) shown.add(text);
        }
        assertEquals("[Favorites, Ravi, Contacts, Mira, Ravi]", shown.toString());
    }

    /** The group's info screen, opened from the chat's menu, adds a member: the service and the info screen have them. */
    @Test
    public void addMemberFromGroupInfo() throws Exception {
        TestUser ravi = friend("Ravi");
        TestUser kiran = friend("Kiran");
        String groupId = groupAtService(me, "Trek", ravi);
        noticeInChatList(groupId, ravi, "You added Ravi");
        MainActivity main = main();
        org.robolectric.android.controller.ActivityController<GroupChatActivity2> infoScreen = groupInfo(main, "Trek");
        GroupChatActivity2 info = infoScreen.get();
        assertTrue(shows(info.findViewById(R.id.group_info_members), "Ravi"));

        info.findViewById(R.id.group_info_add_members).performClick();
        GroupCreateActivity pick = Robolectric.buildActivity(GroupCreateActivity.class, Waits.started(info, GroupCreateActivity.class)).setup().visible().get();
        clickRowNamed(pick, R.id.chat_recyclerview, "Kiran");
        shadowOf(pick).clickMenuItem(R.id.action_done);
        clickButton(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "OK");

        waitFor(() -> pick.isFinishing());
        assertEquals("JOINED", memberStatus(groupId, kiran));
        assertTrue(db.getGroup(groupId).getContactNos().contains(kiran.number));
        infoScreen.pause().resume(); // back on the info screen
        assertTrue(shows(info.findViewById(R.id.group_info_members), "Kiran"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.galsano.gwc.service.messagearrived").putExtra("x", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Trek", ((TextView) info.findViewById(R.id.group_info_title)).getText().toString());
        Screens.shot(info, "group-info");
    }

    /** A member's "Message" on the group's info screen opens a chat with that member: their name and number. */
    @Test
    public void messageMemberFromGroupInfo() throws Exception {
        TestUser ravi = friend("Ravi");
        String groupId = groupAtService(me, "Trek", ravi);
        noticeInChatList(groupId, ravi, "You added Ravi");
        MainActivity main = main();
        GroupChatActivity2 info = groupInfo(main, "Trek").get();
        android.view.ViewGroup members = (android.view.ViewGroup) info.findViewById(R.id.group_info_members);
        View row = null;
        for (int i = 0; i < members.getChildCount(); i++) {
            if (hasText(members.getChildAt(i), "Ravi")) row = members.getChildAt(i);
        }
        assertTrue("Ravi's row", row != null);
        row.performLongClick();
        clickButton(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "Message");

        Intent chat = Waits.started(info, MainActivity.class);
        assertEquals(ravi.number, chat.getStringExtra("contactNumber"));
        assertEquals("Ravi", chat.getStringExtra("contactName"));
    }

    /**
     * The group opened from the Groups tab stays; a text typed there reaches both members on the group's topic,
     * and a member's reply shows in the open chat. A member's photo is drawn at its height once fetched, and so when
     * the chat is opened again from the Groups tab, where a tap at its centre opens it in the viewer and posts nothing to
     * my wall, Attach opens its panel, Media lists the photo and Email chat with media mails it.
     */
    @Test
    public void talkInGroupOpenedFromGroupsTab() throws Exception {
        TestUser ravi = friend("Ravi");
        TestUser mira = friend("Mira");
        String groupId = groupAtService(ravi, "Trek", me, mira);
        groupAtService(mira, "Cricket", me, ravi);
        noticeInChatList(groupId, ravi, "Ravi added Mira");
        MqttClient raviPeer = peer(ravi, "Group/" + groupId);
        MqttClient miraPeer = peer(mira, "Group/" + groupId);
        MainActivity main = main();
        startService();

        com.galsano.gwc.ChatScreenActivity chat = openFromGroupsTab(main, "Trek");
        assertNotNull(db.getGroup(groupId));
        waitFor(() -> { // the unread notice is reported read to the members, on the group's topic
            deliverServiceIntents();
            JSONObject m = received.get(raviPeer).poll();
            return m != null && m.has("Message") && "READ".equals(m.getJSONObject("Message").optString("Status"));
        });
        ((EditText) chat.getView().findViewById(R.id.enter_text)).setText("hello all");
        chat.getView().findViewById(2131624413).performClick();
        JSONObject atRavi = next(raviPeer);
        assertEquals("hello all", atRavi.getJSONObject("Message").getString("Message"));
        assertEquals("hello all", next(miraPeer).getJSONObject("Message").getString("Message"));

        JSONObject reply = new JSONObject(atRavi.toString());
        long replyId = System.currentTimeMillis();
        reply.getJSONObject("Message").put("messageId", replyId).put("Message", "see you at 6")
                .put("From", ravi.imei + "/" + ravi.number).put("FromNumber", ravi.number);
        raviPeer.publish("Group/" + groupId, reply.toString().getBytes("UTF-8"), 1, false);
        waitFor(() -> { deliverServiceIntents(); return shows(chat.getView(), "see you at 6"); });
        waitFor(() -> { // read in the open chat: reported read on the group's topic too
            deliverServiceIntents();
            JSONObject m = received.get(raviPeer).poll();
            return m != null && m.has("Message") && "READ".equals(m.getJSONObject("Message").optString("Status"))
                    && m.getJSONObject("Message").optString("MessageIds").contains("" + replyId);
        });
        assertNotNull(db.getGroup(groupId));
        JSONObject fromMira = new JSONObject(atRavi.toString());
        fromMira.getJSONObject("Message").put("messageId", System.currentTimeMillis() + 1).put("Message", "bringing snacks")
                .put("From", mira.imei + "/" + mira.number).put("FromNumber", mira.number);
        miraPeer.publish("Group/" + groupId, fromMira.toString().getBytes("UTF-8"), 1, false);
        waitFor(() -> { deliverServiceIntents(); return shows(chat.getView(), "bringing snacks"); });
        assertTrue(noneShown(chat.getView(), R.id.filethumbnail_image)); // the members' texts carry no file icon
        Screens.shot(main, "group-chat");

        // a photo from Ravi's phone is drawn at its height once fetched, and so in the chat opened again from the Groups tab,
        // where Attach, Media and Email chat know the group
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File local = photoToGroup(ravi, raviPeer, groupId, "Trek", "trek_" + ravi.number + ".jpg", jpeg.toByteArray());
        waitFor(() -> { deliverServiceIntents(); return local.length() == jpeg.size(); });
        assertDrawnWithHeight(chat.getView());
        main.onBackPressed();
        com.galsano.gwc.ChatScreenActivity again = openFromGroupsTab(main, "Trek");
        assertDrawnWithHeight(again.getView());
        Screens.shot(main, "group-chat-photo");
        tapPhotoOpensViewer(main, again.getView(), me, "trek_" + ravi.number + ".jpg");
        again.getView().findViewById(R.id.ivAttach).performClick(); // its panel opens
        View attach = shadowOf(app).getLatestPopupWindow().getContentView();
        Screens.shotWithWindows("group-chat-attach", attach, main.findViewById(R.id.opt_popup_anchor));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing() && attach.findViewById(R.id.layout5).isShown());
        shadowOf(app).getLatestPopupWindow().dismiss();
        main.findViewById(R.id.optionLayout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layoutmp).performClick(); // "Media"
        Intent media = Waits.started(main, MediaPickerActivity.class);
        assertEquals(groupId, media.getStringExtra("toUandMeId"));
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, media).setup().get();
        Waits.idle(100);
        assertEquals(1, ((android.widget.GridView) picker.findViewById(R.id.media_grid)).getAdapter().getCount());
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.optionLayout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chat_email_layout_ll222).performClick(); // "Email chat"
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick(); // with media
        SettingsJobsTest.assertSharedToMail(waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : null; // the mail app chooser
        }).getParcelableExtra(Intent.EXTRA_INTENT), 2, jpeg.toByteArray()); // the photo, then the text
    }

    /**
     * Muted from its info screen, the group keeps its chat: a text still reaches the member, and the member's reply is not
     * notified. Another group's info, opened from its row, shows the two photos a member sent there as small tiles on
     * the screen, and mutes that group with its menu.
     */
    @Test
    public void muteGroupFromGroupInfo() throws Exception {
        TestUser ravi = friend("Ravi");
        String groupId = groupAtService(ravi, "Hikers", me);
        noticeInChatList(groupId, ravi, "Ravi added you");
        String chessId = groupAtService(ravi, "Chess", me);
        noticeInChatList(chessId, ravi, "Ravi added you");
        MqttClient raviPeer = peer(ravi, "Group/" + groupId);
        MainActivity main = main();
        startService();
        openFromGroupsTab(main, "Hikers");
        main.findViewById(R.id.optionLayout).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(app.getString(R.string.label_group_mem_status), ((TextView) menu.findViewById(R.id.tv_group_status)).getText().toString());
        menu.findViewById(R.id.chat_options_layout_ll222).performClick(); // "Group Info"
        GroupChatActivity2 info = Robolectric.buildActivity(GroupChatActivity2.class, Waits.started(main, GroupChatActivity2.class)).setup().get();
        info.findViewById(R.id.group_info_mute_layout).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.clear_button).performClick(); // two hours
        assertEquals("true", db.getGroupDetails(groupId).get("IsMuted"));
        info.finish();

        com.galsano.gwc.ChatScreenActivity chat = openFromGroupsTab(main, "Hikers");
        assertTrue(chat.getView().findViewById(R.id.enter_text).isShown());
        ((EditText) chat.getView().findViewById(R.id.enter_text)).setText("on the way");
        chat.getView().findViewById(2131624413).performClick();
        JSONObject sent = next(raviPeer);
        assertEquals("on the way", sent.getJSONObject("Message").getString("Message"));

        main.onBackPressed(); // back to the chat list, then the app goes to the background
        android.app.ActivityManager.RunningAppProcessInfo background = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        background.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(background));
        JSONObject reply = new JSONObject(sent.toString());
        reply.getJSONObject("Message").put("messageId", System.currentTimeMillis()).put("Message", "see you there")
                .put("From", ravi.imei + "/" + ravi.number).put("FromNumber", ravi.number);
        raviPeer.publish("Group/" + groupId, reply.toString().getBytes("UTF-8"), 1, false);
        waitFor(() -> { deliverServiceIntents(); return shows(ConversationJobsTest.rowNamed(main, "Hikers"), "see you there"); });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());

        // Ravi's phone sends two photos in Chess; fetched, they are the small tiles of Chess's shared media
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(40, 120, 200));
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File[] photos = {photoToGroup(ravi, raviPeer, chessId, "Chess", "board_" + ravi.number + ".jpg", jpeg.toByteArray()),
                photoToGroup(ravi, raviPeer, chessId, "Chess", "pieces_" + ravi.number + ".jpg", jpeg.toByteArray())};
        waitFor(() -> { deliverServiceIntents(); return photos[0].length() == jpeg.size() && photos[1].length() == jpeg.size(); });

        // Hikers was the last chat opened: Chess's info, from its row, mutes Chess with its menu's Mute notifications
        GroupChatActivity2 chess = groupInfo(main, "Chess").get();
        android.view.ViewGroup media = chess.findViewById(R.id.group_info_media);
        assertEquals(2, media.getChildCount());
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idle(); // the first photo is drawn
            return ((android.widget.ImageView) media.getChildAt(0).findViewById(R.id.item_shared_media)).getDrawable() != null; });
        Screens.shot(chess, "group-info-media");
        for (int i = 0; i < 2; i++) {
            View tile = media.getChildAt(i).findViewById(R.id.item_shared_media);
            assertTrue("tile " + i + " is " + tile.getWidth() + "x" + tile.getHeight(), Screens.onScreen(tile)
                    && tile.getWidth() < media.getRootView().getWidth() / 3 && tile.getHeight() < media.getRootView().getHeight() / 4);
        }
        shadowOf(chess).clickMenuItem(2);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals("true", db.getGroupDetails(chessId).get("IsMuted"));
    }

    /** A group's chat opens white; a theme picked with its menu's wallpaper row shows again when the group is reopened. */
    @Test
    public void wallpaperPickedForGroupShowsOnReopening() throws Exception {
        TestUser ravi = friend("Ravi");
        groupAtService(ravi, "Hikers", me);
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(null, android.net.ConnectivityManager.TYPE_WIFI, 0, true, true)); // on Wi-Fi
        MainActivity main = main();
        com.galsano.gwc.ChatScreenActivity chat = openFromGroupsTab(main, "Hikers");
        android.graphics.drawable.Drawable white = chat.getView().findViewById(R.id.chat_background_layout).getBackground();
        Screens.shot(main, "group-chat-default");
        assertTrue("opens with " + white, white instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) white).getColor() == android.graphics.Color.WHITE);
        for (Intent i : deliverServiceIntents()) { // the theme sync the main screen started on Wi-Fi, as Android runs it: the default theme
            if (i.getComponent().getClassName().equals(ThemesSyncService.class.getName()))
                Robolectric.buildService(ThemesSyncService.class, i).create().get().onHandleIntent(i);
        }
        main.findViewById(R.id.optionLayout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layoutwallpapers).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        GroupSettingsActivity themes = Robolectric.buildActivity(GroupSettingsActivity.class, pick.intent).setup().get();
        android.widget.GridView grid = themes.findViewById(R.id.gridview_themes);
        grid.performItemClick(grid.getChildAt(0), 0, 0); // Classic
        shadowOf(main).receiveResult(pick.intent, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());

        main.onBackPressed();
        View again = openFromGroupsTab(main, "Hikers").getView().findViewById(R.id.chat_background_layout);
        Screens.shot(main, "group-chat-wallpaper");
        Bitmap classic = android.graphics.BitmapFactory.decodeFile(AppUtils.getStringPreference("uandmedirectorypath", app) + "/themes/Classic.png");
        assertTrue("reopens with " + again.getBackground(), again.getBackground() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) again.getBackground()).getBitmap().sameAs(classic));
    }

    /**
     * "Leave group" in the chat's menu marks me UNJOINED and keeps the group to come back to;
     * its row says I left; opened again from that row, the chat keeps its input bar and sending offers to join; agreeing marks me
     * JOINED, listens on the group's topic again (Attach then opens its panel, with no second offer), and the text then
     * reaches the members, whose reply shows; the menu says I am a member again.
     */
    @Test
    public void leaveGroupFromChatMenuAndRejoin() throws Exception {
        TestUser ravi = friend("Ravi");
        String groupId = groupAtService(ravi, "Hikers", me);
        noticeInChatList(groupId, ravi, "Ravi added you");
        MqttClient raviPeer = peer(ravi, "Group/" + groupId);
        MainActivity main = main();
        startService();
        openFromGroupsTab(main, "Hikers");

        main.findViewById(R.id.optionLayout).performClick(); // the menu button of the chat's header
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chat_list_footer_ll222).performClick(); // "Leave group"
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(shows(exit.getWindow().getDecorView(), app.getString(R.string.yes)));
        exit.findViewById(R.id.positive_button).performClick();

        waitFor(() -> "0".equals(db.getGroup(groupId).getJoined()));
        assertTrue(memberStatus(groupId, me), memberStatus(groupId, me).equals("UNJOINED"));
        assertTrue(serviceTopics("com.galsano.gwc.mqtt.UNSUBSCRIBETOPIC").contains("Group/" + groupId));

        main.onBackPressed(); // back to the chat list
        View row = ConversationJobsTest.rowNamed(main, "Hikers");
        assertTrue(shows(row, app.getString(R.string.you_left)));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the screen finishes its setup a second later
        com.galsano.gwc.ChatScreenActivity chat = (com.galsano.gwc.ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        Screens.shot(main, "group-left");
        assertTrue(chat.getView().findViewById(R.id.enter_text).isShown());
        ((EditText) chat.getView().findViewById(R.id.enter_text)).setText("back again");
        chat.getView().findViewById(2131624413).performClick(); // sending offers to join first
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        waitFor(() -> "1".equals(db.getGroup(groupId).getJoined()));
        assertEquals("JOINED", memberStatus(groupId, me));
        shadowOf(Looper.getMainLooper()).idle();
        chat.getView().findViewById(R.id.ivAttach).performClick(); // Attach now opens its panel, no second offer to join
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().dismiss();
        assertTrue(chat.getView().findViewById(R.id.enter_text).isShown());
        chat.getView().findViewById(2131624413).performClick();
        JSONObject sent = next(raviPeer);
        assertEquals("back again", sent.getJSONObject("Message").getString("Message"));
        JSONObject reply = new JSONObject(sent.toString());
        reply.getJSONObject("Message").put("messageId", System.currentTimeMillis()).put("Message", "welcome back")
                .put("From", ravi.imei + "/" + ravi.number).put("FromNumber", ravi.number);
        raviPeer.publish("Group/" + groupId, reply.toString().getBytes("UTF-8"), 1, false);
        waitFor(() -> { deliverServiceIntents(); return shows(chat.getView(), "welcome back"); }); // listening on the topic again
        main.findViewById(R.id.optionLayout).performClick(); // the menu says I am a member again
        assertEquals(app.getString(R.string.label_group_mem_status),
                ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_group_status)).getText().toString());
    }

    /** Long-press a group in the chat list, exit it, confirm: the service marks me UNJOINED, the group goes, its topic is dropped. */
    @Test
    public void leaveGroupFromChatList() throws Exception {
        TestUser ravi = friend("Ravi");
        String groupId = groupAtService(ravi, "Office", me);
        noticeInChatList(groupId, ravi, "Ravi added you");
        MainActivity main = main();

        ConversationJobsTest.rowNamed(main, "Office").performLongClick();
        chooseOption("Exit group");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        waitFor(() -> db.getGroup(groupId) == null);
        java.util.List<String> dropped = new java.util.ArrayList<>();
        waitFor(() -> dropped.addAll(serviceTopics("com.galsano.gwc.mqtt.UNSUBSCRIBETOPIC")) && dropped.contains("Group/" + groupId));
        String info = ChatHelper.postJson(new JSONObject().put("GroupId", groupId), "GetGroupInfo");
        assertTrue(info, info.matches(".*\"MEMBER_CONTACT_NO\":\"" + me.number + "\"[^}]*\"MEMBER_STATUS\":\"UNJOINED\".*"));
    }

    /** A photo picked with the group chat's Attach, Gallery goes to the group: the service is asked to push it to the members. */
    @Test
    public void photoInGroupChatPushesToTheMembers() throws Exception {
        TestUser ravi = friend("Ravi");
        String groupId = groupAtService(ravi, "Picnic", me);
        noticeInChatList(groupId, ravi, "Ravi added you");
        com.galsano.gwc.ChatScreenActivity chat = openFromGroupsTab(main(), "Picnic");
        ChatScreenJobsTest.pickInGallery(chat, R.id.layout3, 1); // Attach, Gallery: a photo of the phone's camera
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && AttachmentUploadService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildIntentService(AttachmentUploadService.class, i).create().get().onHandleIntent(i);
            }
        }
        waitFor(() -> ContactsJobsTest.outbox(ravi.number).contains("Picnicgroup:sent you an image")); // GroupNotification's push
    }

    /** A group of four in the Groups tab: its row shows the third member in the third slot and "+1" for the fourth. */
    @Test
    public void groupsTabRowShowsTheFirstThreeMembers() throws Exception {
        TestUser ravi = friend("Ravi");
        TestUser mira = friend("Mira");
        TestUser kiran = friend("Kiran");
        String groupId = groupAtService(ravi, "Quartet", me, mira, kiran);
        noticeInChatList(groupId, ravi, "Ravi added you");
        MainActivity main = main();
        SearchHost groups = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchHost) groups = (SearchHost) f;
        }
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1); // the Groups tab
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the tab fills its list a second later
        RecyclerView list = groups.groupList;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        GroupListAdapter.GroupViewHolder row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), "Quartet")) row = (GroupListAdapter.GroupViewHolder) list.getChildViewHolder(list.getChildAt(i));
        }
        assertEquals("M", row.nameLabel3.getText().toString()); // Mira's initial, not Kiran's
        assertEquals("+1", row.moreCount.getText().toString());
    }

    /** A member's document with a long name, its download left to a tap: the group chat shows its Download whole, on one line. */
    @Test
    public void longNamedDocumentInGroupOffersItsDownloadOnOneLine() throws Exception {
        ChatHelper.setAutoDownDocData(app, false);
        ChatHelper.setAutoDownDocWifi(app, false);
        TestUser harish = friend("Harish");
        String groupId = groupAtService(harish, "Site team", me);
        noticeInChatList(groupId, harish, "Harish added you");
        MqttClient phone = peer(harish, "Group/" + groupId);
        MainActivity main = main();
        startService();
        com.galsano.gwc.ChatScreenActivity chat = openFromGroupsTab(main, "Site team");

        ChatData doc = new ChatData(System.nanoTime(), groupId, "electrical-snag-list-basement-car-park-82762.pdf", DateUtils.currentIsoMinute(),
                ChatType.CHAT_GROUP.toString(), MessageType.DOC.toString(), 1, 1, 0, 0, 20480, MessageStatus.SENT.toString(), "", "", "", 0L);
        phone.publish("Group/" + groupId, ChatHelper.buildMessagePayloadWithParams(harish.imei + "/" + harish.number, doc,
                "Site team", groupId).getBytes("UTF-8"), 1, false);
        TextView download = waitFor(() -> {
            deliverServiceIntents();
            TextView shown = chat.getView().findViewById(R.id.download_button);
            return shown != null && shown.isShown() && shown.getWidth() > 0 ? shown : null;
        });
        Waits.idle(500);
        Screens.shot(main, "group-chat-document");
        assertTrue(download.getWidth() + " px wide", Screens.onScreen(download));
        assertEquals(1, download.getLayout().getLineCount());
    }

    /**
     * Tap two friends in the picker and confirm: the list is stored with its opening line and opened as a chat; renamed
     * on its info screen; a third recipient added there keeps the name; a text sent there goes to each recipient. The
     * next new list starts empty, not as an edit, and refuses a single recipient.
     */
    @Test
    public void createBroadcastList() throws Exception {
        TestUser ravi = friend("Ravi");
        TestUser mira = friend("Mira");
        TestUser kiran = friend("Kiran");
        MainActivity main = main();
        BroadcastData pick = newBroadcastList(main);
        Screens.shot(pick, "broadcast-picker");
        clickRowNamed(pick, R.id.my_recycler_view, "Ravi");
        clickRowNamed(pick, R.id.my_recycler_view, "Mira");
        shadowOf(pick).clickMenuItem(R.id.broadcast_send_action);

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ChatData line = null;
        for (ChatData c : db.getChatMessages()) {
            if (ChatType.CHAT_BROADCAST.toString().equals(c.getChatType())) line = c;
        }
        assertEquals("Broadcast List with Ravi,Mira", line.getMessage().replace("Mira,Ravi", "Ravi,Mira"));
        assertTrue(line.getContactUid() + " / " + ravi.imei + "/" + ravi.number, line.getContactUid().contains(ravi.imei + "/" + ravi.number));
        assertTrue(line.getContactUid().contains(mira.imei + "/" + mira.number));
        Intent open = openedChat();
        assertEquals("Recipients 2", open.getStringExtra("contactName"));
        assertEquals(line.getContactUid(), open.getStringExtra("bcUandMeId"));
        assertTrue(pick.isFinishing());

        // the list's chat is open: rename the list on its info screen, then add a recipient there
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the screen finishes its setup a second later
        BroadcastInfoActivity info = broadcastInfo(main);
        assertTrue(shows(info.findViewById(R.id.broad_recipient_listview), "Mira"));
        Screens.shot(info, "broadcast-info");
        info.findViewById(R.id.broadcast_name_edit_icon).performClick();
        ((EditText) info.findViewById(R.id.broadcast_name_input)).setText("trek crew");
        info.findViewById(R.id.broadcast_name_edit_icon).performClick();
        assertEquals("Trek Crew", db.getChatOverview(open.getStringExtra("toUandMeId")).getContactName());
        info.findViewById(R.id.edit_recipients_layout).performClick();
        org.robolectric.android.controller.ActivityController<BroadcastData> editScreen =
                Robolectric.buildActivity(BroadcastData.class, Waits.started(info, BroadcastData.class)).setup().visible();
        BroadcastData edit = editScreen.get();
        settle();
        clickRowNamed(edit, R.id.my_recycler_view, "Kiran");
        shadowOf(edit).clickMenuItem(R.id.broadcast_send_action);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isFinishing());
        editScreen.pause().stop().destroy(); // what Android does with a finished screen
        info.finish();
        open = openedChat();
        assertEquals("Trek Crew", open.getStringExtra("contactName"));
        assertTrue(open.getStringExtra("bcUandMeId").contains(kiran.imei + "/" + kiran.number));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        com.galsano.gwc.ChatScreenActivity chat = (com.galsano.gwc.ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
        assertEquals("Trek Crew", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());

        // send to the list: one copy to each recipient's topic
        serviceTopics("com.galsano.gwc.mqtt.SENDMSG");
        ((EditText) chat.getView().findViewById(R.id.enter_text)).setText("leaving at 6");
        chat.getView().findViewById(2131624413).performClick();
        Intent copies = null;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && FtpConnectService.class.getName().equals(i.getComponent().getClassName())) copies = i;
        }
        Robolectric.buildService(FtpConnectService.class, copies).create().get().onStartCommand(copies, 0, 1);
        java.util.List<String> topics = new java.util.ArrayList<>();
        waitFor(() -> topics.addAll(serviceTopics("com.galsano.gwc.mqtt.SENDMSG")) && topics.size() >= 3);
        assertTrue(topics.toString(), topics.contains(ravi.imei + "/" + ravi.number) && topics.contains(mira.imei + "/" + mira.number)
                && topics.contains(kiran.imei + "/" + kiran.number));

        // back on the chat list the list's row shows its last text
        main.onBackPressed();
        assertTrue(shows(ConversationJobsTest.rowNamed(main, "Trek Crew"), "leaving at 6"));

        // a new list starts empty and as a new list: "Select all" picks everyone and clears again, one friend is too few
        int lists = db.getChatOverviews().size();
        BroadcastData next = newBroadcastList(main);
        assertEquals(app.getString(R.string.title_broadcast), ((TextView) next.findViewById(R.id.headerText)).getText().toString());
        android.widget.CheckBox selectAll = (android.widget.CheckBox) next.findViewById(R.id.check_select);
        ((View) selectAll.getParent()).performClick(); // a tap on "Select all" lands on its row
        assertTrue(selectAll.isChecked());
        assertEquals("   3/500", ((TextView) next.findViewById(R.id.headerText)).getText().toString());
        ((View) selectAll.getParent()).performClick();
        assertTrue(!selectAll.isChecked());
        clickRowNamed(next, R.id.my_recycler_view, "Mira");
        shadowOf(next).clickMenuItem(R.id.broadcast_send_action);
        assertEquals(app.getString(R.string.please_select_atleast_one_recipient), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!next.isFinishing());
        assertEquals(lists, db.getChatOverviews().size());
    }

    /** A list's new name, being typed on its info screen when she leaves the app and comes back, is saved by the save icon. */
    @Test
    public void broadcastNameTypedBeforeLeavingTheAppIsSaved() throws Exception {
        friend("Ravi");
        friend("Mira");
        MainActivity main = main();
        BroadcastData pick = newBroadcastList(main);
        clickRowNamed(pick, R.id.my_recycler_view, "Ravi");
        clickRowNamed(pick, R.id.my_recycler_view, "Mira");
        shadowOf(pick).clickMenuItem(R.id.broadcast_send_action);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        main.findViewById(R.id.optionLayout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chat_options_layout_ll222).performClick(); // "Broadcast Info"
        org.robolectric.android.controller.ActivityController<BroadcastInfoActivity> screen =
                Robolectric.buildActivity(BroadcastInfoActivity.class, Waits.started(main, BroadcastInfoActivity.class)).setup();
        BroadcastInfoActivity info = screen.get();
        info.findViewById(R.id.broadcast_name_edit_icon).performClick();
        ((EditText) info.findViewById(R.id.broadcast_name_input)).setText("trek crew");
        screen.pause().stop().restart().resume(); // she leaves the app and comes back
        info.findViewById(R.id.broadcast_name_edit_icon).performClick();
        assertEquals("trek crew", ((TextView) info.findViewById(R.id.title_info_broadcast)).getText().toString());
        assertEquals("Trek Crew", db.getChatOverview(openedChat().getStringExtra("toUandMeId")).getContactName());
    }

    /**
     * With a chat with Zoe, met nearby, among my chats, "Select all" in a new broadcast list picks my two friends (Ravi a
     * favourite, listed twice) and its box stays ticked once the list is drawn again.
     */
    @Test
    public void broadcastSelectAllStaysTickedBesideANearbyChat() throws Exception {
        db.setContactFavorite(friend("Ravi").number, true);
        friend("Mira");
        TestUser zoe = TestUser.remote("Zoe");
        String zoeUid = zoe.imei + "/" + zoe.number;
        db.saveContact(new ContactData(0, "Zoe nearby", zoe.number, "", "91", "", "", zoeUid, 0, "", "",
                ContactStatus.AROUNDME.toString(), "", "", zoe.number, "", "", "", "", "ANDROID", 0, ""));
        ChatData hello = new ChatData(System.nanoTime(), zoeUid, "Hi there", DateUtils.currentIsoMinute(), ChatType.CHAT_NEARBY.toString(),
                MessageType.TEXT.toString(), 0, 0, 0, 0, 0L, MessageStatus.DELIVERED.toString(), zoeUid, "", "", 0L);
        db.insertMessage(hello);
        db.insertChatOverview(ChatHelper.buildChatListItem(hello, db));
        BroadcastData pick = newBroadcastList(main());
        android.widget.CheckBox selectAll = (android.widget.CheckBox) pick.findViewById(R.id.check_select);
        ((View) selectAll.getParent()).performClick();
        settle(); // the list draws its rows again
        assertEquals("   2/500", ((TextView) pick.findViewById(R.id.headerText)).getText().toString());
        assertTrue("Select all unticked", selectAll.isChecked());
    }

    // ---------------------------------------------------------------- helpers

    /** "New broadcast list" in the main screen's menu: the picker, once its contact list settles. */
    private BroadcastData newBroadcastList(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.create_broadcast_list);
        BroadcastData pick = Robolectric.buildActivity(BroadcastData.class, Waits.started(main, BroadcastData.class)).setup().visible().get();
        settle();
        return pick;
    }

    /** The contact sync that the main screen started reloads the picker's list: let it settle. */
    private static void settle() throws Exception {
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The last request to open a chat that the picker sent. */
    private Intent openedChat() {
        Intent open = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.galsano.gwc.Appmainfragment".equals(i.getAction())) open = i;
        }
        return open;
    }

    /** The open chat's info screen, from "Broadcast Info" in its header menu. */
    private BroadcastInfoActivity broadcastInfo(MainActivity main) {
        main.findViewById(R.id.optionLayout).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chat_options_layout_ll222).performClick(); // "Broadcast Info"
        return Robolectric.buildActivity(BroadcastInfoActivity.class, Waits.started(main, BroadcastInfoActivity.class)).setup().get();
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> main;

    private MainActivity main() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    private final java.util.Map<MqttClient, BlockingQueue<JSONObject>> received = new java.util.HashMap<>();

    private static void clickButton(android.app.Dialog dialog, String label) {
        java.util.List<View> all = new java.util.ArrayList<>();
        all.add(dialog.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v instanceof TextView && label.equalsIgnoreCase(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) all.add(((android.view.ViewGroup) v).getChildAt(k));
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** A group notice from the member, stored with its row in the Chats tab. */
    static void noticeInChatList(String groupId, TestUser from, String text) {
        ChatDatabase db = MainApplication.getDatabase(RuntimeEnvironment.getApplication());
        ChatData notice = new ChatData(System.currentTimeMillis(), groupId, text, DateUtils.currentIsoMinute(),
                ChatType.CHAT_GROUP.toString(), MessageType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), from.number, "", "", 0L);
        db.insertMessage(notice);
        db.insertChatOverview(ChatHelper.buildChatListItem(notice, db));
    }

    /** The member's phone puts the photo in the file store and sends it to the group; where the app keeps it once fetched. */
    static File photoToGroup(TestUser from, MqttClient phone, String groupId, String groupName, String name, byte[] jpeg) throws Exception {
        TestUser.atFileStore(name, jpeg);
        boolean channel = groupId.startsWith("CHANNEL/"); // or to the channel, whose id is its topic
        ChatData photo = new ChatData(System.nanoTime(), groupId, name, DateUtils.currentIsoMinute(),
                (channel ? ChatType.CHAT_CHANNEL : ChatType.CHAT_GROUP).toString(),
                MessageType.IMAGE.toString(), 1, 1, 0, 0, jpeg.length, MessageStatus.SENT.toString(), "", "", "", 0L);
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true; // its width and height, kept where AttachmentUploadService keeps them
        android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
        photo.setState(size.outWidth);
        photo.setRetryCount(size.outHeight);
        phone.publish(channel ? groupId : "Group/" + groupId, ChatHelper.buildMessagePayloadWithParams(from.imei + "/" + from.number, photo,
                groupName, groupId).getBytes("UTF-8"), 1, false);
        return new File(ChatHelper.getMediaRootPath(RuntimeEnvironment.getApplication()) + "/Media/Images/" + name);
    }

    /** The chat's received photo is drawn with a height, once the chat has laid it out. */
    static void assertDrawnWithHeight(View chat) throws Exception {
        View picture = waitFor(() -> {
            View shown = chat.findViewById(R.id.image_left);
            return shown != null && shown.isShown() && shown.getWidth() > 0 ? shown : null;
        });
        assertTrue("the photo is drawn " + picture.getWidth() + "x" + picture.getHeight(), picture.getHeight() > 0);
    }

    /** A finger's tap at the centre of the chat's received photo opens it in the viewer and posts nothing to my wall. */
    static void tapPhotoOpensViewer(Activity screen, View chat, TestUser me, String name) throws Exception {
        View picture = chat.findViewById(R.id.image_left);
        assertTrue(Screens.onScreen(picture));
        Screens.pressCentre(screen, picture, 0);
        Waits.idle(500); // a post to the wall would go from a background task
        assertTrue("the photo is posted to my wall", !ChannelJobsTestAccess.posts(me).toString().contains(name));
        Waits.started(screen, com.galsano.gwc.attachments.MediaViewer.class);
    }

    /** Taps the option of that text in the chat row's options dialog. */
    private static void chooseOption(String label) {
        android.widget.ListView list = null;
        java.util.List<View> all = new java.util.ArrayList<>();
        all.add(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i) instanceof android.widget.ListView) list = (android.widget.ListView) all.get(i);
            else if (all.get(i) instanceof android.view.ViewGroup) {
                for (int k = 0; k < ((android.view.ViewGroup) all.get(i)).getChildCount(); k++) all.add(((android.view.ViewGroup) all.get(i)).getChildAt(k));
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equalsIgnoreCase(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** The member's status at the service. */
    private static String memberStatus(String groupId, TestUser member) throws Exception {
        org.json.JSONArray members = new JSONObject(ChatHelper.postJson(new JSONObject().put("GroupId", groupId), "GetGroupInfo"))
                .getJSONArray("GROUP_MEMBERS");
        for (int i = 0; i < members.length(); i++) {
            if (member.number.equals(members.getJSONObject(i).getString("MEMBER_CONTACT_NO"))) return members.getJSONObject(i).getString("MEMBER_STATUS");
        }
        return null;
    }

    /** A group's info screen as a user opens it: a long press on its chat-list row, then "Group info". */
    private static org.robolectric.android.controller.ActivityController<GroupChatActivity2> groupInfo(MainActivity main, String name) throws Exception {
        ConversationJobsTest.rowNamed(main, name).performLongClick();
        chooseOption("Group info");
        return Robolectric.buildActivity(GroupChatActivity2.class, Waits.started(main, GroupChatActivity2.class)).setup();
    }

    /** Opens the group the way a tap on its row in the Groups tab does. */
    private static com.galsano.gwc.ChatScreenActivity openFromGroupsTab(MainActivity main, String name) throws Exception {
        SearchHost tab = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchHost) tab = (SearchHost) f;
        }
        SearchHost groups = tab;
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1); // the Groups tab
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the tab fills its list a second later
        Screens.shot(main, "groups-tab");
        RecyclerView list = groups.groupList;
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), name)) row = list.getChildAt(i);
        }
        ((GroupListAdapter.GroupViewHolder) list.getChildViewHolder(row)).container.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the screen finishes its setup a second later
        return (com.galsano.gwc.ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }

    /** Another user's client on the broker, listening on the topic. */
    private MqttClient peer(TestUser user, String topic) throws Exception {
        MqttClient peer = new MqttClient("tcp://mqtt.chat.example:1883", "peer" + user.number, new MemoryPersistence());
        BlockingQueue<JSONObject> queue = new LinkedBlockingQueue<>();
        peer.setCallback(new MqttCallback() {
            public void connectionLost(Throwable cause) { }
            public void messageArrived(String t, MqttMessage m) throws Exception {
                queue.add(new JSONObject(new String(m.getPayload(), "UTF-8")));
            }
            public void deliveryComplete(IMqttDeliveryToken token) { }
        });
        peer.connect();
        peer.subscribe(topic, 1);
        received.put(peer, queue);
        return peer;
    }

    /** The next chat text the peer gets, while the app's service runs. */
    private JSONObject next(MqttClient peer) throws Exception {
        return waitFor(() -> {
            deliverServiceIntents();
            JSONObject m = received.get(peer).poll();
            return m != null && m.has("Message") && m.getJSONObject("Message").has("Message") ? m : null; // a read receipt has no text
        });
    }

    private void startService() throws Exception {
        MqttServiceController.start(app);
        waitFor(() -> { deliverServiceIntents(); return MqttService.isConnected(); });
        Waits.subscribed();
    }

    private static boolean noneShown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return true;
        if (root.getId() == id) return false;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (!noneShown(((android.view.ViewGroup) root).getChildAt(i), id)) return false;
            }
        }
        return true;
    }

    private static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            g.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** A group made at the service by its admin, with the members' numbers; stored here as the group info sync stores it. */
    static String groupAtService(TestUser admin, String name, TestUser... members) throws Exception {
        StringBuilder list = new StringBuilder();
        for (TestUser m : members) list.append(list.length() == 0 ? "" : ",").append(m.number);
        JSONObject reply = new JSONObject(ChatHelper.postJson(new JSONObject().put("IMEINO", admin.imei).put("MobileNo", admin.number)
                .put("GroupName", name).put("GroupIcon", "").put("ContactsList", list.toString()), "CreateGroupWithContacts"));
        String id = reply.getString("GROUP_ID");
        String imeis = admin.imei, names = admin.name, numbers = admin.number;
        for (TestUser m : members) {
            imeis += "," + m.imei;
            names += ", " + (m.number.equals(ChatHelper.getMasterContact(RuntimeEnvironment.getApplication())) ? "You" : m.name);
            numbers += "," + m.number;
        }
        MainApplication.getDatabase(RuntimeEnvironment.getApplication()).saveGroup(new GroupData(id, name, "", imeis, names, numbers, "0", "1", admin.imei + "/" + admin.number, "false", "",
                DateUtils.currentIsoMinute(), false));
        return id;
    }

    /** Clicks the row of the list showing the name (on its own click target, as a tap there would), as the screen lays it out. */
    static void clickRowNamed(Activity activity, int listId, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        assertTrue("the list has room on the screen", list.isShown() && list.getHeight() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, name) && row.isShown()) {
                assertTrue(name + " lies on the screen", row.getBottom() <= list.getHeight());
                RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
                if (holder instanceof ChatListFragment2.ContactAdapter.ContactViewHolder) {
                    ((ChatListFragment2.ContactAdapter.ContactViewHolder) holder).itemLayout.performClick();
                } else {
                    row.findViewById(R.id.action_layout).performClick();
                }
                return;
            }
        }
        throw new AssertionError("no row " + name);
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

