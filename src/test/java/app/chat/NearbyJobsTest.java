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
import android.support.v7.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 45-46: people nearby by position, and a nearby request answered by the other user. */
@RunWith(AppTestRunner.class)
public class NearbyJobsTest {

    private Context ctx;
    private TestUser asha;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        asha = TestUser.signedIn(ctx, "Asha");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        ChatHelper.saveLocation(ctx, here);   // what the location updates store
    }

    // ---- job 45: someone a kilometre away shows in the nearby grid; someone far away does not
    @Test
    public void nearbyGridShowsPeopleClose() throws Exception {
        TestUser ravi = at(TestUser.remote("Ravi"), "12.9800", "77.5946");
        TestUser far = at(TestUser.remote("Meena"), "28.6139", "77.2090");
        NearbyActivity screen = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.nearbyPeopleRecycler);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        Thread.sleep(300);
        // the stand-in keeps the users of earlier runs, so the grid is read by number
        java.lang.reflect.Field f = NearbyActivity.class.getDeclaredField("nearbyUsers");
        f.setAccessible(true);
        java.util.List<String> numbers = new java.util.ArrayList<>();
        for (Object u : (java.util.List<?>) f.get(screen)) numbers.add(((SettingsData) u).getMobileNo());
        assertTrue("Ravi, a kilometre away, is shown", numbers.contains(ravi.number));
        assertFalse("Meena, in another city, is left out", numbers.contains(far.number));
        assertEquals(numbers.size(), grid.getAdapter().getItemCount());
    }

    // ---- job 46: a coffee request sent from the profile; the other user accepts; both are then friends nearby
    @Test
    public void requestAcceptedMakesNearbyFriends() throws Exception {
        TestUser ravi = at(TestUser.remote("Ravi"), "12.9800", "77.5946");
        JSONObject sent = new JSONObject(ChatHelper.postJsonToService(new JSONObject().put("SenderNo", ravi.number)
                .put("ReceiverNo", asha.number).put("RequestType", "coffee").put("IsFriend", "false"), "SendRequestToNearByUser"));
        String requestId = sent.getString("RequestId");

        JSONObject answer = new JSONObject(ChatHelper.postJsonToService(new JSONObject().put("RequestId", requestId)
                .put("SenderNo", asha.number).put("ReceiverNo", ravi.number).put("RequestStatus", "Accept"), "UpdateNearbyRequest"));
        assertEquals("success", answer.getString("status"));

        NearbyActivity screen = Robolectric.buildActivity(NearbyActivity.class).setup().get();
        RecyclerView friends = (RecyclerView) screen.findViewById(R.id.friendsRecycler);
        waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getItemCount() == 1);
    }

    private static TestUser at(TestUser u, String lat, String lng) throws Exception {
        JSONObject q = new JSONObject().put("MobileNo", u.number).put("ImeiNo", u.imei).put("Lat", lat).put("Lng", lng)
                .put("Location", "").put("PageNumber", "1");
        assertTrue(ChatHelper.postJsonToService(q, "GetPeopleNearby").contains("success"));
        return u;
    }
}
