/*
 * Saves the time picked on the birthday settings screen, marks the alert as on, and then tells
 * listeners to refresh. The broadcast comes last so receivers read the values that were just
 * committed.
 */
package app.chat;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class BirthdayTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    BirthdaySettingsActivity owner;

    BirthdayTimeSetListener(BirthdaySettingsActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        owner.prefs.edit().putInt("bir_hr", hourOfDay).commit();

        owner.prefs.edit().putInt("bir_min", minute).commit();

        owner.prefs.edit().putBoolean("bir_alert", true).commit();

        owner.sendRefreshBroadcast();

    }

}
