/*
 * Shows and edits the app's notification settings, keeping them in the private SharedPreferences
 * file new_notif_settings. onCreate reads each stored value into checkboxes, text labels and icon
 * pairs, then wires every row and icon to this activity's click handler. Tapping a row flips its
 * checkbox, and onCheckedChanged commits the new value at once. Settings with several possible
 * values go through list dialogs or the system ringtone picker. Before a picker opens, the
 * notifTarget and isGroupTone fields must be set, because applyRingtone and the ringtone dialog
 * handler read them to choose which group, birthday or single-chat keys to write. onDestroy stops
 * sounds, closes the cursor and time picker and releases the player.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import app.OptionClickListener;
import app.OptionValueClickListener;
import app.ReminderTimeSetListener;
import app.RingtoneClickListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification settings activity — allows the user to configure
 * notification tones, popups, vibration, alerts, and previews.
 */
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        DialogInterface.OnClickListener {

    /**
     * Set in onCreate through AppUtils. Titles get the bold face and summaries the light one, but
     * the vibrate and light value labels also use bold.
     */
    private Typeface boldTypeface;
    private Typeface lightTypeface;

    // Section titles and summaries
    private TextView msgSoundTitle, msgSoundSummary, msgAlertTitle, msgAlertSummary;
    /**
     * Title and summary views for each setting section; only their typeface is set here, and their
     * text comes from the layout.
     */
    private TextView msgPreviewTitle, msgPreviewSummary, msgToneTitle, contactSoundTitle, contactSoundSummary;
    private TextView msgVibrateSummary, msgPopupTitle, msgPopupSummary, msgLightSummary;
    private TextView groupAlertTitle, groupAlertSummary, groupPreviewTitle, groupPreviewSummary;
    private TextView groupToneTitle, groupVibrateSummary, groupPopupTitle, groupLightSummary;
    private TextView offlineSmsTitle, offlineSmsSummary, joinedTitle, joinedSummary;
    private TextView wallStatusTitle, wallStatusSummary, newPostTitle, newPostSummary;
    private TextView hintText;

    // Display labels
    private TextView msgPopupValue, groupPopupValue, birPopupValue;
    /**
     * Value labels show the stored choice as text, such as Light:White, and are rewritten when a
     * dialog or picker returns.
     */
    private TextView msgVibrateValue, groupVibrateValue, msgLightValue, groupLightValue;
    private TextView msgToneValue, groupToneValue, birToneValue;

    // Pop-up toggle icons and birthday alert icon
    private ImageView msgPopupOnIcon, msgPopupOffIcon, groupPopupOnIcon, groupPopupOffIcon, birAlertToggle;

    // Notification option rows
    private RelativeLayout msgPopupRow, msgToneRow, msgVibrateRow, msgLightRow, msgPreviewRow;
    private RelativeLayout groupPopupRow, groupToneRow, groupVibrateRow, groupLightRow;
    private RelativeLayout birToneRow, birPopupRow;
    // Notification toggle rows
    private RelativeLayout msgSoundToggleRow, alertRow, contactSoundRow, groupAlertRow, groupPreviewRow;
    private RelativeLayout offlineSmsRow, wallStatusRow, nearbyRow, newPostRow, friendsRow;
    private LinearLayout joinedRow, backRow, profileRow;
    private View nearbyDivider;

    // Toggle switches
    private CheckBox msgSoundCheck, contactSoundCheck, alertCheck, msgPreviewCheck, groupAlertCheck, groupPreviewCheck;
    private CheckBox offlineSmsCheck, joinedCheck, wallStatusCheck, newPostCheck, nearbyCheck, friendsCheck;

    /**
     * Sound preview player used by onCheckedChanged. Each preview replaces it with a new
     * MediaPlayer.create instance, and onDestroy releases it.
     */
    private MediaPlayer player;
    /**
     * Used only for a 200 ms test buzz when a vibrate checkbox is checked.
     */
    private Vibrator vibrator;
    /**
     * Opened in onCreate. It is public so other classes holding this activity, such as the
     * listeners it creates, can reach the same file.
     */
    public SharedPreferences prefs;

    /**
     * Dismissed by the close and close_ cases in onClick.
     */
    private Dialog helpDialog, infoDialog;
    /**
     * Kept so dismissTimePicker can close the picker when the birthday alert is unchecked or the
     * screen is destroyed; null when no picker is open.
     */
    private TimePickerDialog birTimeDialog;
    /**
     * Holds which tone is being chosen: single, group or birthday, set by the tone row clicks.
     * Only birthday is ever compared; single and group are told apart by isGroupTone.
     */
    private String notifTarget = "";
    /**
     * Tested before notifTarget in both tone writers, so while it is true the group keys are
     * written whatever notifTarget holds.
     */
    private boolean isGroupTone = false;
    /**
     * In-memory copy of the bir_alert preference that drives the birthday alert icon. The icon tap
     * flips it, and unchecking the bir_aler box clears it.
     */
    private boolean birAlertEnabled = false;
    /**
     * Loaded in onCreate and used only to look for the special peoplenearby and mywall entries.
     */
    private List<ContactInfo> contacts = new ArrayList<>();
    /**
     * Set true when a contact's phone matches peoplenearby; controls whether the nearby row and
     * its divider are shown.
     */
    boolean hasPeopleNearby = false;
    /**
     * Set true when a contact's phone matches mywall; controls whether the new-post row is shown.
     */
    boolean hasMyWall = false;

    // Ringtone picker state
    public Ringtone previewTone;
    public RingtoneManager ringtoneManager;
    public Cursor ringtoneCursor;
    /**
     * Created once per activity instance, with this activity handed to RingtoneClickListener.
     */
    private DialogInterface.OnClickListener ringtoneListener = new RingtoneClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key below is read from and written to this one file. The default passed to each
        // getter is what appears before the user has changed that setting.
        prefs = getSharedPreferences("new_notif_settings", MODE_PRIVATE);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Created here so the isPlaying check in the preview cases has an object to query before
        // any preview has run.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(false);

        msgPopupValue = (TextView) findViewById(R.id.msg_pop);
        birPopupValue = (TextView) findViewById(R.id.bir_pop);
        groupToneValue = (TextView) findViewById(R.id.g_tone_);
        groupToneValue.setTypeface(lightTypeface);

        msgToneValue = (TextView) findViewById(R.id.msg_tone_);
        birToneValue = (TextView) findViewById(R.id.bir_tone_);
        birPopupRow = (RelativeLayout) findViewById(R.id.bir_pop_up);

        // Load saved preferences
        final boolean soundEnabled = prefs.getBoolean("n_conversation_tone", true);
        final boolean contactSoundEnabled = prefs.getBoolean("n_cotact_tone", false);

        final boolean isMsgPopupOn = prefs.getBoolean("n_is_popup", true);
        final boolean isGroupPopupOn = prefs.getBoolean("g_is_popup", true);

        final String msgVibrate = prefs.getString("m_vibrate", "Default");
        final String groupVibrate = prefs.getString("g_vibrate", "Default");

        msgVibrateValue = (TextView) findViewById(R.id.f_msg_vibrate_);
        // Each label is a fixed prefix plus the stored text; with nothing stored, this shows
        // Vibrate:Default.
        msgVibrateValue.setText("Vibrate:" + msgVibrate);
        groupVibrateValue = (TextView) findViewById(R.id.g_vibrate_);
        msgLightValue = (TextView) findViewById(R.id.f_msg_light_);
        groupLightValue = (TextView) findViewById(R.id.g_light_);
        groupVibrateValue.setText("Vibrate:" + groupVibrate);
        groupToneValue.setText("" + prefs.getString("g_notif_tone_name", "Default Tone"));
        groupLightValue.setText("Light:" + prefs.getString("g_light", "White"));
        msgLightValue.setText("Light:" + prefs.getString("m_light", "White"));
        // The pop-up keys hold the chosen list text, written by OptionClickListener when a pop-up
        // dialog row is picked; No Popup is shown until then.
        birPopupValue.setText("" + prefs.getString("bir_notif_popup", "No Popup"));
        msgPopupValue.setText("" + prefs.getString("m_notif_popup", "No Popup"));
        groupPopupValue = (TextView) findViewById(R.id.g_pop);
        groupPopupValue.setText("" + prefs.getString("g_notif_popup", "No Popup"));

        // Labels use the *_name keys that applyRingtone stores, which hold titles. The URI keys
        // such as m_notif_tone are used only to preselect the picker.
        final String toneName = prefs.getString("m_notif_tone_name", "Default Tone");
        final String birToneName = prefs.getString("bir_ringtone_name", "Default Tone");
        msgToneValue.setText("" + toneName);
        birToneValue.setText("" + birToneName);

        // Conversation sound toggle
        msgSoundCheck = (CheckBox) findViewById(R.id.f_msg_conversation_sound);
        // The listener is attached before setChecked. Restoring a saved true value therefore runs
        // onCheckedChanged, which commits the value just read back into prefs. Restoring false
        // leaves a box unchanged and fires nothing.
        msgSoundCheck.setOnCheckedChangeListener(this);
        msgSoundCheck.setChecked(soundEnabled);

        contactSoundCheck = (CheckBox) findViewById(R.id.f_contact_sound);
        contactSoundCheck.setOnCheckedChangeListener(this);
        contactSoundCheck.setChecked(contactSoundEnabled);

        // Alert toggles
        final boolean alertEnabled = prefs.getBoolean("alert", true);
        final boolean groupAlertEnabled = prefs.getBoolean("group_alert", true);
        final boolean msgPreviewEnabled = prefs.getBoolean("msg_preview", true);
        final boolean groupPreviewEnabled = prefs.getBoolean("g_msg_preview", true);
        final boolean offlineSmsEnabled = prefs.getBoolean("is_offlinesms", true);
        final boolean joinedEnabled = prefs.getBoolean("isjoined", true);

        // These three states are read through NotificationPrefs and AppUtils, not prefs. On
        // change, wall status and new post are committed to prefs under iswallstatus and
        // newpost_s, while nearby goes through AppUtils.saveBoolean.
        final boolean wallStatusEnabled = NotificationPrefs.isWallStatusEnabled(SettingsActivity.this);
        final boolean newPostEnabled = NotificationPrefs.isNewPostEnabled(SettingsActivity.this);
        final boolean nearbyEnabled = AppUtils.isNearbyNotificationEnabled(SettingsActivity.this);
        final boolean friendsAlertEnabled = prefs.getBoolean("frnds_alert", true);

        alertCheck = (CheckBox) findViewById(R.id.f_alert);
        alertCheck.setOnCheckedChangeListener(this);
        alertCheck.setChecked(alertEnabled);

        groupAlertCheck = (CheckBox) findViewById(R.id.g_alert);
        groupAlertCheck.setOnCheckedChangeListener(this);
        groupAlertCheck.setChecked(groupAlertEnabled);

        msgPreviewCheck = (CheckBox) findViewById(R.id.f_msg_preview);
        msgPreviewCheck.setOnCheckedChangeListener(this);
        msgPreviewCheck.setChecked(msgPreviewEnabled);

        groupPreviewCheck = (CheckBox) findViewById(R.id.g_msg_preview);
        groupPreviewCheck.setOnCheckedChangeListener(this);
        groupPreviewCheck.setChecked(groupPreviewEnabled);

        offlineSmsCheck = (CheckBox) findViewById(R.id.offline_sms);
        offlineSmsCheck.setOnCheckedChangeListener(this);
        offlineSmsCheck.setChecked(offlineSmsEnabled);

        joinedCheck = (CheckBox) findViewById(R.id.is_major);
        joinedCheck.setOnCheckedChangeListener(this);
        joinedCheck.setChecked(joinedEnabled);

        wallStatusCheck = (CheckBox) findViewById(R.id.wallstatus);
        wallStatusCheck.setOnCheckedChangeListener(this);
        wallStatusCheck.setChecked(wallStatusEnabled);

        newPostCheck = (CheckBox) findViewById(R.id.newpost);
        nearbyCheck = (CheckBox) findViewById(R.id.f_peopleneaarby);
        nearbyCheck.setOnCheckedChangeListener(this);
        newPostCheck.setOnCheckedChangeListener(this);

        // As with the other boxes, restoring a true value here triggers the matching
        // onCheckedChanged case and writes it straight back.
        nearbyCheck.setChecked(nearbyEnabled);
        newPostCheck.setChecked(newPostEnabled);

        friendsCheck = (CheckBox) findViewById(R.id.friendalert);
        friendsCheck.setOnCheckedChangeListener(this);
        friendsCheck.setChecked(friendsAlertEnabled);

        // Pop-up toggle icons
        msgPopupOnIcon = (ImageView) findViewById(R.id.msg_sound_on);
        msgPopupOffIcon = (ImageView) findViewById(R.id.msg_sound_off);
        msgPreviewRow = (RelativeLayout) findViewById(R.id.preview_row);
        msgPreviewRow.setOnClickListener(this);

        groupPopupOnIcon = (ImageView) findViewById(R.id.g_msg_sound_on);
        groupPopupOffIcon = (ImageView) findViewById(R.id.g_msg_sound_off);
        backRow = (LinearLayout) findViewById(R.id.back_row);
        backRow.setOnClickListener(this);

        hintText = (TextView) findViewById(R.id.hint_text);

        birAlertToggle = (ImageView) findViewById(R.id.bir_alert);

        birAlertToggle.setOnClickListener(this);
        msgPopupOnIcon.setOnClickListener(this);
        msgPopupOffIcon.setOnClickListener(this);
        groupPopupOnIcon.setOnClickListener(this);
        groupPopupOffIcon.setOnClickListener(this);
        birPopupRow.setOnClickListener(this);

        // Birthday alert toggle
        birAlertEnabled = prefs.getBoolean("bir_alert", true);
        // The ball drawable marks the alert as on and the bulb drawable marks it as off; the
        // bir_alert click case uses the same mapping.
        birAlertToggle.setImageResource(birAlertEnabled ? R.drawable.ball : R.drawable.bulb);

        // Set initial dot state for pop-up toggles
        if (isMsgPopupOn) {
            msgPopupOnIcon.setVisibility(View.VISIBLE);
            msgPopupOffIcon.setVisibility(View.GONE);
        } else {
            msgPopupOnIcon.setVisibility(View.GONE);
            msgPopupOffIcon.setVisibility(View.VISIBLE);
        }
        if (isGroupPopupOn) {
            groupPopupOnIcon.setVisibility(View.VISIBLE);
            groupPopupOffIcon.setVisibility(View.GONE);
        } else {
            groupPopupOnIcon.setVisibility(View.GONE);
            groupPopupOffIcon.setVisibility(View.VISIBLE);
        }

        // Notification option rows
        msgPopupRow = (RelativeLayout) findViewById(R.id.msg_row);
        msgToneRow = (RelativeLayout) findViewById(R.id.msg_tone);
        msgVibrateRow = (RelativeLayout) findViewById(R.id.msg_vibrate);
        groupToneRow = (RelativeLayout) findViewById(R.id.g_tone);
        groupVibrateRow = (RelativeLayout) findViewById(R.id.g_vibrate);
        birToneRow = (RelativeLayout) findViewById(R.id.bir_tone);
        msgLightRow = (RelativeLayout) findViewById(R.id.f_msg_light);
        groupLightRow = (RelativeLayout) findViewById(R.id.g_light);
        groupPopupRow = (RelativeLayout) findViewById(R.id.g_pop_up);

        // Every row reports to onClick, which dispatches on the clicked view's id.
        msgPopupRow.setOnClickListener(this);
        msgToneRow.setOnClickListener(this);
        msgVibrateRow.setOnClickListener(this);
        groupToneRow.setOnClickListener(this);
        groupVibrateRow.setOnClickListener(this);
        birToneRow.setOnClickListener(this);
        msgLightRow.setOnClickListener(this);
        groupLightRow.setOnClickListener(this);
        groupPopupRow.setOnClickListener(this);

        // Toggle rows make the whole row tappable; onClick flips the matching checkbox instead of
        // writing prefs itself.
        msgSoundToggleRow = (RelativeLayout) findViewById(R.id.msg_sound_row);
        msgSoundToggleRow.setOnClickListener(this);

        alertRow = (RelativeLayout) findViewById(R.id.alert_row);
        nearbyRow = (RelativeLayout) findViewById(R.id.nreaby_alerts);
        nearbyRow.setOnClickListener(this);
        alertRow.setOnClickListener(this);

        contactSoundRow = (RelativeLayout) findViewById(R.id.frnd_sound_row);
        contactSoundRow.setOnClickListener(this);

        groupAlertRow = (RelativeLayout) findViewById(R.id.g_alert_row);
        groupAlertRow.setOnClickListener(this);

        groupPreviewRow = (RelativeLayout) findViewById(R.id.g_preview_row);
        groupPreviewRow.setOnClickListener(this);

        offlineSmsRow = (RelativeLayout) findViewById(R.id.offline_sms_row);
        offlineSmsRow.setOnClickListener(this);

        joinedRow = (LinearLayout) findViewById(R.id.joined_row);
        joinedRow.setOnClickListener(this);

        wallStatusRow = (RelativeLayout) findViewById(R.id.status_row);
        wallStatusRow.setOnClickListener(this);

        newPostRow = (RelativeLayout) findViewById(R.id.newpost_row);
        newPostRow.setOnClickListener(this);

        friendsRow = (RelativeLayout) findViewById(R.id.frnd_alert_row);
        friendsRow.setOnClickListener(this);

        // Typefaces
        boldTypeface = AppUtils.getBoldTypeface(SettingsActivity.this);
        lightTypeface = AppUtils.getLightTypeface(SettingsActivity.this);

        msgSoundTitle = (TextView) findViewById(R.id.msg_sound_title);
        msgSoundTitle.setTypeface(boldTypeface);
        msgSoundSummary = (TextView) findViewById(R.id.msg_sound_summary);
        msgSoundSummary.setTypeface(lightTypeface);
        msgAlertTitle = (TextView) findViewById(R.id.alert_title);
        msgAlertTitle.setTypeface(boldTypeface);
        msgAlertSummary = (TextView) findViewById(R.id.alert_summary);
        msgAlertSummary.setTypeface(lightTypeface);
        msgPreviewTitle = (TextView) findViewById(R.id.preview_title);
        msgPreviewTitle.setTypeface(boldTypeface);
        msgPreviewSummary = (TextView) findViewById(R.id.preview_summary);
        msgPreviewSummary.setTypeface(lightTypeface);
        msgToneTitle = (TextView) findViewById(R.id.msg_tone_title);
        msgToneTitle.setTypeface(boldTypeface);
        contactSoundTitle = (TextView) findViewById(R.id.frnd_sound_title);
        contactSoundTitle.setTypeface(boldTypeface);
        contactSoundSummary = (TextView) findViewById(R.id.frnd_sound_summary);
        contactSoundSummary.setTypeface(lightTypeface);
        msgVibrateSummary = (TextView) findViewById(R.id.f_msg_vibrate);
        msgVibrateSummary.setTypeface(lightTypeface);
        msgPopupTitle = (TextView) findViewById(R.id.pop_title);
        msgPopupTitle.setTypeface(boldTypeface);
        // R.id.msg_pop is the same id used for msgPopupValue, so these two fields refer to one
        // TextView.
        msgPopupSummary = (TextView) findViewById(R.id.msg_pop);
        msgPopupSummary.setTypeface(lightTypeface);
        msgLightSummary = (TextView) findViewById(R.id.msg_light_);
        msgLightSummary.setTypeface(lightTypeface);
        groupAlertTitle = (TextView) findViewById(R.id.g_alert_title);
        groupAlertTitle.setTypeface(boldTypeface);
        groupAlertSummary = (TextView) findViewById(R.id.g_alert_summary);
        groupAlertSummary.setTypeface(lightTypeface);
        groupPreviewTitle = (TextView) findViewById(R.id.g_preview_title);
        groupPreviewTitle.setTypeface(boldTypeface);
        groupPreviewSummary = (TextView) findViewById(R.id.g_preview_summary);
        groupPreviewSummary.setTypeface(lightTypeface);
        groupToneTitle = (TextView) findViewById(R.id.g_tone_title);
        groupToneTitle.setTypeface(boldTypeface);
        groupVibrateSummary = (TextView) findViewById(R.id.g_vibrate_summary);
        groupVibrateSummary.setTypeface(lightTypeface);
        groupPopupTitle = (TextView) findViewById(R.id.g_pop_title);
        groupPopupTitle.setTypeface(boldTypeface);
        groupLightSummary = (TextView) findViewById(R.id.g_light_summary);
        groupLightSummary.setTypeface(lightTypeface);
        offlineSmsTitle = (TextView) findViewById(R.id.offline_sms_title);
        offlineSmsTitle.setTypeface(boldTypeface);
        offlineSmsSummary = (TextView) findViewById(R.id.offline_sms_summary);
        offlineSmsSummary.setTypeface(lightTypeface);
        joinedTitle = (TextView) findViewById(R.id.joined_title);
        joinedTitle.setTypeface(boldTypeface);
        joinedSummary = (TextView) findViewById(R.id.joined_summary);
        joinedSummary.setTypeface(lightTypeface);
        wallStatusTitle = (TextView) findViewById(R.id.status_title);
        wallStatusTitle.setTypeface(boldTypeface);
        wallStatusSummary = (TextView) findViewById(R.id.status_summary);
        wallStatusSummary.setTypeface(lightTypeface);
        newPostTitle = (TextView) findViewById(R.id.newpost_title);
        newPostTitle.setTypeface(boldTypeface);
        msgToneValue.setTypeface(lightTypeface);
        groupToneValue.setTypeface(lightTypeface);
        newPostSummary = (TextView) findViewById(R.id.newpost_summary);
        newPostSummary.setTypeface(lightTypeface);
        msgVibrateValue.setTypeface(boldTypeface);
        msgLightValue.setTypeface(boldTypeface);
        groupVibrateValue.setTypeface(boldTypeface);
        groupLightValue.setTypeface(boldTypeface);
        hintText.setTypeface(lightTypeface);
        groupPopupValue.setTypeface(lightTypeface);

        // This local shadows the field of the same name. Both read bir_alert with a default of
        // true; the field drives the icon and the local drives the checkbox.
        final boolean birAlertEnabled = prefs.getBoolean("bir_alert", true);
        CheckBox birCheck = (CheckBox) findViewById(R.id.bir_aler);
        // The listener is attached after the loaded state is set, so opening the screen does not
        // run the bir_aler case or open the time picker.
        birCheck.setChecked(birAlertEnabled);
        birCheck.setOnCheckedChangeListener(this);

        // Although named as a row, this view opens HomeActivity2 through the setting_back_button
        // case in onClick.
        profileRow = (LinearLayout) findViewById(R.id.setting_back_button);
        profileRow.setOnClickListener(this);
        nearbyDivider = findViewById(R.id.nearby_divider);

        // Show the nearby and wall rows only for the matching special entries
        contacts = MainApplication.getDatabase(this).getAllContacts();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getPhone().equalsIgnoreCase("peoplenearby"))
                hasPeopleNearby = true;
            else if (contacts.get(i).getPhone().equalsIgnoreCase("mywall"))
                hasMyWall = true;
        }

        // The divider follows the nearby row so that hiding the row leaves no stray separator
        // line.
        if (hasPeopleNearby){
            nearbyRow.setVisibility(View.VISIBLE);
            nearbyDivider.setVisibility(View.VISIBLE);
        }
        else {
            nearbyRow.setVisibility(View.GONE);
            nearbyDivider.setVisibility(View.GONE);
        }

        if (hasMyWall) {
            newPostRow.setVisibility(View.VISIBLE);
        } else
            newPostRow.setVisibility(View.GONE);

    }

    /**
     * Only defers to the superclass; it is called in place of recreation only for configuration
     * changes the manifest declares as handled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Single listener for every checkbox wired to this activity, chosen by view id. Plain setting
     * boxes commit isChecked at once with commit(), so the value is on disk before the handler
     * returns. It runs for user taps, for the row clicks in onClick and for the restoring
     * setChecked calls in onCreate.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Preview case: when checked, it stops any sound still playing and plays the chat raw
            // resource through a new player. Unchecking plays nothing and writes no preference.
            case R.id.msg_zizama:
                if (isChecked) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player = MediaPlayer.create(this, R.raw.chat);
                    player.start();
                }
                break;
            case R.id.g_msg_zizama:
                if (isChecked) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    player = MediaPlayer.create(this, R.raw.chat);
                    player.start();
                }
                break;

            // Gives a 200 ms test vibration on check; nothing is stored.
            case R.id.msg_vibrate_check:
                if (isChecked) {
                    vibrator.vibrate(200);
                }
                break;

            // Checking only opens the time picker and does not write bir_alert in this method.
            // Unchecking commits false, updates the field, shows the bulb icon and closes any open
            // picker.
            case R.id.bir_aler:
                if (isChecked) {
                    showTimePicker();
                } else {
                    prefs.edit().putBoolean("bir_alert", false).commit();
                    birAlertEnabled = false;
                    birAlertToggle.setImageResource(R.drawable.bulb);
                    dismissTimePicker();
                }
                break;

            case R.id.f_msg_conversation_sound:
                prefs.edit().putBoolean("n_conversation_tone", isChecked).commit();
                break;
            case R.id.f_contact_sound:
                prefs.edit().putBoolean("n_cotact_tone", isChecked).commit();
                break;

            case R.id.f_alert:
                prefs.edit().putBoolean("alert", isChecked).commit();
                break;
            case R.id.f_msg_preview:
                prefs.edit().putBoolean("msg_preview", isChecked).commit();
                break;
            case R.id.g_alert:
                prefs.edit().putBoolean("group_alert", isChecked).commit();
                break;
            case R.id.g_msg_preview:
                prefs.edit().putBoolean("g_msg_preview", isChecked).commit();
                break;
            case R.id.offline_sms:
                prefs.edit().putBoolean("is_offlinesms", isChecked).commit();
                break;

            case R.id.is_major:
                prefs.edit().putBoolean("isjoined", isChecked).commit();
                break;

            case R.id.wallstatus:
                prefs.edit().putBoolean("iswallstatus", isChecked).commit();
                break;

            case R.id.newpost:
                prefs.edit().putBoolean("newpost_s", isChecked).commit();
                break;

            // Stored through AppUtils under getenearbynotif instead of prefs, matching where
            // onCreate reads it from.
            case R.id.f_peopleneaarby:
                AppUtils.saveBoolean("getenearbynotif", isChecked, SettingsActivity.this);
                break;

            case R.id.friendalert:
                prefs.edit().putBoolean("frnds_alert", isChecked).commit();
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when no picker exists. Otherwise it dismisses the picker if showing and drops
     * the reference, so the next showTimePicker builds a new dialog.
     */
    private void dismissTimePicker() {
        if (birTimeDialog != null) {
            if (birTimeDialog.isShowing()) {
                birTimeDialog.dismiss();
            }
            birTimeDialog = null;
        }
    }

    /**
     * The picker opens at the saved time, or 7:00 when nothing is stored. The false argument
     * selects a 12-hour clock. The chosen time is handled by ReminderTimeSetListener.
     */
    private void showTimePicker() {
        int hour = prefs.getInt("bir_hr", 7);
        int minute = prefs.getInt("bir_min", 0);
        // The dialog is kept in birTimeDialog so unchecking the alert or destroying the screen can
        // close it.
        birTimeDialog = new TimePickerDialog(SettingsActivity.this, new ReminderTimeSetListener(this), hour, minute, false);
        birTimeDialog.setTitle("Select Time");
        birTimeDialog.show();
    }

    /**
     * Sends a local broadcast with a fixed action and no extras; LocalBroadcastManager delivers it
     * only to receivers registered inside this app's process. It is public so code holding this
     * activity can trigger it.
     */
    public void sendRefreshBroadcast() {
        Intent intent = new Intent("com.galsano.gwc.refreshbirlist");
        LocalBroadcastManager bh = LocalBroadcastManager.getInstance(this);
        bh.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Handles row, icon and button clicks. Toggle rows never write prefs here: they invert
        // their checkbox, and that box's listener commits the new value.
        final int id = v.getId();
        switch (id) {
            case R.id.close_:
                infoDialog.dismiss();
                break;

            case R.id.back_row:
                finish();
                break;

            case R.id.close:
                helpDialog.dismiss();
                break;

            // Starts HomeActivity2 without calling finish, so this screen stays below it on the
            // back stack.
            case R.id.setting_back_button:
                startActivity(new Intent(SettingsActivity.this, HomeActivity2.class));
                break;

            case R.id.msg_sound_row:
                // Inverts the box. The setChecked call fires onCheckedChanged, which commits
                // n_conversation_tone.
                if (msgSoundCheck.isChecked()) {
                    msgSoundCheck.setChecked(false);
                } else {
                    msgSoundCheck.setChecked(true);
                }
                break;

            case R.id.alert_row:
                if (alertCheck.isChecked()) {
                    alertCheck.setChecked(false);
                } else {
                    alertCheck.setChecked(true);
                }
                break;

            case R.id.preview_row:
                if (msgPreviewCheck.isChecked()) {
                    msgPreviewCheck.setChecked(false);
                } else {
                    msgPreviewCheck.setChecked(true);
                }
                break;

            case R.id.msg_tone:
                // The target is set before pickRingtone because applyRingtone reads notifTarget
                // and isGroupTone when the picker result arrives.
                notifTarget = "single";
                isGroupTone = false;
                pickRingtone("m_notif_tone");
                break;

            case R.id.msg_sound_on:
                // The shown icon is the current state: tapping it stores the other state and shows the
                // other icon of the pair.
                prefs.edit().putBoolean("n_is_popup", false).commit();
                msgPopupOffIcon.setVisibility(View.VISIBLE);
                msgPopupOnIcon.setVisibility(View.GONE);
                break;
            case R.id.msg_sound_off:
                prefs.edit().putBoolean("n_is_popup", true).commit();
                msgPopupOnIcon.setVisibility(View.VISIBLE);
                msgPopupOffIcon.setVisibility(View.GONE);
                break;

            case R.id.frnd_sound_row:
                if (contactSoundCheck.isChecked()) {
                    contactSoundCheck.setChecked(false);
                } else {
                    contactSoundCheck.setChecked(true);
                }
                break;

            case R.id.msg_vibrate:
                // The final argument is passed on to OptionClickListener. It is false for the
                // vibrate rows and true only for the three pop-up rows.
                showOptionsDialog("Vibrate", getResources().getStringArray(R.array.sky_vibrate), "m_vibrate", msgVibrateValue, false);
                break;

            case R.id.msg_row:
                showOptionsDialog("Pop-Up Notification", getResources().getStringArray(R.array.sky_notif_popup), "m_notif_popup", msgPopupValue, true);
                break;

            case R.id.f_msg_light:
                // Light rows also pass a second key, here m_light_color_code, so the listener can
                // store a colour alongside the colour name.
                showColorDialog("Light", getResources().getStringArray(R.array.sky_color), "m_light", msgLightValue, false, "m_light_color_code");
                break;

            case R.id.g_alert_row:
                if (groupAlertCheck.isChecked()) {
                    groupAlertCheck.setChecked(false);
                } else {
                    groupAlertCheck.setChecked(true);
                }
                break;

            case R.id.g_preview_row:
                if (groupPreviewCheck.isChecked()) {
                    groupPreviewCheck.setChecked(false);
                } else {
                    groupPreviewCheck.setChecked(true);
                }
                break;

            case R.id.g_tone:
                // isGroupTone true sends the result to the g_ keys regardless of notifTarget.
                notifTarget = "group";
                isGroupTone = true;
                pickRingtone("g_notif_tone");
                break;

            case R.id.g_msg_sound_on:
                prefs.edit().putBoolean("g_is_popup", false).commit();
                groupPopupOffIcon.setVisibility(View.VISIBLE);
                groupPopupOnIcon.setVisibility(View.GONE);
                break;
            case R.id.g_msg_sound_off:
                prefs.edit().putBoolean("g_is_popup", true).commit();
                groupPopupOnIcon.setVisibility(View.VISIBLE);
                groupPopupOffIcon.setVisibility(View.GONE);
                break;

            case R.id.g_vibrate:
                showOptionsDialog("Vibrate", getResources().getStringArray(R.array.sky_vibrate), "g_vibrate", groupVibrateValue, false);
                break;

            case R.id.g_pop_up:
                showOptionsDialog("Pop-Up Notification", getResources().getStringArray(R.array.sky_notif_popup), "g_notif_popup", groupPopupValue, true);
                break;

            case R.id.g_light:
                showColorDialog("Light", getResources().getStringArray(R.array.sky_color), "g_light", groupLightValue, false, "g_light_color_code");
                break;

            case R.id.offline_sms_row:
                if (offlineSmsCheck.isChecked()) {
                    offlineSmsCheck.setChecked(false);
                } else {
                    offlineSmsCheck.setChecked(true);
                }
                break;

            case R.id.joined_row:
                if (joinedCheck.isChecked()) {
                    joinedCheck.setChecked(false);
                } else {
                    joinedCheck.setChecked(true);
                }
                break;

            case R.id.status_row:
                if (wallStatusCheck.isChecked()) {
                    wallStatusCheck.setChecked(false);
                } else {
                    wallStatusCheck.setChecked(true);
                }
                break;

            case R.id.nreaby_alerts:
                if (nearbyCheck.isChecked()) {
                    nearbyCheck.setChecked(false);
                } else {
                    nearbyCheck.setChecked(true);
                }
                break;

            case R.id.newpost_row:
                if (newPostCheck.isChecked()) {
                    newPostCheck.setChecked(false);
                } else {
                    newPostCheck.setChecked(true);
                }
                break;

            case R.id.frnd_alert_row:
                if (friendsCheck.isChecked()) {
                    friendsCheck.setChecked(false);
                } else {
                    friendsCheck.setChecked(true);
                }
                break;

            case R.id.bir_alert:
                // Flips the field, commits it and swaps the icon. This path neither opens the time
                // picker nor changes the bir_aler checkbox.
                birAlertEnabled = !birAlertEnabled;
                prefs.edit().putBoolean("bir_alert", birAlertEnabled).commit();
                birAlertToggle.setImageResource(birAlertEnabled ? R.drawable.ball : R.drawable.bulb);
                break;

            case R.id.bir_tone:
                // isGroupTone is reset to false so that applyRingtone reaches its birthday branch.
                notifTarget = "birthday";
                isGroupTone = false;
                pickRingtone("bir_ringtone_tone");
                break;

            case R.id.bir_pop_up:
                showOptionsDialog("Pop-Up Notification", getResources().getStringArray(R.array.sky_notif_popup), "bir_notif_popup", birPopupValue, true);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the colour names as a list. The choice is stored by OptionValueClickListener under prefKey,
     * with the colour under colorKey.
     */
    private void showColorDialog(String title, CharSequence[] colors, String prefKey, TextView displayView, boolean isPopup, String colorKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setTitle(title);
        // setItems closes the dialog after a tap, so the listener only has to store and show the
        // choice.
        builder.setItems(colors, new OptionValueClickListener(this, prefKey, colors, colorKey, isPopup, displayView, title));
        builder.show();
    }

    /**
     * Maps a colour name, ignoring case, to an android.graphics.Color constant. Any name not
     * listed falls through to the GREEN starting value: Orange gives Color.GREEN, while white
     * gives Color.WHITE. A null name throws NullPointerException. Public so other classes holding
     * this activity can use it.
     */
    public int parseColor(String colorName) {
        int color = Color.GREEN;
        if (colorName.equalsIgnoreCase("White")) {
            color = Color.WHITE;
        } else if (colorName.equalsIgnoreCase("Blue")) {
            color = Color.BLUE;
        } else if (colorName.equalsIgnoreCase("Cyan")) {
            color = Color.CYAN;
        } else if (colorName.equalsIgnoreCase("Gray")) {
            color = Color.GRAY;
        } else if (colorName.equalsIgnoreCase("Green")) {
            color = Color.GREEN;
        } else if (colorName.equalsIgnoreCase("Magenta")) {
            color = Color.MAGENTA;
        } else if (colorName.equalsIgnoreCase("Red")) {
            color = Color.RED;
        } else if (colorName.equalsIgnoreCase("Yellow")) {
            color = Color.YELLOW;
        }
        return color;
    }

    /**
     * Shows a plain list. OptionClickListener stores the chosen text under prefKey and updates
     * displayView.
     */
    private void showOptionsDialog(String title, CharSequence[] options, String prefKey, TextView displayView, boolean isPopup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        builder.setTitle(title);
        // As with the colour dialog, a tap on an item closes the list, and only the listener's
        // store-and-display step happens.
        builder.setItems(options, new OptionClickListener(this, prefKey, options, isPopup, displayView, title));
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar home item is handled, closing the screen as the back row does. Other
        // items return false so default handling can run.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    /**
     * Opens the system notification-tone picker preselected on the tone stored under prefKey. A
     * stored Default, in any case, maps to the system default notification URI, and anything else
     * is parsed as a URI string. The picker lists a Default entry but no Silent entry. Its result
     * returns to onActivityResult under request code 999.
     */
    private void pickRingtone(String prefKey) {
        Uri ringtoneUri = null;
        try {
            String savedTone = prefs.getString(prefKey, "Default");
            if (!savedTone.equalsIgnoreCase("Default")) {
                ringtoneUri = Uri.parse(savedTone);
            } else {
                ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Notification Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        if (ringtoneUri != null) {
            try {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_NOTIFICATION);
        // The request code 999 must match the check in onActivityResult, or the chosen tone is
        // ignored.
        startActivityForResult(intent, 999);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        // Only RESULT_OK with request 999 and a non-null intent reaches applyRingtone, so a
        // cancelled picker changes nothing. A null picked URI is passed on as the silent case. The
        // position argument is always 0 from here, so a picker choice resets the matching
        // *_ringtone_pos key to 0.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 999) {
                    if (intent != null) {
                        Uri uri = intent
                                .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        if (uri != null)
                            applyRingtone(uri, 0, false);
                        else
                            applyRingtone(null, 0, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores a picked tone for one target: the group keys when isGroupTone is set, else the
     * birthday keys when notifTarget is birthday, else the single-chat m_ keys. A URI stores its
     * text and the ringtone title, and the title is shown. Silent stores Silent in both keys. With
     * neither, only the tone key becomes Default, the name key keeps its old title, and the label
     * shows Default.
     */
    private void applyRingtone(Uri uri, int which, boolean isSilent) {
        if (isGroupTone) {
            prefs.edit().putInt("g_ringtone_pos", which).commit();
            String title = "Default";
            if (uri != null) {
                // The title is looked up from the ringtone system at selection time and saved, so
                // later label display needs no lookup.
                title = RingtoneManager.getRingtone(this, uri).getTitle(this);
                prefs.edit().putString("g_notif_tone", uri.toString()).commit();
                prefs.edit().putString("g_notif_tone_name", title).commit();
            } else {
                if (isSilent) {
                    title = "Silent";
                    prefs.edit().putString("g_notif_tone", "Silent").commit();
                    prefs.edit().putString("g_notif_tone_name", "Silent").commit();
                } else {
                    prefs.edit().putString("g_notif_tone", "Default").commit();
                }
            }
            groupToneValue.setText("" + title);
        } else if (notifTarget != null && notifTarget.equalsIgnoreCase("birthday")) {
            prefs.edit().putInt("bir_ringtone_pos", which).commit();
            String title = "Default";
            if (uri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                title = ringtone.getTitle(this);
                prefs.edit().putString("bir_ringtone_tone", uri.toString()).commit();
                prefs.edit().putString("bir_ringtone_name", ringtone.getTitle(this)).commit();
            } else {
                if (isSilent) {
                    title = "Silent";
                    prefs.edit().putString("bir_ringtone_tone", "Silent").commit();
                    prefs.edit().putString("bir_ringtone_name", "Silent").commit();
                } else {
                    prefs.edit().putString("bir_ringtone_tone", "Default").commit();
                }
            }
            birToneValue.setText("" + title);
        } else {
            prefs.edit().putInt("m_ringtone_pos", which).commit();
            String title = "Default";
            if (uri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                title = ringtone.getTitle(this);
                prefs.edit().putString("m_notif_tone", uri.toString()).commit();
                prefs.edit().putString("m_notif_tone_name", ringtone.getTitle(this)).commit();
            } else {
                if (isSilent) {
                    title = "Silent";
                    prefs.edit().putString("m_notif_tone", "Silent").commit();
                    prefs.edit().putString("m_notif_tone_name", "Silent").commit();
                } else {
                    prefs.edit().putString("m_notif_tone", "Default").commit();
                }
            }
            msgToneValue.setText("" + title);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // OK
            if (previewTone != null && previewTone.isPlaying()) {
                previewTone.stop();
            }
            if (ringtoneCursor != null) {
                try {
                    // The position comes from wherever the cursor was last moved. It is used both
                    // to fetch the URI and as the saved *_ringtone_pos value.
                    int pos = ringtoneCursor.getPosition();
                    Uri uri = ringtoneManager.getRingtoneUri(pos);
                    String title = "Default";
                    if (isGroupTone) {
                        prefs.edit().putInt("g_ringtone_pos", pos).commit();
                        if (uri != null) {
                            title = RingtoneManager.getRingtone(this, uri)
                                    .getTitle(this);
                            prefs.edit().putString("g_notif_tone", uri.toString()).commit();
                            prefs.edit().putString("g_notif_tone_name", title).commit();
                        } else {
                            prefs.edit().putString("g_notif_tone", "Default").commit();
                        }
                        groupToneValue.setText("" + title);
                    } else if (notifTarget != null && notifTarget.equalsIgnoreCase("birthday")) {
                        prefs.edit().putInt("bir_ringtone_pos", pos).commit();
                        if (uri != null) {
                            Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                            title = ringtone.getTitle(this);
                            prefs.edit().putString("bir_ringtone_tone", uri.toString()).commit();
                            prefs.edit().putString("bir_ringtone_name", ringtone.getTitle(this)).commit();
                        } else {
                            prefs.edit().putString("bir_ringtone_tone", "Default").commit();
                        }
                        birToneValue.setText("" + title);
                    } else {
                        prefs.edit().putInt("m_ringtone_pos", pos).commit();
                        if (uri != null) {
                            Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                            title = ringtone.getTitle(this);
                            prefs.edit().putString("m_notif_tone", uri.toString()).commit();
                            prefs.edit().putString("m_notif_tone_name", ringtone.getTitle(this)).commit();
                        } else {
                            prefs.edit().putString("m_notif_tone", "Default").commit();
                        }
                        msgToneValue.setText("" + title);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog.dismiss();
        } else {
            // Cancel
            if (previewTone != null && previewTone.isPlaying()) {
                previewTone.stop();
            }
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what the screen holds: stops a preview tone, closes the ringtone cursor if it
        // is still open, closes the time picker, and releases and clears the player. Each step is
        // null-checked, so it still works when the matching resource was never created.
        super.onDestroy();
        if (previewTone != null && previewTone.isPlaying()) {
            previewTone.stop();
        }
        if (ringtoneCursor != null && !ringtoneCursor.isClosed()) {
            ringtoneCursor.close();
        }
        dismissTimePicker();
        if (player != null) {
            player.release();
            player = null;
        }
        // Null all UI refs
        msgPopupOnIcon = null; msgPopupOffIcon = null;
        groupPopupOnIcon = null; groupPopupOffIcon = null;
        msgPopupRow = null; msgToneRow = null; msgVibrateRow = null;
        groupToneRow = null; groupVibrateRow = null; birToneRow = null;
        msgLightRow = null; groupLightRow = null; groupPopupRow = null;
        birPopupRow = null; msgPreviewRow = null; birAlertToggle = null;
        msgSoundTitle = null; msgSoundSummary = null; msgAlertTitle = null;
        msgAlertSummary = null; msgPreviewTitle = null; msgPreviewSummary = null;
        msgToneTitle = null; contactSoundTitle = null; contactSoundSummary = null;
        msgVibrateSummary = null; msgPopupTitle = null; msgPopupSummary = null;
        msgLightSummary = null; groupAlertTitle = null; groupAlertSummary = null;
        groupPreviewTitle = null; groupPreviewSummary = null; groupToneTitle = null;
        groupVibrateSummary = null; groupPopupTitle = null; groupLightSummary = null;
        offlineSmsTitle = null; offlineSmsSummary = null; joinedTitle = null;
        joinedSummary = null; wallStatusTitle = null; wallStatusSummary = null;
        newPostSummary = null; hintText = null;
        msgSoundCheck = null; msgPreviewCheck = null;
        msgSoundToggleRow = null; contactSoundRow = null; groupAlertRow = null;
        offlineSmsRow = null; groupPreviewRow = null; wallStatusRow = null;
        newPostRow = null; friendsRow = null; alertRow = null; nearbyRow = null;
        alertCheck = null; contactSoundCheck = null;
        groupAlertCheck = null; groupPreviewCheck = null; offlineSmsCheck = null;
        joinedCheck = null; wallStatusCheck = null; newPostCheck = null;
        friendsCheck = null; nearbyCheck = null;
        nearbyDivider = null;
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout resource to BaseActivity. The findViewById calls in onCreate expect
        // their ids in this content view.
        return R.layout.activity_settings2;
    }
}
