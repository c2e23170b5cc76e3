/*
 * Handles clicks on the event edit screen by view id. It opens the date and time pickers in a
 * fixed order, starts the location and contact pickers, applies reminder choices, and on submit
 * checks and saves the event. Before each picker opens it records whether the start or the end
 * value is being picked, so the shared date dialog and time callbacks can be told apart. On submit
 * the event is either saved on the device with an optional alarm, or posted to the server, with
 * the picture uploaded first through PictureUploadTask when one is attached.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

final class EventEditClickListener implements View.OnClickListener {

    /**
     * Package-visible so the time listeners and PictureUploadTask can reach the activity's fields
     * through this listener.
     */
    final EventEditActivity activity;

    EventEditClickListener(final EventEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // Ids with no matching case fall through the switch and are ignored.
        switch (view.getId()) {

            case 2131623990:

                activity.confirmExit();
                break;

            case R.id.text_selectaddr:

                final Intent pickerIntent = new Intent(activity.getApplicationContext(), LocationPickerActivity.class);
                // Request code 4321 identifies the location picker's result when it returns to the
                // activity's onActivityResult. The contact labels picker below uses 1234.
                activity.startActivityForResult(pickerIntent, 4321);
                break;

            case 2131624296:

                final Intent contactsIntent = new Intent(activity.getApplicationContext(), ContactLabels.class);
                activity.startActivityForResult(contactsIntent, 1234);
                break;

            case R.id.text_sdate:

                // A new start date clears the end date and both times, because those are picked in
                // order after it. isEndDate false tells the shared date dialog 0 that the start
                // date is being picked.
                activity.isEndDate = false;
                activity.endDateView.setText("");
                activity.startTimeView.setText("");
                activity.endTimeView.setText("");

                activity.showDialog(0);
                break;

            case R.id.text_edate:

                // The end date needs a start date and a start time first. Each missing value shows
                // its own message and no picker opens.
                if (activity.startDateView.getText() == null || activity.startDateView.getText().toString().length() == 0) {
                    activity.messageDialog.show(AppUtils.getStringResource(activity, R.string.toast_add_date));
                } else if (activity.startTimeView.getText() == null || activity.startTimeView.getText().toString().length() == 0) {
                    activity.messageDialog.show(AppUtils.getStringResource(activity, R.string.toast_add_start_time));
                } else {
                    activity.isEndDate = true;
                    activity.showDialog(0);
                }

                break;

            case R.id.text_stime:

                // The start time needs only a start date. Choosing it clears the end time, which
                // is picked after it.
                if (activity.startDateView.getText().toString() == null || activity.startDateView.getText().toString().length() == 0) {
                    activity.messageDialog.show(AppUtils.getStringResource(activity, R.string.toast_add_date));
                } else {
                    activity.isEndTime = false;
                    activity.endTimeView.setText("");

                    // The picker opens on the stored hour and minute. Reading them back from
                    // calendar afterwards only seeds the next picker. Calendar.HOUR_OF_DAY is
                    // 0–23, and false selects the 12-hour picker.
                    final TimePickerDialog timepicker = new TimePickerDialog(activity.context, new StartTimeSetListener(this), activity.hour, activity.minute, false);
                    timepicker.setTitle("Select Time");
                    activity.hour = activity.calendar.get(Calendar.HOUR_OF_DAY);
                    activity.minute = activity.calendar.get(Calendar.MINUTE);

                    timepicker.show();
                }

                break;

            case R.id.text_etime:

                // The end time needs a start date, a start time and an end date, checked in that
                // order, so only the first missing one is reported.
                if (activity.startDateView.getText() == null || activity.startDateView.getText().toString().length() == 0) {
                    activity.messageDialog.show(AppUtils.getStringResource(activity, R.string.toast_add_date));
                } else if (activity.startTimeView.getText() == null || activity.startTimeView.getText().toString().length() == 0) {
                    activity.messageDialog.show(AppUtils.getStringResource(activity, R.string.toast_add_start_time));
                } else if (activity.endDateView.getText() == null || activity.endDateView.getText().toString().length() == 0) {
                    activity.messageDialog.show(AppUtils.getStringResource(activity, R.string.toast_add_end_date));
                } else {
                    activity.isEndTime = true;

                    final TimePickerDialog timepicker = new TimePickerDialog(activity.context, new EndTimeSetListener(this), activity.hour, activity.minute, false);
                    final String time_select = AppUtils.getStringResource(activity, R.string.time_select);
                    timepicker.setTitle(time_select);
                    activity.hour = activity.calendar.get(Calendar.HOUR_OF_DAY);
                    activity.minute = activity.calendar.get(Calendar.MINUTE);

                    timepicker.show();
                }

                break;

            case R.id.text_info:

                // A new HttpPostTask is made on every submit, because an AsyncTask instance can be
                // executed only once.
                activity.errorInfo = null;
                activity.errorInfo = new HttpPostTask(activity);

                // Values are copied from the views as they stand: pendingLocation holds the start
                // date text, pendingDescription the start time, pendingContacts the end date,
                // pendingDate the end time, and pendingTime the location name.
                activity.pendingTitle = activity.titleEdit.getText().toString();
                activity.pendingLocation = activity.startDateView.getText().toString();
                activity.pendingDescription = activity.startTimeView.getText().toString();
                activity.pendingContacts = activity.endDateView.getText().toString();
                activity.pendingDate = activity.endTimeView.getText().toString();
                activity.pendingTime = activity.locationNameView.getText().toString();
                activity.pendingAddress = activity.locationEdit.getText().toString();

                // These are reset on every submit. If a parse below fails, the request then
                // carries an empty string rather than a value from an earlier attempt.
                activity.pendingEndDate = "";
                activity.eventDateTime = "";
                activity.pendingEndTime = "";
                activity.pendingRemark = "";

                activity.pendingRemark = activity.descriptionEdit.getText().toString();

                // A non-blank location name is joined to the address with a comma, so "Hall" and
                // "X" give "Hall,X". A blank name leaves the address alone.
                if (activity.pendingTime != null && activity.pendingTime.trim().length() > 0) {
                    activity.pendingText = activity.locationNameView.getText().toString() + "," + activity.locationEdit.getText().toString();
                } else {
                    activity.pendingText = activity.locationEdit.getText().toString();
                }

                // The title must be non-empty and must contain a letter or consist only of digits.
                // "abc!" and "123" pass, while "!!" and "12-3" are rejected.
                if (activity.pendingTitle.length() <= 0 || (!activity.pendingTitle.matches(".*[a-zA-Z]+.*") && !activity.pendingTitle.matches("[0-9]+"))) {
                    activity.messageDialog.show(AppUtils.getStringResource(activity, R.string.error_event_start_date));
                } else if ((activity.pendingTitle == null || activity.pendingTitle.trim().length() <= 0) || (activity.pendingLocation == null || activity.pendingLocation.trim().length() <= 0)
                        || (activity.pendingDescription == null || activity.pendingDescription.trim().length() <= 0) || (activity.pendingContacts == null || activity.pendingContacts.trim().length() <= 0)
                        || (activity.pendingDate == null || activity.pendingDate.trim().length() <= 0)) {
                    activity.messageDialog.show(AppUtils.getStringResource(activity, R.string.error_event_data));
                } else if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {
                    activity.messageDialog.show(AppUtils.getStringResource(activity, R.string.connection_failed));
                } else {

                    try {
                        // Convert the start and end times to the request time format
                        activity.pendingDescription = activity.timeFormat.format(activity.shortTimeFormat.parse(activity.pendingDescription));
                        activity.pendingDate = activity.timeFormat.format(activity.shortTimeFormat.parse(activity.pendingDate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // format writes an instant in GMT with a numeric zone suffix, and jsonDate
                    // reads date text plus 12-hour time text in the device's default zone. Date
                    // and time are joined with no separator to match jsonDate's pattern, so
                    // timeFormat's output has to read as hh:mm:ss aa. For example, a start time of
                    // 02:30:00 PM on a device at UTC+05:30 comes out as 09:00:00+0000 after the
                    // date.
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
                    SimpleDateFormat jsonDate = new SimpleDateFormat("dd/MM/yyyyhh:mm:ss aa");

                    format.setTimeZone(TimeZone.getTimeZone("GMT"));

                    // A ParseException leaves eventDateTime or pendingEndTime empty, and the
                    // request is still built with that empty value.
                    try {
                        String StartDateAndTime = activity.pendingLocation + activity.pendingDescription;
                        activity.eventDateTime = format.format(jsonDate.parse(StartDateAndTime));
                        String EndDateAndTime = activity.pendingContacts + activity.pendingDate;
                        activity.pendingEndTime = format.format(jsonDate.parse(EndDateAndTime));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The request is built for both branches, but it is sent only in the server
                    // branch.
                    final String request = AppUtils.buildEventRequest(activity.eventMode, activity.eventId,
                            ChatHelper.getMasterContact(activity.context), activity.pendingTitle, activity.eventDateTime,
                            activity.pendingEndTime, activity.pendingEndDate, activity.mediaFileName,
                            activity.pendingRemark, activity.selectedContactIds, activity.pendingText, "" + activity.reminderOffset);

                    // Runs with the picked hour and minute before branching. Only the server
                    // branch below checks isDateRangeValid.
                    activity.checkDateRange(activity.hour, activity.minute);

                    // A contact id list that is non-null but blank means there are no invitees, so
                    // the event is saved only on the device. A null list goes to the server
                    // branch.
                    if (activity.selectedContactIds != null && activity.selectedContactIds.trim().length() == 0) {

                        final ThemeRecord event = new ThemeRecord();
                        // A new event gets a millisecond timestamp as its local id, an update keeps
                        // its EventID; either is also handed to the alarm as "eventsId".
                        final String eventUniqueId = activity.eventMode.equals("UpdateEvent") ? activity.myIntent1.getStringExtra("EventID") : String.valueOf(System.currentTimeMillis());
                        event.setViewCount("UandMe");
                        event.setCategory(eventUniqueId);
                        event.setLanguage(activity.pendingTitle);

                        if (activity.mediaFile != null) {
                            // ExtraTwo holds the attached picture's path, or an empty string when
                            // there is none.
                            event.setExtraTwo(activity.mediaFile.getPath());
                        } else {
                            event.setExtraTwo("");
                        }

                        event.setAuthor(ChatHelper.getMyName(activity.context));
                        event.setIconUrl(ChatHelper.getProfilePicKey(activity.context));
                        event.setOwner("");
                        event.setTag(activity.pendingRemark);
                        // Version and Status carry the GMT start and end strings built above.
                        event.setVersion(activity.eventDateTime);

                        event.setStatus(activity.pendingEndTime);

                        event.setNote(activity.pendingText);
                        event.setRegion(ChatHelper.getImei(activity.context));
                        event.setTimestamp("");
                        event.setShareCount("");
                        event.setCommentCount("");
                        event.setSummaryText("");
                        event.setDescription("");
                        event.setSubtitle("");
                        event.setLikeCount("");
                        event.setTitle("true");

                        // An alarm is set only when a reminder was chosen. Empty text, or the
                        // placeholder "ADD Reminder" in any case, means there is none.
                        if (!activity.reminderView.getText().toString().equals("") && !activity.reminderView.getText().toString().equalsIgnoreCase("ADD Reminder")) {

                            try {
                                // eventDateTime is parsed back with the GMT format and split by
                                // the activity's year, month, day and hour:minute formats. Any
                                // failure in parsing, splitting or number conversion is caught
                                // below, and then no alarm is set.
                                final String year = activity.yearFormat.format(format.parse(activity.eventDateTime));
                                final String month = activity.monthFormat.format(format.parse(activity.eventDateTime));
                                final String date = activity.dayFormat.format(format.parse(activity.eventDateTime));
                                final String time = activity.hourMinuteFormat.format(format.parse(activity.eventDateTime));
                                final String[] times = time.split(":");
                                final String hour = times[0];
                                final String min = times[1];

                                final int fixedYear = Integer.parseInt(year);
                                final int month1 = Integer.parseInt(month);
                                final int day = Integer.parseInt(date);

                                // Calendar months start at 0, so month text 3 becomes index 2.
                                final int newMonth = (month1 - 1);
                                final Calendar calendar = Calendar.getInstance();
                                calendar.set(fixedYear, newMonth, day);
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
                                calendar.set(Calendar.MINUTE, Integer.parseInt(min));
                                calendar.set(Calendar.SECOND, 0);

                                // The alarm fires reminderOffset milliseconds before the start. An
                                // offset of 900000 turns a 14:00 start into a 13:45 alarm, and an
                                // offset of 0 fires at the start.
                                final long eventTime = calendar.getTimeInMillis() - activity.reminderOffset;

                                AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

                                Intent batchIntent = new Intent(activity.context, AlarmReceiver2.class);
                                // AlarmReceiver2 receives the event id under the key eventsId.
                                batchIntent.putExtra("eventsId", eventUniqueId);
                                // The event id's hash is the request code, so a new
                                // PendingIntent replaces the one from an earlier reminder for the
                                // same event.
                                PendingIntent pi = PendingIntent.getBroadcast(activity, eventUniqueId.hashCode(), batchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                // RTC_WAKEUP treats eventTime as wall-clock time and wakes the
                                // device when that time arrives.
                                mgr.set(AlarmManager.RTC_WAKEUP, eventTime, pi);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (activity.eventMode.equals("UpdateEvent")) {
                            final String eventId = activity.myIntent1.getStringExtra("EventID");
                            // In update mode the cached record under the EventID is removed before
                            // saveEvent stores the edited copy.
                            activity.imageCache.removeEvent(eventId);
                            event.setCategory(eventId);
                        }

                        // ImageUrl stores the reminder offset as text, for example "900000" for 15
                        // minutes.
                        event.setImageUrl("" + activity.reminderOffset);

                        activity.imageCache.saveEvent(event);

                        final String event_save = AppUtils.getStringResource(activity, R.string.event_save);
                        AppUtils.showToast(activity, event_save);

                        // The local broadcast tells receivers registered for this action that the
                        // events changed.
                        LocalBroadcastManager.getInstance(activity.context).sendBroadcast(new Intent("com.galsano.gwc.events.refresh"));

                        if (activity.eventMode.equals("UpdateEvent")) {
                            // Result code 12345 is returned to the caller only for updates.
                            activity.setResult(12345);
                        }

                        activity.finish();

                    } else {

                        // The server path stops here without any message when isDateRangeValid is
                        // false.
                        if (!activity.isDateRangeValid) {
                            return;
                        }

                        // The progress dialog cannot be cancelled. PictureUploadTask dismisses it
                        // only when the upload fails.
                        activity.progressDialog = new LoadingDialog(activity.context, AppUtils.getStringResource(activity.context, R.string.processing));
                        activity.progressDialog.setCancelable(false);
                        activity.progressDialog.show();

                        // With a picture attached, the upload runs first, and PictureUploadTask
                        // starts errorInfo only after the server confirms the image. Without one,
                        // the request is posted at once to the service method named by eventMode.
                        if (activity.mediaFile != null) {
                            new PictureUploadTask(EventEditClickListener.this, request).execute();
                        } else {
                            activity.errorInfo.execute("https://appservice.example/EventService/service.asmx/" + activity.eventMode, "event", "1", request);
                        }
                    }
                }
                break;

            case R.id.image_camera:

                // Both picture buttons set pendingCapture to 1 and open ImagePickerActivity3 only
                // when checkPermissions returns false.
                AppUtils.isConnected = true;
                activity.pendingCapture = 1;

                if (!activity.checkPermissions()) {

                    final Intent intent = new Intent(activity, ImagePickerActivity3.class);
                    activity.startActivity(intent);
                }
                break;

            case R.id.gallery_button:

                AppUtils.isConnected = true;
                // Unlike the camera button, the gallery button drops any picture already attached.
                activity.mediaFile = null;

                activity.pendingCapture = 1;

                if (!activity.checkPermissions()) {
                    final Intent intent = new Intent(activity, ImagePickerActivity3.class);
                    activity.startActivity(intent);
                }

                break;

            case R.id.text_remainder: {

                activity.showReminderDialog();
            }

            break;

            case R.id.layout_noevent:

                // Each reminder row passes its option code to setReminderOption. The codes are the
                // same reminderOption values that ReminderOptionListener stores, and layout_70D
                // maps to "threehours".
                activity.setReminderOption("0");

                break;

            case R.id.layout_15min:

                activity.setReminderOption("15");
                break;

            case R.id.layout_30min:

                activity.setReminderOption("30");
                break;

            case R.id.layout_hour:

                activity.setReminderOption("onhour");
                break;

            case R.id.layout_2hours:

                activity.setReminderOption("twohours");
                break;

            case R.id.layout_70D:

                activity.setReminderOption("threehours");
                break;

            case R.id.layout_7D:

                activity.setReminderOption("oneday");
                break;
        }

    }
}
