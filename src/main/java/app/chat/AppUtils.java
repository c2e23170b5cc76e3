package app.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's shared helpers: preferences (the default shared preferences), network and location
 * state, local broadcasts to the open screens, fonts, text highlighting, bitmaps and files, and the
 * form bodies of the web-service requests.
 */
public class AppUtils {

    /** Id of the app's own team/service chat; it always shows the built-in contact. */
    static final String TEAM_NUMBER = "05550100000";
    static final String GROUP_SERVICE_URL = "https://api.example/ChatService/GroupService.svc/";
    /** Local broadcast that the chat screens and the chat list read (see ExtraKey, MessageAction). */
    static final String MESSAGE_ARRIVED = "com.galsano.gwc.service.messagearrived";

    /** Avatar background colours, picked by index modulo 10. */
    public static String[] themeColors = {"#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#03A9F4",
            "#009688", "#4CAF50", "#FF9800", "#795548", "#607D8B"};

    // Screen groups that are finished together.
    public static List<Activity> activities = new ArrayList<Activity>();
    public static List<Activity> activityList = new ArrayList<Activity>();
    public static List<Activity> activityGroup = new ArrayList<Activity>();
    public static List<Activity> activityGroupTwo = new ArrayList<Activity>();
    public static List<Activity> activityGroupThree = new ArrayList<Activity>();
    public static List<Activity> activityGroupFour = new ArrayList<Activity>();
    public static List<Activity> activityGroupFive = new ArrayList<Activity>();
    public static List<Activity> activityGroupSix = new ArrayList<Activity>();

