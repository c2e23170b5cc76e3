/*
 * Copies the date picked in the event date dialog into the activity's year, month and day fields,
 * rebuilds todayDate from them, and then asks the activity to check the date.
 */
package app.chat;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    private final EventEditActivity parent;

    DateSetListener(final EventEditActivity activity) {
        this.parent = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Callbacks from a picker that is no longer on screen are ignored, so nothing is stored
        // and validateDate is not called.
        if (view.isShown()) {
            parent.year = year;
            parent.month = monthOfYear;
            parent.day = dayOfMonth;

            try {
                // monthOfYear counts from 0, so January is written as 1. The text goes through
                // DATE_FORMAT's parse and then its format. If that fails, todayDate keeps its old
                // value and validateDate still runs.
                parent.todayDate = AppConstants.DATE_FORMAT.format(AppConstants.DATE_FORMAT.parse((parent.day) + "/" + (parent.month + 1) + "/" + parent.year));
            } catch (Exception e) {
                e.printStackTrace();
            }

            parent.validateDate();
        }

    }
}
