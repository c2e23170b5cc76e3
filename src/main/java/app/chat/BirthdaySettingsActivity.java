/*
 * Settings screen for the birthday reminder, backed by the "new_notif_settings" preferences with
 * the keys bir_alert, bir_hr and bir_min. Ticking the alert checkbox opens a time picker whose
 * BirthdayTimeSetListener saves the chosen time, turns bir_alert on and sends a local refresh
 * broadcast. Unticking it saves bir_alert as false at once and closes any open picker. Tapping the
 * rows either finishes the screen or starts another activity.
 */
package app.chat;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Comparator;

import android.support.v4.content.LocalBroadcastManager;

public class BirthdaySettingsActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout reminderRow, backRow, dayRow, otherRow;
    private TextView nameView;
    private TextView statusView;
    private TextView dateView;
    private TextView detailView;
    private TextView footerView;
    private TextView birthdayLabel;
    private TextView alertLabel;
    private TextView timeLabelView;
    private LinearLayout ringtoneRow;
    Comparator<ContactData> comparator = new ContactNameComparator3(this);
    private Dialog dialog;
    private Context context;
    private Typeface regularFont;
    private Typeface boldFont;
    private TimePickerDialog timePicker;
    /**
     * Package-visible so BirthdayTimeSetListener can write the chosen time through it.
     */
    SharedPreferences prefs;


    @Override
    protected int getLayoutId() {
        return 2130903119;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs and both fonts must be set before initViews, because initViews reads prefs and
        // applies the fonts to its labels.
        prefs = getSharedPreferences("new_notif_settings", MODE_PRIVATE);
        context = this;
        regularFont = AppUtils.getAvenirMediumTypeface(this);
        boldFont = AppUtils.getAvenirRomanTypeface(this);
        initViews();
    }

    private void initViews() {

        reminderRow = (LinearLayout) findViewById(R.id.rlBirthdayRow);
        backRow = (LinearLayout) findViewById(R.id.llBackRow);

        birthdayLabel = (TextView) findViewById(R.id.tvSettingsDisplayNameLabel2);
        birthdayLabel.setTypeface(regularFont);
        alertLabel = (TextView) findViewById(R.id.tvToWhomLabel2);
        alertLabel.setTypeface(regularFont);


        backRow.setOnClickListener(this);
        reminderRow.setOnClickListener(this);
        alertLabel.setOnClickListener(this);
        birthdayLabel.setOnClickListener(this);

        nameView = (TextView) this.findViewById(R.id.tvBirthdayName);
        nameView.setTypeface(regularFont);
        dateView = (TextView) this.findViewById(R.id.tvBirthdayDate);
        dateView.setTypeface(regularFont);
        statusView = (TextView) this.findViewById(R.id.tvBirthdayStatus);
        statusView.setTypeface(boldFont);
        detailView = (TextView) this.findViewById(R.id.tvBirthdayDetail);
        detailView.setTypeface(boldFont);
        footerView = (TextView) this.findViewById(R.id.tvSettingsDisplayFooter2);
        footerView.setTypeface(boldFont);
        timeLabelView = (TextView) this.findViewById(R.id.tvToWhomLabelOthers2);
        timeLabelView.setTypeface(boldFont);

        dayRow = (LinearLayout) findViewById(R.id.rlBirthdayRow1);
        dayRow.setOnClickListener(this);

        otherRow = (LinearLayout) findViewById(R.id.rlAlertOthersRow2);
        otherRow.setOnClickListener(this);

        // With no saved value the alert counts as on, so the checkbox starts ticked.
        boolean alert = prefs.getBoolean("bir_alert", true);
        CheckBox alertCheckBox = (CheckBox) this.findViewById(R.id.cbAlertOthersCheckBox2);

        // The listener is attached after the saved state is set, so opening the screen does not
        // run onCheckedChanged or open the time picker.
        alertCheckBox.setChecked(alert);
        alertCheckBox.setOnCheckedChangeListener(this);


        ringtoneRow = (LinearLayout) findViewById(R.id.rlStatusAlertToneRow2);
        ringtoneRow.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {

        // The back row finishes the screen and the other rows start activities. The rlBirthdayRow1
        // case has no break and runs into default, which does nothing further.
        switch (v.getId()) {

            case R.id.llBackRow:

                finish();

                break;

            case R.id.rlBirthdayRow:

                Intent intent = new Intent(this, HomeActivity2.class);
                startActivity(intent);

                break;

            case R.id.rlStatusAlertToneRow2:

                Intent i = new Intent(this, app.chat.HomeActivity2.class);
                startActivity(i);

                break;

            case R.id.rlAlertOthersRow2:

                Intent intent1 = new Intent(this, WallListFragment.class);
                startActivity(intent1);

                break;

            case R.id.rlBirthdayRow1:

                Intent intent11 = new Intent(this, HomeActivity2.class);
                startActivity(intent11);


            default:

                break;

        }

    }


    /**
     * Calling this twice does no harm: once it has dismissed the picker it clears the reference,
     * so later calls do nothing.
     */
    private void dismissTimePicker() {

        if (timePicker != null) {

            if (timePicker.isShowing()) {
                timePicker.dismiss();
            }

            timePicker = null;

        }

    }

    /**
     * With nothing saved, the picker opens at 7:00. The false argument selects the 12-hour view.
     */
    private void showTimePicker() {

        int hr = prefs.getInt("bir_hr", 7);
        int min = prefs.getInt("bir_min", 00);


        // The dialog is kept in a field so that unticking the box or destroying the activity can
        // dismiss it.
        timePicker = new TimePickerDialog(context, new BirthdayTimeSetListener(this), hr, min, false);

        timePicker.setTitle("Select Time");
        timePicker.show();


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {

            case R.id.cbAlertOthersCheckBox2:

                // Ticking only opens the picker. bir_alert becomes true when a time is set, so it
                // keeps its stored value until then.
                if (isChecked) {
                    showTimePicker();
                } else {
                    // commit writes synchronously, so the off state is stored before the picker is
                    // dismissed.
                    prefs.edit().putBoolean("bir_alert", false).commit();
                    dismissTimePicker();
                }

                break;


            default:

                break;

        }

    }


    private void dismissDialog() {

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both dialogs are dismissed here so that none stays attached to the finished activity.
        dismissDialog();
        dismissTimePicker();

        dialog = null;

    }


    /**
     * Sent through LocalBroadcastManager, so only receivers in this process get it. It is called
     * after a new time is saved.
     */
    final void sendRefreshBroadcast() {

        Intent intent = new Intent("com.galsano.gwc.refreshbirlist");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }


}
