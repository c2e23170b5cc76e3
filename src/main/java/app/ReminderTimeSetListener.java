package app;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final SettingsActivity settingsActivity;

    ReminderTimeSetListener(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int hourOfDay, int minute) {
        // Three separate synchronous commits. Picking a time also switches the alert on, and the
        // summary is refreshed only after all three are written.
        settingsActivity.preferences.edit().putInt("bir_hr", hourOfDay).commit();
        settingsActivity.preferences.edit().putInt("bir_min", minute).commit();
        settingsActivity.preferences.edit().putBoolean("bir_alert", true).commit();
        settingsActivity.updateReminderSummary();
    }
}
