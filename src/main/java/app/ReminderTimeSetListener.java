package app;

import app.chat.SettingsActivity;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

public class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final SettingsActivity settingsActivity;

    public ReminderTimeSetListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int hourOfDay, int minute) {
        // Three separate synchronous commits. Picking a time also switches the alert on, and the
        // refresh broadcast is sent only after all three are written.
        settingsActivity.prefs.edit().putInt("bir_hr", hourOfDay).commit();
        settingsActivity.prefs.edit().putInt("bir_min", minute).commit();
        settingsActivity.prefs.edit().putBoolean("bir_alert", true).commit();
        settingsActivity.sendRefreshBroadcast();
    }
}
