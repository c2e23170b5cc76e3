/*
 * Shows a rate-the-app dialog over a transparent, full-screen activity with no title and manages
 * the alarm that brings it back. The dialog's buttons choose the next step: rating opens the store
 * page and cancels the alarm, "remind me never" cancels the alarm, and "remind me later" or the
 * back key schedules the AlarmReceiver broadcast three days ahead through schedulePopup. onDismiss
 * reads the popupCancelled flag that the buttons set, so it does not set a cancelled alarm again.
 * The interval last scheduled is stored under "playstore_popup_timer" in the default shared
 * preferences.
 */
package app.chat;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Calendar;

public class PlayStorePopupActivity extends BaseActivity2 {
    private Context activityContext;
    private SharedPreferences prefs;

    /**
     * Shows a new rating dialog each time it receives a broadcast.
     */
    BroadcastReceiver receiver = new PlayStorePopupReceiver(this);
    PlayStoreRatingDialog dialog;
    // three days in milliseconds
    public long popupIntervalMillis = 259200000L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup runs before any content is set, as requestWindowFeature requires; the
        // transparent background leaves only the dialog visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

        activityContext = this;

        // Show dialog
        dialog = new PlayStoreRatingDialog();
        // Shown without a tag; PlayStorePopupReceiver can later show another instance the same
        // way.
        dialog.show(getFragmentManager(), null);

        // Reset timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Each launch sets the stored timer to 1; schedulePopup overwrites it with the real
        // interval whenever it runs.
        prefs.edit().putLong("playstore_popup_timer", 1L).commit();
    }

    /**
     * Builds a PendingIntent with the same target class and request code 0 as schedulePopup, so
     * the alarm manager matches the pending popup alarm and cancels it.
     */
    public void cancelPopupAlarm() {
        final Intent receiverIntent = new Intent(PlayStorePopupActivity.this, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(PlayStorePopupActivity.this, 0,
                receiverIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) PlayStorePopupActivity.this.getSystemService
                (ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Records the interval, then replaces any pending alarm with one that fires milliSeconds from
     * now and wakes the device. With the default of 259200000 (3 × 24 × 60 × 60 × 1000) the popup
     * returns three days later. Calling it twice, as "remind me later" followed by onDismiss does,
     * leaves a single alarm, because each call cancels the previous one first.
     */
    public void schedulePopup(long milliSeconds) {
        prefs.edit().putLong("playstore_popup_timer", milliSeconds).commit();

        Calendar cal = Calendar.getInstance();
        final Intent receiverIntent1 = new Intent(PlayStorePopupActivity.this, AlarmReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(PlayStorePopupActivity.this, 0,
                receiverIntent1, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) PlayStorePopupActivity.this.getSystemService
                (ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + milliSeconds,
                pendingIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back schedules the popup three days ahead and closes the activity; the key event
                // still goes on to the base class.
                schedulePopup(popupIntervalMillis);
                finish();

                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static class PlayStoreRatingDialog extends DialogFragment implements DialogInterface
            .OnClickListener {
        /**
         * Set by the rate and "never" buttons; onDismiss reads it to decide whether to schedule
         * the popup again.
         */
        private boolean popupCancelled;

        /**
         * Every caller assumes the dialog is attached to a PlayStorePopupActivity; otherwise the
         * cast throws.
         */
        private PlayStorePopupActivity host() {
            return (PlayStorePopupActivity) getActivity();
        }

        /**
         * Dismissing the dialog schedules the next popup three days out, unless the alarm was
         * cancelled, and closes the host activity.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (!popupCancelled) {
                host().schedulePopup(host().popupIntervalMillis);
            }
            host().finish();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());

            builder.setTitle(AppUtils.getStringResource(host(), R
                    .string.rate_us_text));
            builder.setMessage(AppUtils.getStringResource(host(), R
                    .string.rate_us_help_text));

            builder.setPositiveButton(AppUtils.getStringResource(host(), R.string.rate_us), this);
            builder.setNeutralButton(AppUtils.getStringResource(host(), R.string.remind_me_later), this);
            builder.setNegativeButton(AppUtils.getStringResource(host(), R.string.remind_me_never), this);

            builder.setCancelable(false);
            return builder.create();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int button) {
            switch (button) {
                case DialogInterface.BUTTON_POSITIVE: {
                    try {
                        // Opens this app's page in the store through the market: scheme; if no app
                        // can handle it, a short toast appears instead.
                        host().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=" + host().getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(host(), AppUtils.getStringResource
                                        (host(),
                                        R
                                                .string.no_market),
                                Toast.LENGTH_SHORT).show();
                    }
                    host().finish();
                    // Set during the click, so onDismiss, which runs after the click, skips
                    // rescheduling.
                    popupCancelled = true;
                    host().cancelPopupAlarm();
                    break;
                }

                case DialogInterface.BUTTON_NEGATIVE: {
                    popupCancelled = true;
                    host().cancelPopupAlarm();
                    break;
                }

                case DialogInterface.BUTTON_NEUTRAL: {
                    // Schedules three days ahead; when the dialog is then dismissed, onDismiss
                    // calls schedulePopup again, which replaces this same alarm.
                    host().schedulePopup(host().popupIntervalMillis);
                    break;
                }
            }
        }
    }
}
