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
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Channels, subscriptions and official accounts, against the stand-in web service. */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ChannelJobsTest {

    private Application app;
    private TestUser me;
    private ChatDatabase db;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = TestUser.signedIn(app, "Asha");
        db = MainApplication.getDatabase(app);
        // the local broadcast manager outlives a test: the last test's screens would hear this one's broadcasts
        java.lang.reflect.Field shared = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        shared.setAccessible(true);
        shared.set(null, null);
    }

    @After
    public void closeDb() {
        Waits.stopService();
        for (org.robolectric.android.controller.ActivityController<MainActivity> screen : opened) {
            // its window goes, as closing it takes it off the screen (destroying it would end the process: onDestroy)
            screen.get().getWindowManager().removeViewImmediate(screen.get().getWindow().getDecorView());
        }
        opened.clear();
        MainApplication.releaseDatabase();
    }

    // ---- Browse and join public channels

    /**
     * A user the service's administrator made a CRM user registers: the main screen gets the Channels tab, whose
     * first show fetches the channels; a row's Join, confirmed, joins the channel.
     */
    @Test
    public void crmUser_getsTheChannelsTab_fetchesTheChannels_andJoinsOne() throws Exception {
        admin("IsCRM", "true");
        MainActivity main = register();
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals("Channels", pager.getAdapter().getPageTitle(3).toString());
        ChannelsFragment fragment = channelsTab(main);
        waitFor(() -> fragment.adapter != null && fragment.adapter.getItemCount() == 2);
        assertEquals("the fetched list is stored", 2, db.getChannels().size());
        assertFalse("a done fetch clears the refresh flag", AppUtils.isChannelsEnabled(app));
        Screens.shot(main, "channels_tab");

        int row = fragment.channels.get(0).getTags().equals("101") ? 0 : 1;
        ChannelsFragment.ChannelsAdapter.ChannelViewHolder channelRow =
                (ChannelsFragment.ChannelsAdapter.ChannelViewHolder) holderAt(fragment.channelList, row);
        assertEquals("Join", channelRow.joinButton.getText().toString());
        channelRow.joinButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Join", ((android.widget.TextView) confirm.findViewById(R.id.confirmOkText)).getText().toString());
        confirm.findViewById(R.id.confirmOkText).performClick();

        waitFor(() -> "true".equals(db.getChannelStatus("101")));
        assertEquals("true", channelField("101", "IsJoined"));
        assertTrue("subscribed to the channel topic", startedServices().contains("com.galsano.gwc.mqtt.SUBSCRIBETOPIC CHANNEL/101"));
        assertNotNull("the join is in the chat overview", db.getChatOverview("CHANNEL/101"));
    }

    /** With no fetch due, the tab shows the stored channels joined first, or its empty text when none is stored. */
    @Test
    public void channelsNotDue_showOnlyTheStoredOnesJoinedFirst_orTheEmptyText() throws Exception {
        AppUtils.saveBooleanPrefQuiet("iscrm", true, app); // as a CRM user's registration leaves it
        ChannelsFragment empty = channelsTab(main(Robolectric.buildActivity(MainActivity.class)));
        assertEquals("No Channels to display", empty.emptyText.getText().toString());

        db.insertChannel(channel("201", "CHANNEL/201", "Alpha", "false"));
        db.insertChannel(channel("202", "CHANNEL/202", "Beta", "true"));
        ChannelsFragment stored = channelsTab(main(Robolectric.buildActivity(MainActivity.class)));
        assertEquals("Beta", stored.channels.get(0).getUpdatedAt());
        assertEquals(2, stored.adapter.getItemCount());
    }

    // ---- Channel info: mute, leave

    /**
     * The channel chat's menu opens the channel's info: Mute mutes it for two hours by default, a mute that has run out
     * is lifted when the info opens again, and the info menu's Leave, confirmed, marks it left, unsubscribes and closes.
     */
    @Test
    public void channelInfo_fromTheChatMenu_mutesLiftsAnExpiredMuteAndLeaves() throws Exception {
        ChatHelper.postJson(joinRequest("102"), "JoinChannel");
        db.insertChannel(channel("102", "CHANNEL/102", "Offers", "true"));
        AppUtils.saveBooleanPrefQuiet("iscrm", true, app);
        MainActivity main = main(Robolectric.buildActivity(MainActivity.class));
        ((ChannelsFragment.ChannelsAdapter.ChannelViewHolder) holderAt(channelsTab(main).channelList, 0)).channelLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the screen finishes its setup a second later
        ChannelInfoActivity info = channelInfo(main);
        Screens.shot(info, "channel_info");

        info.findViewById(R.id.channel_info_mute_status_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_button).performClick();
        assertTrue(db.isChannelMuted("CHANNEL/102"));
        long until = Long.parseLong(db.getChannel("CHANNEL/102").getCoverUrl());
        long twoHours = System.currentTimeMillis() + 2 * 3600 * 1000L;
        assertTrue(Math.abs(until - twoHours) < 60000);
        assertEquals("2", db.getChannel("CHANNEL/102").getIconUrl());

        db.updateChannelMute("CHANNEL/102", "" + (System.currentTimeMillis() - 1000), true, "2");
        info = channelInfo(main);
        assertFalse("an expired mute is lifted", db.isChannelMuted("CHANNEL/102"));

        shadowOf(info).clickMenuItem(R.id.action_channel_unmute);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitFor(info::isFinishing);
        assertEquals("false", db.getChannelStatus("CHANNEL/102"));
        assertEquals("false", channelField("102", "IsJoined"));
        assertTrue(startedServices().contains("com.galsano.gwc.mqtt.UNSUBSCRIBETOPIC CHANNEL/102"));
    }

    /**
     * A member's message and photo on the channel's topic land in the channel's chat, opened from its row in the Channels
     * tab, the photo fetched and drawn at its height, a tap at its centre opening it in the viewer and posting nothing
     * to my wall; the chat's subtitle counts the members. The photo's tile in the
     * channel's info opens it in the viewer. "Leave Channel" in the chat's menu, confirmed, leaves it: the service
     * marks it left, its topic is no longer followed, and the tab offers Join again.
     */
    @Test
    public void channelChat_showsAMembersMessageAndTheMemberCount_andItsMenuLeavesTheChannel() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        ChatHelper.postJson(joinRequest("101"), "JoinChannel");
        ChatHelper.postJson(joinRequest("101").put("ImeiNo", ravi.imei).put("MobileNo", ravi.number), "JoinChannel");
        db.insertChannel(channel("101", "CHANNEL/101", "News", "true"));
        AppUtils.saveBooleanPrefQuiet("iscrm", true, app);
        MqttServiceController.start(app);
        waitFor(() -> { deliverServiceIntents(); return MqttService.isConnected() ? true : null; });
        Waits.subscribed();

        long id = System.currentTimeMillis();
        ChatData said = new ChatData(id, "CHANNEL/101", "Match at six today", "2024-05-01T10:00", ChatType.CHAT_CHANNEL.toString(),
                MessageType.TEXT.toString(), 0, 0, 0, 0, 0L, MessageStatus.SENT.toString(), "", "", "", 0L);
        publish("CHANNEL/101", ChatHelper.buildMessagePayloadWithParams(ravi.imei + "/" + ravi.number, said, "News", "CHANNEL/101"));
        waitFor(() -> db.getChatMessage(id, "CHANNEL/101", ChatType.CHAT_CHANNEL.toString()));

        MainActivity main = main(Robolectric.buildActivity(MainActivity.class));
        ChannelsFragment tab = channelsTab(main);
        int news = tab.channels.get(0).getTags().equals("101") ? 0 : 1;
        ((ChannelsFragment.ChannelsAdapter.ChannelViewHolder) holderAt(tab.channelList, news)).channelLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the screen finishes its setup a second later
        android.view.View chat = main.findViewById(R.id.FragmentContainer);
        assertEquals("News", ((android.widget.TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idle(); return shows(chat, "Match at six today") ? true : null; });
        android.widget.TextView subtitle = main.findViewById(R.id.tvSubtitle);
        String members = new JSONObject(ChatHelper.postJsonLegacy(new JSONObject().put("ChannelId", "101"), "GetChannelMembers"))
                .getJSONArray("Members").length() + " members"; // Ravi, me and the earlier tests' users
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idle(); return members.equals(subtitle.getText().toString()) ? true : null; });

        // a photo from Ravi's phone, fetched, is drawn at its height in the open chat (the media folders are made at registration)
        AppUtils.setUpAppDirectories(app);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(200, 80, 40));
        picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        org.eclipse.paho.client.mqttv3.MqttClient phone = ravi.peer();
        java.io.File photo = GroupJobsTest.photoToGroup(ravi, phone, "CHANNEL/101", "News", "goal_" + ravi.number + ".jpg", jpeg.toByteArray());
        waitFor(() -> { deliverServiceIntents(); return photo.length() == jpeg.size(); });
        phone.disconnect();
        phone.close();
        GroupJobsTest.assertDrawnWithHeight(chat);
        Screens.shot(main, "channel_chat");
        GroupJobsTest.tapPhotoOpensViewer(main, chat, me, "goal_" + ravi.number + ".jpg");

        // its tile in the channel's info, opened from the chat's menu, opens the photo in the viewer
        ChannelInfoActivity info = channelInfo(main);
        info.findViewById(R.id.default_contact_infoView).findViewById(R.id.item_shared_media).performClick(); // the photo's tile
        com.galsano.gwc.attachments.MediaViewer viewer = (com.galsano.gwc.attachments.MediaViewer)
                WallReadJobsTest.open(info, com.galsano.gwc.attachments.MediaViewer.class);
        assertEquals("1 of 1", viewer.pageIndicator.getText().toString());
        android.widget.ImageView shown = waitFor(() -> {
            android.view.View page = com.galsano.gwc.attachments.MediaViewer.getViewPager(viewer).getChildAt(0);
            return page == null ? null : (android.widget.ImageView) page.findViewById(R.id.mediaImages);
        });
        waitFor(() -> shown.getDrawable() != null && shown.getHeight() > 0);
        Screens.shot(viewer, "channel_photo_viewer");
        viewer.finish();
        info.finish();

        main.findViewById(R.id.optionLayout).performClick(); // the menu button of the chat's header
        android.view.View leave = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chat_list_footer_ll222);
        assertTrue(shows(leave, "Leave Channel"));
        leave.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        waitFor(() -> "false".equals(db.getChannelStatus("CHANNEL/101")));
        assertEquals("false", channelField("101", "IsJoined"));
        waitFor(() -> { deliverServiceIntents(); return delivered.contains("com.galsano.gwc.mqtt.UNSUBSCRIBETOPIC CHANNEL/101") ? true : null; });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.pagerFrame).getVisibility());
        ChannelsFragment.ChannelsAdapter.ChannelViewHolder row = (ChannelsFragment.ChannelsAdapter.ChannelViewHolder)
                holderAt(tab.channelList, tab.channels.get(0).getTags().equals("101") ? 0 : 1);
        assertEquals("Join", row.joinButton.getText().toString());
        assertEquals(android.view.View.VISIBLE, row.joinButton.getVisibility());
    }

    // ---- Subscription messages

    /**
     * At the main screen's first start the subscriptions are fetched and stored; the topic of one the service holds
     * ON for this user is followed, and a news message published on it reaches the user's chats: its row, named for
     * the subscription, opens the news chat showing it.
     */
    @Test
    public void subscriptions_fetchedAtStart_anOnSubscriptionsMessageReachesTheUser() throws Exception {
        admin("Subscription", "S1", "Subscribed", "1");
        MainActivity main = main(Robolectric.buildActivity(MainActivity.class));
        waitFor(() -> db.getSubscriptionByCategory("SUBSCRIPTION/S1", "1") != null);
        assertEquals("Cricket scores", db.getSubscriptionByCategory("SUBSCRIPTION/S1", "1").material);
        MqttServiceController.start(app);
        waitFor(() -> { deliverServiceIntents(); return MqttService.isConnected() ? true : null; });
        assertTrue("the ON subscription's topic is followed", delivered.contains("com.galsano.gwc.mqtt.SUBSCRIBETOPIC SUBSCRIPTION/S1"));
        Waits.subscribed();

        long id = System.currentTimeMillis();
        org.eclipse.paho.client.mqttv3.MqttClient news = new org.eclipse.paho.client.mqttv3.MqttClient("tcp://mqtt.chat.example:1883",
                "news" + id, new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        news.connect();
        news.publish("SUBSCRIPTION/S1", new JSONObject().put("Message", new JSONObject().put("messageId", id).put("From", "SUBSCRIPTION/S1")
                .put("ChatType", ChatType.CHAT_SUBSCRIPTION.toString()).put("Message", "India won by 5 wickets")
                .put("Date", "2024-05-01T10:00")).toString().getBytes("UTF-8"), 1, false);
        news.disconnect();
        news.close();
        ChatData got = waitFor(() -> db.getChatMessage(id, "SUBSCRIPTION/S1", ChatType.CHAT_SUBSCRIPTION.toString()));
        assertEquals("India won by 5 wickets", got.getMessage());
        AppUtils.refreshChatList(app);
        ConversationJobsTest.rowNamed(main, "Cricket scores").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the screen finishes its setup a second later
        android.view.View chat = main.findViewById(R.id.FragmentContainer);
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idle(); return shows(chat, "India won by 5 wickets") ? true : null; });
        assertEquals("Cricket Scores", ((android.widget.TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        Screens.shot(main, "news_chat");
        main.findViewById(R.id.llTitle).performClick(); // back to the chats
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- Official accounts: list, open, follow, block

    /**
     * The drawer's "Official accounts" row opens the accounts' wall, which shows their posts (none stored before); its
     * menu lists the accounts, which are stored, and a tap opens the account's page with its posts, where Follow and
     * Block reach the server.
     */
    @Test
    public void drawersOfficialAccountsRow_opensTheirWall_showingTheirPosts_followAndBlockReachTheServer() throws Exception {
        WallAdapter wall = officialAccountsWallFromTheDrawer();
        assertFalse("the wall stays open", wall.isFinishing());
        android.widget.ListView list = wall.findViewById(R.id.listview_offerandevents_listView);
        android.view.View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Welcome to the Demo Store page", WallReadJobsTest.text(row, R.id.text_wall_message));
        Screens.shot(wall, "official_accounts_wall");

        shadowOf(wall).clickMenuItem(R.id.item_officialaccounts);
        OfficialAccountsActivity accounts = (OfficialAccountsActivity) WallReadJobsTest.open(wall, OfficialAccountsActivity.class);
        android.widget.ListView listed = accounts.findViewById(R.id.accountList);
        waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1);
        assertNotNull("the listed account is stored", db.getOfficialAccountByAccountId("501"));
        Screens.shot(accounts, "official_accounts");
        shadowOf(listed).performItemClick(0);
        WallFragment page = (WallFragment) WallReadJobsTest.open(accounts, WallFragment.class);
        waitFor(() -> page.wallAdapter != null && page.wallAdapter.getCount() == 1);
        assertEquals("its name heads the page", "Demo Store", WallReadJobsTest.text(page.getWindow().getDecorView(), R.id.account_name));
        android.widget.ListView posts = page.findViewById(R.id.wall_list);
        android.view.View post = posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts);
        assertEquals("Welcome to the Demo Store page", WallReadJobsTest.text(post, R.id.wall_desc));
        post.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY), 0);
        assertTrue("its like icon has a height", post.findViewById(R.id.like_button).getMeasuredHeight() > 0);
        Screens.shot(page, "official_account_page");

        addThenBlockReachTheServer(page, R.id.menu_add_account, R.id.menu_block_account);
        shadowOf(page).clickMenuItem(R.id.menu_block_account);
        waitFor(() -> !db.isOfficialAccountBlocked("501"));
        assertEquals("UNBLOCK", accountField("BLOCK_STATUS"));
    }

    /**
     * With more than twenty of the accounts' posts stored from before, the accounts' wall scrolled to its end fetches
     * the page after them: that page's post joins the list at its end, and the stored posts stay stored.
     */
    @Test
    public void officialAccountsWall_scrolledToItsEnd_appendsTheNextPage() throws Exception {
        for (int i = 1; i <= 21; i++) {
            com.galsano.gwc.model.MyWall stored = new com.galsano.gwc.model.MyWall(1000 + i, "2015-01-04T10:00:00", "Older post " + i,
                    "", "", "501", "Demo Store", "0", "0", "", "", "", 0, 0, -1, false, false, "", "", "", "", false, "", false, 0, false);
            stored.setOwnerName("client");
            db.saveMyWall(stored);
        }
        MainActivity main = main(Robolectric.buildActivity(MainActivity.class));
        android.widget.ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.thirdOptionLayout).performClick();
        WallAdapter wall = (WallAdapter) WallReadJobsTest.open(main, WallAdapter.class);
        waitFor(() -> wall.adapter != null && wall.adapter.getCount() == 21);
        android.widget.ListView list = wall.findViewById(R.id.listview_offerandevents_listView);
        list.setSelection(list.getCount() - 1); // scrolled to its end
        waitFor(() -> wall.adapter.getCount() == 22);
        android.view.View last = list.getAdapter().getView(list.getHeaderViewsCount() + 21, null, list);
        assertEquals("Welcome to the Demo Store page", WallReadJobsTest.text(last, R.id.text_wall_message));
        assertEquals("the stored posts stay stored", 22, db.getClientWalls().size());
    }

    /** The accounts' wall's own Add and Block, back from the accounts' list that stored its account, reach the server for that account. */
    @Test
    public void officialAccountsWallsMenu_addAndBlockTheAccountShown() throws Exception {
        WallAdapter wall = officialAccountsWallFromTheDrawer();
        shadowOf(wall).clickMenuItem(R.id.item_officialaccounts);
        OfficialAccountsActivity accounts = (OfficialAccountsActivity) WallReadJobsTest.open(wall, OfficialAccountsActivity.class);
        waitFor(() -> db.getOfficialAccountByAccountId("501") != null);
        accounts.finish(); // back to the wall
        addThenBlockReachTheServer(wall, R.id.item_add, R.id.item_block);
    }

    /**
     * A joined channel's topic is followed; its stored record is cleared later (as the chat list's event fetch clears
     * the stored channels) and a member's message on it arrives while the app is in the background, with group popups
     * off: it is notified, titled by its topic.
     */
    @Test
    public void channelMessage_withItsRecordCleared_isStillNotifiedInTheBackground() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        db.insertChannel(channel("303", "CHANNEL/303", "Scores", "true"));
        MqttServiceController.start(app);
        waitFor(() -> { deliverServiceIntents(); return MqttService.isConnected() ? true : null; });
        Waits.subscribed();
        db.clearChannels();
        app.getSharedPreferences("new_notif_settings", 0).edit().putBoolean("g_is_popup", false).commit(); // group popups off in the settings
        android.app.ActivityManager.RunningAppProcessInfo background = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        background.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(background));

        long id = System.currentTimeMillis();
        ChatData said = new ChatData(id, "CHANNEL/303", "Toss at five", "2024-05-01T10:00", ChatType.CHAT_CHANNEL.toString(),
                MessageType.TEXT.toString(), 0, 0, 0, 0, 0L, MessageStatus.SENT.toString(), "", "", "", 0L);
        publish("CHANNEL/303", ChatHelper.buildMessagePayloadWithParams(ravi.imei + "/" + ravi.number, said, "Scores", "CHANNEL/303"));
        waitFor(() -> db.getChatMessage(id, "CHANNEL/303", ChatType.CHAT_CHANNEL.toString()));
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification shown = waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty() ? null
                : shadowOf(notifications).getAllNotifications().get(0));
        assertEquals("CHANNEL/303", String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)));
        assertTrue(String.valueOf(shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).contains("Toss at five"));
    }

    // ---- helpers

    /** The main screen's drawer's "Official accounts" row opens the accounts' wall, shown with its one post. */
    private WallAdapter officialAccountsWallFromTheDrawer() throws Exception {
        MainActivity main = main(Robolectric.buildActivity(MainActivity.class));
        android.widget.ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.thirdOptionLayout).performClick();
        WallAdapter wall = (WallAdapter) WallReadJobsTest.open(main, WallAdapter.class);
        waitFor(() -> wall.adapter != null && wall.adapter.getCount() == 1);
        return wall;
    }

    /** The screen's Add, then Block menu item store account 501 as added, then blocked, from the server's answers. */
    private void addThenBlockReachTheServer(android.app.Activity screen, int add, int block) throws Exception {
        shadowOf(screen).clickMenuItem(add);
        waitFor(() -> db.isOfficialAccountAdded("501"));
        assertEquals("1", accountField("ADDED_STATUS"));
        shadowOf(screen).clickMenuItem(block);
        waitFor(() -> db.isOfficialAccountBlocked("501"));
        assertEquals("BLOCK", accountField("BLOCK_STATUS"));
    }

    /**
     * The main screens a test opened, taken off the screen after it: the tab pager's titles are shared by every main
     * screen, and a CRM user's screen has one tab more than another's.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<MainActivity>> opened = new java.util.ArrayList<>();

    private static MainActivity main(org.robolectric.android.controller.ActivityController<MainActivity> controller) {
        opened.add(controller);
        return controller.setup().get();
    }

    /** The stand-in's administrator settings for this user (see the README's stand-in section). */
    private void admin(String... settings) throws Exception {
        StringBuilder body = new StringBuilder("MobileNo=" + me.number);
        for (int i = 0; i + 1 < settings.length; i += 2) body.append('&').append(settings[i]).append('=').append(settings[i + 1]);
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("https://appservice.example/_stub/admin").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /** The profile form the launcher opens for a verified number, sent: RegisterUser's reply is stored; the main screen it opens. */
    private MainActivity register() throws Exception {
        ChatHelper.setUserRegistered(app, false);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        RegisterActivity form = (RegisterActivity) WallReadJobsTest.open(main(Robolectric.buildActivity(MainActivity.class)), RegisterActivity.class);
        ((android.widget.EditText) form.findViewById(R.id.name_et)).setText("Asha");
        ((android.widget.RadioButton) form.findViewById(R.id.female_rb)).setChecked(true);
        form.findViewById(R.id.dob).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1992, 4, 17);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.home).performClick();
        Intent main = waitFor(() -> {
            for (Intent i = shadowOf(form).getNextStartedActivity(); i != null; i = shadowOf(form).getNextStartedActivity()) {
                if (i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
        return main(Robolectric.buildActivity(MainActivity.class, main));
    }

    /** The open channel chat's menu, its "View profile": the channel's info. */
    private ChannelInfoActivity channelInfo(MainActivity main) throws Exception {
        main.findViewById(R.id.optionLayout).performClick(); // the menu button of the chat's header
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chat_options_layout_ll222).performClick();
        return (ChannelInfoActivity) WallReadJobsTest.open(main, ChannelInfoActivity.class);
    }

    /** Touches the main screen's fourth tab and returns the fragment it shows. */
    private static ChannelsFragment channelsTab(MainActivity main) throws Exception {
        ((android.view.ViewGroup) MainActivity.tabStrip.getChildAt(0)).getChildAt(3).performClick();
        return waitFor(() -> {
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChannelsFragment && f.isResumed()) return (ChannelsFragment) f;
            }
            return null;
        });
    }

    /** Another client on the broker publishes the payload on the topic. */
    private static void publish(String topic, String payload) throws Exception {
        org.eclipse.paho.client.mqttv3.MqttClient peer = new org.eclipse.paho.client.mqttv3.MqttClient("tcp://mqtt.chat.example:1883",
                "peer" + System.nanoTime(), new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        peer.connect();
        peer.publish(topic, payload.getBytes("UTF-8"), 1, false);
        peer.disconnect();
        peer.close();
    }

    /** Whether a shown text view under the view holds the text. */
    private static boolean shows(android.view.View v, String text) {
        if (v.getVisibility() != android.view.View.VISIBLE) return false;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static ProductDetails channel(String id, String topic, String name, String joined) {
        ProductDetails c = new ProductDetails();
        c.setTags(id);
        c.setPublisher(topic);
        c.setUpdatedAt(name);
        c.setTitle(joined);
        c.setCurrency("C1");
        c.setLanguage("2015-01-05T10:00:00");
        c.setCategory("about " + name);
        c.setRating("Demo Client");
        return c;
    }

    private JSONObject joinRequest(String channelId) throws Exception {
        return new JSONObject().put("ChannelId", channelId).put("ClientId", "C1").put("JoinStatus", true)
                .put("ImeiNo", me.imei).put("CountryCode", "91").put("MobileNo", me.number);
    }

    /** A channel's field as the stand-in now reports it to this user (the app's own GetChannels call). */
    private String channelField(String id, String field) throws Exception {
        JSONObject request = new JSONObject().put("imeiNo", me.imei).put("countryCode", "91").put("mobileNo", me.number);
        JSONArray infos = new JSONObject(ChatHelper.postJson(request, "GetChannels")).getJSONArray("Channels")
                .getJSONObject(0).getJSONArray("ChannelInfo");
        for (int i = 0; i < infos.length(); i++) {
            if (infos.getJSONObject(i).getString("ChannelId").equals(id)) {
                return infos.getJSONObject(i).getString(field);
            }
        }
        return null;
    }

    /** The official account 501 as GetOfficialAccounts now reports it to this user. */
    private String accountField(String field) throws Exception {
        List<org.apache.http.NameValuePair> form = new ArrayList<>();
        form.add(new org.apache.http.message.BasicNameValuePair("IMEINo", me.imei));
        form.add(new org.apache.http.message.BasicNameValuePair("MobileNo", me.number));
        form.add(new org.apache.http.message.BasicNameValuePair("Flag", "0"));
        return new JSONObject(ChatHelper.postFormToService(form, "GetOfficialAccounts")).getJSONArray("OFFICIALACCOUNT_INFO")
                .getJSONObject(0).getJSONArray("OfficialAccounts").getJSONObject(0).getString(field);
    }

    private final List<String> delivered = new ArrayList<>();

    /** Hands the services started to MqttService (Waits.deliverServiceIntents), noting each in delivered. */
    private void deliverServiceIntents() {
        for (Intent intent : Waits.deliverServiceIntents()) {
            delivered.add(intent.getAction() + " " + intent.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC"));
        }
    }

    private List<String> startedServices() {
        List<String> seen = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            seen.add(next.getAction() + " " + next.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC"));
        }
        return seen;
    }

    private static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

}
