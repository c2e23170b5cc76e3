package app.chat;

import static app.chat.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** People nearby by position, and a nearby request answered by the other user. */
@RunWith(AppTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class NearbyJobsTest {

    private Context ctx;
    private TestUser asha;
    /** her place: a spot of its own for each test, so the stand-in's users of other tests are not near it */
    private double lat, lng;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        asha = TestUser.signedIn(ctx, "Asha");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        java.util.Random random = new java.util.Random();
        lat = random.nextInt(100000) / 1000.0 - 50;
        lng = random.nextInt(340000) / 1000.0 - 170;
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        ChatHelper.saveLocation(ctx, here);   // what the location updates store
    }

    @After
    public void tearDown() {
        com.galsano.gwc.ChatScreenActivity.chatAdapter = null; // as the chat screen's onDestroy leaves it
    }

    // ---- From the main menu: someone a kilometre away shows once in the grid, someone far away not at all;
    //      the filter's Search button lists only the gender chosen
    @Test
    public void nearbyGridAndFilter() throws Exception {
        TestUser ravi = at(gendered(TestUser.remote(named("Ravi")), "Male"), 0.0084);
        TestUser mira = at(gendered(TestUser.remote(named("Mira")), "Female"), 0.0034);
        TestUser far = at(TestUser.remote(named("Meena")), 5);
        NearbyActivity screen = openNearby();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.nearbyPeopleRecycler);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        Thread.sleep(300);
        Screens.shot(screen, "nearby_grid");
        java.util.List<String> names = names(grid, R.id.statusText);
        assertEquals("Mira, then Ravi a kilometre away; Meena, in another city, is left out",
                java.util.Arrays.asList(mira.name, ravi.name), names);
        assertFalse(names.contains(far.name));

        shadowOf(screen).clickMenuItem(R.id.action_filter);
        NearbySearchActivity filter = Robolectric.buildActivity(NearbySearchActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        filter.findViewById(R.id.radio_women).performClick();
        assertFalse("one choice at a time", ((RadioButton) filter.findViewById(R.id.radio_men)).isChecked());
        Screens.shot(filter, "nearby_filter");
        filter.findViewById(R.id.btn_search).performClick();
        Intent results = waitFor(() -> shadowOf(filter).getNextStartedActivity());
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        ResultsActivity shown = Robolectric.buildActivity(ResultsActivity.class, results).setup().get();
        Screens.shot(shown, "nearby_results");
        assertEquals("women only", java.util.Arrays.asList(mira.name), names((RecyclerView) shown.findViewById(R.id.users_list), R.id.nearby_title));
    }

    // ---- Two friends nearby, both with a picture: hers is shown; he is my contact and keeps his picture hidden,
    //      so his initials are shown instead
    @Test
    public void nearbyFriendWhoHidesHisPictureShowsHisInitials() throws Exception {
        TestUser ravi = at(pictured(TestUser.remote(named("Ravi"))), 0.0084);
        TestUser mira = at(pictured(TestUser.remote(named("Mira"))), 0.0034);
        MainApplication.getDatabase(ctx).saveContact(new ContactData(0, ravi.name, ravi.number, "", "91", "", "", ravi.imei + "/" + ravi.number, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", ravi.number, "", "", "", "off", "ANDROID", 0, ""));
        for (TestUser friend : new TestUser[] {ravi, mira}) {   // each asked her, and she accepted (as her request screen answers)
            String requestId = invite(friend).getString("RequestId");
            ChatHelper.postJsonToService(new JSONObject().put("RequestId", requestId).put("ReceiverNo", asha.number)
                    .put("SenderNo", friend.number).put("RequestStatus", "Accept"), "UpdateNearbyRequest");
        }
        NearbyActivity screen = openNearby();
        RecyclerView friends = (RecyclerView) screen.findViewById(R.id.friendsRecycler);
        waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 2);
        assertEquals(java.util.Arrays.asList(mira.name, ravi.name), names(friends, R.id.statusText));
        android.widget.ImageView hers = friends.getChildAt(0).findViewById(R.id.avatarImage);
        waitFor(() -> hers.getDrawable() != null);
        Waits.idle(500);
        View his = friends.getChildAt(1);
        assertEquals("his initials", View.VISIBLE, his.findViewById(R.id.nameText).getVisibility());
        assertEquals("not his picture", null, ((android.widget.ImageView) his.findViewById(R.id.avatarImage)).getDrawable());
    }

    // ---- A tap on a person opens the profile, a coffee request is sent from it and listed as pending;
    //      when the other user accepts, both are friends nearby; she invites him again from his profile, as a friend,
    //      and his entry in her Chats tab opens his chat with the invite's row
    @Test
    public void requestFromProfileAcceptedMakesNearbyFriends() throws Exception {
        TestUser ravi = at(TestUser.friend(named("Ravi")), 0.0084);
        NearbyActivity screen = openNearby();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.nearbyPeopleRecycler);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        assertEquals(java.util.Arrays.asList(ravi.name), names(grid, R.id.statusText));
        grid.getChildAt(0).findViewById(R.id.bodyLayout).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(NearbyProfileActivity.class.getName(), open.getComponent().getClassName());

        NearbyProfileActivity profile = Robolectric.buildActivity(NearbyProfileActivity.class, open).setup().get();
        Screens.shot(profile, "nearby_profile");
        profile.findViewById(R.id.layout_coffee_button).performClick();
        waitFor(profile::isFinishing);
        shadowOf(screen).clickMenuItem(R.id.action_sent);
        BlockedUsersActivity sent = Robolectric.buildActivity(BlockedUsersActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) sent.findViewById(R.id.blocked_users_recycler_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals("Pending", ((TextView) rows.getChildAt(0).findViewById(R.id.accept_status_view)).getText().toString());
        assertEquals(ravi.number, ((TextView) rows.getChildAt(0).findViewById(R.id.row_nearby_person_phone_email)).getText().toString());

        // Ravi, who received it, accepts on his device (as his request screen sends it)
        String requestId = MainApplication.getDatabase(ctx).getNearbyPersonsByType("sent").get(0).getRequestId();
        JSONObject answer = new JSONObject(ChatHelper.postJsonToService(new JSONObject().put("RequestId", requestId)
                .put("ReceiverNo", ravi.number).put("SenderNo", asha.number).put("RequestStatus", "Accept"), "UpdateNearbyRequest"));
        assertEquals("success", answer.getString("status"));

        NearbyActivity again = openNearby();
        RecyclerView friends = (RecyclerView) again.findViewById(R.id.friendsRecycler);
        waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 1);
        shadowOf(again).clickMenuItem(R.id.action_sent);
        BlockedUsersActivity answered = Robolectric.buildActivity(BlockedUsersActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        RecyclerView sentRows = (RecyclerView) answered.findViewById(R.id.blocked_users_recycler_view);
        assertEquals("Accepted", ((TextView) sentRows.getChildAt(0).findViewById(R.id.accept_status_view)).getText().toString());

        assertEquals(java.util.Arrays.asList(ravi.name), names(friends, R.id.statusText));
        friends.getChildAt(0).findViewById(R.id.bodyLayout).performClick();
        NearbyProfileActivity friend = Robolectric.buildActivity(NearbyProfileActivity.class, Waits.started(again, NearbyProfileActivity.class)).setup().get();
        friend.findViewById(R.id.layout_dine_button).performClick();
        waitFor(friend::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ConversationJobsTest.rowNamed(main, ravi.name).performClick();
        waitFor(() -> Screens.shown(main.findViewById(R.id.FragmentContainer)).matches(".*Would like to invite you for\\W+Dine.*"));
        Screens.shot(main, "nearby_friend_invite");
    }

    /** the names the list's rows show, top to bottom */
    private static java.util.List<String> names(RecyclerView list, int nameView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(((TextView) list.getChildAt(i).findViewById(nameView)).getText().toString());
        return names;
    }

    /** a name of its own, so the rows tell the test's people apart */
    private static String named(String name) {
        return name + " " + Integer.toString(new java.util.Random().nextInt(46656), 36);
    }

    // ---- A request another user sends reaches this device: it is stored in his chat, a request row
    //      carrying the request id, and notified; he asks again, for dinner: that notification opens the second
    //      request and she accepts
    @Test
    public void requestFromAnotherUserReachesTheDevice() throws Exception {
        TestUser ravi = at(TestUser.remote("Ravi"), 0.0084);
        ServiceController<MqttService> mqtt = startMqtt();

        // Ravi, on his device, invites her for coffee
        String requestId = invite(ravi).getString("RequestId");

        String raviUid = ravi.imei + "/" + ravi.number;
        ChatDatabase db = MainApplication.getDatabase(ctx);
        ChatOverview row = waitFor(() -> db.getChatOverview(raviUid));
        ChatData request = db.getChatMessagesBefore(raviUid, -1, row.getChatType()).get(0);
        assertEquals(MessageType.NEARBY.toString(), request.getMediaType());
        assertEquals("the request row answers this request", requestId, request.getThumbnailUrl());
        assertTrue(request.getMessage().contains("would like to invite you for Coffee"));
        assertEquals("Ravi", db.getContactByNumber(ravi.number).getName());

        android.app.NotificationManager notifications = (android.app.NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification first = waitFor(() -> shadowOf(notifications).getNotification(0));
        assertEquals("Ravi", shadowOf(first).getContentTitle().toString());
        String dineId = invite(ravi, "Dine").getString("RequestId");
        android.app.Notification shown = waitFor(() -> shadowOf(notifications).getNotification(0) != first ? shadowOf(notifications).getNotification(0) : null);
        mqtt.destroy();
        assertEquals("Ravi would like to invite you for Dine", shadowOf(shown).getContentText().toString());

        // she taps the second notification: the app opens the second request, and she accepts it
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();
        while (open.getComponent() == null) open = shadowOf(main).getNextStartedActivity();   // past the permission requests
        assertEquals(NearbyRequestActivity.class.getName(), open.getComponent().getClassName());
        NearbyRequestActivity screen = Robolectric.buildActivity(NearbyRequestActivity.class, open).setup().get();
        assertEquals("Ravi would like to invite you for Dine", ((TextView) screen.findViewById(R.id.text_invite)).getText().toString());
        screen.findViewById(R.id.text_accept).performClick();
        waitFor(screen::isFinishing);
        assertEquals("answered", null, db.getRequest(dineId));
        assertTrue("his chat holds the acceptance", db.getChatOverview(raviUid).getChat().getMessage().contains("accepted"));
    }

    // ---- Before she answers, the request's row in his chat (opened from the chat search) says Accept and Reject;
    //      she accepts his second request on its row: his first, drawn on that row's view as the list recycles it,
    //      still says Accept and Reject, and his entry in her chat list opens the request with his name and its type
    @Test
    public void pendingRequestRowInHisChatSaysAcceptAndReject() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        ServiceController<MqttService> mqtt = startMqtt();
        String firstId = invite(ravi).getString("RequestId");
        String requestId = invite(ravi).getString("RequestId");
        waitFor(() -> {   // both requests are in his chat
            ChatOverview entry = MainApplication.getDatabase(ctx).getChatOverview(ravi.imei + "/" + ravi.number);
            return entry != null && requestId.equals(entry.getDraftText());
        });
        mqtt.destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(main).clickMenuItem(R.id.action_search1);
        Intent asked = Waits.started(main, SearchActivity2.class);
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class, asked).setup().visible().get();
        ((android.widget.EditText) search.findViewById(R.id.search_box)).setText("Ravi");
        RecyclerView hits = search.findViewById(R.id.search_results);
        waitFor(() -> {
            hits.measure(0, 0);
            hits.layout(0, 0, 480, 2000);
            for (int i = 0; i < hits.getChildCount(); i++) {
                View hit = hits.getChildAt(i).findViewById(R.id.clickable_row);
                if (hit.getVisibility() == View.VISIBLE && Screens.hasText(hit, "Ravi")) return hit;
            }
            return null;
        }).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        TextView accept = waitFor(() -> main.findViewById(R.id.buttonNearRequestYes));
        Screens.shot(main, "nearby_request_row");
        assertEquals("Accept", accept.getText().toString());
        assertEquals("Reject", ((TextView) main.findViewById(R.id.buttonNearByRequestNo)).getText().toString());

        ListView list = main.findViewById(R.id.chat_list_fragment);
        View answered = ChatMediaJobsTest.rowOf(main, ((ChatRow) list.getAdapter().getItem(rowAt(list, requestId))).getMessage());
        answered.findViewById(R.id.buttonNearRequestYes).performClick();
        waitFor(() -> "Accepted".equals(((TextView) answered.findViewById(R.id.buttonNearRequestYes)).getText().toString()));
        View pending = list.getAdapter().getView(rowAt(list, firstId), answered, list);
        for (int button : new int[] {R.id.buttonNearRequestYes, R.id.buttonNearByRequestNo}) {
            assertTrue("a pending request's buttons are enabled", pending.findViewById(button).isEnabled());
        }
        assertEquals("Accept", ((TextView) pending.findViewById(R.id.buttonNearRequestYes)).getText().toString());
        assertEquals("Reject", ((TextView) pending.findViewById(R.id.buttonNearByRequestNo)).getText().toString());

        MainActivity chats = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(chats, "Ravi").performClick();
        NearbyRequestActivity request = Robolectric.buildActivity(NearbyRequestActivity.class, Waits.started(chats, NearbyRequestActivity.class)).setup().get();
        Screens.shot(request, "nearby_request_answered");
        assertEquals("Ravi would like to invite you for Coffee", ((TextView) request.findViewById(R.id.text_invite)).getText().toString());
        assertTrue("his name", ((TextView) request.findViewById(R.id.text_profile)).getText().toString().startsWith("Ravi,"));
    }

    /** the position of the request's row in the chat's list */
    private static int rowAt(ListView list, String requestId) {
        for (int i = 0; ; i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof ChatRow && ((ChatRow) row).getMessage() != null && requestId.equals(((ChatRow) row).getMessage().getThumbnailUrl())) return i;
        }
    }

    // ---- His request arrives while her Chats tab is open; she rejects it on its screen (opened from his entry): the
    //      Chats tab then lists no entry for it
    @Test
    public void rejectedRequestLeavesTheChatList() throws Exception {
        TestUser ravi = TestUser.remote("Ravi");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ServiceController<MqttService> mqtt = startMqtt();
        invite(ravi);
        ConversationJobsTest.rowNamed(main, "Ravi").performClick();
        mqtt.destroy();
        NearbyRequestActivity request = Robolectric.buildActivity(NearbyRequestActivity.class, Waits.started(main, NearbyRequestActivity.class)).setup().get();
        RecyclerView list = main.findViewById(R.id.chatlistview_recycle);
        RecyclerView.Adapter<?> before = list.getAdapter();
        request.findViewById(R.id.text_reject).performClick();
        waitFor(() -> list.getAdapter() != before);   // the list read again
        Waits.idle(500);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        Screens.shot(main, "nearby_request_rejected");
        assertFalse("no entry for his request", Screens.hasText(list, "Ravi"));
    }

    // ---- A request is listed with its words, also after a restart; she blocks the requester from it (opened from
    //      its row): his next request is refused; from the blocked list she unblocks him, and he can ask again
    @Test
    public void blockedRequesterIsRefusedUntilUnblocked() throws Exception {
        TestUser ravi = at(TestUser.remote("Ravi"), 0.0084);
        ChatHelper.postJsonToService(new JSONObject().put("MobileNo", ravi.number).put("ImeiNo", ravi.imei).put("CountryCode", "91")
                .put("UserName", "Ravi").put("Platform", "ANDROID").put("DOB", "1990-05-01"), "RegisterUser");
        MainActivity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceController<MqttService> mqtt = startMqtt();
        String requestId = invite(ravi).getString("RequestId");
        waitFor(() -> MainApplication.getDatabase(ctx).getRequest(requestId));
        mqtt.destroy();
        assertEquals("Ravi would like to invite you for Coffee",
                ((TextView) ConversationJobsTest.rowNamed(shown, "Ravi").findViewById(R.id.message_tv)).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // listed so after a restart too
        View row = ConversationJobsTest.rowNamed(main, "Ravi");
        assertEquals("Ravi would like to invite you for Coffee", ((TextView) row.findViewById(R.id.message_tv)).getText().toString());
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        while (open.getComponent() == null || !NearbyRequestActivity.class.getName().equals(open.getComponent().getClassName())) open = shadowOf(main).getNextStartedActivity();
        NearbyRequestActivity request = Robolectric.buildActivity(NearbyRequestActivity.class, open).setup().get();
        assertEquals("Ravi," + (java.time.Year.now().getValue() - 1990), ((TextView) request.findViewById(R.id.text_profile)).getText().toString());
        Screens.shot(request, "nearby_request");
        request.findViewById(R.id.text_unfriend).performClick();
        waitFor(request::isFinishing);
        assertEquals("User blocked", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("his next request is refused", "Blocked", invite(ravi).getString("Status"));

        NearbyActivity nearby = openNearby();
        shadowOf(nearby).clickMenuItem(R.id.action_blocked);
        BlockedUsersActivity blocked = Robolectric.buildActivity(BlockedUsersActivity.class, shadowOf(nearby).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) blocked.findViewById(R.id.blocked_users_recycler_view);
        assertEquals(ravi.number, ((TextView) rows.getChildAt(0).findViewById(R.id.row_nearby_person_phone_email)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.button_ignore).performClick();
        android.app.Dialog unblock = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Screens.shot(blocked, "nearby_blocked");
        Screens.shotWithWindows("nearby_unblock_dialog", null, null);
        unblock.findViewById(R.id.location_dialog_time_8hrs).performClick();
        waitFor(blocked::isFinishing);
        assertEquals("success", invite(ravi).getString("Status"));
    }

    // ---- Nobody near her, and the screen turned (destroyed) while its first load runs: the load ends without a crash
    @Test
    public void nearbyTurnedWhileItsFirstLoadRunsEndsQuietly() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.people_nearby);
        org.robolectric.android.util.concurrent.PausedExecutorService loader = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(loader); // the first load, run when the test says
        org.robolectric.android.controller.ActivityController<NearbyActivity> nearby =
                Robolectric.buildActivity(NearbyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        nearby.pause().stop().destroy(); // turned
        assertTrue("the first load was still running", loader.runAll() > 0);
        Waits.idle(300); // its empty answer reaches the destroyed screen
        assertTrue(nearby.get().isDestroyed());
    }

    /** the app's MQTT service, connected and subscribed, as the app starts it */
    private ServiceController<MqttService> startMqtt() throws Exception {
        MqttServiceController.start(ctx);
        ServiceController<MqttService> mqtt = null;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (MqttService.class.getName().equals(i.getComponent().getClassName())) {
                if (mqtt == null) mqtt = Robolectric.buildService(MqttService.class, i).create();
                mqtt.get().onStartCommand(i, 0, 1);
            }
        }
        Waits.subscribed(mqtt.get());
        return mqtt;
    }

    /** the coffee invitation the user sends her from his device, as the service answers it */
    private JSONObject invite(TestUser from) throws Exception {
        return invite(from, "Coffee");
    }

    private JSONObject invite(TestUser from, String type) throws Exception {
        return new JSONObject(ChatHelper.postJsonToService(new JSONObject().put("SenderNo", from.number)
                .put("ReceiverNo", asha.number).put("RequestType", type).put("IsFriend", "false"), "SendRequestToNearByUser"));
    }

    private NearbyActivity openNearby() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.people_nearby);
        return Robolectric.buildActivity(NearbyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static TestUser gendered(TestUser u, String gender) throws Exception {
        ChatHelper.postJsonToService(new JSONObject().put("MobileNo", u.number).put("ImeiNo", u.imei).put("CountryCode", "91")
                .put("UserName", u.name).put("Platform", "ANDROID").put("Gender", gender), "RegisterUser");
        return u;
    }

    /** the user has put a profile picture in the file store and registered with it */
    private static TestUser pictured(TestUser u) throws Exception {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        String photo = "nearby_" + u.number + ".jpg";
        TestUser.atFileStore(photo, jpeg.toByteArray());
        ChatHelper.postJsonToService(new JSONObject().put("MobileNo", u.number).put("ImeiNo", u.imei).put("CountryCode", "91")
                .put("UserName", u.name).put("Platform", "ANDROID").put("ProfilePic", photo), "RegisterUser");
        return u;
    }

    /** the user's device reports a place this many degrees of latitude north of hers */
    private TestUser at(TestUser u, double north) throws Exception {
        JSONObject q = new JSONObject().put("MobileNo", u.number).put("ImeiNo", u.imei).put("Lat", String.valueOf(lat + north)).put("Lng", String.valueOf(lng))
                .put("Location", "").put("PageNumber", "1");
        assertTrue(ChatHelper.postJsonToService(q, "GetPeopleNearby").contains("success"));
        return u;
    }
}
