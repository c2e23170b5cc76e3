package app.chat;

import static app.chat.Waits.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.attachments.MediaViewer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 22 (share a location, open a received one on a map) and 24 (view received media). */
@RunWith(AppTestRunner.class)
public class ChatMediaJobsTest {

    private Application app;
    private ChatDatabase db;
    private TestUser ravi;
    private String raviUid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestUser.signedIn(app, "Asha");
        AppUtils.setUpAppDirectories(app);
        db = MainApplication.getDatabase(app);
        ravi = TestUser.remote("Ravi");
        raviUid = ravi.imei + "/" + ravi.number;
        db.saveContact(new ContactData(0, "Ravi", ravi.number, "", "91", "", "", raviUid, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", ravi.number, "", "", "", "", "ANDROID", 0, ""));
    }

    @After
    public void tearDown() {
        ChatScreenActivity.chatAdapter = null; // static: a later chat screen would reuse it
        MainApplication.releaseDatabase();
    }

    /**
     * Job 22: in Ravi's chat, location allowed, the attach popup's location row opens the venue picker (request 15); the place it returns
     * is stored as a LOCATION message and handed to MqttService for Ravi's topic; tapping the bubble of a
     * location Ravi sent opens the map screen at its coordinates.
     */
    @Test
    public void pickedPlaceIsSentAndReceivedOneOpensOnMap() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        String payload = new JSONObject().put("locationobject", new JSONObject().put("lati", "19.076").put("longi", "72.8777")
                .put("locationname", "Gateway").put("locationaddress", "Apollo Bunder")).toString();
        ChatData got = new ChatData(System.currentTimeMillis(), raviUid, payload, DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                MessageType.LOCATION.toString(), 0, 0, 0, 0, 0L, MessageStatus.SENT.toString(), "", "", "", 0L);
        got.setId(db.insertMessage(got)); // a location Ravi sent, as the message service stores it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatScreenActivity chat = openChat(main);

        chat.getView().findViewById(R.id.ivAttach).performClick(); // the attach popup, then its location row
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout6).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        while (!VenueSearchActivity.class.getName().equals(picker.intent.getComponent().getClassName())) {
            picker = shadowOf(main).getNextStartedActivityForResult(); // start-up may have started others
        }
        assertEquals(15, picker.requestCode & 0xffff);
        assertEquals(ravi.number, picker.intent.getStringExtra("contactnum"));
        assertFalse(Robolectric.buildActivity(VenueSearchActivity.class, picker.intent).setup().get().isFinishing());
        // what VenueSearchActivity returns for a picked venue (Foursquare itself is not served here)
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("locatinName", "Cafe Mocha")
                .putExtra("locatinAddress", "MG Road").putExtra("latitude", "12.9716").putExtra("longitude", "77.5946"));

        ChatData sent = null;
        for (ChatData c : db.getChatMessagesBefore(raviUid, -1, ChatType.CHAT_SINGLE.toString())) {
            if (c.isCompose()) sent = c;
        }
        assertEquals(MessageType.LOCATION.toString(), sent.getMediaType());
        JSONObject place = new JSONObject(sent.getMessage()).getJSONObject("locationobject");
        assertEquals("12.9716", place.getString("lati"));
        assertEquals("Cafe Mocha", place.getString("locationname"));
        assertTrue(sendRequests().contains(raviUid));

        ListView list = new ListView(main);
        ChatScreenActivity.chatAdapter.getView(ChatScreenActivity.chatAdapter.indexOfItem(got.getId()), null, list)
                .findViewById(R.id.mapView).performClick();
        Intent map = started(main, LocationActivity.class);
        assertEquals("19.076,72.8777", map.getStringExtra("latlng"));
        assertEquals("Ravi", map.getStringExtra("contactname"));
        assertEquals("Gateway", map.getStringExtra("lname"));
        assertFalse(Robolectric.buildActivity(LocationActivity.class, map).setup().get().isFinishing());
    }

    /**
     * Job 24: a photo Ravi sent is at the file store; tapping the bubble's download button fetches it
     * with the app's downloader into Media/Images, and tapping the picture opens it in MediaViewer.
     */
    @Test
    public void receivedPhotoIsDownloadedAndOpenedInViewer() throws Exception {
        String name = "ravi_" + ravi.number + ".jpg";
        byte[] photo = jpeg();
        atFileStore(name, photo);
        ChatData got = received(name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openChat(main);
        ListView list = new ListView(main);
        View row = ChatScreenActivity.chatAdapter.getView(ChatScreenActivity.chatAdapter.indexOfItem(got.getId()), null, list);

        row.findViewById(R.id.retryButton).performClick();
        File local = new File(ChatHelper.getDirectoryPath(app) + "/Media/Images/" + name);
        waitFor(() -> db.getQueueById(got.getId()) == null && local.length() == photo.length);
        assertArrayEquals(photo, Files.readAllBytes(local.toPath()));

        row.findViewById(R.id.mediaImage).performClick();
        Intent open = started(main, MediaViewer.class);
        MediaViewer viewer = Robolectric.buildActivity(MediaViewer.class, open).setup().get();
        assertFalse(viewer.isFinishing());
        assertEquals("1 of 1", viewer.pageIndicator.getText().toString());
        assertTrue(((TextView) viewer.findViewById(R.id.headerTxt)).getText().toString().startsWith("Ravi at "));
    }

    /**
     * A download left PENDING in the queue (tapped, then the transfer failed) is taken up again by
     * MediaDownloadTask, which MqttService runs at start, only where auto-download allows the type.
     */
    @Test
    public void pendingDownloadIsResumedOnlyWhenAutoDownloadAllowsIt() throws Exception {
        String name = "resume_" + ravi.number + ".jpg";
        byte[] photo = jpeg();
        atFileStore(name, photo);
        ChatData got = received(name);
        db.queueMessage(new QueueData(got.getId(), raviUid, DownloadQueueType.DOWNLOAD_QUEUE, TransferState.PENDING, got.getMediaType()));
        File local = new File(ChatHelper.getDirectoryPath(app) + "/Media/Images/" + name);
        ChatHelper.setAutoDownloadImage(app, false);
        ChatHelper.setAutoDownImageWifi(app, false);

        runDownloadTask();
        Thread.sleep(500);
        assertFalse(local.exists());
        assertTrue(db.isQueueItemActive(got.getId(), TransferState.PENDING));

        ChatHelper.setAutoDownloadImage(app, true);
        ChatHelper.setAutoDownImageWifi(app, true);
        runDownloadTask();
        waitFor(() -> db.getQueueById(got.getId()) == null && local.length() == photo.length);
        assertEquals(100, db.getMessageById(got.getId()).getProgress());
    }

    /** A download another runner has marked ONGOING is left to it: a second downloader fetches nothing. */
    @Test
    public void ongoingDownloadIsNotFetchedTwice() throws Exception {
        String name = "twice_" + ravi.number + ".jpg";
        atFileStore(name, jpeg());
        ChatData got = received(name);
        db.queueMessage(new QueueData(got.getId(), raviUid, DownloadQueueType.DOWNLOAD_QUEUE, TransferState.ONGOING, got.getMediaType()));
        File local = new File(ChatHelper.getDirectoryPath(app) + "/Media/Images/" + name);

        new ChatMediaDownloader(app, ChatScreenActivity.ProgressReceiver.getInstance(), ChatHelper.CHAT_FILES_URL + name,
                local.getPath(), got.getMediaType(), got).run();

        assertFalse(local.exists());
        assertTrue(db.isQueueItemActive(got.getId(), TransferState.ONGOING));
    }

    // ---------------------------------------------------------------- helpers

    private ChatScreenActivity openChat(MainActivity main) {
        Bundle info = new Bundle();
        info.putString("contactNumber", ravi.number);
        info.putString("contactName", "Ravi");
        info.putString("contactProfilePic", "");
        info.putString("chatType", ChatType.CHAT_SINGLE.toString());
        main.showChatScreen(info);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the screen finishes its setup a second later
        return (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }

    /** The next activity the screen started of this class (start-up may have started others before). */
    private static Intent started(Activity from, Class<?> type) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** A photo Ravi sent, stored as the message service stores a received one. */
    private ChatData received(String fileName) {
        ChatData got = new ChatData(System.currentTimeMillis(), raviUid, fileName, DateUtils.currentIsoMinute(),
                ChatType.CHAT_SINGLE.toString(), MessageType.IMAGE.toString(), 0, 0, 0, 0, 0L, MessageStatus.SENT.toString(), "", "", "", 0L);
        got.setId(db.insertMessage(got));
        return got;
    }

    private void runDownloadTask() throws Exception {
        MediaDownloadTask task = MediaDownloadTask.getInstance(app);
        task.execute();
        waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    /** Ravi's device uploads the file to the chat file store (multipart, field userfile). */
    private static void atFileStore(String name, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://files.example/FileStore/upload").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--xyz\r\nContent-Disposition: form-data; name=\"userfile\"; filename=\"" + name
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            out.write("\r\n--xyz--\r\n".getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The topics of the SENDMSG requests handed to MqttService. */
    private List<String> sendRequests() {
        List<String> topics = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if ("com.galsano.gwc.mqtt.SENDMSG".equals(i.getAction())) topics.add(i.getStringExtra("com.galsano.gwc.mqtt.SENDMSG_TOPIC"));
        }
        return topics;
    }
}
