/*
 * Applies the reminder chosen in the reminder dialog when clicked. It sets the activity's label
 * text, its offset in milliseconds and its option code, then closes the dialog. The offset is
 * later subtracted from the start time for the alarm, stored on the saved event and sent with the
 * request.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class ReminderOptionListener implements View.OnClickListener {

    private final EventEditActivity activity;
    private final Dialog dialog;

    ReminderOptionListener(final EventEditActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {

        // The flags are checked in this order, and the first selected one wins. If none is
        // selected, the activity's values stay unchanged and the dialog still closes.
        if (activity.reminderNone.isSelected()) {
            activity.reminderView.setText("On time");
            activity.reminderOffset = 0;
            activity.reminderOption = "0";
        } else if (activity.reminder15.isSelected()) {
            activity.reminderView.setText("15 mins before");
            // Each offset is minutes times 60000: 15 gives 900000, 60 gives 3600000, 120 gives
            // 7200000, 180 gives 10800000, and a day of 1440 minutes gives 86400000.
            activity.reminderOffset = 900000;
            activity.reminderOption = "15";

        } else if (activity.reminder30.isSelected()) {
            activity.reminderView.setText("30 mins before");
            activity.reminderOffset = 30 * 60000;  //1800000
            activity.reminderOption = "30";

        } else if (activity.reminderHour.isSelected()) {
            activity.reminderView.setText("one hour before");
            activity.reminderOffset = 3600000;
            activity.reminderOption = "onhour";

        } else if (activity.reminder2Hours.isSelected()) {
            activity.reminderView.setText("two hours before");
            activity.reminderOffset = 7200000;
            activity.reminderOption = "twohours";

        } else if (activity.reminder3Hours.isSelected()) {
            activity.reminderView.setText("three hours before");
            activity.reminderOffset = 10800000;
            activity.reminderOption = "threehours";

        } else if (activity.reminderDay.isSelected()) {
            activity.reminderView.setText("one day before");
            activity.reminderOffset = 86400000;
            activity.reminderOption = "oneday";

        }

        dialog.dismiss();
    }
}
