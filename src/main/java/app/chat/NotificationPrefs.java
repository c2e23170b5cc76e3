package app.chat;

import android.content.Context;

/**
 * Reads the wall notification switches that SettingsActivity stores in the "new_notif_settings"
 * file ("iswallstatus", "newpost_s"); like the other switches there they are on until turned off.
 */
public class NotificationPrefs {

    public static boolean isWallStatusEnabled(Context context) {
        return context.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE).getBoolean("iswallstatus", true);
    }

    public static boolean isNewPostEnabled(Context context) {
        return context.getSharedPreferences("new_notif_settings", Context.MODE_PRIVATE).getBoolean("newpost_s", true);
    }
}
