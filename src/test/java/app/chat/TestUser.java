package app.chat;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A user that has come through the first-launch flow, for job tests that start behind it: the
 * number is registered at the stand-in web service through the app's own ChatHelper post, and the
 * preferences hold what PhoneVerifyActivity, VerifyActivity and RegisterActivity store.
 */
public final class TestUser {

    /** Random start, so that test runs side by side on one stand-in and broker don't share numbers. */
    private static int next = new java.util.Random().nextInt(50000000);

    public final String number;
    public final String imei;
    public final String name;

    private TestUser(String number, String imei, String name) {
        this.number = number;
        this.imei = imei;
        this.name = name;
    }

    /** A new number, registered at the stand-in only (another user of the service). */
    public static TestUser remote(String name) throws Exception {
        int n = next++;
        TestUser user = new TestUser(String.format("98%08d", n), String.format("35%013d", n), name);
        JSONObject json = new JSONObject();
        json.put("MobileNo", user.number);
        json.put("ImeiNo", user.imei);
        json.put("CountryCode", "91");
        json.put("UserName", name);
        json.put("Platform", "ANDROID");
        String reply = ChatHelper.postJsonToService(json, "RegisterUser");
        if (reply == null || !reply.contains("Success")) {
            throw new AssertionError("RegisterUser failed: " + reply);
        }
        return user;
    }

    /** Another user of the service, stored here as an added contact under the name. */
    public static TestUser friend(String name) throws Exception {
        TestUser u = remote(name);
        ChatDatabase db = MainApplication.getDatabase(RuntimeEnvironment.getApplication());
        db.saveContact(new ContactData(0, name, u.number, "", "91", "", "", u.imei + "/" + u.number, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", u.number, "", "", "", "", "ANDROID", 0, ""));
        return u;
    }

    /** This user's phone on the broker: a connected MQTT client (client id "peer" + number). */
    org.eclipse.paho.client.mqttv3.MqttClient peer() throws Exception {
        org.eclipse.paho.client.mqttv3.MqttClient client = new org.eclipse.paho.client.mqttv3.MqttClient("tcp://mqtt.chat.example:1883",
                "peer" + number, new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
        client.connect();
        return client;
    }

    /** This user's phone publishes the message to the other's topic, as the app's own code builds it. */
    void sends(TestUser to, ChatData message) throws Exception {
        org.eclipse.paho.client.mqttv3.MqttClient client = peer();
        client.publish(to.imei + "/" + to.number, ChatHelper.buildMessagePayload(imei + "/" + number, message).getBytes("UTF-8"), 1, false);
        client.disconnect();
        client.close();
    }

    /** Another user's device puts a file in the app's file store (multipart, field userfile). */
    static void atFileStore(String name, byte[] data) throws Exception {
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

    /** A new number, registered at the stand-in and signed in on this device. */
    public static TestUser signedIn(Context context, String name) throws Exception {
        TestUser user = remote(name);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("MasterContact", user.number)
                .putString("IMEI", user.imei)
                .putString("SIMNO", user.imei)
                .putString("countryCode", "91")
                .putString("countryShortName", "IN")
                .putString("myname", name)
                .commit();
        context.getSharedPreferences("clientIdentifier", Context.MODE_PRIVATE).edit()
                .putString("clientId", "gwc" + user.number).commit();
        ChatHelper.setMobileNumberVerified(context);
        ChatHelper.setUserRegistered(context, true);
        return user;
    }

    /**
     * Stores this user as my friend, listed as "Name NNNN" (the number's last digits) with a received "Namaste" in
     * the chat list, as the app stores a friend's chat; returns the listed name.
     */
    public String listedAsFriend(Context context) {
        ChatDatabase db = MainApplication.getDatabase(context);
        String uid = imei + "/" + number;
        String listed = name + " " + number.substring(6);
        db.saveContact(new ContactData(0, listed, number, "", "91", "", "", uid, 0, "", "",
                ContactStatus.ADDED.toString(), "", "", number, "", "", "", "", "ANDROID", 0, ""));
        ChatData hello = new ChatData(System.nanoTime(), uid, "Namaste", DateUtils.currentIsoMinute(), ChatType.CHAT_SINGLE.toString(),
                MessageType.TEXT.toString(), 1, 0, 0, 0, 0L, MessageStatus.DELIVERED.toString(), "", "", "", 0L);
        hello.setId(db.insertMessage(hello));
        db.insertChatOverview(ChatHelper.buildChatListItem(hello, db));
        return listed;
    }
}
