package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.accounts.Account;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galsano.gwc.ChatScreenActivity;

/**
 * The app's own state (default preferences written by the phone verification and registration
 * screens and by the white-label theme fetch), the app's web service, media paths, and the MQTT
 * payloads the chat screens publish.
 */
public class ChatHelper {

    /** Base of the app's web service: the method name is appended. */
    static final String SERVICE_URL = "https://appservice.example/AppService/service.asmx/";
    /** Base of the chat file store that received media is downloaded from. */
    static final String CHAT_FILES_URL = "https://files.example/FileStore/CHAT_FILES/";
    private static final String TAG = "ChatHelper";

    /** Result of the last RequestTask, and the dialog it shows meanwhile. */
    public static String cachedValue;
    public static LoadingDialog accountStore;
    /** Display width in pixels, set by loadScreenSize/initScreenSize. */
    public static int counter;
    /** Logo of the client that sent a notification; set by whoever shows one. */
    public static String clientLogoUrl;

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String str(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static boolean flag(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    private static void putFlag(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    private static SharedPreferences mqttPrefs(Context context) {
        return context.getSharedPreferences("mqttid", Context.MODE_PRIVATE);
    }

    /** Stored by PhoneVerifyActivity and VerifyActivity once the number is accepted. */
    public static String getMasterContact(Context context) {
        return str(context, "MasterContact");
    }

    public static String getContactNumber(Context context) {
        return getMasterContact(context);
    }

    /** The stored "IMEI" (PhoneVerifyActivity), else the device's id. */
    public static String getImei(Context context) {
        String imei = str(context, "IMEI");
        if (!TextUtils.isEmpty(imei))
            return imei;
        try {
            imei = telephony(context).getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        if (TextUtils.isEmpty(imei))
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return imei == null ? "" : imei;
    }

    /** The stored "SIMNO", else the SIM's serial number. */
    public static String getSimNumber(Context context) {
        String sim = str(context, "SIMNO");
        if (!TextUtils.isEmpty(sim))
            return sim;
        try {
            sim = telephony(context).getSimSerialNumber();
        } catch (SecurityException e) {
            sim = null;
        }
        return sim == null ? "" : sim;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimCountry(Context context) {
        return telephony(context).getSimCountryIso();
    }

    public static String getNetworkCountry(Context context) {
        return telephony(context).getNetworkCountryIso();
    }

    /** The user's own inbox topic, "&lt;IMEI&gt;/&lt;MasterContact&gt;" (MqttService subscribes to it). */
    public static String getMasterChatPath(Context context) {
        return getImei(context) + "/" + getMasterContact(context);
    }

    public static String getCountryCode(Context context) {
        return str(context, "countryCode");
    }

    public static String getCountryShortName(Context context) {
        return str(context, "countryShortName");
    }

    public static String getMyName(Context context) {
        return str(context, "myname");
    }

    public static String getProfileName(Context context) {
        return getMyName(context);
    }

    public static String getGender(Context context) {
        return str(context, "mygender");
    }

    public static String getMyEmail(Context context) {
        return str(context, "myemail");
    }

    public static String getCompanyEmail(Context context) {
        return str(context, "mycompanyemail");
    }

    public static String getStatusMessage(Context context) {
        return str(context, "mystatusmsg");
    }

    public static String getProfilePicUrl(Context context) {
        return str(context, "profile_pic_url");
    }

    /** Local path of the profile picture (RegisterActivity keeps it in the "PIC" preferences). */
    public static String getProfilePicKey(Context context) {
        return context.getSharedPreferences("PIC", Context.MODE_PRIVATE).getString("FILEPATH", "");
    }

    public static Bitmap getProfilePicBitmap(Context context) {
        String path = getProfilePicKey(context);
        if (TextUtils.isEmpty(path) || !new File(path).exists())
            return null;
        return BitmapFactory.decodeFile(path);
    }

    public static String getTeamId(Context context) {
        return str(context, "teamid");
    }

    // White-label flags stored by UandMeWelcomeScreen from GetClientTheme ("true"/"false").
    public static String getFacebook(Context context) { return str(context, "facebook"); }
    public static String getGooglePlus(Context context) { return str(context, "gplus"); }
    public static String getLinkedIn(Context context) { return str(context, "linkdin"); }
    public static String getTumblr(Context context) { return str(context, "tumblr"); }
    public static String getTwitter(Context context) { return str(context, "twitter"); }
    public static String getSocialData(Context context) { return str(context, "socialdata"); }
    public static String getCloudData(Context context) { return str(context, "clouddata"); }
    public static String getBox(Context context) { return str(context, "box"); }
    public static String getBoxAccount(Context context) { return str(context, "box"); }
    public static String getDropbox(Context context) { return str(context, "dropbox"); }
    public static String getEgnyte(Context context) { return str(context, "egnyte"); }
    public static String getGoogleDrive(Context context) { return str(context, "googledrive"); }
    public static String getOneDrive(Context context) { return str(context, "onedrive"); }
    public static String getSalesforce(Context context) { return str(context, "salesforce"); }
    public static String getSharepoint(Context context) { return str(context, "sharepoint"); }
    public static String getCitrixSharepoint(Context context) { return str(context, "citrixsharepoint"); }
    public static String getCashPrize(Context context) { return str(context, "CashPrize"); }
    public static String getCoworkers(Context context) { return str(context, "Coworkers"); }

    // Registration state: written by PhoneVerifyActivity.openHome (setMobileNumberVerified) and
    // RegisterActivity's RegisterUserTask (setUserRegistered), default preferences.
    public static void setMobileNumberVerified(Context context) {
        putFlag(context, "mobile_number_verified", true);
    }

    public static boolean isMobileNumberVerified(Context context) {
        return flag(context, "mobile_number_verified", false);
    }

    public static boolean isPhoneVerified(Context context) {
        return isMobileNumberVerified(context);
    }

    public static void setUserRegistered(Context context, boolean registered) {
        putFlag(context, "user_registered", registered);
    }

    public static boolean isUserRegistered(Context context) {
        return flag(context, "user_registered", false);
    }

    public static boolean isRegistered(Context context) {
        return isUserRegistered(context);
    }

    /** True once the welcome screen has been passed, i.e. the number is verified. */
    public static boolean isWelcomeShown(Context context) {
        return isMobileNumberVerified(context);
    }

    public static boolean isAccountAdded(Context context) {
        return flag(context, "accountadded", false);
    }

    public static boolean isAccountSynced(Context context) {
        return flag(context, "accountsynced", false);
    }

    /** Asks the contacts sync adapter to run now for the app's account. */
    public static void requestContactSync(Account account, Context context) {
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
        ContentResolver.requestSync(account, ContactsContract.AUTHORITY, extras);
        putFlag(context, "accountsynced", true);
    }

    public static void startSyncService(Context context) {
        context.startService(new Intent(context, RefreshContactService.class));
    }

    public static void setVersionNumber(Context context, String version) {
        putString(context, "version_number", version);
    }

    public static String getVersionNumber(Context context) {
        return str(context, "version_number");
    }

    /** Empties the default preferences (a failed registration, a restart after account removal). */
    public static void clearAllPreferences(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static void clearDatabases(Context context) {
        MainApplication.getDatabase(context).clearAllTables();
    }

    /** Once registered, the MQTT connection is (re)started for this session. */
    public static void initSession(Context context) {
        MqttServiceController.start(context);
    }

    /** Keeps the app's media folders and the stored device ids ready before verification. */
    public static void init(Context context) {
        AppUtils.setUpAppDirectories(context);
    }

    /** Old installs kept the master contact under "mobilenumber"; it moves to "MasterContact". */
    public static void migrateLegacyPrefs(Context context) {
        SharedPreferences p = prefs(context);
        if (TextUtils.isEmpty(p.getString("MasterContact", "")) && p.contains("mobilenumber"))
            p.edit().putString("MasterContact", p.getString("mobilenumber", "")).remove("mobilenumber").commit();
    }

    // Small flags kept in the default preferences.
    public static boolean isSmsCheckEnabled(Context context) {
        return context.getSharedPreferences("smscheck", Context.MODE_PRIVATE).getBoolean("sms_check", true);
    }
    public static boolean isSmsInviteEnabled(Context context) { return isSmsCheckEnabled(context); }
    public static boolean isEnterSend(Context context) { return flag(context, "enter_send", false); }
    public static boolean isWallpaperEnabled(Context context) { return !TextUtils.isEmpty(getImagePath(context)); }
    public static String getImagePath(Context context) { return str(context, "wallpaper_path"); }
    public static void setImagePath(Context context, String path) { putString(context, "wallpaper_path", path); }
    public static void clearImagePath(Context context) { putString(context, "wallpaper_path", ""); }
    public static boolean isFolderSync(Context context) { return flag(context, "folder_sync", false); }
    public static void setFolderSync(Context context, boolean done) { putFlag(context, "folder_sync", done); }
    public static void setContactPermission(Context context, boolean granted) { putFlag(context, "contact_permission", granted); }
    public static void setNotifPanel(Context context, boolean open) { putFlag(context, "notif_panel", open); }
    public static boolean isNewPostNotified(Context context) { return flag(context, "new_post_notify", true); }
    public static void setWallOnForeground(Context context, boolean shown) { putFlag(context, "wall_foreground", shown); }
    public static void setPresence(Context context, String presence) { putString(context, "presence", presence); }
    public static boolean isContactsRefreshed(Context context) { return flag(context, "contacts_refreshed", false); }
    public static void saveRefreshContactAsyncStatus(Context context, boolean running) { putFlag(context, "refresh_contacts_running", running); }
    public static void saveRecomContactAsyncStatus(Context context, boolean running) { putFlag(context, "recom_contacts_running", running); }
    public static boolean isMobileContactsSynced(Context context) { return isContactsRefreshed(context); }
    public static boolean isInvolvedGroupAsync(Context context) { return flag(context, "involved_groups", false); }
    public static void setInvolvedGroupAsync(Context context, boolean done) { putFlag(context, "involved_groups", done); }
    public static String getContactServiceTime(Context context) { return str(context, "contact_service_date"); }
    public static void saveContactServiceTime(Context context, String date) { putString(context, "contact_service_date", date); }
    public static String getSafeboxMailId(Context context) { return str(context, "safebox_mail"); }
    public static boolean isSafeboxVerified(Context context) { return flag(context, "safebox_verified", false); }
    public static boolean hasSafeboxAccount(Context context) { return !TextUtils.isEmpty(getSafeboxMailId(context)); }
    public static String getSafeboxUsedMemory(Context context) { return str(context, "safebox_used"); }
    public static String getSafeboxSpaceLeft(Context context) { return str(context, "safebox_left"); }

    /** Privacy values sent with the own contact row ("on" unless switched off in Privacy). */
    public static String getLastSeenPrivacy(Context context) {
        return context.getSharedPreferences("Privacy", Context.MODE_PRIVATE).getBoolean("last_seen_value", true) ? "on" : "off";
    }

    public static String getProfilePicPrivacy(Context context) {
        return context.getSharedPreferences("Privacy", Context.MODE_PRIVATE).getBoolean("profile_pic_value", true) ? "on" : "off";
    }

    // Auto-download of received media, per type and network (ChatHistoryActivity).
    public static boolean isAutoDownImageData(Context c) { return flag(c, "auto_image_data", true); }
    public static boolean isAutoDownVideoData(Context c) { return flag(c, "auto_video_data", false); }
    public static boolean isAutoDownAudioData(Context c) { return flag(c, "auto_audio_data", true); }
    public static boolean isAutoDownDocData(Context c) { return flag(c, "auto_doc_data", false); }
    public static boolean isAutoDownImageWifi(Context c) { return flag(c, "auto_image_wifi", true); }
    public static boolean isAutoDownVideoWifi(Context c) { return flag(c, "auto_video_wifi", true); }
    public static boolean isAutoDownAudioWifi(Context c) { return flag(c, "auto_audio_wifi", true); }
    public static boolean isAutoDownDocWifi(Context c) { return flag(c, "auto_doc_wifi", true); }
    public static void setAutoDownloadImage(Context c, boolean on) { putFlag(c, "auto_image_data", on); }
    public static void setAutoDownVideoData(Context c, boolean on) { putFlag(c, "auto_video_data", on); }
    public static void setAutoDownAudioData(Context c, boolean on) { putFlag(c, "auto_audio_data", on); }
    public static void setAutoDownDocData(Context c, boolean on) { putFlag(c, "auto_doc_data", on); }
    public static void setAutoDownImageWifi(Context c, boolean on) { putFlag(c, "auto_image_wifi", on); }
    public static void setAutoDownVideoWifi(Context c, boolean on) { putFlag(c, "auto_video_wifi", on); }
    public static void setAutoDownAudioWifi(Context c, boolean on) { putFlag(c, "auto_audio_wifi", on); }
    public static void setAutoDownDocWifi(Context c, boolean on) { putFlag(c, "auto_doc_wifi", on); }

    /** Whether a received media type downloads by itself on the current network. */
    public static boolean isMediaTypeAllowed(Context context, String mediaType) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean wifi = network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
        if (MessageType.IMAGE.toString().equals(mediaType))
            return wifi ? isAutoDownImageWifi(context) : isAutoDownImageData(context);
        if (MessageType.VIDEO.toString().equals(mediaType))
            return wifi ? isAutoDownVideoWifi(context) : isAutoDownVideoData(context);
        if (MessageType.AUDIO.toString().equals(mediaType) || MessageType.AUDIO_RECORD.toString().equals(mediaType))
            return wifi ? isAutoDownAudioWifi(context) : isAutoDownAudioData(context);
        return wifi ? isAutoDownDocWifi(context) : isAutoDownDocData(context);
    }

    // Event ids already put in the calendar, and deleted ones, in the "event_ids" preferences.
    public static Set<String> getEventIds(Context context) {
        return context.getSharedPreferences("event_ids", Context.MODE_PRIVATE).getStringSet("ids", new HashSet<String>());
    }

    public static void saveEventId(Context context, String eventId) {
        addToSet(context, "ids", eventId);
    }

    public static void saveDeletedEventId(Context context, String eventId) {
        addToSet(context, "deleted", eventId);
    }

    private static void addToSet(Context context, String key, String value) {
        SharedPreferences p = context.getSharedPreferences("event_ids", Context.MODE_PRIVATE);
        Set<String> set = new HashSet<String>(p.getStringSet(key, new HashSet<String>()));
        set.add(value);
        p.edit().putStringSet(key, set).commit();
    }

    // ---------------------------------------------------------------- chat screen state (mqttid)

    public static void setChatUserNumber(Context context, String chatId) {
        mqttPrefs(context).edit().putString("toid", chatId).commit();
    }

    public static void setChatOnForeground(Context context, boolean shown) {
        mqttPrefs(context).edit().putBoolean("screenopend", shown).commit();
    }

    public static boolean isChatOnForeground(Context context) {
        return mqttPrefs(context).getBoolean("screenopend", false);
    }

    public static boolean isChatVisible(Context context) {
        return isChatOnForeground(context);
    }

    /** True while a chat is open on screen, so its messages need no notification. */
    public static boolean isNotifFromChatUser(Context context) {
        return !TextUtils.isEmpty(mqttPrefs(context).getString("toid", null)) && isChatOnForeground(context);
    }

    /** Popups follow the "n_is_popup"/"g_is_popup" switches of the notification settings. */
    public static boolean shouldShowPopup(Context context, boolean isGroup, String offset) {
        return context.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE)
                .getBoolean(isGroup ? "g_is_popup" : "n_is_popup", true);
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(context.getPackageName()))
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isTopActivity(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && tasks.get(0).topActivity.getClassName().equals(className);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo s : am.getRunningServices(Integer.MAX_VALUE)) {
            if (s.service.getClassName().equals(className))
                return true;
        }
        return false;
    }

    public static void cancelNotification(Context context) {
        cancelNotification(context, 0);
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static void clearNotification(Context context, int id) {
        cancelNotification(context, id);
    }

    // ---------------------------------------------------------------- web service

    /** POSTs body to the service method (or to a full URL) and returns the reply text, or null. */
    private static String post(String method, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(method.startsWith("http") ? method : SERVICE_URL + method).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            return in == null ? null : readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    private static String formBody(List<? extends NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair p : params) {
                if (sb.length() > 0)
                    sb.append('&');
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /** Form POST to the service method; the reply text or null. */
    public static String postFormToService(List<? extends NameValuePair> params, String method) {
        return post(method, formBody(params), "application/x-www-form-urlencoded");
    }

    public static String postFormWithLogging(List<? extends NameValuePair> params, String method) {
        log(method + " request", String.valueOf(params));
        String reply = postFormToService(params, method);
        log(method + " response", reply);
        return reply;
    }

    /** JSON POST to the service method; the reply text or null. */
    public static String postJsonToService(JSONObject json, String method) {
        return post(method, json.toString(), "application/json; charset=utf-8");
    }

    public static String postJson(JSONObject json, String method) {
        return postJsonToService(json, method);
    }

    public static String postJsonLegacy(JSONObject json, String method) {
        return postJsonToService(json, method);
    }

    /** Sends the JSON off the calling thread; the reply is not used. */
    public static void postJsonAsync(Context context, final JSONObject json, final String method) {
        new Thread(new Runnable() {
            public void run() {
                postJsonToService(json, method);
            }
        }).start();
    }

    private static List<NameValuePair> userParams(Context context) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("IMEINo", getImei(context)));
        params.add(new BasicNameValuePair("MobileNo", getMasterContact(context)));
        return params;
    }

    /** Copies every value of a JSON reply into the given preferences file. */
    private static void storeReply(Context context, String prefsName, String reply) {
        if (TextUtils.isEmpty(reply))
            return;
        try {
            JSONObject json = new JSONObject(reply);
            SharedPreferences.Editor e = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                e.putString(key, json.optString(key));
            }
            e.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Reads the points per action (TTLPOINTS, DAILY_CHAT, SHARE_MEDIA_*...) into "points". */
    public static void fetchRewardTokens(Context context) {
        storeReply(context, "points", postFormToService(userParams(context), "GetRewardTokens"));
    }

    /** Reads the app's keys into the "keys" preferences. */
    public static void fetchAppKeys(Context context) {
        List<NameValuePair> params = userParams(context);
        params.add(new BasicNameValuePair("Platform", "ANDROID"));
        storeReply(context, "keys", postFormToService(params, "GetAppKeys"));
    }

    /** Fetches the MQTT client identifier that RegisterUser hands out, for accounts without one. */
    public static void registerIdentifier(Context context) {
        try {
            String reply = postFormToService(userParams(context), "GetClientIdentifier");
            if (!TextUtils.isEmpty(reply)) {
                String id = new JSONObject(reply).optString("clientIdentifier");
                if (!TextUtils.isEmpty(id)) {
                    context.getSharedPreferences("clientIdentifier", Context.MODE_PRIVATE).edit().putString("clientId", id).commit();
                    MqttServiceController.start(context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Credits the points of an action (a token from the "points" preferences), off the calling thread. */
    public static void updatePointsAsync(final String imei, final String mobileNo, final String token, final String count) {
        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("IMEINo", imei));
                params.add(new BasicNameValuePair("MobileNo", mobileNo));
                params.add(new BasicNameValuePair("Token", token));
                params.add(new BasicNameValuePair("Count", count));
                storeReply(MainApplication.application, "points", postFormToService(params, "UpdateUserPoints"));
            }
        }).start();
    }

    public static void updatePointsAsyncAlt(String imei, String mobileNo, String token, String count) {
        updatePointsAsync(imei, mobileNo, token, count);
    }

    public static void addRewardPoints(String imei, String mobileNo, String token, String count) {
        updatePointsAsync(imei, mobileNo, token, count);
    }

    /** Reports the user's status to UpdateOnlineStatus. */
    public static void startBackgroundFetch(Context context, String status) {
        new OnlineStatusTask(context, status).execute();
    }

    public static void updateStatus(Context context, String status) {
        setPresence(context, status);
        startBackgroundFetch(context, status);
    }

    /** Marks admin messages delivered/read on the service. */
    public static void updateMessageStatus(Context context, String accountId, String messageIds, String delivered, String read) {
        startWorker(context, messageIds, delivered, read);
    }

    public static void startWorker(Context context, String messageIds, String delivered, String read) {
        new Thread(new AdminStatusUpdater(messageIds, delivered, read)).start();
    }

    /** Sends the read receipts still queued (ReadReceiptTask). */
    public static void triggerPendingSync(Context context, int unused) {
        if (!ReadReceiptTask.getInstance(context).isRunning())
            ReadReceiptTask.getInstance(context).execute();
    }

    /** Posts a settings JSON with the user's ids to the given method; the reply text. */
    public static String sendSmsRelay(String imei, String mobileNo, JSONObject params, String method) {
        try {
            params.put("IMEINo", imei);
            params.put("MobileNo", mobileNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postJsonToService(params, method);
    }

    /** Tells a contact that their profile was viewed. */
    public static void sendViewProfile(final Context context, final String uandmeId) {
        new Thread(new Runnable() {
            public void run() {
                List<NameValuePair> params = userParams(context);
                params.add(new BasicNameValuePair("ViewedUandMeId", uandmeId));
                postFormToService(params, "ViewProfile");
            }
        }).start();
    }

    /** The status texts of the user (StatusActivity's suggestions). */
    public static String fetchStatusFiles() {
        return post("GetStatusFiles", "", "application/x-www-form-urlencoded");
    }

    /** OAuth2 token request; the parsed reply. */
    public static JSONObject requestAccessToken(String tokenUrl, String code, String clientId, String clientSecret,
                                                String redirectUri, String grantType) throws JSONException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("code", code));
        params.add(new BasicNameValuePair("client_id", clientId));
        params.add(new BasicNameValuePair("client_secret", clientSecret));
        params.add(new BasicNameValuePair("redirect_uri", redirectUri));
        params.add(new BasicNameValuePair("grant_type", grantType));
        return new JSONObject(post(tokenUrl, formBody(params), "application/x-www-form-urlencoded"));
    }

    /** The contact entries of a contacts reply: a plain array or the "UandMeContacts" array. */
    private static JSONArray contactEntries(String reply) throws JSONException {
        String text = reply.trim();
        return text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("UandMeContacts");
    }

    /** Stores the app users GetRecommendedFriends suggests as RECOMMENDED contacts. */
    public static void parseRecommendedContacts(Context context, String reply, Map<String, ContactData> contacts) {
        try {
            ChatDatabase db = MainApplication.getDatabase(context);
            JSONArray entries = contactEntries(reply);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String number = entry.optString("MOBILENO");
                if (TextUtils.isEmpty(number) || number.equals(getMasterContact(context)) || db.getContactByNumber(number) != null)
                    continue;
                db.saveContact(contactFrom(entry, number, entry.optString("UandME_NAME"), ContactStatus.RECOMMENDED.toString()));
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.galsano.gwc.fragment.refreshcontactslist"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveRecomContactAsyncStatus(context, false);
    }

    /**
     * Stores the uploaded phone contacts that RefreshContacts reports as app users as ADDED contacts,
     * under their phone-book name (contactsById is keyed by the number's national id, as MOBILENO).
     */
    public static void processContactsJson(Context context, String reply, Map<String, ContactData> contactsById,
                                           List<String> allIds, boolean notify) {
        try {
            ChatDatabase db = MainApplication.getDatabase(context);
            JSONArray entries = contactEntries(reply);
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String number = entry.optString("MOBILENO");
                if (TextUtils.isEmpty(number))
                    continue;
                if (db.getContactByNumber(number) != null) {
                    db.setContactStatus(number, ContactStatus.ADDED.toString());
                    continue;
                }
                ContactData phone = contactsById.get(number);
                ContactData contact = contactFrom(entry, number, phone != null ? phone.getName() : entry.optString("UandME_NAME"),
                        ContactStatus.ADDED.toString());
                if (phone != null)
                    contact.phoneContactId = phone.phoneContactId;
                db.saveContact(contact);
            }
            // the phone contacts that do not use the app are the ones to invite
            for (Map.Entry<String, ContactData> phone : contactsById.entrySet()) {
                if (db.getContactByNumber(phone.getKey()) != null)
                    continue;
                ContactData invite = contactFrom(new JSONObject(), phone.getKey(), phone.getValue().getName(), ContactStatus.INVITE.toString());
                invite.phoneContactId = phone.getValue().phoneContactId;
                db.saveContact(invite);
            }
            putFlag(context, "contacts_refreshed", true); // synced (isMobileContactsSynced): the broadcast reloads the lists from the database
            if (notify)
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.galsano.gwc.fragment.refreshcontactslist"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        saveRefreshContactAsyncStatus(context, false);
    }

    /**
     * A contact from a contacts reply entry; its photo as the URL the profile loads (the storage base, as VisibilityActivity
     * reads it); its global number the number itself, as the contact sync of recommended friends stores it (the lists put
     * "+" and the country code in front).
     */
    private static ContactData contactFrom(JSONObject entry, String number, String name, String status) {
        String code = entry.optString("COUNTRY_CODE");
        String pic = entry.optString("PROFILE_PIC");
        return new ContactData(0L, name, number, entry.optString("EMAIL"), code, entry.optString("STATUS_MESSAGE"), entry.optString("DOB"),
                entry.optString("UANDME_ID"), 0, TextUtils.isEmpty(pic) ? "" : "https://storage.example/Storage" + pic, "", status,
                "", "", number, "on", "on", entry.optString("PrivacyLastseen"),
                entry.optString("PrivacyProfilePic"), entry.optString("PLATFORM"), 0, entry.optString("PrivacyStatus"));
    }

    /** A server popup arriving over MQTT ({"popupNotification": {Title, Message}}) is notified. */
    public static void handlePopupNotification(Context context, String json) {
        JSONObject popup = obj();
        try {
            Object value = new JSONObject(json).get("popupNotification");
            popup = value instanceof JSONObject ? (JSONObject) value : obj("Message", String.valueOf(value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NotificationTask(null, popup.optString("Title"), popup.optString("Message"), false, false, "popup", false).execute();
    }

    // ---------------------------------------------------------------- MQTT payloads

    /** A JSON object of key/value pairs, or null when a value cannot be put. */
    private static JSONObject obj(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2)
                json.put((String) keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    private static String text(JSONObject json) {
        return json == null ? null : json.toString();
    }

    private static JSONObject chatJson(String senderPath, ChatData chat) {
        return obj("messageId", chat.getMqttMessageId(), "From", senderPath,
                "FromNumber", senderPath.substring(senderPath.indexOf('/') + 1),
                // a video's text may be its path on this phone: the file store and the receiver know it by its name
                "Message", MessageType.VIDEO.toString().equals(chat.getMediaType()) ? new File(chat.getMessage()).getName() : chat.getMessage(),
                "Date", chat.getDate(), "ChatType", chat.getChatType(), "MediaType", chat.getMediaType(),
                "MediaSize", chat.getMediaSize(), "Thumb", chat.getBaseThumb(), "Duration", chat.getDuration(),
                "Caption", chat.getCaption(), "ExtraInfo", chat.getExtraInfo(), "Width", chat.getMediaWidth(), "Height", chat.getMediaHeight());
    }

    /** One message as published to a chat topic: {"Message": {"messageId": ..., ...}}, as MqttService reads it back. */
    public static String buildMessagePayload(String senderPath, ChatData chat) {
        return text(obj("Message", chatJson(senderPath, chat)));
    }

    public static String buildMessagePayloadWithParams(String senderPath, ChatData chat, String groupName, String groupId) {
        JSONObject json = chatJson(senderPath, chat);
        return json == null ? null : text(obj("Message", withGroup(json, groupName, groupId)));
    }

    private static JSONObject withGroup(JSONObject json, String groupName, String groupId) {
        try {
            return json.put("GroupName", groupName).put("GroupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The payload MessageSender publishes for a message: group messages carry the group, channel messages the channel. */
    public static String resolveChatPath(Context context, ChatData chat) {
        if (ChatType.CHAT_GROUP.toString().equals(chat.getChatType())) {
            GroupData group = MainApplication.getDatabase(context).getGroup(chat.getContactUid().replace("Group/", ""));
            if (group != null)
                return buildMessagePayloadWithParams(getMasterChatPath(context), chat, group.getGroupName(), group.getGroupId());
        }
        if (ChatType.CHAT_CHANNEL.toString().equals(chat.getChatType()))
            return buildMessagePayloadWithParams(getMasterChatPath(context), chat, MainApplication.getDatabase(context).getChannelName(chat.getContactUid()), chat.getContactUid());
        return buildMessagePayload(getMasterChatPath(context), chat);
    }

    /** Publishes a stored message to its chat topic. */
    public static void sendChatMessage(Context context, ChatData chat) {
        MqttServiceController.sendMessage(context, chatTopic(chat), resolveChatPath(context, chat).getBytes());
    }

    /** The topic of a stored message's chat: the contact's id, or "Group/<id>" for a group. */
    public static String chatTopic(ChatData chat) {
        String topic = chat.getContactUid();
        if (ChatType.CHAT_GROUP.toString().equals(chat.getChatType()) && !topic.startsWith("Group/"))
            topic = "Group/" + topic;
        return topic;
    }

    /** Publishes one message to each topic of a JSON list of {topicId, messageId}. */
    public static void sendToTopics(ChatData chat, String topics, Context context) {
        try {
            JSONArray list = new JSONArray(topics);
            for (int i = 0; i < list.length(); i++) {
                JSONObject topic = list.getJSONObject(i);
                chat.setMqttMessageId(Long.parseLong(topic.getString("messageId")));
                MqttServiceController.sendMessage(context, topic.getString("topicId"),
                        buildMessagePayload(getMasterChatPath(context), chat).getBytes());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void broadcastMessage(ChatData chat, String topics, Context context) {
        sendToTopics(chat, topics, context);
    }

    /** Delivery/read receipt for message ids (comma separated): {type: {Status, MessageIds, From}}. */
    public static String buildAcknowledgement(String type, String status, String messageIds, String from) throws JSONException {
        return text(obj(type, obj("Status", status, "MessageIds", messageIds, "From", from)));
    }

    public static String buildStatusMessage(String type, String status, String messageIds, String from) throws JSONException {
        return buildAcknowledgement(type, status, messageIds, from);
    }

    public static String buildTypingStatus(String from, String status) throws JSONException {
        return text(obj("Typing", obj("From", from, "Status", status)));
    }

    /** Location message text. */
    public static String buildLocationPayload(String latitude, String longitude, String name, String address) {
        return text(obj("locationobject", obj("lati", latitude, "longi", longitude, "locationname", name, "locationaddress", address)));
    }

    public static String buildLocationContent(String name, String address, String latitude, String longitude) {
        return buildLocationPayload(latitude, longitude, name, address);
    }

    public static String buildLocationJson(String imageUrl, String address, String latitude, String longitude) {
        return text(obj("Latitude", latitude, "Longitude", longitude, "Name", "", "Address", address, "ImageUrl", imageUrl));
    }

    /** Publishes {"Presence": {From, Status}} ("online"/"offline") to each given contact topic. */
    public static void sendPresenceMessage(Context context, String status, ArrayList<String> topics) {
        byte[] payload = text(obj("Presence", obj("From", getMasterChatPath(context), "Status", status))).getBytes();
        for (String topic : topics)
            MqttServiceController.sendMessage(context, topic, payload);
    }

    public static void publishStatus(Context context, String status, ArrayList<String> topics) {
        sendPresenceMessage(context, status, topics);
    }

    /** The chat overview row for a stored message. */
    public static ChatOverview buildChatListItem(ChatData chat, ChatDatabase db) {
        String name;
        String pic = "";
        if (ChatType.CHAT_GROUP.toString().equals(chat.getChatType())) {
            GroupData group = db.getGroup(chat.getContactUid().replace("Group/", ""));
            name = group == null ? chat.getContactUid() : group.getGroupName();
            pic = group == null ? "" : group.getGroupIcon();
        } else if (ChatType.CHAT_BROADCAST.toString().equals(chat.getChatType())) {
            name = chat.getBroadcastNames();
        } else if (ChatType.CHAT_SUBSCRIPTION.toString().equals(chat.getChatType()) && db.getSubscriptionName(chat.getContactUid()) != null) {
            name = db.getSubscriptionName(chat.getContactUid());
        } else if (ChatType.CHAT_CHANNEL.toString().equals(chat.getChatType())) {
            HashMap<String, String> channel = db.getChannelInfo(chat.getContactUid());
            name = channel == null ? chat.getContactUid() : channel.get("channel_name");
            pic = channel == null ? "" : channel.get("channel_logo");
        } else {
            ContactData contact = db.getContactByUid(chat.getContactUid());
            name = contact == null ? AppUtils.extractNumberPart(chat.getContactUid()) : contact.getName();
            pic = contact == null ? "" : contact.getProfilePic();
        }
        ChatOverview overview = new ChatOverview(chat.getContactUid(), name, pic, 0, false, chat, "");
        // what the chat list reads, set as ChatDatabase sets them on a stored entry
        overview.setChatId(chat.getId());
        overview.setChatName(chat.getChatType());
        overview.setDisplayName(chat.getContactUid());
        overview.setSubtitle(chat.getMediaType());
        overview.setDraftText(chat.getMessage());
        if (ChatType.CHAT_NEARBY_REQ.toString().equals(chat.getChatType())) {
            // a nearby request's row shows its words and opens the request by its id (the message's thumbnail URL)
            overview.setLastSeenText(chat.getMessage());
            overview.setDraftText(chat.getThumbnailUrl());
        }
        return overview;
    }

    // ---------------------------------------------------------------- files and media

    /** The app's media root (set up by AppUtils under "uandmedirectorypath"). */
    public static String getDirectoryPath(Context context) {
        return AppUtils.getStringPreference("uandmedirectorypath", context);
    }

    public static String getMediaRootPath(Context context) { return getDirectoryPath(context); }
    public static String getMediaDirectory(Context context) { return getDirectoryPath(context); }
    public static String getAudioPath(Context context, String name) { return getDirectoryPath(context) + "/Media/Audio/" + name; }
    public static String getDocumentPath(Context context, String name) { return getDirectoryPath(context) + "/Media/Documents/" + name; }
    public static String getSentDocumentPath(Context context, String name) { return getDirectoryPath(context) + "/Media/Documents/Sent/" + name; }
    public static String getSentAudioPath(Context context, String name) { return getDirectoryPath(context) + "/Media/Audio/Sent/" + name; }
    public static String getSentAudioPath2(Context context, String name) { return getSentAudioPath(context, name); }

    /** Where a message's file is kept: in the Media folder of its kind, sent files in its "Sent" folder; my own message's text may be its path. */
    public static String filePath(Context context, ChatData message) {
        String name = message.getMessage();
        if (message.isCompose() && name.startsWith("/")) {
            return name;
        }
        String kind = message.getMediaType();
        String folder;
        if (kind.equalsIgnoreCase(MessageType.IMAGE.toString())) {
            folder = "Images";
        } else if (kind.equalsIgnoreCase(MessageType.VIDEO.toString())) {
            folder = "Video";
        } else if (kind.equalsIgnoreCase(MessageType.DOC.toString())) {
            folder = "Documents";
        } else {
            folder = "Audio";
        }
        return getMediaRootPath(context) + "/Media/" + folder + (message.isCompose() ? "/Sent/" : "/") + name;
    }

    /** A new file name for a voice note being recorded. */
    public static String newSentAudioPath(Context context) {
        return getSentAudioPath(context, "AUD_" + System.currentTimeMillis() + ".m4a");
    }

    public static long getAvailableStorage(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /** Queues the download of a received attachment into its media folder. */
    public static void downloadMedia(Context context, String chatType, String mediaType, String fileName, ChatData chat) {
        String folder = MessageType.IMAGE.toString().equals(mediaType) ? "/Media/Images/"
                : MessageType.AUDIO.toString().equals(mediaType) || MessageType.AUDIO_RECORD.toString().equals(mediaType) ? "/Media/Audio/"
                : MessageType.VIDEO.toString().equals(mediaType) ? "/Media/Video/" : "/Media/Documents/";
        new Thread(new ChatMediaDownloader(context, ChatScreenActivity.ProgressReceiver.getInstance(),
                CHAT_FILES_URL + fileName, getDirectoryPath(context) + folder + fileName, mediaType, chat)).start();
    }

    /** Stores url at path. */
    public static void downloadImage(String path, String url) throws IOException {
        try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(path)) {
            copyStream(in, out);
        }
    }

    /** Copies a picked file to the app folder and lets the media scanner know it. */
    public static void notifyChatMessage(Context context, String sourcePath, String destPath) throws IOException {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        try (InputStream in = new java.io.FileInputStream(sourcePath); FileOutputStream out = new FileOutputStream(dest)) {
            copyStream(in, out);
        }
        MediaScannerConnection.scanFile(context, new String[]{destPath}, null, null);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        in.close();
        return out.toString("UTF-8");
    }

    public static Bitmap decodeBase64Bitmap(String base64) {
        if (TextUtils.isEmpty(base64))
            return null;
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // ---------------------------------------------------------------- location

    /** "latitude,longitude" as last saved by saveLocation; "0.0,0.0" (no fix) before any. */
    public static String getLatLng(Context context, int unused) {
        return prefs(context).getString("latitude", "0.0") + "," + prefs(context).getString("longitude", "0.0");
    }

    public static void saveLocation(Context context, Location location) {
        prefs(context).edit().putString("latitude", "" + location.getLatitude())
                .putString("longitude", "" + location.getLongitude()).commit();
    }

    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4)
                        return addr.getHostAddress();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    // ---------------------------------------------------------------- text and sizes

    public static SpannableString boldText(String text) {
        SpannableString s = new SpannableString(" " + text);
        s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);
        return s;
    }

    public static SpannableString formatAddress(String text) {
        return boldText(text);
    }

    /** First letter of each word upper case. */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text))
            return text;
        StringBuilder sb = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c);
        }
        return sb.toString();
    }

    public static String formatFileSize(long bytes) {
        if (bytes < 1024)
            return bytes + " B";
        if (bytes < 1024 * 1024)
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        if (bytes < 1024L * 1024 * 1024)
            return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024));
        return String.format(Locale.US, "%.1f GB", bytes / (1024.0 * 1024 * 1024));
    }

    public static String formatFileSize2(long bytes) {
        return formatFileSize(bytes);
    }

    /** Milliseconds as "mm:ss" (or "h:mm:ss"). */
    public static String formatDuration(long millis) {
        long s = millis / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The label of a reminder, given as an option code of EventEditActivity or as its offset in ms (as stored). */
    public static String getReminderLabel(String option) {
        int ms = Arrays.asList("900000", "1800000", "3600000", "7200000", "10800000", "86400000").indexOf(option);
        if (ms >= 0) option = new String[] {"15", "30", "onhour", "twohours", "threehours", "oneday"}[ms];
        if ("0".equals(option)) return "None";
        if ("15".equals(option)) return "15 minutes before";
        if ("30".equals(option)) return "30 minutes before";
        if ("onhour".equals(option)) return "1 hour before";
        if ("twohours".equals(option)) return "2 hours before";
        if ("threehours".equals(option)) return "3 hours before";
        if ("oneday".equals(option)) return "1 day before";
        return "";
    }

    /** "last seen ..." under a name, from a stored last-seen date. */
    public static void showLastSeen(String lastSeen, TextView view) {
        if (TextUtils.isEmpty(lastSeen)) {
            view.setText("");
            return;
        }
        view.setText("last seen " + DateUtils.formatSmartDate(DateUtils.parseFlexibleDate(lastSeen)));
    }

    public static String getInviteText() {
        return "Let's chat on Talkline! Download it at www.talkline.example";
    }

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int scaleDimension(int dp) {
        return dpToPx(dp);
    }

    public static void loadScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        counter = size.x;
    }

    public static void initScreenSize(Context context) {
        loadScreenSize(context);
    }

    /** The user's saved status texts, newest first (StatusActivity's list), kept as a JSON array. */
    public static List<String> loadStatusItems(Context context) {
        List<String> items = new ArrayList<String>();
        try {
            JSONArray saved = new JSONArray(prefs(context).getString("status_messages", "[]"));
            for (int i = 0; i < saved.length(); i++)
                items.add(saved.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    public static void addStatusMessage(Context context, String status) {
        List<String> items = loadStatusItems(context);
        items.remove(status);
        items.add(0, status);
        prefs(context).edit().putString("status_messages", new JSONArray(items).toString()).apply();
    }

    public static void storeStickerCategories(Context context, String reply, String page) {
        MainApplication.getDatabase(context).insertStickerCategories(reply, page);
    }

    // ---------------------------------------------------------------- logging

    public static void log(String tag, String message) {
        Log.d(tag, "" + message);
    }

    /** Debug output that the release build leaves out. */
    public static void noOpLog(String tag, String message) {
    }

    /** Left empty: the calendar entry for an accepted event is not made. */
    public static void noOp(Context context, String title, String startDate, String eventId) {
    }
}
