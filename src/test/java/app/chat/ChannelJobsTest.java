package app.chat;

import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs E.33-E.36: channels, subscriptions and official accounts, against the stand-in web service. */
@RunWith(AppTestRunner.class)
public class ChannelJobsTest {

    private Application app;
    private TestUser me;
    private ChatDatabase db;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        me = TestUser.signedIn(app, "Asha");
        db = MainApplication.getDatabase(app);
    }

    @After
    public void closeDb() {
        MainApplication.releaseDatabase();
    }

    // ---- E.33 browse and join public channels

    @Test
    public void browseAndJoinChannel_storesItSubscribesAndTellsTheServer() throws Exception {
        db.insertChannel(channel("102", "CHANNEL/102", "Offers", "false"));
        ChannelsFragment fragment = showChannels(true);
        waitFor(() -> fragment.adapter != null && fragment.adapter.getItemCount() == 2);
        assertEquals("the fetched list replaces the stored one", 2, db.getChannels().size());
        assertFalse("a done fetch clears the refresh flag", AppUtils.isChannelsEnabled(app));

        int row = fragment.channels.get(0).getTags().equals("101") ? 0 : 1;
        RecyclerView.ViewHolder holder = holderAt(fragment.channelList, row);
        ChannelsFragment.ChannelsAdapter.ChannelViewHolder channelRow = (ChannelsFragment.ChannelsAdapter.ChannelViewHolder) holder;
        assertEquals("Join", channelRow.joinButton.getText().toString());
        channelRow.joinButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirmOkText).performClick();

        waitFor(() -> "true".equals(db.getChannelStatus("101")));
        assertEquals("true", channelField("101", "IsJoined"));
        assertTrue("subscribed to the channel topic", startedServices().contains("com.galsano.gwc.mqtt.SUBSCRIBETOPIC CHANNEL/101"));
        assertNotNull("the join is in the chat overview", db.getChatOverview("CHANNEL/101"));
    }

    @Test
    public void channelsNotDue_showOnlyTheStoredOnesJoinedFirst_orTheEmptyText() throws Exception {
        ChannelsFragment empty = showChannels(false);
        assertEquals("No Channels to display", empty.emptyText.getText().toString());

        db.insertChannel(channel("201", "CHANNEL/201", "Alpha", "false"));
        db.insertChannel(channel("202", "CHANNEL/202", "Beta", "true"));
        ChannelsFragment stored = showChannels(false);
        assertEquals("Beta", stored.channels.get(0).getUpdatedAt());
        assertEquals(2, stored.adapter.getItemCount());
    }

    // ---- E.34 channel info: mute, leave

    @Test
    public void leaveChannel_fromInfoMenu_marksItLeftUnsubscribesAndCloses() throws Exception {
        ChatHelper.postJson(joinRequest("102"), "JoinChannel");
        db.insertChannel(channel("102", "CHANNEL/102", "Offers", "true"));
        ChannelInfoActivity info = Robolectric.buildActivity(ChannelInfoActivity.class,
                new Intent(app, ChannelInfoActivity.class).putExtra("channelId", "CHANNEL/102")).setup().get();

        shadowOf(info).clickMenuItem(R.id.action_channel_unmute);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        waitFor(info::isFinishing);
        assertEquals("false", db.getChannelStatus("CHANNEL/102"));
        assertEquals("false", channelField("102", "IsJoined"));
        assertTrue(startedServices().contains("com.galsano.gwc.mqtt.UNSUBSCRIBETOPIC CHANNEL/102"));
    }

    @Test
    public void muteChannel_twoHoursByDefault_andAnExpiredMuteIsClearedOnOpen() throws Exception {
        db.insertChannel(channel("101", "CHANNEL/101", "News", "true"));
        Intent open = new Intent(app, ChannelInfoActivity.class).putExtra("channelId", "CHANNEL/101");
        ChannelInfoActivity info = Robolectric.buildActivity(ChannelInfoActivity.class, open).setup().get();

        info.findViewById(R.id.channel_info_mute_status_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_button).performClick();
        assertTrue(db.isChannelMuted("CHANNEL/101"));
        long until = Long.parseLong(db.getChannel("CHANNEL/101").getCoverUrl());
        long twoHours = System.currentTimeMillis() + 2 * 3600 * 1000L;
        assertTrue(Math.abs(until - twoHours) < 60000);
        assertEquals("2", db.getChannel("CHANNEL/101").getIconUrl());

        db.updateChannelMute("CHANNEL/101", "" + (System.currentTimeMillis() - 1000), true, "2");
        Robolectric.buildActivity(ChannelInfoActivity.class, open).setup();
        assertFalse("an expired mute is lifted", db.isChannelMuted("CHANNEL/101"));
    }

    // ---- E.35 subscription messages

    @Test
    public void subscriptions_fetchedAtStart_areStoredAndOnlySubscribedTopicsAreFollowed() throws Exception {
        ChatListFragment.context = app;
        ChatListFragment.chatDatabase = db;
        ChatListFragment list = new ChatListFragment();
        Method fetch = ChatListFragment.class.getDeclaredMethod("fetchSubscriptions");
        fetch.setAccessible(true);
        fetch.invoke(list);

        waitFor(() -> db.getSubscriptionByCategory("SUBSCRIPTION/S1", "1") != null);
        assertEquals("Cricket scores", db.getSubscriptionByCategory("SUBSCRIPTION/S1", "1").material);
        assertTrue("not subscribed: the topic is left", startedServices().contains("com.galsano.gwc.mqtt.UNSUBSCRIBETOPIC SUBSCRIPTION/S1"));

        list.parseSubscriptions("{\"STATUSDESC\":{\"STATUSINFO\":[{\"STATUS\":\"Invalid user\"}]}}");
        assertNotNull("an error reply keeps the stored subscriptions", db.getSubscriptionByCategory("SUBSCRIPTION/S1", "1"));
    }

    // ---- E.36 official accounts: list, open, follow, block

    @Test
    public void officialAccounts_listedAndStored_aTapOpensTheAccountsPage() throws Exception {
        OfficialAccountsActivity accounts = Robolectric.buildActivity(OfficialAccountsActivity.class).setup().get();
        android.widget.ListView list = accounts.findViewById(R.id.accountList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertNotNull(db.getOfficialAccountByAccountId("501"));

        shadowOf(list).performItemClick(0);
        Intent wall = shadowOf(accounts).getNextStartedActivity();
        assertEquals(WallFragment.class.getName(), wall.getComponent().getClassName());

    }

    @Test
    public void officialAccount_pageShowsItsPosts_followAndBlockReachTheServer() throws Exception {
        OfficialAccountsItem account = new OfficialAccountsItem(501L, "", "Demo Store", "", "0", "", "Deals from the demo store",
                "", "0", "1", "Brands", 1L, "", "1", "Brand pages", false, false);
        db.saveOfficialAccount(account); // as OfficialAccountsActivity stores the listed accounts
        Intent wall = new Intent(app, WallFragment.class).putExtra("account", account);
        WallFragment page = Robolectric.buildActivity(WallFragment.class, wall).setup().get();
        waitFor(() -> page.wallAdapter != null && page.wallAdapter.getCount() == 1);
        assertEquals("Welcome to the Demo Store page", page.wallPosts.get(0).getThumbnailUrl()); // the post text

        shadowOf(page).clickMenuItem(R.id.menu_add_account);
        waitFor(() -> db.isOfficialAccountAdded("501"));
        assertEquals("1", accountField("ADDED_STATUS"));

        shadowOf(page).clickMenuItem(R.id.menu_block_account);
        waitFor(() -> db.isOfficialAccountBlocked("501"));
        assertEquals("BLOCK", accountField("BLOCK_STATUS"));
        shadowOf(page).clickMenuItem(R.id.menu_block_account);
        waitFor(() -> !db.isOfficialAccountBlocked("501"));
        assertEquals("UNBLOCK", accountField("BLOCK_STATUS"));
    }

    // ---- helpers

    private ChannelsFragment showChannels(boolean due) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("channels", due).commit();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MainActivity.toolbar = new Toolbar(host.get());
        MainActivity.tabContainer = new android.widget.LinearLayout(host.get());
        ChannelsFragment fragment = ChannelsFragment.newInstance(0, "Page # 4");
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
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
