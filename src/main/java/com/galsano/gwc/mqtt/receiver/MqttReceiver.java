/*
 * On each broadcast, schedules MqttService to be started about five seconds later through a
 * one-shot wake-up alarm.
 */
package com.galsano.gwc.mqtt.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import app.chat.MqttService;

public class MqttReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent serviceIntent = new Intent(context, MqttService.class);
        // FLAG_CANCEL_CURRENT cancels any existing pending intent for this service with request
        // code 0 before making a new one, so only the newest one remains valid.
        PendingIntent pending = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar cal = Calendar.getInstance();
        // Wall-clock time now plus 5 seconds; RTC_WAKEUP wakes the device when it arrives.
        cal.add(Calendar.SECOND, 5);
        // Reschedule the next alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
    }

}
