/*
 * Runs when a broadcast reaches this receiver. If AppState.isStarted is set, it opens
 * PlayStorePopupActivity. Otherwise it may record an "INITIAL" flag in the default preferences,
 * then sets an alarm to deliver the same broadcast again an hour later. It keeps re-arming itself
 * each hour until the started flag is true.
 */
package app.chat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent pushIntent) {
        if(AppState.isStarted) {
            Intent startIntent = new Intent(context, PlayStorePopupActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startIntent);
        }
        else {

            // The rescheduled intent below carries no extras, so only a broadcast sent with
            // INITIAL set can write the preference.
            if(pushIntent.getBooleanExtra("INITIAL", false))
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("INITIAL", true).commit();

            Calendar currentDate = Calendar.getInstance();
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            // Request code 0 and an intent with the same target always match the same
            // PendingIntent, so FLAG_CANCEL_CURRENT and the cancel below drop any earlier alarm
            // before the new one is set.
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pending);
            // Reschedule one hour from now
            alarmManager.set(AlarmManager.RTC_WAKEUP, currentDate.getTimeInMillis() + 3600000L, pending);
        }
    }
}
