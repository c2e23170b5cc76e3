/*
 * Dismisses the reminder dialog and maps the selected check view to a label, an offset in
 * milliseconds and an option code stored on the owning fragment. The checks are tested in order,
 * so the first selected one wins; with none selected the earlier values stay. With a local alarm,
 * the event start is parsed from startDateRaw, the offset is subtracted, and the broadcast to
 * AlarmReceiver2 is scheduled. The offset is then saved in the database and a broadcast asks the
 * event list to refresh.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Applies the reminder offset chosen in the dialog. It then either saves it through
 * ReminderUpdateTask or schedules a local alarm.
 */
class ReminderClickListener implements View.OnClickListener {
    final EventDetailFragment owner;
    final Dialog dialog;

    ReminderClickListener(EventDetailFragment fragment, Dialog dialog) {
        owner = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes first, so it is gone even when parsing below fails.
        dialog.dismiss();
        if (owner.onTimeCheck.isSelected()) {
            owner.reminderText.setText("On time");
            owner.reminderMillis = 0;
            owner.reminderOption = "0";
        } else if (owner.fifteenMinCheck.isSelected()) {
            owner.reminderText.setText("15 mins before");
            // 15 minutes × 60 s × 1000 ms = 900000; the other offsets follow the same arithmetic,
            // up to 86400000 for one day.
            owner.reminderMillis = 900000;
            owner.reminderOption = "15";
        } else if (owner.thirtyMinCheck.isSelected()) {
            owner.reminderText.setText("30 mins before");
            owner.reminderMillis = 1800000;
            owner.reminderOption = "30";
        } else if (owner.oneHourCheck.isSelected()) {
            owner.reminderText.setText("one hour before");
            owner.reminderMillis = 3600000;
            owner.reminderOption = "onhour";
        } else if (owner.twoHourCheck.isSelected()) {
            owner.reminderText.setText("two hours before");
            owner.reminderMillis = 7200000;
            owner.reminderOption = "twohours";
        } else if (owner.threeHourCheck.isSelected()) {
            owner.reminderText.setText("three hours before");
            owner.reminderMillis = 10800000;
            owner.reminderOption = "threehours";
        } else if (owner.oneDayCheck.isSelected()) {
            owner.reminderText.setText("one day before");
            owner.reminderMillis = 86400000;
            owner.reminderOption = "oneday";
        }
        // Unless selfReminder is exactly "true", the choice goes to ReminderUpdateTask and no local
        // alarm is set.
        if (owner.selfReminder == null || !owner.selfReminder.equals("true")) {
            // ReminderUpdateTask is an inner class of the fragment, so it is created through the
            // owner instance.
            owner.new ReminderUpdateTask().execute();
            return;
        }
        // The value 1, set by DismissAndFlagListener, means no alarm is scheduled and nothing is
        // saved.
        if (owner.reminderMillis != 1) {
            try {
                // Spaces in the raw dates are replaced with '+' before parsing. Year, month, day and
                // time come from the start date.
                String dateFormatter = owner.yearFormat.format(owner.apiDateParser.parse(owner.startDateRaw.replace(" ", "+")));
                String monthFormatter = owner.monthFormat.format(owner.apiDateParser.parse(owner.startDateRaw.replace(" ", "+")));
                String dateFormatter2 = owner.dayFormat.format(owner.apiDateParser.parse(owner.startDateRaw.replace(" ", "+")));
                String[] time = owner.timeFormat.format(owner.apiDateParser.parse(owner.startDateRaw.replace(" ", "+"))).split(":");
                String hour = time[0];
                String min = time[1];
                Calendar reminderTime = Calendar.getInstance();
                // Calendar months are zero-based, so a parsed month of 7 is stored as 6.
                reminderTime.set(Integer.parseInt(dateFormatter), Integer.parseInt(monthFormatter) - 1, Integer.parseInt(dateFormatter2));
                reminderTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                reminderTime.set(Calendar.MINUTE, Integer.parseInt(min));
                reminderTime.set(Calendar.SECOND, 0);
                // For a start of 18:30 with a 30-minute offset (1800000), the alarm time is 18:00
                // on the event day.
                long millis = reminderTime.getTimeInMillis() - owner.reminderMillis;
                AlarmManager am = (AlarmManager) owner.getActivity().getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(owner.context, AlarmReceiver2.class);
                intent.putExtra("eventsId", owner.eventId);
                // The event id's hash is the request code, so a new PendingIntent replaces the one
                // from an earlier reminder for the same event.
                PendingIntent pi = PendingIntent.getBroadcast(owner.getActivity(), owner.eventId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC_WAKEUP takes a wall-clock time and wakes the device when it fires.
                am.set(AlarmManager.RTC_WAKEUP, millis, pi);
                Toast.makeText(owner.getActivity(), "Reminder applied", Toast.LENGTH_LONG).show();
                // The offset is stored as its decimal string, for example "1800000".
                MainApplication.getDatabase(owner.context).saveReminder(owner.eventId, "" + owner.reminderMillis);
                // EventListFragment listens for this action to refresh its list.
                LocalBroadcastManager.getInstance(owner.context).sendBroadcast(new Intent(EventListFragment.EVENT_RECEIVER_ACTION));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
