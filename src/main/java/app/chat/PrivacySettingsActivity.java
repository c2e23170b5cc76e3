/*
 * Builds the privacy settings screen from stored choices. On creation it fills toggle icons and
 * value labels from the "Privacy" shared preferences and the AppUtils visibility helpers, shows
 * the phone number and blocked-contact count, and shows the people-nearby row only when the
 * feature list has a "peoplenearby" entry. Clicks go to a shared PrivacyClickListener, which reads
 * the boolean fields and currentSetting kept here and calls back into showChoiceDialog,
 * savePrivacyJson and savePrivacyValue. onResume refreshes the pattern-lock icon and blocked count
 * whenever the screen returns, and onDestroy drops the view references.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The Activity corresponding to the Privacy Settings screen
 */
public class PrivacySettingsActivity extends BaseActivity implements OnClickListener 
{
	ImageView lastSeenToggle, birthdayToggle, locationToggle, peopleNearbyToggle, showNumberToggle;
	private ImageView aroundMeToggle, gpsToggle, patternToggle, settingsIcon;
	TextView lastSeenValue, profilePicValue;
	TextView statusValue;
	private LinearLayout lastSeenRow, patternRow, statusRowTwo, 
						locationRow, statusRow, gpsRow, nearbyRow;
	
	private LinearLayout blockedRow, backRow, aboutRow;
	private TextView blockedCount;
	private TextView numberValue, gpsTitle, gpsValue, locationValue;
	private TextView locationTitle, locationSubtitle;
	private TextView nearbyTitle, nearbySubtitle;
	
	View nearbySeparator;
	private TextView lastSeenTitle, statusTitle, statusSubtitle;
	private TextView profilePicLabel, profilePicSubtitle;
	private TextView birthdayTitle, birthdaySubtitle;
	private TextView birthdayRow, locationLabel;
	private Typeface regularFont, mediumFont;
	private TextView phoneNumberValue, lastSeenLabel, lastSeenSubtitle;
	private List<ContactData> blockedContacts;
	/**
	 * lastSeenEnabled, locationEnabled, birthdayEnabled, showNumberEnabled and aroundMeEnabled are
	 * the values PrivacyClickListener sends. initViews overwrites these initial values from the
	 * "Privacy" preferences, and this class does not change them afterwards.
	 */
	boolean lastSeenEnabled = true;
	boolean locationEnabled = true;
	boolean pictureEnabled=true;
	boolean birthdayEnabled=true;
	boolean showNumberEnabled = false;
	private boolean gpsEnabled = true;
	boolean aroundMeEnabled=true;
	String pendingKey = "";
	EncryptedPreferences encryptedPrefs;
	/**
	 * Set by a row click to "profilepic", "lastseen" or "status" before showChoiceDialog runs. It
	 * is read again when a dialog option is tapped, so it must keep that value while the dialog is
	 * open.
	 */
	String currentSetting = "";
	private List<ContactInfo> features = new ArrayList<ContactInfo>();
	boolean peopleNearbyFound = false;
	SharedPreferences onceChecker;
	MessageDialog alertHelper;
	/**
	 * Recreated on every showChoiceDialog call and null until the first one. The option handlers
	 * and the cancel listener dismiss whichever instance is current.
	 */
	Dialog choiceDialog;
	SharedPreferences privacyPrefs;
	/**
	 * Last JSON request built by a toggle click; it is kept after being handed to savePrivacyJson.
	 */
	JSONObject pendingRequest;
	/**
	 * Replaced by each server-bound click in PrivacyClickListener, which makes it non-cancellable.
	 */
	LoadingDialog progressDialog;
	
