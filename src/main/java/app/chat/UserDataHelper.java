package app.chat;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's own profile details that the profile screens keep in the default preferences
 * (written by RegisterActivity, ProfileEditActivity and StatusActivity). A value never stored
 * reads as "".
 */
public class UserDataHelper {

    private static String str(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static String getDob(Context context) {
        return str(context, "mydob");
    }

    public static String getHouseNo(Context context) {
        return str(context, "myHouseno");
    }

    public static String getOfficeNo(Context context) {
        return str(context, "myofficeno");
    }

    public static String getFbEmail(Context context) {
        return str(context, "myfbemail");
    }

    public static String getTwitterEmail(Context context) {
        return str(context, "mytwitteremail");
    }

    /** The URL of the status picture that StatusActivity stored. */
    public static String getStatusPath(Context context) {
        return str(context, "statusurl");
    }

    /** "true" once the server accepted the optional profile details. */
    public static String getUpdatedDetail(Context context) {
        return str(context, "profile_updated");
    }

    public static void setProfileUpdated(Context context, boolean updated) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("profile_updated", String.valueOf(updated)).commit();
    }
}
