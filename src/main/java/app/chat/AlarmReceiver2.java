/*
 * Handles two kinds of broadcast for an event alarm. A broadcast with a "stop" extra silences the
 * ringtone and restores the keyguard. Any other broadcast is an alarm for the event id in
 * "eventsId". If that event still exists in the database, the receiver opens its detail screen,
 * wakes the screen and lifts the keyguard, then rings or vibrates according to the ringer mode.
 * The two static fields carry state from the alarm broadcast to the later stop broadcast, so a
 * stop does nothing until an alarm has set them.
 */
package app.chat;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;

public class AlarmReceiver2 extends BroadcastReceiver {

    // Both are kept across receiver instances, so the stop broadcast can stop the ringtone and give
    // the lock screen back.
    private static Ringtone ringtone;
    private static KeyguardManager.KeyguardLock keyguardLock;

    /**
     * Every Exception is caught and printed here, so a failure at one step skips the steps after
     * it but never escapes the receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A "stop" broadcast stops and clears the ringtone the alarm started, and re-enables the
            // keyguard that the alarm disabled.
            if (intent.hasExtra("stop")) {
                try {
                    if (ringtone != null) {
                        if (ringtone.isPlaying()) {
                            ringtone.stop();
                        }
                        ringtone = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (keyguardLock != null) {
                    keyguardLock.reenableKeyguard();
                    keyguardLock = null;
                }
                return;
            }
            String eventsId = intent.getStringExtra("eventsId");

            // An event deleted after the alarm was scheduled ends the alarm here, with no screen,
            // sound or keyguard change.
            if (AppState.getDatabase(AppState.application).getEventById(eventsId) == null) {
                return;
            }

            Intent in = new Intent(context, EventDetailActivity.class);
            // A receiver's context is not an Activity, so the new-task flag is required to start
            // one from it.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            in.putExtra("eventId", eventsId);
            context.startActivity(in);

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the full wake lock is acquired, and
            // ON_AFTER_RELEASE keeps it lit for a while after the release at the end.
            int flags = PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK;
            PowerManager.WakeLock wakeLock = pm.newWakeLock(flags, "INFO");
            wakeLock.acquire();

            KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // The stored lock is reused, so the static field always refers to the lock that was
            // disabled; replacing it would leave the stop broadcast unable to re-enable the
            // earlier lock.
            if (keyguardLock == null)
                keyguardLock = myKM.newKeyguardLock("UandMe");
            // The keyguard is dismissed so the alarm screen shows over the lock screen, until the
            // stop broadcast re-enables it.
            keyguardLock.disableKeyguard();
            
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Normal mode plays the default ringtone, vibrate mode vibrates once for 3000 ms, and
            // silent mode does neither.
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                Uri notificationc = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                if (notificationc != null) {
                    try {
                        ringtone = RingtoneManager.getRingtone(context, notificationc);
                        ringtone.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(3000L);
            }
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
