package app.chat;

import static app.chat.TestUser.atFileStore;
import static app.chat.Waits.idle;
import static app.chat.Waits.waitFor;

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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.attachments.MediaViewer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Sharing a location and opening a received one on a map; receiving and viewing photos. */
@RunWith(AppTestRunner.class)
public class ChatMediaJobsTest {

    private Application app;
    private ChatDatabase db;
    private TestUser asha;
    private TestUser ravi;
    private ServiceController<MqttService> mqtt;
    private String raviUid;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        asha = TestUser.signedIn(app, "Asha");
        // Robolectric hands a ResultReceiver's result over on the sending thread, where Android posts it to the main
        // thread: the chat screen's class, which a download's progress reaches, is set up here on the main thread
        ChatScreenActivity.chatAdapter = null;
        AppUtils.setUpAppDirectories(app);
        db = MainApplication.getDatabase(app);
        ravi = TestUser.friend("Ravi");
        raviUid = ravi.imei + "/" + ravi.number;
    }

    @After
    public void tearDown() {
        if (mqtt != null) mqtt.destroy();
        ChatScreenActivity.chatAdapter = null; // static: a later chat screen would reuse it
        MainApplication.releaseDatabase();
    }

    /**
     * In Ravi's chat (from the chat list), tapping the bubble of a location Ravi sent opens the map screen at its
     * coordinates; location allowed, the attach popup's location row opens the venue picker (request 15); the place it
     * returns is stored as a LOCATION message and handed to MqttService for Ravi's topic.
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
        db.insertChatOverview(ChatHelper.buildChatListItem(got, db));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(main, "Ravi").performClick();
        idle(2000); // the screen finishes its setup a second later
        ChatScreenActivity chat = (ChatScreenActivity) main.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);

        rowOf(main, got).findViewById(R.id.mapView).performClick();
        Intent map = Waits.started(main, LocationActivity.class);
        assertEquals("19.076,72.8777", map.getStringExtra("latlng"));
        assertEquals("Ravi", map.getStringExtra("contactname"));
        assertEquals("Gateway", map.getStringExtra("lname"));
        assertFalse(Robolectric.buildActivity(LocationActivity.class, map).setup().get().isFinishing());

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
    }

    /**
     * Two photos Ravi sends over the broker are fetched as they arrive (auto-download is on by default); his chat, opened
     * from the chat list, shows them, each with its menu (My wall among its items) under the word Menu; a tap opens the first in the viewer, and a swipe moves on to the second and stays.
     * Its Share hands the photo to other apps as a content URI they may read.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receivedPhotosArriveAndOpenInTheViewer() throws Exception {
        byte[] photo = jpeg();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        connected();
        File[] local = new File[2];
        ChatData[] got = new ChatData[2];
        for (int i = 0; i < 2; i++) {
            String name = (i == 0 ? "beach_" : "hills_") + ravi.number + ".jpg";
            atFileStore(name, photo);
            got[i] = fromRavi(name, photo.length, MessageType.IMAGE);
            local[i] = new File(ChatHelper.getDirectoryPath(app) + "/Media/Images/" + name);
        }
        waitFor(() -> local[0].length() == photo.length && local[1].length() == photo.length);
        ConversationJobsTest.rowNamed(main, "Ravi").performClick();
        idle(2500); // the screen finishes its setup, the photos load in the background

        View row = rowOf(main, got[0]);
        assertFalse(row.findViewById(R.id.retryButton).isShown());
        Screens.shot(main, "chat_received_photos");
        View photoMenu = row.findViewById(R.id.lockImage); // the photo's menu, with My wall, carries its word
        assertTrue(Screens.shown(row), photoMenu.isShown() && Screens.shown((View) photoMenu.getParent()).equals("Menu|"));
        photoMenu.performClick();
        assertTrue(Screens.hasText(shadowOf(app).getLatestPopupWindow().getContentView(), "My wall"));
        shadowOf(app).getLatestPopupWindow().dismiss();
        row.findViewById(R.id.mediaImage).performClick();
        MediaViewer viewer = Robolectric.buildActivity(MediaViewer.class, Waits.started(main, MediaViewer.class)).setup().get();
        assertEquals("1 of 2", viewer.pageIndicator.getText().toString());
        idle(1000);
        Screens.shot(viewer, "photo_viewer");
        android.support.v4.view.ViewPager pager = MediaViewer.getViewPager(viewer);
        pager.setCurrentItem(1, true); // where a swipe to the left lands
        idle(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 of 2", viewer.pageIndicator.getText().toString());

        shadowOf(viewer).clickMenuItem(R.id.shareOptions);
        Intent share = Waits.started(viewer, null).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A photo I sent to a broadcast list, tapped in the list's chat (from the chat list), opens in the viewer under the list's name and its time. */
    @Test
    public void photoSentToABroadcastListOpensUnderTheListsName() throws Exception {
        TestUser mira = TestUser.friend("Mira");
        String members = raviUid + "," + mira.imei + "/" + mira.number;
        ChatData opening = new ChatData(System.nanoTime(), members, "Broadcast List with Ravi,Mira", DateUtils.currentIsoMinute(),
                ChatType.CHAT_BROADCAST.toString(), MessageType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(),
                "Recipients 2", members, "", 0L);
        opening.setId(db.insertMessage(opening));
        String name = "sunset.jpg";
        File sentPhoto = new File(ChatHelper.getDirectoryPath(app) + "/Media/Images/Sent/" + name);
        sentPhoto.getParentFile().mkdirs();
        java.nio.file.Files.write(sentPhoto.toPath(), jpeg());
        ChatData photo = new ChatData(System.currentTimeMillis(), members, name, DateUtils.currentIsoMinute(), ChatType.CHAT_BROADCAST.toString(),
                MessageType.IMAGE.toString(), 1, 1, 0, 0, sentPhoto.length(), MessageStatus.SENT.toString(), "Recipients 2", members, "", 0L);
        photo.setId(db.insertMessage(photo)); // as the upload service stores a photo sent to the list
        db.insertChatOverview(ChatHelper.buildChatListItem(photo, db));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConversationJobsTest.rowNamed(main, "Recipients 2").performClick();
        idle(2000);

        rowOf(main, photo).findViewById(R.id.image_view).performClick();
        MediaViewer viewer = Robolectric.buildActivity(MediaViewer.class, Waits.started(main, MediaViewer.class)).setup().get();
        assertEquals("Recipients 2 at " + DateUtils.formatTimeOfDayFromString(photo.getDate()),
                ((TextView) viewer.findViewById(R.id.headerTxt)).getText().toString());
    }

    /** With auto-download off, a photo Ravi sends waits: its row offers the download, and a tap on it fetches the photo. */
    @Test
    public void photoNotFetchedByItselfOffersItsDownload() throws Exception {
        ChatHelper.setAutoDownloadImage(app, false);
        ChatHelper.setAutoDownImageWifi(app, false);
        byte[] photo = jpeg();
        String name = "wait_" + ravi.number + ".jpg";
        atFileStore(name, photo);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        connected();
        ChatData got = fromRavi(name, photo.length, MessageType.IMAGE);
        waitFor(() -> db.isQueueItemActive(got.getId(), TransferState.PENDING));
        ConversationJobsTest.rowNamed(main, "Ravi").performClick();
        idle(2000);
        File local = new File(ChatHelper.getDirectoryPath(app) + "/Media/Images/" + name);
        assertFalse(local.exists());

        View download = rowOf(main, got).findViewById(R.id.retryButton);
        assertTrue(download.isShown());
        download.performClick();
        waitFor(() -> db.getQueueById(got.getId()) == null && local.length() == photo.length);
        assertFalse(rowOf(main, got).findViewById(R.id.retryButton).isShown());
    }

    /** With auto-download off, a document Ravi sends with a long name waits: its row's Retry, the only way to fetch it, reads on one line. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void documentWithALongNameOffersItsRetryOnOneLine() throws Exception {
        ChatHelper.setAutoDownDocData(app, false);
        ChatHelper.setAutoDownDocWifi(app, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        connected();
        ChatData got = fromRavi("boiler-inspection-12631.pdf", 20480, MessageType.DOC);
        ConversationJobsTest.rowNamed(main, "Ravi").performClick();
        idle(2000);

        TextView retry = rowOf(main, got).findViewById(R.id.openButton);
        Screens.shot(main, "chat_received_document_retry");
        assertTrue(retry.getWidth() + " px wide", Screens.onScreen(retry));
        assertEquals("Retry", retry.getText().toString());
        assertEquals(1, retry.getLayout().getLineCount());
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

    /** While a download pass runs, the task the app's starters ask for (MqttService, a network change) says so, and they start no second pass. */
    @Test
    public void runningDownloadPassIsReportedRunning() throws Exception {
        MediaDownloadTask pass = MediaDownloadTask.getInstance(app);
        pass.execute();
        assertTrue(MediaDownloadTask.getInstance(app).isRunning());
        waitFor(() -> pass.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertFalse(MediaDownloadTask.getInstance(app).isRunning());
    }

    // ---------------------------------------------------------------- helpers

    /** MqttService running as Android runs it (each start intent handed to one service), connected to the broker. */
    private void connected() throws Exception {
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
                if (i.getComponent() != null && MqttService.class.getName().equals(i.getComponent().getClassName())) {
                    if (mqtt == null) mqtt = Robolectric.buildService(MqttService.class, i).create();
                    mqtt.get().onStartCommand(i, 0, 1);
                }
            }
            return MqttService.isConnected() ? true : null;
        });
        Waits.subscribed(mqtt.get());
    }

    /** Ravi's device publishes a photo (or document) message to Asha's topic, as the app's own code builds it; returns it as stored here. */
    private ChatData fromRavi(String fileName, long size, MessageType type) throws Exception {
        ChatData photo = new ChatData(System.currentTimeMillis(), asha.imei + "/" + asha.number, fileName, DateUtils.currentIsoMinute(),
                ChatType.CHAT_SINGLE.toString(), type.toString(), 1, 1, 0, 0, size, MessageStatus.SENT.toString(), "", "", "", 0L);
        ravi.sends(asha, photo);
        return waitFor(() -> db.getChatMessage(photo.getMqttMessageId(), raviUid, ChatType.CHAT_SINGLE.toString()));
    }

    /** The row the chat's list shows for the message. */
    static View rowOf(MainActivity main, ChatData message) throws Exception {
        ListView list = main.findViewById(R.id.chat_list_fragment);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof ChatRow && ((ChatRow) row).getMessage() != null && ((ChatRow) row).getMessage().getId() == message.getId()) {
                list.setSelection(i);
                idle(100);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row for " + message.getMessage());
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

    /** A small photo: sky over sand. */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.rgb(100, 181, 246));
        android.graphics.Paint sand = new android.graphics.Paint();
        sand.setColor(android.graphics.Color.rgb(255, 213, 79));
        new android.graphics.Canvas(bitmap).drawRect(0, 26, 60, 40, sand);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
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
