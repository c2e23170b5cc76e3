/*
 * Runs a form screen that creates a new event or edits an existing one, chosen by the "event_type"
 * intent extra. In update mode, bindViews fills the fields from intent extras. The date, time and
 * reminder checks read and write the shared view fields and the flags isEndDate, isEndTime and
 * todayDate, so those must be set before the checks run. Server replies come back through
 * onResult, which closes the screen and, for a new event, sets a reminder alarm. Captured images
 * arrive through onBitmapReady, and picked contacts and places arrive through onActivityResult.
 */
package app.chat;

import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TargetApi only tells Android lint to allow Jelly Bean APIs in this class. It adds no check at
 * run time, so a caller on an older device is not guarded.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EventEditActivity extends BaseActivity implements HttpRequestListener, BitmapNotifier.BitmapListener, AppConstants {

    /**
     * Current date and time, captured in bindViews. month is zero-based, as Calendar.MONTH returns
     * it and as DatePickerDialog in onCreateDialog expects.
     */
    int day;
    int month;
    int year;
    int hour;
    int minute;
    /**
     * Day/month/year followed directly by 24-hour time and an RFC 822 zone, with no separator, as
     * in "dd/MM/yyyyHH:mm:ss+0530". bindViews parses the intent's date extras with it.
     */
    private SimpleDateFormat isoFormat;
    private SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat shortTimeFormat;
    SimpleDateFormat yearFormat;
    SimpleDateFormat monthFormat;
    SimpleDateFormat dayFormat;
    SimpleDateFormat hourMinuteFormat;
    Calendar calendar;
    String pendingContacts;
    String pendingTitle;
    String pendingDate;
    String pendingTime;
    String pendingEndDate;
    String pendingEndTime;
    String pendingLocation;
    String pendingDescription;
    String pendingText = "";
    String pendingAddress;
    String pendingRemark;
    String startDateTime = "";
    String endDateTime = "";
    /**
     * Static, so every instance of this screen shares the list. onCreate clears it before
     * bindViews refills it from "event_contacts" in update mode.
     */
    public static ArrayList<String> selectedContacts = new ArrayList<>();
    /**
     * Date text in the form of DATE_FORMAT. validateDate checks it and copies it into the start or
     * end date view.
     */
    String todayDate = "";
    ImageView mediaPreview;
    TextView startDateView, startTimeView, endDateView, endTimeView,
            locationNameView, reminderView;
    /**
     * Written only by checkDateRange. It is true only when the end is strictly after the start,
     * and it keeps its old value if either side fails to parse.
     */
    boolean isDateRangeValid;
    private TextView saveButton, contactsView, locationButton, mediaHint;
    private ImageView cameraButton, mapImage;
    private FrameLayout mediaFrame;
    EditText titleEdit, descriptionEdit, locationEdit;
    /**
     * These flags pick which field validateDate and applyTime check and fill: end when true, start
     * when false.
     */
    boolean isEndDate = false;
    boolean isEndTime = false;
    /**
     * Comma-separated contact ids. A non-empty value counts as unsaved input in confirmExit. It is
     * replaced from the contact picker result in onActivityResult.
     */
    String selectedContactIds = "";
    public String imageExtension = ".jpg";
    /**
     * Rebuilt with a fresh timestamp on each onBitmapReady. After a new event is saved, onResult
     * deletes the file with this name.
     */
    String mediaFileName = "";
    Intent myIntent1;
    /**
     * Either "CreateEvent" or "UpdateEvent". It decides how onResult reads the reply and which
     * leave message confirmExit shows.
     */
    String eventMode = "";
    String eventId = "";
    /**
     * Milliseconds subtracted from the event time when onResult sets the alarm. It starts at 1,
     * and bindViews replaces it with the stored number when the reminder extra is all digits.
     */
    int reminderOffset = 1;
    ImageView reminderNone;
    ImageView reminder15;
    ImageView reminder30;
    ImageView reminderHour;
    ImageView reminder2Hours;
    ImageView reminder3Hours;
    ImageView reminderDay;
    /**
     * onResult parses this as a GMT date-time in the isoFormat layout. If it is empty or does not
     * parse, the exception is caught and no alarm is set.
     */
    String eventDateTime = "";

    /**
     * Set only by a location picker result. While latitude is null, loadMapPreview places the
     * marker by the location text instead.
     */
    String latitude;
    String longitude;
    File mediaFile;
    ChatDatabase imageCache;

    private LinearLayout reminder15Option, reminder30Option, reminderHourOption,
            reminder3HoursOption, reminderDayOption, reminder2HoursOption, noReminderOption;
    /**
     * Option key that showReminderDialog matches: "0", "15", "30", "onhour", "twohours",
     * "threehours" or "oneday". The empty default matches none, so no option starts marked.
     */
    String reminderOption = "";

    HttpPostTask errorInfo;
    MessageDialog messageDialog;
    Context context;
    /**
     * pendingCapture uses 0 (defaultMode) to mean no capture is pending and 1 to mean an image was
     * captured. onBitmapReady resets it to 0 after each use.
     */
    private final int defaultMode = 0;
    int pendingCapture = defaultMode;
    /**
     * Both listeners are built during field setup with this activity, so they keep a reference to
     * it for as long as the views hold them.
     */
    View.OnClickListener clickListener = new EventEditClickListener(this);
    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
    /**
     * Request code 5 ties the permission request in checkPermissions to its answer in
     * onRequestPermissionsResult.
     */
    private String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    public int permissionRequestCode = 5;
    /**
     * The formats are built per instance. The ones without an explicit Locale format and parse
     * AM/PM and digits using the device's default locale.
     */
    public EventEditActivity() {
        isoFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        timeFormat = new SimpleDateFormat("hh:mm:ss aa");
        shortTimeFormat = new SimpleDateFormat("hh:mm aa");
        yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
        dayFormat = new SimpleDateFormat("dd", Locale.getDefault());
        hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }
    LoadingDialog progressDialog;
    private Typeface typeface;

    @Override
  protected void onCreate(Bundle savedInstanceState) {
      // context and typeface must be set before bindViews, because bindViews applies the typeface
      // to each field.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_event_edit);
      context = EventEditActivity.this;
      typeface = AppUtils.getAvenirMediumTypeface(context);
      // The static list would otherwise keep contacts from a previous screen. Clearing it here,
      // before bindViews, means update mode starts from only the event's own contacts.
      selectedContacts.clear();
      imageCache = MainApplication.getDatabase(context);
      bindViews();

  }

    /**
     * Returns the same layout that onCreate passes to setContentView.
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_event_edit;
    }

    /**
     * Initializes views
     */
    private void bindViews() {
        // Finds every view, switches to update mode when event_type is "update", prefills the
        // fields there, and finally attaches the shared click listener.
        messageDialog = new MessageDialog(this);

        saveButton = (TextView) findViewById(R.id.text_info);

        saveButton.setText("");
        saveButton.setOnClickListener(clickListener);
        ((LinearLayout) findViewById(R.id.layout_home)).setOnClickListener(clickListener);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        titleEdit.setTypeface(typeface);
        startDateView = (TextView) findViewById(R.id.text_sdate);
        startDateView.setTypeface(typeface);
        startTimeView = (TextView) findViewById(R.id.text_stime);
        reminderView = (TextView) findViewById(R.id.text_remainder);
        reminderView.setTypeface(typeface);
        startTimeView.setTypeface(typeface);
        endDateView = (TextView) findViewById(R.id.text_edate);
        endDateView.setTypeface(typeface);
        endTimeView = (TextView) findViewById(R.id.text_etime);
        endTimeView.setTypeface(typeface);
        descriptionEdit = (EditText) findViewById(R.id.edit_description);
        descriptionEdit.setTypeface(typeface);
        locationEdit = (EditText) findViewById(R.id.edit_location);
        locationEdit.setTypeface(typeface);
        locationNameView = (TextView) findViewById(R.id.text_addr);
        locationButton = (TextView) findViewById(R.id.text_selectaddr);
        contactsView = (TextView) findViewById(R.id.text_contacts);
        contactsView.setTypeface(typeface);
        contactsView.setText("");
        mediaHint = (TextView) findViewById(R.id.text_mediahint);
        mediaFrame = (FrameLayout) findViewById(R.id.frame_media);
        mapImage = (ImageView) findViewById(R.id.image_map);
        mediaPreview = (ImageView) findViewById(R.id.image_media);
        cameraButton = (ImageView) findViewById(R.id.image_camera);
        // Create mode is the default, and the update branch below overrides it. The event_type
        // extra must be present, because its value is dereferenced directly.
        eventMode = "CreateEvent";
        eventId = "";
        myIntent1 = getIntent();
        if (myIntent1.getStringExtra("event_type").equalsIgnoreCase("update")) {
            eventMode = "UpdateEvent";
            eventId = myIntent1.getStringExtra("EventID");
            // An edited event already has media, so the preview frame is shown instead of the
            // hint.
            mediaFrame.setVisibility(View.VISIBLE);
            mediaHint.setVisibility(View.GONE);

            String eventTitle = myIntent1.getStringExtra("event_title");
            String startDate = myIntent1.getStringExtra("event_sdate");
            String endDate = myIntent1.getStringExtra("event_edate");
            String imageURL = myIntent1.getStringExtra("event_pic");
            String desc = myIntent1.getStringExtra("event_desc");

            String reminder = myIntent1.getStringExtra("eventremainder");
            String contacts = myIntent1.getStringExtra("event_contacts");
            String location = myIntent1.getStringExtra("event_location");

            reminderView.setText(ChatHelper.getReminderLabel(reminder));
            // the stored offset (ms) stays unless another option is chosen
            if (reminder != null && reminder.matches("\\d+")) reminderOffset = Integer.parseInt(reminder);

            // When "selfremainder" is present, event_pic is a local file path and no contacts are
            // read. Otherwise event_pic is a file name appended to a fixed remote base path, and
            // event_contacts is required.
            if (myIntent1.hasExtra("selfremainder")) {
                File imageFile = new File(imageURL);
                Glide.with(getApplicationContext()).load(imageFile).asBitmap()
                        .listener(new LocalImageCallback(this)).into(mediaPreview);

            } else {
                String imageUrl = "https://storage.example/MediaStorage/EVENT_MEDIA_FILES/" + imageURL;

                if (imageUrl != null && imageUrl != null) {
                    try {
                        Glide.with(getApplicationContext()).load(imageUrl).asBitmap()
                                .listener(new RemoteImageCallback(this)).into(mediaPreview);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Splits the comma-separated ids, adds each one to the shared list, and then
                // rebuilds selectedContactIds from that list with AppUtils.joinWithComma.
                List<String> elephantList = new ArrayList<>();
                String[] imeiId = contacts.split(",");
                elephantList = Arrays.asList(imeiId);
                for (int i = 0; i < elephantList.size(); i++) {
                    selectedContacts.add(elephantList.get(i));
                }
                selectedContactIds = AppUtils.joinWithComma(selectedContacts);
            }
            titleEdit.setText(eventTitle);
            descriptionEdit.setText(desc);
            descriptionEdit.setVerticalScrollBarEnabled(true);
            mapImage.setVisibility(View.VISIBLE);
            locationEdit.setText(location);
            // The location text must be set before this call. latitude is still null at this
            // point, so the marker is placed by that text.
            loadMapPreview();
            // In the selfremainder branch no contacts were added, so the count shows 0.
            contactsView.setText(AppUtils.getStringResource(this, R.string.register_contact_book)+"(" + selectedContacts.size() + ")");


            // All four strings are parsed before any view is written. A single ParseException
            // therefore leaves all four date and time views untouched. The space-to-'+'
            // replacement restores the sign of the zone offset that isoFormat needs.
            try {
                String strStartdDate = dateFormat.format(isoFormat.parse(startDate.replace(" ", "+")));
                String strEndtDate = dateFormat.format(isoFormat.parse(endDate.replace(" ", "+")));
                String strStartdTime = shortTimeFormat.format(isoFormat.parse(startDate.replace(" ", "+")));
                String strEndtTime = shortTimeFormat.format(isoFormat.parse(endDate.replace(" ", "+")));
                startDateView.setText(strStartdDate);
                startTimeView.setText(strStartdTime);
                endDateView.setText(strEndtDate);
                endTimeView.setText(strEndtTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // Reads the extra again to label the button Update or Save.
        if (getIntent().getStringExtra("event_type").equalsIgnoreCase("update")) {
            saveButton.setText(AppUtils.getStringResource(this, R.string.app_update));
        } else {
            saveButton.setText(AppUtils.getStringResource(this, R.string.app_save));
        }

        // Today's date and time become the starting values for the date picker.
        calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // Every field, button and media view reports to the one shared clickListener.
        startDateView.setOnClickListener(clickListener);
        startTimeView.setOnClickListener(clickListener);
        endDateView.setOnClickListener(clickListener);
        endTimeView.setOnClickListener(clickListener);
        contactsView.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        reminderView.setOnClickListener(clickListener);
        mediaPreview.setOnClickListener(clickListener);
        mediaFrame.setOnClickListener(clickListener);
        locationButton.setOnClickListener(clickListener);
    }

    // Lifecycle Events

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume, so the BitmapNotifier singleton delivers onBitmapReady
        // to this visible instance.
        BitmapNotifier.getInstance().setListener(this);
    }

    /**
     * Shows dialog with reminders list
     */
    final void showReminderDialog() {
        // The option rows and check images are stored in fields so that setReminderOption can
        // update them later. Each call replaces them with the views of the new dialog.
        final Dialog reminderDialog = new Dialog(context);
        reminderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reminderDialog.setContentView(R.layout.dialog_select_time);
        reminderDialog.show();
        reminder15Option = (LinearLayout) reminderDialog.findViewById(R.id.layout_15min);
        reminder30Option = (LinearLayout) reminderDialog.findViewById(R.id.layout_30min);
        reminderHourOption = (LinearLayout) reminderDialog.findViewById(R.id.layout_hour);
        reminder3HoursOption = (LinearLayout) reminderDialog.findViewById(R.id.layout_70D);
        reminderDayOption = (LinearLayout) reminderDialog.findViewById(R.id.layout_7D);
        reminder2HoursOption = (LinearLayout) reminderDialog.findViewById(R.id.layout_2hours);
        noReminderOption = (LinearLayout) reminderDialog.findViewById(R.id.layout_noevent);

        reminderNone = (ImageView) reminderDialog.findViewById(R.id.image_none);
        reminder15 = (ImageView) reminderDialog.findViewById(R.id.image_15min);
        reminder30 = (ImageView) reminderDialog.findViewById(R.id.image_30min);
        reminderHour = (ImageView) reminderDialog.findViewById(R.id.image_hour);
        reminder2Hours = (ImageView) reminderDialog.findViewById(R.id.image_2hours);
        reminder3Hours = (ImageView) reminderDialog.findViewById(R.id.image_70D);
        reminderDay = (ImageView) reminderDialog.findViewById(R.id.image_7D);

        noReminderOption.setOnClickListener(clickListener);
        reminder15Option.setOnClickListener(clickListener);
        reminder30Option.setOnClickListener(clickListener);
        reminderHourOption.setOnClickListener(clickListener);
        reminder2HoursOption.setOnClickListener(clickListener);
        reminder3HoursOption.setOnClickListener(clickListener);
        reminderDayOption.setOnClickListener(clickListener);
        // All marks are cleared first, then the one matching reminderOption is marked. An empty or
        // unknown key leaves none marked.
        reminderNone.setSelected(false);
        reminder15.setSelected(false);
        reminder30.setSelected(false);
        reminderHour.setSelected(false);
        reminder2Hours.setSelected(false);
        reminder3Hours.setSelected(false);
        reminderDay.setSelected(false);

        if (reminderOption.equals("0")) {
            reminderNone.setSelected(true);
        } else if (reminderOption.equals("15")) {
            reminder15.setSelected(true);
        } else if (reminderOption.equals("30")) {
            reminder30.setSelected(true);
        } else if (reminderOption.equals("onhour")) {
            reminderHour.setSelected(true);
        } else if (reminderOption.equals("twohours")) {
            reminder2Hours.setSelected(true);
        } else if (reminderOption.equals("threehours")) {
            reminder3Hours.setSelected(true);
        } else if (reminderOption.equals("oneday")) {
            reminderDay.setSelected(true);
        }

        TextView rDoneTxt = (TextView) reminderDialog.findViewById(R.id.text_done_rDialog);

        TextView rCancelTxt = (TextView) reminderDialog.findViewById(R.id.text_cancel_rDialog);


        // Both listeners receive this dialog together with the activity.
        rCancelTxt.setOnClickListener(new DismissDialogListener(this, reminderDialog));
        rDoneTxt.setOnClickListener(new ReminderOptionListener(this, reminderDialog));
    }


    // Event Handlers

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 builds a date picker that opens on the year, month and day captured in bindViews,
        // for example month 0 for January. Any other id returns null.
        switch (id) {
            case 0:
                return new DatePickerDialog(this, dateSetListener, year, month, day);
        }
        return null;
    }

    // Custom Methods

    /**
     * Validates the Date
     */
    final void validateDate() {
        // The current time is formatted and parsed again so that only the day remains. This makes
        // the comparison whole-day: choosing today gives compareTo 0 and is accepted, while
        // yesterday is rejected.
        Date selectedDate = null;
        Date currentDate = Calendar.getInstance().getTime();
        try {
            selectedDate = DATE_FORMAT.parse(todayDate);
            currentDate = DATE_FORMAT.parse(DATE_FORMAT.format(currentDate));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a start date, a past day clears the start field and shows a message. Otherwise,
        // after the end branch below, the date is copied into the start view.
        if (isEndDate == false && currentDate.compareTo(selectedDate) > 0) {
            messageDialog.showMessage(AppUtils.getStringResource(this, R.string.event_past_startdate));
            startDateView.setText("");
        } else if (isEndDate == true) {
            if (currentDate.compareTo(selectedDate) > 0) {
                messageDialog.showMessage(AppUtils.getStringResource(this, R.string.event_past_enddate));
                endDateView.setText("");
            } else {
                // An end date that is not in the past must also not be before the start date. An
                // end date equal to the start date passes, because compareTo 0 is not greater than
                // 0.
                Date sDate = null, eDate = null;
                try {
                    sDate = DATE_FORMAT.parse(startDateView.getText().toString());
                    eDate = DATE_FORMAT.parse(todayDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (sDate.compareTo(eDate) > 0) {
                    messageDialog.showMessage(AppUtils.getStringResource(this, R.string.event_end_startdate));
                    endDateView.setText("");

                } else {
                    endDateView.setText(todayDate);
                }

            }
        } else {
            startDateView.setText(todayDate);
        }
    }

    /**
     * Sets the time in the desired format. Time zones and calendars are not
     * ensured to be correct
     *
     * @param hour      represents hour of day
     * @param f1Minutes represents the field minutes
     */
    void applyTime(int hour, int f1Minutes) {
        String f1AmPm;

        // Converts a 24-hour time to 12-hour form. 0 becomes 12 AM, 12 stays 12 PM, and 15 becomes
        // 3 PM. With zero-padding, 15:05 turns into "03:05 PM".
        if (hour > 12) {
            hour -= 12;
            f1AmPm = "PM";
        } else if (hour == 0) {
            hour += 12;
            f1AmPm = "AM";
        } else if (hour == 12) {
            f1AmPm = "PM";
        } else {
            f1AmPm = "AM";
        }

        String minuteString = (f1Minutes < 10) ? "0" + f1Minutes : String
                .valueOf(f1Minutes);

        String hourString = (hour < 10) ? "0" + hour : String.valueOf(hour);
        String time = hourString + ":" + minuteString + " " + f1AmPm;

        // An end time is kept only when the start date and time plus the end date and this time
        // are strictly later than the start. An equal time is rejected. If either side fails to
        // parse, for example an empty start time, the exception is caught and the view stays
        // unchanged.
        if (isEndTime == true) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(
                        "dd/MM/yyyy hh:mm aa");
                SimpleDateFormat format1 = new SimpleDateFormat(
                        "dd/MM/yyyy hh:mm aa");
                Date debut = format.parse(startDateView.getText()
                        .toString()
                        + " " + startTimeView.getText().toString());
                Date fin = format1.parse(endDateView.getText().toString()
                        + " " + time);
                long diff2 = debut.getTime();
                long diff1 = fin.getTime();

                if (diff1 > diff2) {
                    endTimeView.setText(time);
                } else {
                    messageDialog.showMessage(AppUtils.getStringResource(this, R.string.event_end_starttime));
                    endTimeView.setText("");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Now is formatted and parsed again to drop the seconds, and the start must be
            // strictly later. At 10:30:45, now becomes 10:30, so 10:30 is rejected and 10:31 is
            // kept.
            Date currentDate = Calendar.getInstance().getTime();

            try {
                SimpleDateFormat format0 = new SimpleDateFormat(
                        "dd/MM/yyyy hh:mm aa");
                String currentDateStr = format0.format(currentDate);
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
                currentDate = format.parse(currentDateStr);
                SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
                Date fin = format1.parse(startDateView.getText().toString() + " " + time);
                if (fin.getTime() > currentDate.getTime()) {
                    startTimeView.setText(time);
                } else {
                    messageDialog.showMessage(AppUtils.getStringResource(this, R.string.event_past_starttime));
                    startTimeView.setText("");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Compares the range of start and end dates
     *
     * @param hour      represents hour of day
     * @param f1Minutes represents the field minutes
     */
    final void checkDateRange(int hour, int f1Minutes) {
        String f1AmPm;

        if (hour > 12) {
            hour -= 12;
            f1AmPm = "PM";
        } else if (hour == 0) {
            hour += 12;
            f1AmPm = "AM";
        } else if (hour == 12) {
            f1AmPm = "PM";
        } else {
            f1AmPm = "AM";
        }

        String minuteString = (f1Minutes < 10) ? "0" + f1Minutes : String
                .valueOf(f1Minutes);

        String hourString = (hour < 10) ? "0" + hour : String.valueOf(hour);
        String time = hourString + ":" + minuteString + " " + f1AmPm;

        // The verdict comes only from the four view texts. An end strictly after the start sets
        // the flag to true. Otherwise the flag is set to false and a message is shown. A parse
        // failure shows nothing and leaves the flag as it was.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");

        try {
            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
            Date debut = format.parse(startDateView.getText().toString() + " " + startTimeView.getText()
                    .toString());
            Date fin = format1.parse(endDateView.getText().toString() + " " + endTimeView.getText()
                    .toString());
            long diff2 = debut.getTime();
            long diff1 = fin.getTime();
            if (diff1 > diff2) {
                isDateRangeValid = true;
            } else {
                isDateRangeValid = false;
                messageDialog.showMessage(AppUtils.getStringResource(this, R.string.event_time_exceed_message));
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(Object result, String tag) {
        // A null result means the request failed, and the error text is taken from errorInfo.
        progressDialog.dismiss();
        if (result == null) {
            AppUtils.showToast(this, errorInfo.getErrorMessage());
        } else {
            String currentStatus = "";
            // For an update, each STATUSINFO entry overwrites currentStatus, so the last STATUS
            // wins. Only a non-empty status shows a toast, broadcasts the list refresh, sets
            // result 12345 and closes the screen. An empty status leaves the screen open.
            if (eventMode.equalsIgnoreCase("UpdateEvent")) {
                int iii;
                try {
                    JSONObject obj = ((JSONObject) result).getJSONObject("STATUSDESC");
                    JSONArray daysArray = obj.getJSONArray("STATUSINFO");
                    for (iii = 0; iii < daysArray.length(); iii++) {
                        JSONObject explrObject = daysArray.getJSONObject(iii);
                        currentStatus = explrObject.getString("STATUS");
                    }
                    if ((currentStatus != null) && (currentStatus.length() > 0)) {

                        AppUtils.showToast(this, currentStatus);
                        Intent intent = new Intent(EventListFragment.EVENT_RECEIVER_ACTION);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        setResult(12345);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // For a new event, the first RECORDINFO entry gives the new RECORDID. This local
                // variable shadows the eventId field.
                JSONObject res = (JSONObject) result;
                try {
                    JSONObject obj = res.getJSONObject("RECORDDESC");
                    JSONArray daysArray = obj.getJSONArray("RECORDINFO");
                    JSONObject explrObject = (JSONObject) daysArray.get(0);

                    String eventId = explrObject.getString("RECORDID");
                    if (eventId != null) {
                        File to = null;

                        // Looks for the media file under external storage when it is mounted, and
                        // under the app's files directory otherwise. If the file exists there, it
                        // is deleted.
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            to = new File(Environment.getExternalStorageDirectory(), mediaFileName);

                        } else {
                            to = new File(getFilesDir(), mediaFileName);
                        }


                        File localCopy = new File(to.toString());
                        if (localCopy.exists() == true) {
                            to.delete();
                        }
                        // A reminder alarm is set only when the reminder label is non-empty.
                        if (!reminderView.getText().toString().equals("")) {

                            // This local dateFormat, which shadows the field, parses in GMT.
                            // yearFormat, monthFormat, dayFormat and hourMinuteFormat then print
                            // the same instant in the default time zone, so the calendar below is
                            // rebuilt at local minute precision.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
                            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyyhh:mm:ss aa");
                            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                            try {
                                long timeInMilliseconds;
                                String year = yearFormat.format(dateFormat.parse(eventDateTime));
                                String month = monthFormat.format(dateFormat.parse(eventDateTime));
                                String date = dayFormat.format(dateFormat.parse(eventDateTime));
                                String selectedTime = hourMinuteFormat.format(dateFormat.parse(eventDateTime));
                                String[] aSel = selectedTime.split(":");

                                String selectedHour = aSel[0];
                                String selectedMinute = aSel[1];

                                int Year1 = Integer.parseInt(year);
                                int Month1 = Integer.parseInt(month) - 1;
                                int Day1 = Integer.parseInt(date);
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Year1, Month1, Day1);
                                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(selectedHour));
                                calendar.set(Calendar.MINUTE, Integer.parseInt(selectedMinute));
                                calendar.set(Calendar.SECOND, 0);
                                // The alarm fires reminderOffset milliseconds before the event.
                                // For example, an event at 10:00 with an offset of 1800000 fires
                                // at 09:30.
                                timeInMilliseconds = calendar.getTimeInMillis() - reminderOffset;
                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                Intent myIntent = new Intent(context, AlarmReceiver2.class);
                                myIntent.putExtra("eventsId", eventId);

                                // The event id's hash is the request code, so a new
                                // PendingIntent replaces the one from an earlier reminder for the
                                // same event.
                                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMilliseconds, PendingIntent.getBroadcast(this, eventId.hashCode(), myIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                        // These steps run even when the alarm block failed, because its exception
                        // is caught above.
                        AppUtils.showToast(this, AppUtils.getStringResource(this, R.string.event_success));
                        setResult(123);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Overridden Methods

    @Override
    public Context getContext() {
        // The activity itself serves as the context for the interfaces it implements.
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, and confirmExit decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1234: contacts were picked, 4321: a location was picked
        if (resultCode == 1234) {
            // A count above 0 stores the picked ids. A missing count (read as -1) or a count of 0
            // clears both the ids and the label.
            if (data.getIntExtra("count", -1) > 0) {
                selectedContactIds = data.getStringExtra("contacts");
                contactsView.setText(AppUtils.getStringResource(this, R.string.register_contact_book) + " (" + data.getIntExtra("count", -1) + ")");
            } else {
                selectedContactIds = "";
                contactsView.setText("");
            }
        } else if (resultCode == 4321) {
            String locationResult = data.getStringExtra("location");
            String locationName = data.getStringExtra("locationname");

            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
            mapImage.setVisibility(View.VISIBLE);

            // An empty or missing location clears the field and hides the name. The map preview
            // is reloaded after this check, for the place then in the field.
            if ((locationResult != null) && (locationResult.length() > 0)) {
                locationEdit.setText(locationResult);
                locationNameView.setVisibility(View.VISIBLE);
                locationNameView.setText(locationName);

            } else {
                locationEdit.setText("");
                locationNameView.setVisibility(View.INVISIBLE);
            }
            loadMapPreview();
        }
    }
    /**
     * Builds a static map image URL with zoom 15 and size 140x130 and a red marker. The marker is
     * "latitude,longitude" when latitude is set, or the URI-encoded location text otherwise. The
     * image is loaded into mapImage through MainApplication.loadAvatar.
     */
    private void loadMapPreview() {
        try {

            String mapURL;
            mapURL = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=140x130&sensor=false&maptype=roadmap&markers=color:red|";
            // Neither the stored event nor the place picker gives coordinates, so the marker is
            // then the place in the location field, which the map service looks up.
            String location = latitude != null ? latitude + "," + longitude : Uri.encode(locationEdit.getText().toString());
            mapURL = mapURL+location;
            if (mapURL != null) {
                MainApplication.loadAvatar(context, mapURL, mapImage, false,
                        false, 200, 200, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * In default mode the hint is shown instead of the frame. The next steps move the capture file
     * into place, and a preview is loaded only when pendingCapture is 1.
     */
    @Override
    public void onBitmapReady() {
        if (pendingCapture == defaultMode) {
            mediaFrame.setVisibility(View.GONE);
            mediaHint.setVisibility(View.VISIBLE);
        } else {
            mediaFrame.setVisibility(View.VISIBLE);
            mediaHint.setVisibility(View.GONE);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
        // The name combines values from ChatHelper.getImei and getSimNumber with a timestamp down
        // to milliseconds, so each call produces a new name of the form
        // event_<imei>_<sim>_<stamp>.jpg.
        mediaFileName = "event_" + ChatHelper.getImei(context) + "_" + ChatHelper.getSimNumber(context) + "_" + sdf.format(Calendar.getInstance().getTime()) + imageExtension;

        File file = null;
        // The target always sits in external storage. The source is IMAGE_FILE_NAME in external
        // storage when it is mounted, and in the app's files directory otherwise.
        File renamedImageFile = new File(Environment.getExternalStorageDirectory(), mediaFileName);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);

        } else {
            file = new File(getFilesDir(), IMAGE_FILE_NAME);
        }
        file.renameTo(renamedImageFile);


        // 1: an image was captured
        if (pendingCapture == 1) {
            mediaFile = renamedImageFile;
            mediaFrame.setVisibility(View.VISIBLE);
            mediaHint.setVisibility(View.GONE);
            Glide.with(getApplicationContext()).load(new File(mediaFile.getPath())).asBitmap()
                    .listener(new CapturedImageCallback(this)).into(mediaPreview);
        }
        // Resetting here means a later notification without a new capture takes the default branch
        // and shows the hint.
        pendingCapture = defaultMode;

    }

    protected void confirmExit() {
        // If any text field or the contact ids are non-empty, a leave confirmation is shown. Its
        // wording depends on eventMode. When everything is empty, the screen closes at once.
        String eventTitle = titleEdit.getText().toString();
        String startDate = startDateView.getText().toString();
        String startTime = startTimeView.getText().toString();
        String endDate = endDateView.getText().toString();
        String endTime = endTimeView.getText().toString();
        String description = descriptionEdit.getText().toString();
        String location = locationEdit.getText().toString();
        if ((eventTitle != null && eventTitle.length() > 0)
                || (startDate != null && startDate.length() > 0)
                || (startTime != null && startTime.length() > 0)
                || (endDate != null && endDate.length() > 0)
                || (endTime != null && endTime.length() > 0)
                || (description != null && description.length() > 0)
                || (selectedContactIds != null && selectedContactIds
                .length() > 0)
                || (location != null && location.length() > 0)) {
            String message;
            if (eventMode.equalsIgnoreCase("UpdateEvent")) {
                message = AppUtils.getStringResource(this, R.string.event_leave_edit_message);
            } else {
                message = AppUtils.getStringResource(this, R.string.event_leave_message);
            }

            ConfirmationDialog dialog = new ConfirmationDialog(context, AppUtils.getStringResource(this, R.string.cam_delete_cancel), message, AppUtils.getStringResource(this, R.string.dialog_cancel),
                    AppUtils.getStringResource(this, R.string.app_no),
                    new FinishOnSuccessCallback(this)
            );

            dialog.show();
        } else {

            finish();
        }

    }

    /**
     * set reminder option with selected value
     */

    void setReminderOption(String r_option) {
        // Marks the chosen option and clears the other six. It uses the views from the latest
        // showReminderDialog, so it must be called after that. Keys other than the six checked
        // here, including "oneday", fall through to the last branch, which marks the one-day
        // option.
        if (r_option.equals("0")) {

            if (!reminderNone.isSelected())
                reminderNone.setSelected(true);
            reminder15.setSelected(false);
            reminder30.setSelected(false);
            reminderHour.setSelected(false);
            reminder2Hours.setSelected(false);
            reminder3Hours.setSelected(false);
            reminderDay.setSelected(false);

        } else if (r_option.equals("15")) {
            if (!reminder15.isSelected())
                reminder15.setSelected(true);
            reminderNone.setSelected(false);
            reminder30.setSelected(false);
            reminderHour.setSelected(false);
            reminder2Hours.setSelected(false);
            reminder3Hours.setSelected(false);
            reminderDay.setSelected(false);

        } else if (r_option.equals("30")) {

            reminder30.setSelected(false);
            if (!reminder30.isSelected()) {
                reminder30.setSelected(true);
            }

            reminderNone.setSelected(false);
            reminder15.setSelected(false);
            reminderHour.setSelected(false);
            reminder2Hours.setSelected(false);
            reminder3Hours.setSelected(false);
            reminderDay.setSelected(false);
        } else if (r_option.equals("onhour")) {
            reminderHour.setSelected(false);
            if (!reminderHour.isSelected()) {
                reminderHour.setSelected(true);
            }
            reminderNone.setSelected(false);
            reminder15.setSelected(false);
            reminder30.setSelected(false);
            reminder2Hours.setSelected(false);
            reminder3Hours.setSelected(false);
            reminderDay.setSelected(false);
        } else if (r_option.equals("twohours")) {
            reminder2Hours.setSelected(false);
            if (!reminder2Hours.isSelected()) {
                reminder2Hours.setSelected(true);
            }
            reminderNone.setSelected(false);
            reminder15.setSelected(false);
            reminder30.setSelected(false);
            reminderHour.setSelected(false);
            reminder3Hours.setSelected(false);
            reminderDay.setSelected(false);
        } else if (r_option.equals("threehours")) {
            reminder3Hours.setSelected(false);
            if (!reminder3Hours.isSelected()) {
                reminder3Hours.setSelected(true);
            }
            reminderNone.setSelected(false);
            reminder15.setSelected(false);
            reminder30.setSelected(false);
            reminderHour.setSelected(false);
            reminder2Hours.setSelected(false);
            reminderDay.setSelected(false);
        } else {
            reminderDay.setSelected(true);
            reminderNone.setSelected(false);
            reminder15.setSelected(false);
            reminder30.setSelected(false);
            reminderHour.setSelected(false);
            reminder2Hours.setSelected(false);
            reminder3Hours.setSelected(false);
        }

    }

    /**
     * Checks the runtime permissions and requests them if one is denied
     * @return true if a permission request was made
     */
    final boolean checkPermissions() {
        // Returns false when nothing was requested and true when a request was made.
        boolean isShowing = false;
        // Any result other than PERMISSION_DENIED counts as granted. A request is made unless
        // both permissions pass.
        if (ContextCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_DENIED
                && ContextCompat.checkSelfPermission(context, permissions[1]) != PackageManager.PERMISSION_DENIED) {
            return isShowing;
        }

        isShowing = true;
        PermissionUtils.requestPermissionsCompat(EventEditActivity.this, permissions, permissionRequestCode);

        return isShowing;
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens ImageCropActivity only when AppUtils.allZero holds for grantResults.
        // PackageManager.PERMISSION_GRANTED is 0.
        if (requestCode == permissionRequestCode) {
            if (AppUtils.allZero(grantResults)) {
                Intent intent = new Intent(this,  ImageCropActivity.class);
                startActivity(intent);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the view references once the screen is destroyed. Any callback that arrives later,
        // such as onResult or onBitmapReady, will find these fields null.
        super.onDestroy();
        titleEdit = null;
        cameraButton = null;
        startDateView = null;
        startTimeView = null;
        endDateView = null;
        endTimeView = null;
        contactsView = null;
        mediaHint = null;
        saveButton = null;
        reminderView = null;
        descriptionEdit = null;
        locationEdit = null;
        locationNameView = null;
        locationButton = null;
        mediaFrame = null;
        mediaPreview = null;
        mapImage = null;
        reminder15 = null;
        reminder30 = null;
        reminderHour = null;
        reminder2Hours = null;
        reminder3Hours = null;
        reminderDay = null;
        reminderNone = null;
        reminder15Option = null;
        reminder30Option = null;
        reminderHourOption = null;
        reminder2HoursOption = null;
        reminder3HoursOption = null;
        reminderDayOption = null;
        noReminderOption = null;

    }
}