    // Process-wide state shared between screens.
    public static boolean isConnected;
    public static boolean isLoading;
    public static boolean isPaused;
    public static boolean isEnabled;
    public static boolean isRefreshing;
    public static boolean isSending;
    public static boolean showAppLock = true;
    public static boolean contactsSynced;
    public static boolean cloudLoginPending;
    public static int retryCount;
    public static String lastError;
    public static String channelIcon;
    public static String unusedLabel = "";
    /** Folder of generated thumbnails; set by setUpAppDirectories. */
    public static String defaultSavePath = "";

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String str(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    private static boolean flag(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    private static void putFlag(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static String getStringPreference(String key, Context context) { return str(context, key, ""); }
    public static String getStringPref(String key, Context context) { return str(context, key, ""); }
    public static String getStringPrefSafe(Context context, String key) { return str(context, key, ""); }

    public static void saveStringPreference(String key, String value, Context context) { putString(context, key, value); }
    public static void storeStringPref(String key, String value, Context context) { putString(context, key, value); }
    public static void storeStringPrefAlt(String key, String value, Context context) { putString(context, key, value); }
    public static void putStringPref(String key, String value, Context context) { putString(context, key, value); }
    public static void commitStringPref(String key, String value, Context context) { putString(context, key, value); }
    public static void assignStringPref(String key, String value, Context context) { putString(context, key, value); }
    public static void persistStringPref(String key, String value, Context context) { putString(context, key, value); }
    public static void savePreference(String key, String value, Context context) { putString(context, key, value); }
    public static void saveStringPrefSafe(Context context, String key, String value) { putString(context, key, value); }

    public static void saveBoolean(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void saveBooleanPref(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void saveBooleanPrefQuiet(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void storeBooleanPref(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void writeBooleanPref(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void writeFlagPref(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void putBooleanPref(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void setBooleanPref(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void setBooleanFlag(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void commitBooleanPref(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void assignBooleanPref(String key, boolean value, Context context) { putFlag(context, key, value); }
    public static void persistBooleanPref(String key, boolean value, Context context) { putFlag(context, key, value); }

    /** "device" is set by the welcome screen on devices whose resources mark them large (tablets). */
    public static boolean isDeviceFlagSet(Context context) { return flag(context, "device"); }
    public static boolean isTablet(Context context) { return isDeviceFlagSet(context); }
    public static boolean isEmailVerified(Context context) { return flag(context, "email_verified"); }
    public static boolean isCmpMailUpdated(Context context) { return flag(context, "cmp_mail_updated"); }
    public static boolean isContactsRefreshed(Context context) { return ChatHelper.isContactsRefreshed(context); }
    public static boolean isCrmEnabled(Context context) { return flag(context, "iscrm"); }
    public static boolean isEmailNotifEnabled(Context context) { return flag(context, "emailnotifdata"); }
    public static boolean isChannelsEnabled(Context context) { return flag(context, "channels"); }
    public static boolean isWhiteLabelLoaded(Context context) { return flag(context, "whitelabelstatus"); }
    public static boolean isNearbyNotificationEnabled(Context context) { return flag(context, "getenearbynotif"); }
    /** The user's "gps" privacy switch. */
    public static boolean isFlagSet(Context context) {
        return context.getSharedPreferences("Privacy", Context.MODE_PRIVATE).getBoolean("gps", false);
    }
    /** Field-force tasks, switched on by the client's white-label settings. */
    public static boolean isTasksEnabled(Context context) { return "true".equalsIgnoreCase(str(context, "Fieldforce", "false")); }
    public static boolean hasSmsCredits(Context context) {
        try {
            return Double.parseDouble(str(context, "sms_credits", "0")) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String getSelectedChatId(Context context) { return str(context, "selectedchatid", ""); }
    public static String getUserName(Context context) { return ChatHelper.getMyName(context); }
    public static String getUserId(Context context) { return str(context, "wahhid", ""); }
    public static String getDashboardUrl(Context context) { return str(context, "wahhurl", ""); }
    public static String getAuthToken(Context context) { return str(context, "auth", ""); }
    public static String getLastSeenVisibility(Context context) { return str(context, "lastseen", ""); }
    public static String getProfilePicVisibility(Context context) { return str(context, "profilepic", ""); }
    public static String getUserStatusVisibility(Context context) { return str(context, "userstatus", ""); }
    /** Cloud storage offered by the client's white-label settings ("true"/"false"). */
    public static String getStringFlag(Context context) { return str(context, "clouddata", "false"); }
    public static String getFacebookSetting(Context context) { return str(context, "facebook", "false"); }
    public static String getTwitterSetting(Context context) { return str(context, "twitter", "false"); }
    public static String getLinkedinSetting(Context context) { return str(context, "linkdin", "false"); }
    public static String getTumblrSetting(Context context) { return str(context, "tumblr", "false"); }
    public static String getGooglePlusSetting(Context context) { return str(context, "gplus", "false"); }

    public static String getImei(Context context) { return ChatHelper.getImei(context); }
    public static String getImeiNumbers(Context context) { return ChatHelper.getImei(context); }
    public static String getMobileNumber(Context context) { return ChatHelper.getMasterContact(context); }

    /** The locale of a stored language: a code such as "hi", or a device locale such as "en_US" (language and country). */
    public static Locale localeOf(String stored) {
        String[] parts = stored.split("_");
        return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
    }

    /** Full name of the user's country, from its stored short name (e.g. "IN" gives "India"). */
    public static String getCountryName2(Context context) {
        return new Locale("", ChatHelper.getCountryShortName(context)).getDisplayCountry();
    }

    /** Clears the stored theme wallpaper id, so the picked image is used. */
    public static void resetThemeId(Context context) { putString(context, "themeid", ""); }

    // ---------------------------------------------------------------- strings and toasts

    public static String getStringResource(Context context, int id) { return context.getResources().getString(id); }
    public static String getString(Context context, int id) { return getStringResource(context, id); }
    public static String getLocalizedString(Context context, int id) { return getStringResource(context, id); }

    /** The whole number that text holds, or -1 when it holds none or one too large for an int. */
    public static int parseAmount(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String message) {
        new MessageDialog(context).showMessage(message);
    }

    public static void showLog(LogLevel level, String tag, String message) {
        switch (level) {
            case ERROR: Log.e(tag, message); break;
            case WARNING: Log.w(tag, message); break;
            case INFO: Log.i(tag, message); break;
            case DEBUG: Log.d(tag, message); break;
            default: Log.v(tag, message);
        }
    }

    public static void logAtLevel(LogLevel level, String tag, String message) { showLog(level, tag, message); }
    public static void log(LogLevel level, String tag, String message) { showLog(level, tag, message); }

    /** Error reports that the app keeps to itself: nothing is done with them. */
    public static void doNothing(Object message, Object tag) {
    }

    public static void doNothing(Object source) {
    }

    // ---------------------------------------------------------------- joining and splitting

    private static String join(Collection<?> items, String separator) {
        return TextUtils.join(separator, items);
    }

    public static String joinWithComma(List<String> items) { return join(items, ","); }
    public static String joinStringSet(Collection<String> items) { return join(items, ","); }
    public static String joinLongIds(List<Long> ids) { return join(ids, ","); }
    public static String joinNames(List<String> names) { return join(names, ", "); }
    public static String joinStrings(String[] parts) { return TextUtils.join("", parts); }

    /** The number part of a user id "imei/number" ("number"); an id without "/" is returned whole. */
    public static String extractNumberPart(String id) {
        return id == null ? null : id.substring(id.indexOf('/') + 1);
    }

    /** The part of a user id before its first "/". */
    public static String extractFirstPart(String id) { return id.split("/")[0]; }

    /** The number parts of a comma-separated id list, joined by commas again. */
    public static String extractNumberParts(String ids) {
        if (ids == null)
            return null;
        List<String> numbers = new ArrayList<String>();
        for (String id : ids.split(","))
            numbers.add(extractNumberPart(id.trim()));
        return join(numbers, ",");
    }

    public static String replaceSpacesWithUnderscore(String text) { return text.replace(" ", "_"); }

    public static boolean allZero(int[] values) {
        for (int v : values)
            if (v != 0)
                return false;
        return true;
    }

    public static boolean allPermissionsGranted(int[] grantResults) {
        return grantResults.length > 0 && allZero(grantResults);
    }

    /** A place name as appended after " at", e.g. " Bangalore". */
    public static String formatLocation(String place) { return " " + ChatHelper.capitalize(place.trim()); }

    /** A contact's name, or its number when it has none. */
    public static String getDisplayName(ContactData contact) {
        return TextUtils.isEmpty(contact.getName()) ? contact.getNumber() : contact.getName();
    }

    /** The "+code number" form shown for a recommended contact. */
    public static String buildFullPhoneNumber(ContactData contact) {
        String number = contact.getNumber();
        return number != null && !number.startsWith("+") && !TextUtils.isEmpty(contact.getCountryCode())
                ? "+" + contact.getCountryCode() + " " + number : number;
    }

    /** A draft shown in the chat list: a red "Draft:" label before the text. */
    public static CharSequence formatDraftText(Context context, String subtitle, String draft) {
        SpannableString text = new SpannableString("Draft: " + draft);
        text.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** The text a message is sent as by SMS: a text message itself, otherwise its media type. */
    public static String getAttachmentPreview(Context context, String mediaType, String message) {
        if (mediaType == null || mediaType.equalsIgnoreCase("TEXT"))
            return message;
        return "[" + ChatHelper.capitalize(mediaType.toLowerCase(Locale.US).replace('_', ' ')) + "]";
    }

    // ---------------------------------------------------------------- contacts made in code

    private static ContactData contact(String name, String number) {
        ContactData contact = new ContactData();
        contact.setName(name);
        contact.setNumber(number);
        contact.setProfilePic("");
        return contact;
    }

    public static ContactData createTeamUser() { return contact("Team", TEAM_NUMBER); }
    public static ContactData getServiceContact() { return createTeamUser(); }
    public static ContactData createAdminContact(String name, String number) { return contact(name, number); }
    public static ContactData createUserProfile(String name, String number) { return contact(name, number); }
    public static ContactData createUserFromNumber(String number, String name) { return contact(name, number); }

    /** A subscription chat's contact: the record's name (material), number (weight) and picture (origin). */
    public static ContactData createUserFromRecord(ProductInfo record) {
        ContactData contact = contact(record.getMaterial(), record.getWeight());
        contact.setProfilePic(record.getOrigin());
        return contact;
    }

    // ---------------------------------------------------------------- network and location

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) { return isNetworkConnected(context); }

    /** 1 on Wi-Fi, 2 on mobile data, 0 without a connection. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected())
            return 0;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean isNetworkLocationEnabled(Context context) {
        return locationManager(context).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isLocationEnabled(Context context) {
        return isNetworkLocationEnabled(context) || locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Asks for one network fix and stores it where ChatHelper.getLatLng reads it. */
    public static void requestNetworkLocation(final Context context, boolean singleUpdate, int unused) {
        try {
            locationManager(context).requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                public void onLocationChanged(Location location) { ChatHelper.saveLocation(context, location); }
                public void onStatusChanged(String provider, int status, Bundle extras) { }
                public void onProviderEnabled(String provider) { }
                public void onProviderDisabled(String provider) { }
            }, null);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** "latitude,longitude" of the last known fix, or "0,0" when there is none. */
    public static String getLastLocation(Context context, int unused) {
        try {
            Location location = locationManager(context).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null)
                location = locationManager(context).getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null)
                return location.getLatitude() + "," + location.getLongitude();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return "0,0";
    }

    private static Address address(Context context, double latitude, double longitude) {
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAddressLineFromLocation(Context context, double latitude, double longitude) {
        Address a = address(context, latitude, longitude);
        return a == null || a.getAddressLine(0) == null ? "" : a.getAddressLine(0);
    }

    public static String getCountryFromLocation(Context context, double latitude, double longitude) {
        Address a = address(context, latitude, longitude);
        return a == null || a.getCountryName() == null ? "" : a.getCountryName();
    }

    /** Offers the location settings; cancelable tells whether the dialog may be dismissed. */
    public static void showEnableLocationDialog(final Context context, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setMessage("Location services are turned off. Turn them on to continue.")
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showEnableLocationDialogWithCallback(Context context, boolean cancelable) {
        showEnableLocationDialog(context, cancelable);
    }

    public static void showLocationDialog(Context context, boolean cancelable) {
        showEnableLocationDialog(context, cancelable);
    }

    /** Opens turn-by-turn directions to "lat,lng"; mode is the maps app's travel mode ("w", "r"). */
    public static void openDirections(String latLng, String mode, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latLng + "&mode=" + mode));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null)
            intent.setData(Uri.parse("http://maps.google.com/maps?daddr=" + latLng));
        context.startActivity(intent);
    }

    // ---------------------------------------------------------------- local broadcasts

    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static Intent operation(Object action) {
        return new Intent(MESSAGE_ARRIVED).putExtra(ExtraKey.OPERATION.toString(), action.toString());
    }

    public static void broadcastChatMessage(Context context, String number, long id, ChatData chat, MessageAction action) {
        send(context, operation(action).putExtra(ExtraKey.PHONENUMBER.toString(), number)
                .putExtra(ExtraKey.CHATID.toString(), id).putExtra("chat", (Serializable) chat));
    }

    public static void broadcastChatOverview(Context context, String number, long id, ChatOverview overview, MessageAction action) {
        send(context, operation(action).putExtra(ExtraKey.PHONENUMBER.toString(), number)
                .putExtra(ExtraKey.CHATID.toString(), id).putExtra("chatoverview", (Serializable) overview));
    }

    public static void broadcastOperationWithSource(Context context, long id, MessageAction action, String sourceFile) {
        send(context, operation(action).putExtra(ExtraKey.CHATID.toString(), id)
                .putExtra(ExtraKey.SOURCEFILE.toString(), sourceFile));
    }

    public static void broadcastMessageAck(Context context, String number, long id) {
        send(context, operation(MessageAction.MESSAGE_ACK).putExtra(ExtraKey.PHONENUMBER.toString(), number)
                .putExtra(ExtraKey.CHATID.toString(), id));
    }

    private static void broadcastTransfer(Context context, MessageAction action, long id) {
        send(context, operation(action).putExtra(ExtraKey.MQTTMSGID.toString(), id));
    }

    public static void broadcastAttachmentDownloadComplete(Context context, long id) {
        broadcastTransfer(context, MessageAction.ATTACHMENT_DOWNLOAD_COMPLETE, id);
    }

    public static void broadcastAttachmentUploadComplete(Context context, long id) {
        broadcastTransfer(context, MessageAction.ATTACHMENT_UPLOAD_COMPLETE, id);
    }

    public static void broadcastUpdateClientMessage(Context context, long mqttId) {
        broadcastTransfer(context, MessageAction.UPDATECLIENTMSG, mqttId);
    }

    public static void broadcastUserUpdate(Context context, String uandMeIds, String name) {
        send(context, operation(MessageAction.UPDATE_BROADCAST).putExtra("uandmeids", uandMeIds).putExtra("name", name));
    }

    public static void broadcastWallpaperChange(Context context) { send(context, operation(MessageAction.WALLPAPER)); }
    public static void broadcastRefreshAdapter(Context context) { send(context, operation(MessageAction.REFRESH_ADAPTER)); }

    /** Tells the open chat and lists that the contact with this number changed. */
    public static void sendRefreshBroadcast(Context context, String number) {
        send(context, operation(MessageAction.REFRESH).putExtra(ExtraKey.PHONENUMBER.toString(), number));
    }

    public static void markContactAdded(Context context, String number) { sendRefreshBroadcast(context, number); }

    public static void refreshChatList(Context context) {
        send(context, new Intent("com.galsano.gwc.fragment.chatListexpandablelist"));
    }

    public static void broadcastLastSeenUpdate(Context context) { send(context, new Intent("UPDATE_LASTSEEN")); }
    public static void broadcastSlidePanelUpdate(Context context) { send(context, new Intent("update_slidepanel")); }
    public static void notifyProfileChanged(Context context) { send(context, new Intent("update_slidepanel")); }
    public static void updateProfileCache(Context context) { send(context, new Intent("updateHeader")); }

    public static void broadcastRecommendedContactUpdate(Context context, String number) {
        send(context, new Intent("addrecomendedcontect").putExtra("number", number));
    }

    // ---------------------------------------------------------------- keyboard, sizes, fonts, text

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Context context, View view) {
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void toggleKeyboard(Context context) {
        imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /** Height of the action bar in pixels. */
    public static int getActionBarSize(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        return 0;
    }

    /** Height of the tab strip below the action bar (48dp) in pixels. */
    public static int getDimensionSize(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
    }

    /** On a tablet the screen is shown as a centred window instead of full screen. */
    public static void setDialogLayout(Context context) {
        if (context instanceof Activity && isDeviceFlagSet(context)) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            ((Activity) context).getWindow().setLayout(metrics.widthPixels * 4 / 5, metrics.heightPixels * 4 / 5);
        }
    }

    private static Typeface font(String family, int style) { return Typeface.create(family, style); }

    public static Typeface getAvenirMediumTypeface(Context context) { return font("sans-serif-medium", Typeface.NORMAL); }
    public static Typeface getAvenirRomanTypeface(Context context) { return font("sans-serif", Typeface.NORMAL); }
    public static Typeface getAvenirLightTypeface(Context context) { return font("sans-serif-light", Typeface.NORMAL); }
    public static Typeface getGravityBoldTypeface(Context context) { return font("sans-serif", Typeface.BOLD); }
    public static Typeface getGravityLightTypeface(Context context) { return font("sans-serif-light", Typeface.NORMAL); }
    public static Typeface getHelveticaNeueTypeface(Context context) { return font("sans-serif", Typeface.NORMAL); }
    public static Typeface getHelveticaNeueLightTypeface(Context context) { return font("sans-serif-light", Typeface.NORMAL); }
    public static Typeface getProximaNovaTypeface(Context context) { return TypefaceCache.getTypeface(context, 7); }
    public static Typeface getTypeface(Context context) { return font("sans-serif", Typeface.NORMAL); }
    public static Typeface getRegularTypeface(Context context) { return font("sans-serif", Typeface.NORMAL); }
    public static Typeface getBoldTypeface(Context context) { return font("sans-serif", Typeface.BOLD); }
    public static Typeface getLightTypeface(Context context) { return font("sans-serif-light", Typeface.NORMAL); }
    public static Typeface getPrimaryTypeface(Context context) { return font("sans-serif", Typeface.NORMAL); }
    public static Typeface getSecondaryTypeface(Context context) { return font("sans-serif-medium", Typeface.NORMAL); }
    public static Typeface getTitleTypeface(Context context) { return font("sans-serif-medium", Typeface.NORMAL); }
    public static Typeface getHeadingTypeface(Context context) { return font("sans-serif-medium", Typeface.NORMAL); }
    public static Typeface getBodyTypeface(Context context) { return font("sans-serif", Typeface.NORMAL); }

    /** Shows text with every case-insensitive match of query marked by a copy of span. */
    private static void highlight(TextView view, String text, String query, boolean background) {
        SpannableString spannable = new SpannableString(text);
        String lower = text.toLowerCase(Locale.getDefault());
        String needle = query.toLowerCase(Locale.getDefault());
        for (int i = lower.indexOf(needle); needle.length() > 0 && i >= 0; i = lower.indexOf(needle, i + needle.length())) {
            Object span = background ? new BackgroundColorSpan(Color.YELLOW) : new ForegroundColorSpan(Color.rgb(0x21, 0x96, 0xF3));
            spannable.setSpan(span, i, i + needle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }

    public static void highlightForegroundText(Context context, TextView view, String text, String query) { highlight(view, text, query, false); }
    public static void highlightSearchText(Context context, TextView view, String text, String query) { highlight(view, text, query, false); }
    public static void setHighlightedText(Context context, TextView view, String text, String query) { highlight(view, text, query, false); }
    public static void highlightBackgroundText(Context context, TextView view, String text, String query) { highlight(view, text, query, true); }
    public static void highlightSearchBackground(Context context, TextView view, String text, String query) { highlight(view, text, query, true); }

    // ---------------------------------------------------------------- bitmaps and media

    public static Bitmap loadBitmapResource(Resources resources, int id) { return BitmapFactory.decodeResource(resources, id); }
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) { return BitmapUtils.rotateBitmap(bitmap, degrees); }

    /** Turns a camera photo upright as its EXIF orientation tells. */
    public static Bitmap rotateBitmapByExif(String path, Bitmap bitmap) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return rotateBitmap(bitmap, 90);
                case ExifInterface.ORIENTATION_ROTATE_180: return rotateBitmap(bitmap, 180);
                case ExifInterface.ORIENTATION_ROTATE_270: return rotateBitmap(bitmap, 270);
                default: return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /** Decodes an image file scaled down to about 1024 px, or null when it is no image. */
    public static Bitmap loadSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return null;
        options.inSampleSize = ImageUtils.calculateSampleSize(options, 1024, 1024);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap loadBitmapFromUri(Context context, Uri uri) throws IOException {
        return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
    }

    /** Downloads a picture (e.g. a channel icon); null when it cannot be had. */
    public static Bitmap getProfileBitmap(String url, Context context) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Length of an audio or video file in seconds, 0 when unknown. */
    public static long getMediaDurationSeconds(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis == null ? 0 : Long.parseLong(millis) / 1000;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The file path behind a content uri, or the uri's own path. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null)
                    return cursor.getString(0);
            } finally {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    /** Comma-separated e-mail addresses of address-book contacts that have no phone number. */
    public static String getContactEmailWithoutPhone(Context context) {
        List<String> emails = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + "=0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext())
                emails.add(cursor.getString(0));
            cursor.close();
        }
        return join(emails, ",");
    }

    public static String readStream(InputStream in) throws IOException { return ChatHelper.readStream(in); }

    /** The countries of assets/countries.json: code, full name, id and short name. */
    public static ArrayList<StringQuad> loadCountries(Context context) {
        ArrayList<StringQuad> countries = new ArrayList<StringQuad>();
        try {
            JSONArray list = new JSONObject(readStream(context.getAssets().open("countries.json")))
                    .getJSONObject("COUNTRYDETAILS").getJSONArray("COUNTRYINFO");
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                StringQuad quad = new StringQuad();
                quad.setFirst(c.optString("COUNTRY_CODE"));
                quad.setSecond(c.optString("COUNTRY_FULLNAME"));
                quad.setThird(c.optString("COUNTRY_ID"));
                quad.setFourth(c.optString("COUNTRY_SHORTNAME"));
                countries.add(quad);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countries;
    }

    // ---------------------------------------------------------------- files

    /** Creates the app's media folders and stores their root under "uandmedirectorypath". */
    public static void setUpAppDirectories(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null)
            root = new File(context.getFilesDir(), "media");
        String[] folders = {"Profile Pictures", "Media/Images/Sent", "Media/Video/Sent", "Media/Audio/Sent",
                "Media/Documents/Sent", "Media/Namecard/Sent", "Media/Thumbnails"};
        for (String folder : folders)
            new File(root, folder).mkdirs();
        defaultSavePath = new File(root, "Media/Thumbnails").getAbsolutePath();
        putString(context, "uandmedirectorypath", root.getAbsolutePath());
    }

    /** A unique file name: the time in milliseconds before the given name. */
    public static String buildPrefixedName(String name, Context context) { return System.currentTimeMillis() + "_" + name; }
    public static String getFileName(String name, Context context) { return buildPrefixedName(name, context); }
    public static String buildProfilePicFileName(String name, Context context) {
        return ChatHelper.getImei(context) + "_" + ChatHelper.getMasterContact(context) + "_" + buildPrefixedName(name, context);
    }

    /** Saves the file at url as destPath; destPath on success, null otherwise. */
    public static String downloadToFile(String url, String destPath, String mimeType, Context context, boolean notify) {
        try {
            File dest = new File(destPath);
            dest.getParentFile().mkdirs();
            ChatHelper.downloadImage(destPath, url);
            return destPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** downloadToFile off the calling thread. */
    public static void startSendTask(final String url, final String destPath, final String mimeType, final Context context, final boolean notify) {
        new Thread(new Runnable() {
            public void run() {
                downloadToFile(url, destPath, mimeType, context, notify);
            }
        }).start();
    }

    /** Puts the message on the upload queue, then uploads its attachment off the calling thread (MessageSender). */
    public static void queueAndUploadAttachment(Context context, ChatData chat, String path) {
        MainApplication.getDatabase(context).queueMessage(new QueueData(chat.getId(), chat.getContactUid(),
                DownloadQueueType.UPLOAD_QUEUE, TransferState.PENDING, chat.getMediaType()));
        new Thread(new MessageSender(context, new ResultReceiver(null), path, chat)).start();
    }

    /** Stores one message of a group's history as the server returns it (JSON text). */
    public static void saveGroupMessage(Context context, String json) {
        MainApplication.getDatabase(context).saveGroupMessage(json);
    }

    // ---------------------------------------------------------------- shortcuts, services, session

    private static final String SHORTCUTS = "home_shortcuts";

    /** Remembers a home-screen shortcut by name, so removeHomeShortcuts can take it off again. */
    public static void registerShortcut(Context context, String name) {
        Set<String> names = new HashSet<String>(prefs(context).getStringSet(SHORTCUTS, new HashSet<String>()));
        names.add(name);
        prefs(context).edit().putStringSet(SHORTCUTS, names).commit();
    }

    public static void removeHomeShortcuts(Context context) {
        for (String name : prefs(context).getStringSet(SHORTCUTS, new HashSet<String>())) {
            Intent remove = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
            remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(context, MainActivity.class));
            context.sendBroadcast(remove);
        }
        prefs(context).edit().remove(SHORTCUTS).commit();
    }

    public static void stopChatService(Context context) { context.stopService(new Intent(context, MqttService.class)); }
    public static void startAsyncTask(Context context) { context.startService(new Intent(context, RefreshContactService.class)); }

    /** Signs out: clears the stored account and returns to the first screen. */
    public static void logout(Context context) {
        ChatHelper.clearAllPreferences(context);
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Starts a call to the VoIP number through the phone's dialer. */
    public static void startCall(Context context, String number, String time, String video, String group) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // ---------------------------------------------------------------- web service

    public static String callWebService(List<? extends NameValuePair> params, String method) { return ChatHelper.postFormToService(params, method); }
    public static String postWebService(List<? extends NameValuePair> params, String method) { return ChatHelper.postFormToService(params, method); }
    public static String callJsonWebService(JSONObject json, String method) { return ChatHelper.postJsonToService(json, GROUP_SERVICE_URL + method); }

    public static String buildStatusMessage(String type, String status, String messageIds, String from) throws JSONException {
        return ChatHelper.buildStatusMessage(type, status, messageIds, from);
    }

    /** Credits the points of a share ("false": not a repeat) off the calling thread. */
    public static void updatePoints(String imei, String mobileNo, String token, String count) {
        ChatHelper.updatePointsAsync(imei, mobileNo, token, count);
    }

    /** A form body from name/value pairs: "A=1&B=2", values URL-encoded. */
    private static String form(String... namesAndValues) {
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                if (body.length() > 0)
                    body.append('&');
                String value = namesAndValues[i + 1];
                body.append(namesAndValues[i]).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    public static String buildImeiMobileQuery(String imei, String mobileNo) { return form("IMEINo", imei, "MobileNo", mobileNo); }
    public static String buildImeiMobileRequest(Context context) {
        return buildImeiMobileQuery(ChatHelper.getImei(context), ChatHelper.getMasterContact(context));
    }
    public static String buildImeiFlagRequest(String imei, String mobileNo, String flag) { return form("IMEINo", imei, "MobileNo", mobileNo, "Flag", flag); }
    public static String buildImeiMobileFlagParam(String imei, String mobileNo, String flag) { return buildImeiFlagRequest(imei, mobileNo, flag); }
    public static String buildImeiMobileCompanyParam(String imei, String mobileNo, String email) {
        return form("IMEINo", imei, "MobileNo", mobileNo, "CompanyEmail", email);
    }
    public static String buildTopupParams(String email, String mobileNo) { return form("Email", email, "MobileNo", mobileNo); }
    public static String buildSubscriptionParams(String email, String mobileNo) { return form("Email", email, "MobileNo", mobileNo); }
    public static String buildVerificationParams(String mobileNo, String email, String code) {
        return form("MobileNo", mobileNo, "CompanyEmail", email, "VerificationCode", code);
    }

    public static String buildRechargeRequest(Context context, String type, String connectionType, String operatorCode,
                                              String circle, String number, String amount) {
        return form("IMEINo", ChatHelper.getImei(context), "MobileNo", ChatHelper.getMasterContact(context),
                "RechargeType", type, "ConnectionType", connectionType, "OperatorCode", operatorCode,
                "Circle", circle, "Number", number, "Amount", amount);
    }

    public static String buildEventRequest(String mode, String eventId, String mobileNo, String title, String startDateTime,
                                           String endTime, String endDate, String picture, String remark, String invitees,
                                           String location, String reminder) {
        return form("EventMode", mode, "EventId", eventId, "MobileNo", mobileNo, "EventName", title,
                "StartDateTime", startDateTime, "EndTime", endTime, "EndDate", endDate, "EventPic", picture,
                "Remarks", remark, "Invitees", invitees, "Location", location, "Reminder", reminder);
    }
}