	/**
	 * The preference fields and fonts are assigned before initViews because it reads privacyPrefs
	 * and applies both typefaces. The people-nearby views are looked up only after it.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Shared with PrivacyClickListener, which uses it for the no-network message.
		alertHelper = new MessageDialog(this);
		AppUtils.activityGroupThree.add(this);
		// regularFont holds the medium typeface and mediumFont the roman one, as assigned here;
		// initViews applies both to the row texts.
		regularFont = AppUtils.getAvenirMediumTypeface(this);
		mediumFont = AppUtils.getAvenirRomanTypeface(this);
		// Read here in onResume and by PrivacyClickListener for the "pattern_avail" flag.
		encryptedPrefs = MainApplication.prefsHelper;
		onceChecker = getSharedPreferences("once", MODE_PRIVATE);
				privacyPrefs=getSharedPreferences("Privacy", MODE_PRIVATE);
		// On API levels above 9, the thread policy is replaced by one that permits every
		// operation, so StrictMode reports nothing for work done on this thread.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
		{
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
		}
		initViews();
		nearbyRow = (LinearLayout)findViewById(R.id.people_nearby_layout);
		nearbySeparator = findViewById(R.id.option_separator7);
		features = MainApplication.getDatabase(this).getFeatures();
		// Stops at the first feature whose getPhone() equals "peoplenearby" ignoring case, so
		// "PeopleNearby" matches. With an empty list the flag stays false, and the row and its
		// separator are hidden.
		for(int i=0;i<features.size();i++){
			if(features.get(i).getPhone().equalsIgnoreCase("peoplenearby")){
			peopleNearbyFound = true;
			break;	
			}
		}
		if(peopleNearbyFound){
			nearbyRow.setVisibility(View.VISIBLE);
			nearbySeparator.setVisibility(View.VISIBLE);
			
		} else {
			nearbyRow.setVisibility(View.GONE);
			nearbySeparator.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Looks up each view, fills labels and icons from stored values and registers listeners. Rows
	 * and toggles go to clickListener, while user_profile_row uses this activity's own onClick.
	 */
	private void initViews() 
	{
		blockedCount = (TextView) findViewById(R.id.blocked_count);
		blockedContacts = MainApplication.getDatabase(this).getBlockedContacts();
		// With no blocked contacts the text is left as the layout has it; onResume, which runs
		// after this, writes the count again and uses "0" when there are none.
		if(blockedContacts != null && blockedContacts.size() > 0)
		{
			blockedCount.setText(blockedContacts.size() + "");
		}
		
		((LinearLayout)findViewById(R.id.user_profile_row)).setOnClickListener(this);
		lastSeenToggle = (ImageView)findViewById(R.id.last_seen_toggle);
		peopleNearbyToggle = (ImageView)findViewById(R.id.people_nearby_toggle);
		birthdayToggle = (ImageView)findViewById(R.id.birthday_toggle);
		locationToggle = (ImageView)findViewById(R.id.location_toggle);
		settingsIcon = (ImageView)findViewById(R.id.privacy_settings_toggle);
		lastSeenRow = (LinearLayout)findViewById(R.id.last_seen_layout);
		lastSeenRow.setOnClickListener(clickListener);
		patternRow = (LinearLayout)findViewById(R.id.pattern_lock_layout);
		patternRow.setOnClickListener(clickListener);
		gpsRow = (LinearLayout)findViewById(R.id.gps_layout);
		gpsToggle = (ImageView)findViewById(R.id.gps_toggle);
		lastSeenValue = (TextView)findViewById(R.id.last_seen_value);
		profilePicValue = (TextView)findViewById(R.id.view_pic_value);
		statusValue = (TextView)findViewById(R.id.user_status_value);
		String lastSeenString = AppUtils.getLastSeenVisibility(this);
		String profilePicString = AppUtils.getProfilePicVisibility(this);
		String profileStatusString = AppUtils.getUserStatusVisibility(this);
		// Stored visibility strings map to labels by exact, case-sensitive match. "mycontacts" and
		// "nobody" have their own labels, and any other value shows the everybody label. The same
		// mapping repeats for profile picture and status.
		if(lastSeenString.equals("mycontacts"))
		{
			lastSeenValue.setText(AppUtils.getStringResource(this,R.string.my_contacts_title));
		}
		else if(lastSeenString.equals("nobody"))
		{
			lastSeenValue.setText(AppUtils.getStringResource(this,R.string.nobody_title));
		}
		else
		{
			lastSeenValue.setText(AppUtils.getStringResource(this,R.string.everybody_title));
		}
		
		if(profilePicString.equals("mycontacts"))
		{
			profilePicValue.setText(AppUtils.getStringResource(this,R.string.my_contacts_title));
		}
		else if(profilePicString.equals("nobody"))
		{
			profilePicValue.setText(AppUtils.getStringResource(this,R.string.nobody_title));
		}
		else
		{
			profilePicValue.setText(AppUtils.getStringResource(this,R.string.everybody_title));
		}
		if(profileStatusString.equals("mycontacts"))
		{
			statusValue.setText(AppUtils.getStringResource(this,R.string.my_contacts_title));
		}
		else if(profileStatusString.equals("nobody"))
		{
			statusValue.setText(AppUtils.getStringResource(this,R.string.nobody_title));
		}
		else
		{
			statusValue.setText(AppUtils.getStringResource(this,R.string.everybody_title));
		}
		
		
		//check if location is enabled for this user
				gpsEnabled=privacyPrefs.getBoolean("gps", false);
				// The GPS row is shown only when preference "gps" is true (false when absent). Its
				// icon is set to on in every case.
				if(gpsEnabled){
					gpsRow.setVisibility(View.VISIBLE);
				} else {
					gpsRow.setVisibility(View.GONE);
				}
		gpsToggle.setImageResource(R.drawable.ic_toggle_on);
		showNumberToggle = (ImageView)findViewById(R.id.show_number_toggle);
		aroundMeToggle = (ImageView)findViewById(R.id.around_me_toggle);
		
		backRow = (LinearLayout)findViewById(R.id.back_layout);
		backRow.setOnClickListener(clickListener);
		patternToggle = (ImageView)findViewById(R.id.pattern_lock_toggle);
		aboutRow = (LinearLayout)findViewById(R.id.about_us_layout);
		locationRow = (LinearLayout)findViewById(R.id.blocked_contacts_layout);
		statusRow = (LinearLayout)findViewById(R.id.status_layout);
		statusRowTwo = (LinearLayout)findViewById(R.id.status_visibility_layout);
		// Each switch field and its icon come from the same key and default: last_seen_value true,
		// people_nearby_value true, my_birthday_value false, my_location_value true, showmynumber
		// false. The last-seen and people-nearby icons use the ic_toggle pair and the others the
		// gray pair.
		lastSeenEnabled = privacyPrefs.getBoolean("last_seen_value", true);
		lastSeenToggle.setImageResource((privacyPrefs.getBoolean("last_seen_value", true) ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off));
		
		aroundMeEnabled = privacyPrefs.getBoolean("people_nearby_value",true);
		peopleNearbyToggle.setImageResource((privacyPrefs.getBoolean("people_nearby_value", true) ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off));
		birthdayEnabled = privacyPrefs.getBoolean("my_birthday_value", false);
		birthdayToggle.setImageResource((privacyPrefs.getBoolean("my_birthday_value", false) ? R.drawable.toggle_gray_on : R.drawable.toggle_gray_off));
		locationEnabled = privacyPrefs.getBoolean("my_location_value", true);
		locationToggle.setImageResource((privacyPrefs.getBoolean("my_location_value", true) ? R.drawable.toggle_gray_on : R.drawable.toggle_gray_off));
		showNumberEnabled = privacyPrefs.getBoolean("showmynumber", false);
		showNumberToggle.setImageResource((privacyPrefs.getBoolean("showmynumber", false) ? R.drawable.toggle_gray_on : R.drawable.toggle_gray_off));
		// aroundMeEnabled is read again from people_nearby_value, so aroundMeToggle and
		// peopleNearbyToggle start in the same state.
		aroundMeEnabled = privacyPrefs.getBoolean("people_nearby_value", true);
		aroundMeToggle.setImageResource((privacyPrefs.getBoolean("people_nearby_value", true) ? R.drawable.toggle_gray_on : R.drawable.toggle_gray_off));
		locationRow.setOnClickListener(clickListener);
		lastSeenToggle.setOnClickListener(clickListener);
		birthdayToggle.setOnClickListener(clickListener);
		locationToggle.setOnClickListener(clickListener);
		aboutRow.setOnClickListener(clickListener);
		showNumberToggle.setOnClickListener(clickListener);
		aroundMeToggle.setOnClickListener(clickListener);
		settingsIcon.setOnClickListener(clickListener);
		statusRowTwo.setOnClickListener(clickListener);
		statusRow.setOnClickListener(clickListener);
		peopleNearbyToggle.setOnClickListener(clickListener);
		phoneNumberValue = (TextView) findViewById(R.id.phone_number);
		
		// A code that already starts with "+" or "00" loses that prefix, so "+44", "0044" and
		// "44" with "123456" all give "+44123456".
		String countryCode = ChatHelper.getCountryCode(this);
		if(countryCode!=null){
			if(!TextUtils.isEmpty(countryCode)){
				if(countryCode.startsWith("+"))
					countryCode=countryCode.substring(1);
				else if(countryCode.startsWith("++"))
					countryCode=countryCode.substring(2);
				else if(countryCode.startsWith("00"))
					countryCode=countryCode.substring(2);
				}
		}
		phoneNumberValue.setText("+"+countryCode+ChatHelper.getMasterContact(this));
		
		
		
		lastSeenLabel = (TextView) findViewById(R.id.last_seen_label);
		lastSeenLabel.setTypeface(regularFont);
		lastSeenSubtitle = (TextView) findViewById(R.id.last_seen_subtitle);
		lastSeenSubtitle.setTypeface(mediumFont);
		
		profilePicLabel = (TextView) findViewById(R.id.view_pic_label);
		profilePicLabel.setTypeface(regularFont);
		profilePicSubtitle = (TextView) findViewById(R.id.view_pic_subtitle);
		profilePicSubtitle.setTypeface(mediumFont);
		birthdayTitle = (TextView) findViewById(R.id.birthday_label);
		birthdayTitle.setTypeface(regularFont);
		birthdayRow = (TextView) findViewById(R.id.about_us_label);
		birthdayRow.setTypeface(regularFont);
		birthdaySubtitle = (TextView) findViewById(R.id.about_us_value);
		birthdaySubtitle.setTypeface(mediumFont);
		locationLabel = (TextView) findViewById(R.id.blocked_contacts_label);
		locationLabel.setTypeface(regularFont);
		locationValue = (TextView) findViewById(R.id.blocked_contacts_value);
		locationValue.setTypeface(mediumFont);
		numberValue = (TextView) findViewById(R.id.show_number_label);
		numberValue.setTypeface(mediumFont);
		gpsTitle = (TextView) findViewById(R.id.show_number_title);
		gpsTitle.setTypeface(regularFont);
		gpsValue = (TextView) findViewById(R.id.gps_value);
		gpsValue.setTypeface(mediumFont);
		// The blocked_layout row opens ProfileActivity2 through clickListener.
		blockedRow = (LinearLayout)findViewById(R.id.blocked_layout);
		blockedRow.setOnClickListener(clickListener);
		
		lastSeenTitle = (TextView) findViewById(R.id.blocked_title);
		lastSeenTitle.setTypeface(regularFont);
		statusTitle = (TextView) findViewById(R.id.status_title);
		statusTitle.setTypeface(mediumFont);
		statusSubtitle = (TextView) findViewById(R.id.status_subtitle);
		statusSubtitle.setTypeface(mediumFont);
		nearbyTitle = (TextView) findViewById(R.id.around_me_label);
		nearbyTitle.setTypeface(regularFont);
		nearbySubtitle = (TextView) findViewById(R.id.around_me_value);
		nearbySubtitle.setTypeface(mediumFont);
		locationTitle = (TextView) findViewById(R.id.gps_title);
		locationTitle.setTypeface(regularFont);
		locationSubtitle = (TextView) findViewById(R.id.gps_subtitle);
		locationSubtitle.setTypeface(mediumFont);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Created during field initialization, before onCreate, so it already exists when initViews
	 * and showChoiceDialog register it. This single instance serves every row, toggle and dialog
	 * option.
	 */
	OnClickListener clickListener = new PrivacyClickListener(this);
	
	/**
	 * Builds a fresh choice dialog on each call and stores it in choiceDialog so the option
	 * handlers can dismiss it. "profilepic" and "lastseen" read their own stored visibility, and
	 * any other currentSetting reads status visibility. For example, currentSetting "lastseen"
	 * with a stored "nobody" leaves only the nobody box checked.
	 */
	void showChoiceDialog(Context context)
	{
		choiceDialog = new Dialog(context);
		choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		choiceDialog.setContentView(R.layout.last_seen_dialog);
		choiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		LinearLayout everybodyLay = (LinearLayout)choiceDialog.findViewById(R.id.dialog_everybody_layout);
		LinearLayout myContactsLay = (LinearLayout)choiceDialog.findViewById(R.id.dialog_contacts_layout);
		LinearLayout nobodyLay = (LinearLayout)choiceDialog.findViewById(R.id.dialog_nobody_layout);
		TextView cancelLabel = (TextView)choiceDialog.findViewById(R.id.dialog_cancel);
		CheckBox everybodyBox = (CheckBox)choiceDialog.findViewById(R.id.dialog_everybody_checkbox);
		CheckBox myContactsBox = (CheckBox)choiceDialog.findViewById(R.id.dialog_contacts_checkbox);
		CheckBox nobodyBox = (CheckBox)choiceDialog.findViewById(R.id.dialog_nobody_checkbox);
		
		cancelLabel.setOnClickListener(new DismissClickListener4(this));
		
		String prevValue;
		
		if(currentSetting.equals("profilepic"))
		{
			prevValue = AppUtils.getProfilePicVisibility(this);
		}
		else if(currentSetting.equals("lastseen"))
		{
			prevValue = AppUtils.getLastSeenVisibility(this);
		}
		else
		{
			prevValue = AppUtils.getUserStatusVisibility(this);
		}
		
		
		// All boxes are cleared first so that exactly one ends up checked. This match ignores
		// case, and an unknown value checks everybody.
		myContactsBox.setChecked(false);
		everybodyBox.setChecked(false);
		nobodyBox.setChecked(false);
		if(prevValue.equalsIgnoreCase("mycontacts"))
		{
			myContactsBox.setChecked(true);
		}
		else if(prevValue.equalsIgnoreCase("nobody"))
		{
			nobodyBox.setChecked(true);
		}
		else
		{
			everybodyBox.setChecked(true);
		}
		// The option rows go to clickListener, which reads currentSetting when the option is
		// tapped, not when the dialog opens.
		everybodyLay.setOnClickListener(clickListener);
		myContactsLay.setOnClickListener(clickListener);
		nobodyLay.setOnClickListener(clickListener);
		choiceDialog.show();	
	}
	
	/**
	 * Starts a PrivacySettingTask with this activity, the request and a type label.
	 * PrivacyClickListener calls it right after showing the loading dialog and storing
	 * pendingRequest.
	 */
	protected void savePrivacyJson(String type, JSONObject json) 
	{
		new PrivacySettingTask(PrivacySettingsActivity.this, json, type).execute();	
	}
	
	/**
	 * Starts a PrivacyUpdateTask with the setting key and one of "everybody", "nobody" or
	 * "mycontacts", as passed by the dialog options.
	 */
	protected void savePrivacyValue(String setting, String value)
	{
		new PrivacyUpdateTask(PrivacySettingsActivity.this, setting, value).execute();
	}
	
	/**
	 * Refreshes state that other screens can change. The pattern icon follows the encrypted
	 * preference "pattern_avail", and the blocked count is re-read from the database, showing "0"
	 * when the list is null or empty.
	 */
	@Override
	protected void onResume() 
	{
		if(encryptedPrefs.prefs.getBoolean("pattern_avail", false))
		{
			patternToggle.setImageResource(R.drawable.ic_toggle_on);
		}
		else
		{
			patternToggle.setImageResource(R.drawable.ic_toggle_off);
		}
		blockedContacts = MainApplication.getDatabase(this).getBlockedContacts();
		if(blockedContacts != null && blockedContacts.size() > 0)
		{
			blockedCount.setText(blockedContacts.size() + "");
		}
		else
		{
			blockedCount.setText("0");
		}
		
		super.onResume();
	}

	/**
	 * Handles only user_profile_row, the one view registered with this activity rather than
	 * clickListener; every other id is ignored.
	 */
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
			case R.id.user_profile_row:
				startActivity(new Intent(PrivacySettingsActivity.this, ProfileActivity2.class));
				break;
			default:
				break;
		}
	}
	
	/**
	 * The returned layout must contain every id looked up in onCreate and initViews, since those
	 * results are cast and used without null checks.
	 */
	@Override
	protected int getLayoutId() 
	{
		return R.layout.settings_new;
	}

	
	/**
	 * Drops the view references after the base teardown, so code that runs later on this instance
	 * finds these fields null. The dialogs, preferences and click listener are kept.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		lastSeenToggle = null; 
		birthdayToggle =null;
		locationToggle = null;
		patternToggle = null; 
		settingsIcon = null;
		peopleNearbyToggle = null;
		blockedCount = null;
		lastSeenValue = null;
		profilePicValue = null; 
		statusValue = null;
		aboutRow = null; 
		statusRowTwo = null;
		statusRow = null;
		locationRow = null;
		backRow = null;
		blockedRow = null;
		lastSeenRow = null; 
		patternRow = null;
		phoneNumberValue = null; 
		showNumberToggle = null;
		aroundMeToggle = null;
		gpsToggle = null; 
		lastSeenLabel = null; 
		lastSeenSubtitle = null;
		profilePicLabel = null;
		profilePicSubtitle = null;
		birthdayTitle = null;
		birthdayRow = null;
		birthdaySubtitle = null;
		locationLabel = null;
		locationValue = null;
		numberValue = null; 
		gpsTitle = null; 
		gpsValue = null;
		lastSeenTitle = null; 
		statusTitle = null; 
		statusSubtitle = null; 
		nearbyTitle = null;
		nearbySubtitle = null;
		locationTitle = null; 
		locationSubtitle = null; 
		gpsRow = null;
		nearbyRow = null;
		nearbySeparator = null;
	}
	
}
