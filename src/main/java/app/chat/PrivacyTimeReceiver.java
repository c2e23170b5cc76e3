/*
 * Each broadcast stores the current wall-clock time as "lastAlarmTime" in the private "Privacy"
 * preferences. It then constructs a LocationTracker with the receiving context.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrivacyTimeReceiver extends BroadcastReceiver {
    SharedPreferences prefs;
    private Editor editor;
    LocationTracker helper;
    @Override
    public void onReceive(Context context, Intent intent) {

        prefs = context.getSharedPreferences("Privacy", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putLong("lastAlarmTime",System.currentTimeMillis());
        // commit writes synchronously, so the timestamp is stored before the tracker is created.
        editor.commit();
        helper = new LocationTracker(context);

    }
}
