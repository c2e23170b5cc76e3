package app.chat;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;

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
