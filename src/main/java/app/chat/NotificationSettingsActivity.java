/*
 * Shows and edits the notification settings of one contact, group or channel, chosen by the
 * "chatType" and "contactNumber" extras. onCreate loads at most one of the three setting records,
 * and for every later write the first non-null of singleChatSetting, groupChatSetting and
 * channelSetting picks which settingsStore setter runs. bindViews fills the rows from that record.
 * Row taps open option dialogs whose listener classes read this activity's package-private fields
 * and write the pick straight to the store, checkboxes write on each change, and the ringtone row
 * runs the system picker, whose result stores both the tone's URI and its title.
 */
package app.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NotificationSettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Clickable rows, plus groupRow and subRow, which are hidden for group and channel settings.
	 */
	private RelativeLayout vibrateRow, lightRow, ringtoneRow,
	popupRow, notifyRow, extraRow, groupRow, subRow;
	private View dividerView, separatorView;
	/**
	 * Package-private so the dialog listeners can read it; at most one of these three records is
	 * non-null, and that one decides which store setters every handler calls.
	 */
	ProductDetails channelSetting;
	ContactData singleChatSetting = null;
	GroupData groupChatSetting;
	ChatDatabase settingsStore;
	/**
	 * Compared case-insensitively with the notification value, where either one shows optionsPanel
	 * and hides altPanel; defaultValue is also the text shown() substitutes for unset values.
	 */
	String defaultValue = "Default";
	String disabledValue = "Disabled";
	private TextView vibrateText, lightText,notifyText, popupText, sectionLabel,
					 notifySummary, ledSummary, vibrateSummary, lightLabel,
					 popupSummary, ringtoneView;
	/**
	 * Toggled by the notification value in bindViews and ValueChoiceListener.
	 */
	LinearLayout altPanel, optionsPanel;
	private Typeface regularTypeface, boldTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHeader();
		resetTitle(true);
		Bundle extras = getIntent().getExtras();
		// Fetched before any lookup below, since each chat-type branch reads its record from it.
		settingsStore = MainApplication.getDatabase(this);
		if(extras != null && extras.containsKey("chatType")){
			String chatType = extras.getString("chatType");
			if(null != chatType){
				String contactNumber = extras.getString("contactNumber");
				// Types are matched case-insensitively against ChatType's string form. An unknown
				// type or a missing or empty number leaves all three records null, so the screen
				// shows layout defaults and no handler stores anything.
				if(chatType.equalsIgnoreCase(ChatType.CHAT_SINGLE.toString())){
					if(null != contactNumber && !TextUtils.isEmpty(contactNumber)){
						singleChatSetting = settingsStore.getContact(contactNumber);
					}
				}else if(chatType.equalsIgnoreCase(ChatType.CHAT_GROUP.toString()))
				{
					if(null != contactNumber && !TextUtils.isEmpty(contactNumber)){
						// A "Group/" prefix is stripped before the lookup, e.g. "Group/abc" is
						// looked up as "abc".
						if(contactNumber.contains("Group/")){
							contactNumber = contactNumber.replace("Group/","");
						}
						groupChatSetting = settingsStore.getGroup(contactNumber);
					}
				}else if(chatType.equalsIgnoreCase(ChatType.CHAT_CHANNEL.toString()))
				{
					if(null != contactNumber && !TextUtils.isEmpty(contactNumber)){
						channelSetting = settingsStore.getChannel(contactNumber);
					}
				}
			}
		}
		// Loaded before bindViews, which applies them.
		regularTypeface = AppUtils.getRegularTypeface(this);
		boldTypeface = AppUtils.getBoldTypeface(this);
		bindViews();
	}

	/**
	 * Builds the toolbar; taps on its left area reach onClick as R.id.llLeft and close the screen.
	 */
	private void initHeader(){
		View headerView = LayoutInflater.from(this).inflate(R.layout.toolbar_back_title, null);
		setToolbarContent(headerView);
		LinearLayout headerLayout = (LinearLayout) headerView.findViewById(R.id.llLeft);
		headerLayout.setOnClickListener(this);
		TextView titleView = (TextView) headerView.findViewById(R.id.toolbar_title);
		titleView.setText("Notifications");
		ImageView refreshImage = (ImageView) headerView.findViewById(R.id.ivRefresh);
		refreshImage.setImageResource(R.drawable.toolbar_back_white);
	}
	
	/**
	 * Looks up every view and wires the click and checked-change listeners, then fills the values
	 * from whichever record onCreate loaded.
	 */
	private void bindViews(){
		vibrateRow = (RelativeLayout)findViewById(R.id.vibrate_row);
		vibrateRow.setOnClickListener(this);
		
		vibrateText = (TextView)findViewById(R.id.notif_vibrate_text);
		vibrateText.setTypeface(regularTypeface);
		
		lightRow = (RelativeLayout)findViewById(R.id.led_row);
		lightRow.setOnClickListener(this);
		
		lightText = (TextView)findViewById(R.id.notif_led_value);
		lightText.setTypeface(regularTypeface);
		
		ringtoneRow = (RelativeLayout)findViewById(R.id.ringtone_row);
		ringtoneRow.setOnClickListener(this);
		
		notifyText = (TextView)findViewById(R.id.notification_value);
		notifyText.setTypeface(boldTypeface);
		
		popupRow = (RelativeLayout)findViewById(R.id.popup_row);
		popupRow.setOnClickListener(this);
		
		popupText = (TextView)findViewById(R.id.popup_value);
		popupText.setTypeface(boldTypeface);
		
		notifyRow = (RelativeLayout)findViewById(R.id.sound_row);
		notifyRow.setOnClickListener(this);
		
		TextView soundItem = (TextView)findViewById(R.id.sound_value);
		soundItem.setTypeface(regularTypeface);
		
		extraRow = (RelativeLayout)findViewById(R.id.extra_row);
		extraRow.setOnClickListener(this);
		
		TextView previewItem = (TextView)findViewById(R.id.preview_text);
		previewItem.setTypeface(regularTypeface);
		
		TextView alertItem = (TextView)findViewById(R.id.alert_text);
		alertItem.setTypeface(boldTypeface);
		
		sectionLabel = (TextView)findViewById(R.id.notif_section_label);
		sectionLabel.setTypeface(boldTypeface);
		
		vibrateSummary = (TextView)findViewById(R.id.notif_vibrate_text_sum);
		vibrateSummary.setTypeface(boldTypeface);
		
		lightLabel = (TextView)findViewById(R.id.notif_led_label);
		lightLabel.setTypeface(regularTypeface);
		
		ringtoneView = (TextView)findViewById(R.id.ringtone_value);
		ringtoneView.setTypeface(boldTypeface);
		
		popupSummary = (TextView)findViewById(R.id.popup_text_sum);
		popupSummary.setTypeface(regularTypeface);
		
		notifySummary = (TextView)findViewById(R.id.sound_value_sum);
		notifySummary.setTypeface(regularTypeface);
		
		ledSummary = (TextView)findViewById(R.id.notif_led_value_sum);
		ledSummary.setTypeface(boldTypeface);
		
		// The checked-change listeners are attached before setChecked below, so a stored value
		// that differs from the layout's initial state fires onCheckedChanged and writes that same
		// value back.
		CheckBox attachmentCb = (CheckBox)findViewById(R.id.attachment_cb);
		attachmentCb.setOnCheckedChangeListener(this);
		 
		CheckBox alertCb = (CheckBox)findViewById(R.id.alert_cb);
		alertCb.setOnCheckedChangeListener(this);
		
		groupRow = (RelativeLayout)findViewById(R.id.group_row);
		dividerView = findViewById(R.id.divider_gtft);
		subRow = (RelativeLayout)findViewById(R.id.alt_sound_row);
		
		separatorView = findViewById(R.id.separator);
		
		altPanel = (LinearLayout)findViewById(R.id.alt_panel);
		optionsPanel = (LinearLayout)findViewById(R.id.options_panel);

		// Only one branch runs, in the same contact, group, channel order the handlers use.
		if(singleChatSetting != null){
			// A value never set shows as "Default", the setting that then applies.
			try{
				// If a getter throws, filling stops there and the catch leaves the remaining views
				// as laid out.
				String vibrateValue = singleChatSetting.getVibrate();
				// The "Vibrate:" and "Light:" prefixes match the "title:choice" text the dialog
				// listeners write.
				vibrateText.setText("Vibrate:"+shown(vibrateValue));
				lightText.setText("Light:"+ shown(singleChatSetting.getLight()));
				
				String notifyValue = shown(singleChatSetting.getNotification());
				notifyText.setText(""+ notifyValue);
				
				// Only Default or Disabled changes panel visibility here; any other value keeps
				// the layout's initial visibility.
				if(notifyValue.equalsIgnoreCase(defaultValue) ||
				   notifyValue.equalsIgnoreCase(disabledValue)){
					optionsPanel.setVisibility(View.VISIBLE);
					altPanel.setVisibility(View.GONE);
				}			
				
				popupText.setText(""+ shown(singleChatSetting.getPopup()));
				ringtoneView.setText(""+ shown(singleChatSetting.getRingtoneTitle()));
				attachmentCb.setChecked(singleChatSetting.isAttachmentEnabled());
				alertCb.setChecked(singleChatSetting.isAlertEnabled());
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(groupChatSetting != null){
			// Group and channel screens hide these four views, which only contact settings show.
			groupRow.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			subRow.setVisibility(View.GONE);
			separatorView.setVisibility(View.GONE);
			try{
				String vibrateValue = groupChatSetting.getVibrate();
				vibrateText.setText("Vibrate:"+shown(vibrateValue));
				lightText.setText("Light:"+ shown(groupChatSetting.getLight()));
				
				String notifyValue = shown(groupChatSetting.getNotification());
				notifyText.setText(""+ notifyValue);
				
				if(notifyValue.equalsIgnoreCase(defaultValue) ||
				   notifyValue.equalsIgnoreCase(disabledValue)){
					optionsPanel.setVisibility(View.VISIBLE);
					altPanel.setVisibility(View.GONE);
				}	

				popupText.setText(""+ shown(groupChatSetting.getPopup()));
				ringtoneView.setText(""+ shown(groupChatSetting.getRingtoneTitle()));
				attachmentCb.setChecked(groupChatSetting.isAttachmentEnabled());
				alertCb.setChecked(groupChatSetting.isAlertEnabled());
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(channelSetting != null){
			groupRow.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			subRow.setVisibility(View.GONE);
			separatorView.setVisibility(View.GONE);
			try{
				String vibrateValue = channelSetting.getVibrate();
				vibrateText.setText("Vibrate:"+shown(vibrateValue));
				lightText.setText("Light:"+ shown(channelSetting.getLight()));
				
				String notifyValue = shown(channelSetting.getNotification());
				notifyText.setText(""+ notifyValue);
				
				if(notifyValue.equalsIgnoreCase(defaultValue) ||
				   notifyValue.equalsIgnoreCase(disabledValue)){
					optionsPanel.setVisibility(View.VISIBLE);
					altPanel.setVisibility(View.GONE);
				}	

				popupText.setText(""+ shown(channelSetting.getPopup()));
				ringtoneView.setText(""+ shown(channelSetting.getRingtoneTitle()));
				attachmentCb.setChecked(channelSetting.isAttachmentEnabled());
				alertCb.setChecked(channelSetting.isAlertEnabled());
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Maps null or empty text to "Default"; any other value passes through unchanged.
	 */
	private String shown(String value) {
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Closes the screen, then still passes the item to the superclass.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v){
		
		// Each row opens a dialog built from a string-array resource; the listener chosen and its
		// labeled flag decide which setting the pick is stored as.
		switch(v.getId()){
			
			case R.id.llLeft:
				finish();
				break;
			case R.id.vibrate_row:
				String[] vibrate = getResources().getStringArray(R.array.vibratePatterns);
				// Unlabeled ValueSetListener: stored as the vibrate setting, shown as
				// "Vibrate:choice".
				showOptionDialog("Vibrate",vibrate,vibrateText,false);
				break;
			case R.id.led_row:
				String[] colors = getResources().getStringArray(R.array.lightToggle);
				// LabelSetListener with labeled false stores the pick as the light setting.
				showLabeledOptionDialog("Light",colors,lightText,false);
				break;
			case R.id.sound_row:
				String[] notification = getResources().getStringArray(R.array.notification_toggle);
				// ValueChoiceListener stores the notification value and swaps the panels.
				showPreferenceDialog("Notifications",notification,"m_notify",notifyText,false);
				break;
			case R.id.popup_row:
				String[] popup = getResources().getStringArray(R.array.popup_toggle);
				// Labeled ValueSetListener: stored as the pop-up setting, shown without a prefix.
				showOptionDialog("Pop-Up Notification",popup,popupText,true);
				break;
			case R.id.ringtone_row:
				launchRingtonePicker("m_notif_tone");
				break;
			default:
				break;
		}
	}
	
	/**
	 * Builds the notification dialog, handing the options and target view to ValueChoiceListener,
	 * which does the storing.
	 */
	private void showPreferenceDialog(String title, String[] options, String preference,
									  TextView tv, boolean isLabeled){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(title);
		 builder.setItems(options, new ValueChoiceListener(this,options,tv))
		 .show();
	}
	
	/**
	 * Opens the system ringtone picker preselected with the record's stored tone, or with the
	 * default notification sound when that is "Default".
	 */
	private void launchRingtonePicker(String preference){
		
		Uri uri=null;
		String tone = "Default";
		try{
			if(singleChatSetting != null){
				tone = singleChatSetting.getRingtoneUri();
			}else if(groupChatSetting != null){
				tone = groupChatSetting.getRingtoneUri();
			}else if(channelSetting != null){
				tone = channelSetting.getRingtoneUri();
			}
			// A null stored URI makes this call throw, and the catch leaves uri null so the picker
			// opens with no preselection; with no record loaded, tone stays "Default".
			if(!tone.equalsIgnoreCase("Default")){
				uri = Uri.parse(tone);
			}else{
				uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Intent intent=new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,"Ringtones");
		// Silent and Default entries are offered, so a result can be a null URI for silent or the
		// default sound's URI.
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,true);
		if(uri != null){
			try{
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,uri);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
				RingtoneManager.TYPE_NOTIFICATION);
		// Request code 999 is what onActivityResult checks to recognise this picker's result.
		startActivityForResult(intent,999);
	}
	
	@Override
    protected void onActivityResult(int reqCode, int resultCode,Intent data){

		// Only RESULT_OK is handled; a cancelled picker changes nothing.
		switch(resultCode){
			case Activity.RESULT_OK:
				if(reqCode == 999){
					if(data!=null){
						Uri ret=(Uri)data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
						// With silent offered, the picker returns a null URI when Silent is
						// chosen, and that is stored as "Silent".
						if(ret!=null)
							saveRingtone(ret, 0,false);
						else
							saveRingtone(null, 0,true);
					}
				}
				break;
		}
	}
	
	/**
	 * Stores the picked tone. A non-null URI is saved as is, with the title its Ringtone reports;
	 * a null URI with isSilent saves "Silent" as both URI and title; a null URI without isSilent
	 * writes only the title "Default".
	 */
	private void saveRingtone(Uri newUri, int oldUri, boolean isSilent) {
	    String tone = "Default";
		if (newUri != null) {
			Ringtone r = RingtoneManager.getRingtone(this, newUri);
			// getTitle resolves a display name for the URI, and that name is what ringtoneView and
			// the stored title show.
			tone = r.getTitle(this);
			if(singleChatSetting != null){
				if(newUri != null){
					settingsStore.setContactRingtoneUri(singleChatSetting.getId(), newUri.toString());
				}
			}else if(groupChatSetting != null){
				if(newUri != null){
					settingsStore.setGroupRingtoneUri(groupChatSetting.getId(), newUri.toString());
				}
			}else if(channelSetting != null){
				if(newUri != null){
					settingsStore.setChannelRingtoneUri(channelSetting.getId(), newUri.toString());
				}
			}
		}else{
			if(isSilent){
				tone = "Silent";
				if(singleChatSetting != null){
						settingsStore.setContactRingtoneUri(singleChatSetting.getId(), "Silent");
				}else if(groupChatSetting != null){
						settingsStore.setGroupRingtoneUri(groupChatSetting.getId(), "Silent");
				}else if(channelSetting != null){
						settingsStore.setChannelRingtoneUri(channelSetting.getId(), "Silent");
				}
			}
		}
		ringtoneView.setText(""+ tone);
		// After the title is written the record is fetched again, so later reads such as
		// launchRingtonePicker use the stored copy rather than the one loaded in onCreate.
		if(singleChatSetting != null){
			settingsStore.setContactRingtoneTitle(singleChatSetting.getId(), tone);
			singleChatSetting = settingsStore.getContact(singleChatSetting.getId());
		}else if(groupChatSetting != null){
			settingsStore.setGroupRingtoneTitle(groupChatSetting.getId(), tone);
			groupChatSetting = settingsStore.getGroup(groupChatSetting.getId());
		}else if(channelSetting != null){
			settingsStore.setChannelRingtoneTitle(channelSetting.getId(), tone);
			channelSetting = settingsStore.getChannel(channelSetting.getId());
		}
	}
	
	/**
	 * Dialog whose picks go to ValueSetListener; isLabeled chooses between the vibrate and pop-up
	 * settings.
	 */
	private void showOptionDialog(String title, CharSequence[] options, TextView tv, boolean isLabeled){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(options,new ValueSetListener(this, options, isLabeled, tv, title)).show();
	}

	/**
	 * Same dialog, but handled by LabelSetListener, which stores the light setting only when
	 * isLabeled is false.
	 */
	private void showLabeledOptionDialog(String title, CharSequence[] options, TextView tv, boolean isLabeled){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setItems(options,new LabelSetListener(this, options, isLabeled, tv, title)).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box writes its state to whichever record type is loaded; with none loaded, the
		// toggle is not stored.
		switch(buttonView.getId()){
			case R.id.alert_cb:
				if(singleChatSetting != null){
					settingsStore.setContactAlert(singleChatSetting.getId(), isChecked);
				}else if(groupChatSetting != null){
					settingsStore.setGroupAlert(groupChatSetting.getId(), isChecked);
				}else if(channelSetting != null){
					settingsStore.setChannelAlert(channelSetting.getId(), isChecked);
				}
				break;
			case R.id.attachment_cb:
				if(singleChatSetting != null){
					settingsStore.setContactAttachment(singleChatSetting.getId(), isChecked);
				}else if(groupChatSetting != null){
					settingsStore.setGroupAttachment(groupChatSetting.getId(), isChecked);
				}else if(channelSetting != null){
					settingsStore.setChannelAttachment(channelSetting.getId(), isChecked);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		// Layout id given to the base class; bindViews calls methods on each view it looks up, so
		// every such id must exist in this layout.
		return R.layout.activity_notification_settings;
	}
	
	@Override
	protected void onDestroy() {
		// View references are dropped after super.onDestroy so the finished activity holds none of
		// them.
		super.onDestroy();
		vibrateRow = null;
		lightRow = null;
		extraRow = null;
		ringtoneRow = null;
		popupRow = null;
		notifyRow = null;
		groupRow = null;
		subRow = null;
		dividerView = null;
		separatorView = null;
		vibrateText = null;
		lightText = null;
		notifyText = null;
		popupText = null;
		sectionLabel = null;
		notifySummary = null;
		ledSummary = null;
		vibrateSummary = null;
		lightLabel = null;
		popupSummary = null;
		ringtoneView = null;
		altPanel = null;
		optionsPanel = null;
	}
}
