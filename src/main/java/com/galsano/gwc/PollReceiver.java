/*
 * On any broadcast, arms a repeating wake-up alarm that fires PrivacyTimeReceiver every five
 * minutes, but only while both the "gps" privacy preference and AppUtils.isTasksEnabled are true;
 * otherwise nothing is scheduled and any existing alarm is left untouched.
 */
package com.galsano.gwc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.chat.AppUtils;
import app.chat.PrivacyTimeReceiver;

public class PollReceiver extends BroadcastReceiver {
	public void onReceive(Context context, Intent intent) {
		schedulePolling(context);
	}

	static void schedulePolling(Context context) {
		SharedPreferences appPref = context.getSharedPreferences(
				"Privacy", Context.MODE_PRIVATE);
		Boolean gps = appPref.getBoolean("gps", false);
		boolean tasksEnabled = AppUtils.isTasksEnabled(context);

		if (gps && tasksEnabled) {
			Intent aIntent = new Intent(context, PrivacyTimeReceiver.class);
			// The same intent and request code 1 yield a matching PendingIntent, so each call
			// replaces the earlier alarm instead of adding another.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(
					context.getApplicationContext(), 1, aIntent, 0);

			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// start the alarm, repeating every five minutes
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(), 5 * 60 * 1000, pendingIntent);
		}
	}
}
