/*
 * Takes the start time chosen in the picker that EventEditClickListener opens, stores the hour and
 * minute on the activity and passes them to applyTime. Callbacks from a picker that is not on
 * screen are ignored.
 */
package app.chat;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    private final EventEditClickListener parent;

    StartTimeSetListener(final EventEditClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        if (view.isShown()) {
            parent.activity.hour = hourOfDay;
            parent.activity.minute = minute;
            // isEndTime was set to false before this picker opened, which is what separates this
            // call from the end listener's identical one.
            parent.activity.applyTime(parent.activity.hour, parent.activity.minute);
        }
    }
}
