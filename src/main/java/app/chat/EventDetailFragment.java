/*
 * Shows one event: title, dates, place on a map, picture, creator, description, reminder and the
 * invitees grouped by answer. onCreateView either asks for location to be turned on or calls
 * bindViews, which reads the arguments and picks a loader. EventDetailsTask loads from the server
 * for a UandMe event that is not a self reminder, showEventDetails fills from the arguments for a
 * self reminder, and bindEventDetails does so otherwise. Answers and deletions go through
 * handleInvitationAction and InvitationStatusTask, which reloads after an answer.
 * ReminderUpdateTask saves the chosen reminder and sets a local alarm, and all parts share state
 * through fields, chiefly the static eventInfo.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in fields: view references bound once by bindViews, strings read from the
 * arguments, and results handed from the tasks' background steps to their onPostExecute steps. The
 * background steps write eventInfo, the three answer flags, loadStatus and refreshRequired;
 * onPostExecute reads them after doInBackground has returned.
 */
public class EventDetailFragment extends Fragment {

	/**
	 * Server copy of the open event, replaced with an empty entry in onCreateView.
	 * EventDetailsTask fills it under field names that differ from the data: imageUrl holds
	 * EVENT_TITLE, linkUrl EVENT_PIC_PATH, price EVENT_DESCRIPTION, brand EVENT_START_DATE, title
	 * EVENT_END_DATE, code EVENT_PLACE, subtitle INVITED, description REMINDER and category
	 * EVENT_STATUS. items holds one entry per invited user in server order, and
	 * handleInvitationAction searches it for the current user's invitation.
	 */
	public static CatalogEntry eventInfo = null;
	
	private LinearLayout editLayout;
	private LinearLayout shareLayout;
	private LinearLayout goingLayout;
	private LinearLayout maybeLayout;
	private LinearLayout declineLayout;
	private LinearLayout optionsLayout;
	
	private TextView imageCaption;
	private ImageView eventImage;

	private LinearLayout acceptedAttendeesList;
	private LinearLayout declinedAttendeesList;
	private LinearLayout goingAttendeesList;
	private LinearLayout maybeAttendeesList;
	
	private LinearLayout inviteLayout;

	LinearLayout creatorActionsLayout;
	private LinearLayout descriptionLayout;

	LinearLayout inviteeActionsLayout;

	private LinearLayout reminderLayout;
	private LinearLayout mapButtonLayout;

	ViewPager tabPager;
	public PagerSlidingTabStrip tabStrip;
	private EventTabsAdapter tabsAdapter;

	private LinearLayout priceLayout;
	private TextView priceText;

	private TextView acceptButton;

	private TextView maybeButton;

	private TextView denyButton;
	/**
	 * Static, so it outlives the fragment; bindViews sets it to true, and InvitationStatusTask
	 * sets it again whenever it deletes the event's stored notification.
	 */
	public static boolean refreshRequired = false;
	private LinearLayout detailsContainer;
	private Toolbar toolbar;
	
	private GoogleMap googleMap;

	private TextView inviteCountText;

	private TextView placeText;
	TextView titleText;
	private TextView createdByLabel;
	private TextView creatorName;
	private TextView descriptionText;
	
	private View rootView;
	private TextView invitationStatusText;
	Context context;

	ChatDatabase eventStore;

	TextView acceptedEmptyText;
	TextView declinedEmptyText;
	TextView goingEmptyText;
	TextView maybeEmptyText;

	private TextView attendeeLabel;
	private TextView declinedLabel;
	private TextView pastLabel;

	private TextView locationText;
	private TextView startDateText;

	private TextView endDateText;
	private ImageView locationIcon;

	private TextView sharedLabel;
	private TextView goingButton;
	private TextView denyActionText;
	private LinearLayout pastEventLayout;
	TextView reminderText;
	Bundle arguments;

	/**
	 * Created in bindViews; the offline and server-error paths use it, so they need bindViews to
	 * have run first.
	 */
	MessageDialog messageDialog;

	/**
	 * Two-digit day of month, used with yearFormat, monthFormat and timeFormat to take the event
	 * start apart when the reminder alarm is set.
	 */
	SimpleDateFormat dayFormat = new SimpleDateFormat("dd", Locale.getDefault());

	/**
	 * Parses the server's date-time, which has no separator between date and time and ends in a
	 * numeric zone. Every caller turns spaces into '+' first, so a value whose time part reads
	 * '18:30:00 0530' is parsed with the zone '+0530'.
	 */
	SimpleDateFormat apiDateParser =
			new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");

	/**
	 * Display form with a 12-hour clock and an AM/PM marker, so 18:30 shows as 06:30 PM;
	 * showEventDetails also parses its own output back with it.
	 */
	private SimpleDateFormat displayDateFormat =
			new SimpleDateFormat("dd MMM yyyy hh:mm a");

	/**
	 * Result of the last EventDetailsTask: ERROR when no response came back, EVENTNOTFOUND when
	 * the reply carries STATUSDESC.STATUSINFO, and SUCCESS otherwise, including when reading the
	 * reply stopped at a JSONException. onPostExecute chooses its branch from it.
	 */
	private String loadStatus = "";

	/**
	 * Set by EventDetailsTask from the current user's own invitee entry and reset by
	 * InvitationStatusTask before a reload; onPostExecute applies the first one that is true, in
	 * the order accepted, declined, maybe.
	 */
	private boolean isAccepted = false;
	private boolean isDeclined = false;
	private boolean isMaybe = false;

	/**
	 * Last requested action: 'DeleteEvent' or an answer status passed to handleInvitationAction;
	 * InvitationStatusTask reads it to pick the service.
	 */
	private String action = "";

	/**
	 * INVITATION_ID of the current user's entry in eventInfo.items, found by
	 * handleInvitationAction.
	 */
	private String invitationId = "";

	/**
	 * Answer sent to UpdateInvitationStatus; InvitationStatusTask also maps ACCEPT, MAYBE and
	 * DECLINE onto the stored chat event status.
	 */
	private String acceptanceStatus = "";

	String eventId = "";

	/**
	 * Notification queue row from the arguments; it is removed once the event's stored
	 * notification has been deleted.
	 */
	private String notifyQueueId = "";
	/**
	 * Copy of the device flag taken in onCreateView; when set, bindViews hides the toolbar options
	 * button.
	 */
	boolean locationEnabled;
	/**
	 * Kept as the text 'true' or 'false'. 'true' means the screen is filled from the arguments
	 * alone by showEventDetails, and onActivityResult does not call the server.
	 */
	String selfReminder = "false";

	/**
	 * Event coordinates from geocoding; 0.0 counts as unknown and hides the location icon. The map
	 * marker is placed at these fields.
	 */
	double latitude = 0.0;
	double longitude = 0.0;

	/**
	 * reminderOption is the code of the checked reminder row ('0', '15', '30', 'onhour',
	 * 'twohours', 'threehours', 'oneday') and starts empty, so no row is checked the first time.
	 * reminderMillis is the chosen offset before the start; its initial 1 matches no option, and
	 * ReminderUpdateTask sets no alarm while it is still 1.
	 */
	String reminderOption = "";
	int reminderMillis = 1;

	/**
	 * Shared by all three tasks: each onPreExecute that creates a dialog stores it here, and
	 * onPostExecute dismisses whatever the field holds at that moment.
	 */
	private LoadingDialog progressDialog;

	private LinearLayout deleteLayout;
	private LinearLayout mapLayout;
	/**
	 * Argument EventType, or UandMe when absent; it decides between the server load and
	 * bindEventDetails and, inside bindEventDetails, between the creator and invitee layouts.
	 */
	String eventType;

	/**
	 * One listener object, bound to this fragment, shared by the answer buttons, the action
	 * layouts, the reminder text and the reminder rows.
	 */
	View.OnClickListener clickListener = new EventActionListener(this);

	/**
	 * Reads the device flag and the database handle first, since bindViews and the tasks reach
	 * them through fields.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching, because the framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);
		context = getActivity();
		locationEnabled = AppUtils.isDeviceFlagSet(context);
		eventStore = MainApplication.getDatabase(context);

		// StrictMode does not exist before API level 9. The geocoding in showEventDetails makes
		// network calls on the main thread, and this policy keeps StrictMode from rejecting them.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

			StrictMode.setThreadPolicy(policy);
		}

		// A fresh entry here means no invitee list from an earlier event stays in the static field
		// while this one loads.
		eventInfo = new CatalogEntry();
		// Fonts are loaded before bindViews, which applies primaryFont to most text views.
		primaryFont = AppUtils.getAvenirMediumTypeface(context);
		secondaryFont = AppUtils.getAvenirRomanTypeface(context);
		// With network location off only the settings dialog is shown: bindViews is not called, so
		// the views stay unbound and nothing loads in this pass.
		if(!AppUtils.isNetworkLocationEnabled(context)) {
			showLocationDialog(context,true);
		}else {
			// When EventListFragment still holds pending requests, a local broadcast is sent on
			// the events action before the views are bound.
			if(EventListFragment.pendingRequests.size()>0){
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.galsano.gwc.events"));
			}
			bindViews();
			// These two listeners are set after bindViews because their views are found only once
			// it has run.
			mapButtonLayout.setOnClickListener(new MapDirectionsClickListener(this));
			locationIcon.setOnClickListener(new RouteClickListener(this));
		}
		// Without the device flag the activity's fragment container is shown and its pager frame
		// hidden, whichever branch ran above.
		if(!AppUtils.isDeviceFlagSet(context)){
			MainActivity.fragmentContainer.setVisibility(View.VISIBLE);
			MainActivity.pagerFrame.setVisibility(View.GONE);
		}
		return rootView;
	}

	   /**
	    * Shows a non-cancelable alert, so only Yes or No closes it. Yes goes to
	    * LocationSettingsListener with enableLocation and the context, No to
	    * LocationDeniedListener; any exception while building or showing the alert is printed and
	    * dropped.
	    */
	   public void showLocationDialog(Context context, final boolean enableLocation){


		   try {
			   AlertDialog.Builder builder = new AlertDialog.Builder(context);

			   builder.setTitle("Alert");

			   builder.setMessage(
					   "Santai Application wants to access your location. Please enable Location "
					   ).setCancelable(false).setPositiveButton("Yes", new LocationSettingsListener(this,enableLocation,context))
					   .setNegativeButton("No", new LocationDeniedListener(this));

			   AlertDialog alert = builder.create();
			   alert.show();

			   
		   }catch (Exception e){
			   e.printStackTrace();
		   }
	   }

	    
		/**
		 * Reminder dialog rows and their check marks. showReminderDialog looks them up again each
		 * time it opens, and selectReminderOption and ReminderUpdateTask read them, so both need
		 * the dialog to have been shown at least once.
		 */
		private Typeface primaryFont;
		private Typeface secondaryFont;
		private LinearLayout fifteenMinOption;
		private LinearLayout thirtyMinOption;
		private LinearLayout oneHourOption;
		private LinearLayout threeHourOption;
		private LinearLayout twoHourOption;
		private LinearLayout oneDayOption;
		private LinearLayout onTimeOption;
		ImageView onTimeCheck;
		ImageView fifteenMinCheck;
		ImageView thirtyMinCheck;
	    ImageView oneHourCheck;
		ImageView twoHourCheck;
		ImageView threeHourCheck;
	    ImageView oneDayCheck;

		/**
		 * Binds every view, reads the arguments and starts at most one way of loading the event,
		 * then attaches the click listeners. It runs once per view creation and only when location
		 * is on. The listeners are attached after a load has been started, but any
		 * EventDetailsTask result still arrives later on the main thread.
		 */
		private void bindViews(){

			messageDialog = new MessageDialog(context);

			optionsLayout = (LinearLayout)rootView.findViewById(R.id.options_layout);
			optionsLayout.setOnClickListener(clickListener);

			eventImage = (ImageView)rootView.findViewById(R.id.event_image);
			imageCaption = (TextView)rootView.findViewById(R.id.image_caption);

			acceptButton = (TextView)rootView.findViewById(R.id.accept_button);
			acceptButton.setTypeface(primaryFont);

			toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);


			maybeButton = (TextView)rootView.findViewById(R.id.maybe_button);

			maybeButton.setTypeface(primaryFont);

			denyButton = (TextView)rootView.findViewById(R.id.deny_button);
			denyButton.setTypeface(primaryFont);

			goingButton = (TextView)rootView.findViewById(R.id.going_button);
			goingButton.setTypeface(primaryFont);

			denyActionText = (TextView)rootView.findViewById(R.id.deny_action_text);
			denyActionText.setTypeface(primaryFont);


			titleText = (TextView)rootView.findViewById(R.id.title_text);
			titleText.setTypeface(primaryFont);

			createdByLabel = (TextView)rootView.findViewById(R.id.created_by_label);
			createdByLabel.setTypeface(primaryFont);

			startDateText = (TextView)rootView.findViewById(R.id.start_date_text);

			creatorActionsLayout = (LinearLayout)rootView.findViewById(R.id.creator_actions_layout);
			inviteeActionsLayout = (LinearLayout)rootView.findViewById(R.id.invitee_actions_layout);

			descriptionLayout = (LinearLayout)rootView.findViewById(R.id.description_layout);
			descriptionText = (TextView)rootView.findViewById(R.id.description_text);
			descriptionText.setTypeface(primaryFont);

			creatorName = (TextView)rootView.findViewById(R.id.creator_name);
			creatorName.setTypeface(primaryFont);

			placeText = (TextView)rootView.findViewById(R.id.place_text);
			placeText.setTypeface(primaryFont);

			goingAttendeesList = (LinearLayout)rootView.findViewById(R.id.going_attendees_list);

			mapLayout = (LinearLayout)rootView.findViewById(R.id.map_layout);

			goingEmptyText = (TextView)rootView.findViewById(R.id.going_empty_text);
			acceptedEmptyText = (TextView)rootView.findViewById(R.id.accepted_empty_text);
			maybeEmptyText = (TextView)rootView.findViewById(R.id.maybe_empty_text);
			declinedEmptyText = (TextView)rootView.findViewById(R.id.declined_empty_text);

			locationText = (TextView)rootView.findViewById(R.id.location_text);
			locationText.setTypeface(primaryFont);

			priceLayout = (LinearLayout)rootView.findViewById(R.id.price_layout);

			// All four empty-state texts start visible; the attendee loop in EventDetailsTask
			// hides each one as soon as it adds a row to the matching list.
			goingEmptyText.setVisibility(View.VISIBLE);
			acceptedEmptyText.setVisibility(View.VISIBLE);
			maybeEmptyText.setVisibility(View.VISIBLE);
			declinedEmptyText.setVisibility(View.VISIBLE);

			invitationStatusText = (TextView)rootView.findViewById(R.id.invitation_status);
			invitationStatusText.setTypeface(primaryFont);

			endDateText = (TextView)rootView.findViewById(R.id.end_date_text);

			locationIcon = (ImageView)rootView.findViewById(R.id.image_location_mark);

			mapButtonLayout = (LinearLayout)rootView.findViewById(R.id.map_button_layout);

			reminderText = (TextView)rootView.findViewById(R.id.reminder_text);
			reminderText.setTypeface(primaryFont);
			reminderText.setOnClickListener(clickListener);
			
			reminderLayout = (LinearLayout)rootView.findViewById(R.id.reminder_layout);

			pastLabel = (TextView) rootView.findViewById(R.id.past_events_label);
			pastLabel.setTypeface(primaryFont);

			declinedLabel = (TextView) rootView.findViewById(R.id.declined_label);
			declinedLabel.setTypeface(primaryFont);

			attendeeLabel = (TextView) rootView.findViewById(R.id.attendee_label);
			attendeeLabel.setTypeface(primaryFont);

		 	sharedLabel = (TextView) rootView.findViewById(R.id.shared_label);
			sharedLabel.setTypeface(primaryFont);

			inviteCountText = (TextView) rootView.findViewById(R.id.invites_count);
			inviteCountText.setTypeface(primaryFont);

			acceptedAttendeesList = (LinearLayout)rootView.findViewById(R.id.accepted_attendees_list);
			maybeAttendeesList = (LinearLayout)rootView.findViewById(R.id.maybe_attendees_list);
			declinedAttendeesList = (LinearLayout)rootView.findViewById(R.id.declined_attendees_list);

			goingLayout = (LinearLayout)rootView.findViewById(R.id.going_layout);
			maybeLayout = (LinearLayout)rootView.findViewById(R.id.maybe_layout);
			declineLayout = (LinearLayout)rootView.findViewById(R.id.decline_layout);

			deleteLayout = (LinearLayout)rootView.findViewById(R.id.delete_layout);
			
			inviteLayout = (LinearLayout)rootView.findViewById(R.id.invite_others);
			shareLayout = (LinearLayout)rootView.findViewById(R.id.share_event);
			editLayout = (LinearLayout)rootView.findViewById(R.id.edit_event);

			pastEventLayout = (LinearLayout)rootView.findViewById(R.id.past_events_layout);

			priceText = (TextView)rootView.findViewById(R.id.price_text);

			EventDetailFragment.refreshRequired = true;

			detailsContainer = (LinearLayout)rootView.findViewById(R.id.details_container);
		 	
			tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
			tabPager = (ViewPager) rootView.findViewById(R.id.pager);


			// Tabs stretch to fill the strip's width instead of sizing to their titles.
			tabStrip.setShouldExpand(true);

			// The strip forwards page changes to TabPageListener; the listener goes on the strip
			// because setViewPager later installs the strip's own listener on the pager.
			tabStrip.setOnPageChangeListener(new TabPageListener(this));

			LayoutInflater inflater = getActivity().getLayoutInflater();
			// A separate toolbar layout is inflated and added to the Toolbar; its back button,
			// options button and title are looked up inside that layout, not in rootView.
			LinearLayout bar = (LinearLayout) inflater.inflate(R.layout.toolbar_layout,null);
			toolbar.addView(bar);

			LinearLayout backLayout = (LinearLayout) bar.findViewById(R.id.backbtn);
			LinearLayout options = (LinearLayout) bar.findViewById(R.id.options_layout);

			if(locationEnabled){
				options.setVisibility(View.GONE);
			}else {
				options.setVisibility(View.VISIBLE);
			}
			// This local titleText is the toolbar title and hides the event title field only
			// inside this method.
			TextView titleText = (TextView) bar.findViewById(R.id.toolbar_title);
			titleText.setText("Event Details");


			ImageView backButton = (ImageView) bar.findViewById(R.id.image_back_button);
			ImageView headerDots = (ImageView) bar.findViewById(R.id.image_header_options);
			headerDots.setVisibility(View.GONE);
			backButton.setImageResource(R.drawable.arrow_icon);

			// Only the toolbar's options button gets PermissionRequestClickListener; the
			// options_layout found in rootView earlier uses the shared clickListener.
			options.setOnClickListener(new PermissionRequestClickListener(this));

			// From here on the bundle is required: the checks after the reminder call containsKey
			// without a null test, so a null bundle throws.
			arguments = getArguments();
			if(arguments != null && arguments.containsKey("EventID"))
			eventId = arguments.getString("EventID");
			
			// The stored reminder text is shown through ChatHelper.getReminderLabel; a null value
			// leaves the label as the layout has it.
			if(arguments != null && arguments.containsKey("EventRemainder")){
				reminderRaw = arguments.getString("EventRemainder");
				if(reminderRaw != null)
				reminderText.setText(""+ ChatHelper.getReminderLabel(reminderRaw));	
		}

			// The key is spelled selfremainder; a missing key leaves 'false', and a null value is
			// turned back into 'false'.
			if(arguments.containsKey("selfremainder")){
				selfReminder = arguments.getString("selfremainder");
				if(selfReminder == null){
					selfReminder = "false";
				}	
			}

			// For events that are not self reminders, the locally stored event decides whether the
			// invitee action row shows: ACCEPT or DENY in its timestamp field hides it. Any
			// exception here, including no stored event, shows a 'No Event Found' toast and
			// loading continues.
			if(selfReminder != null && !selfReminder.equals("true")){
				ThemeRecord event2 = eventStore.getEventById2(eventId);
				try{	
				if(event2.getTimestamp() != null && event2.getTimestamp().equalsIgnoreCase("ACCEPT")){
					inviteeActionsLayout.setVisibility(View.GONE);	
				}
				
				if(event2.getTimestamp() != null && event2.getTimestamp().equalsIgnoreCase("DENY")){
					inviteeActionsLayout.setVisibility(View.GONE);	
				}
				}catch(Exception e){
					Toast.makeText(context, "No Event Found", Toast.LENGTH_LONG).show();
				}
			}
			if(arguments.containsKey("notifyQueueId"))
			notifyQueueId = arguments.getString("notifyQueueId");
			
			if(arguments.containsKey("EventType"))
			eventType = arguments.getString("EventType");
			else
			eventType = "UandMe";
			
			// UandMe events that are not self reminders load from the server and need a
			// connection; self reminders go to showEventDetails with 'old' so the picture comes
			// from the arguments, and every other case goes to bindEventDetails.
			if(eventType.equalsIgnoreCase("UandMe") && selfReminder.equals("false")){
			if(AppUtils.isNetworkConnected(context)) {
				new EventDetailsTask().execute();
			}else {

				// Offline: nothing loads and a dialog with the no-internet message is shown; its
				// button is handled by DismissAndRefreshListener, given both this fragment and the
				// dialog.
				final android.app.Dialog msgDialog = new android.app.Dialog(context);
				msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				msgDialog.setContentView(R.layout.level2_dialog);
				WindowManager.LayoutParams lp = msgDialog.getWindow().getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				msgDialog.show();
				TextView cancelButton = (TextView) msgDialog.findViewById(R.id.button_cancel2);
				TextView msgText =(TextView) msgDialog.findViewById(R.id.item2_title);
				msgText.setText(AppUtils.getStringResource(context, R.string.no_internet_message));
				cancelButton.setOnClickListener(new DismissAndRefreshListener(this,msgDialog));
			}
			}else{
				if(selfReminder != null && selfReminder.equals("true")){	
					showEventDetails("old", "");
				}else{
					bindEventDetails();
				}

			}

			// The answer buttons and the creator's action layouts all report to the shared
			// listener.
			denyActionText.setOnClickListener(clickListener);
			goingButton.setOnClickListener(clickListener);
			acceptButton.setOnClickListener(clickListener);
			maybeButton.setOnClickListener(clickListener);
			denyButton.setOnClickListener(clickListener);

			goingLayout.setOnClickListener(clickListener);
			maybeLayout.setOnClickListener(clickListener);
			declineLayout.setOnClickListener(clickListener);
			deleteLayout.setOnClickListener(clickListener);
			editLayout.setOnClickListener(clickListener);
		}
	
	/**
	 * Fills the screen from the arguments, for self reminders. from 'old' takes the picture from
	 * the EventPic argument; any other value uses oldImage, which onActivityResult reads from the
	 * stored event. Tabs, invitee actions and the reminder row are hidden and the creator actions
	 * shown.
	 */
	private void showEventDetails(String from,String oldImage){
		
		reminderLayout.setVisibility(View.GONE);
		inviteeActionsLayout.setVisibility(View.GONE);
		tabPager.setVisibility(View.GONE);
		creatorActionsLayout.setVisibility(View.VISIBLE);
		detailsContainer.setVisibility(View.VISIBLE);
			
			// Argument values are kept in fields, so a key absent on a later call leaves the value
			// from the previous call.
			String oldPlace = "";
			if(arguments.containsKey("EventName")){
				titleRaw = arguments.getString("EventName");
				titleText.setText(titleRaw);
			}
			
			if(arguments.containsKey("EventSDate")){
				 startDateRaw = arguments.getString("EventSDate");
			}
			
			if(arguments.containsKey("EventEDate")){
				endDateRaw = arguments.getString("EventEDate");
			}
			
			if(arguments.containsKey("EventDesc")){
				descriptionRaw = arguments.getString("EventDesc");
			}
			
			if(arguments.containsKey("EventRemainder")){
				reminderTimeRaw = arguments.getString("EventRemainder");
			}
			
			// A null or empty description hides its whole section.
			if(descriptionRaw != null && descriptionRaw.length() > 0){
				descriptionLayout.setVisibility(View.VISIBLE);
				descriptionText.setText(descriptionRaw);
			}else{
				descriptionLayout.setVisibility(View.GONE);
			}
			if(from.equals("old")){
			if(arguments.containsKey("EventPic"))
			picturePath = arguments.getString("EventPic");
			}else{
				picturePath = oldImage;
			}
			
			// With a picture the caption text is empty; without one the event title is passed as
			// the caption for the initials avatar.
			if(picturePath != null && !picturePath.equals("")) {
				imageTitle = "";
			}
			else {
				imageTitle = titleRaw;
			}
			
			if(arguments.containsKey("EventPlace")){
				oldPlace =arguments.getString("EventPlace");
		}
			
			reminderText.setText(ChatHelper.getReminderLabel(reminderTimeRaw));
			// Geocoder is tried first and its first of up to five matches is used; when it returns
			// nothing the web geocoder is asked instead, and an IOException from Geocoder leads to
			// the same web lookup in the catch below. An empty or absent place skips all of it and
			// leaves the coordinates as they were.
			if(oldPlace != null && !oldPlace.equals("")){
				Geocoder geocoder = new Geocoder(context);
			 	try {
					List<Address> addrInfo = geocoder.getFromLocationName(oldPlace, 5);

					if ((addrInfo != null) && (addrInfo.size() > 0)) {
						// This Geocoder path sets only the icon's visibility; the web path below
						// also shows or hides the map section.
						double lat = addrInfo.get(0).getLatitude();
						double lon = addrInfo.get(0).getLongitude();
						latitude = lat;
						longitude = lon;
						String placeLat = Double.toString(latitude);
						String placeLon = Double.toString(longitude);
						String locality = addrInfo.get(0).getLocality();
						String[] splitLocal = oldPlace.split(",");
						locationText.setText(oldPlace);
						// The location icon stays visible only when neither coordinate is
						// 0.0.
						if (latitude == 0.0 || longitude == 0.0) {
						locationIcon.setVisibility(View.GONE);
					} else {
						locationIcon.setVisibility(View.VISIBLE);
					}
				} else {

					// parseLatLng is read as 'lat,lon': '12.97,77.59' sets latitude 12.97 and
					// longitude 77.59 and shows the icon and map, while '0.0,77.59' hides both. A
					// non-numeric half is caught below and leaves the coordinates as parsed so
					// far.
					VenueApiClient geocodeClient = new VenueApiClient();
					JSONObject geoResult = geocodeClient.geocodeAddress(URLEncoder.encode(oldPlace));

					String geoCode = geocodeClient.parseLatLng(geoResult);
					String locality = geocodeClient.parseLocality(geoResult);

					String[] splitLocal = oldPlace.split(",");
					locationText.setText(oldPlace);

					String[] latLon = geoCode.split(",");
					double lat =0.0;
					double lon = 0.0;
					try {
						lat = Double.parseDouble(latLon[0]);
						latitude = lat;
						lon = Double.parseDouble(latLon[1]);
						longitude = lon;
						String placeLat = Double.toString(latitude);
						String placeLon = Double.toString(longitude);
						if (latitude == 0.0 || longitude == 0.0) {
							locationIcon.setVisibility(View.GONE);
							mapLayout.setVisibility(View.GONE);
						} else {
							locationIcon.setVisibility(View.VISIBLE);
							mapLayout.setVisibility(View.VISIBLE);
						}
					} catch (NumberFormatException e) {

						e.printStackTrace();
					}
				}
				} catch (IOException e) {
					e.printStackTrace();
					VenueApiClient geocodeClient = new VenueApiClient();
					JSONObject geoResult = geocodeClient.geocodeAddress(URLEncoder.encode(oldPlace));

					String geoCode = geocodeClient.parseLatLng(geoResult);
					String locality = geocodeClient.parseLocality(geoResult);

					String[] splitLocal = oldPlace.split(",");
					locationText.setText(oldPlace);

					// This path parses more loosely and changes no visibility. Only text with a
					// comma is used, and empty halves are skipped: ',77.5' sets only the
					// longitude, while split drops trailing empty parts, so '12.5,' yields one
					// part, latitude becomes 12.5, and reading latLon[1] throws an
					// ArrayIndexOutOfBoundsException that is caught, so the longitude keeps its
					// old value.
					if (geoCode.contains(",")) {
						String[] latLon = geoCode.split(",");
						if (latLon.length > 0) {
							double lat = 0.0;
							if (latLon[0].length() > 0) {
								lat = Double.parseDouble(latLon[0]);
								latitude = lat;
							}
							double lon = 0.0;
							try {
								if (latLon.length >= 1) {
									if (latLon[1].length() > 0) {
										lon = Double.parseDouble(latLon[1]);
										longitude = lon;
									}
								}
							}catch( ArrayIndexOutOfBoundsException e1 ) {
								e1.printStackTrace();
							}

						}
					}
				}
			}
			
			// The avatar is drawn after geocoding, from picturePath with imageTitle as caption
			// text; -2 is passed for both sizes.
			MainApplication.setInitialsAvatar(picturePath, eventImage, -2, -2, imageCaption, imageTitle, 0, true);
			
			// Both dates must parse or neither text changes; a missing argument leaves '', which
			// throws ParseException and is only printed.
			try {
				Date dateSD = apiDateParser.parse(startDateRaw.replace(" ", "+"));
				Date dateED = apiDateParser.parse(endDateRaw.replace(" ", "+"));
				
				String formatStartDate = displayDateFormat.format(dateSD);
				String formatEndDate = displayDateFormat.format(dateED);
				
				startDateText.setText(formatStartDate);
				endDateText.setText(formatEndDate);
				
				// The start date is read back from its display text, which drops the seconds, so
				// 18:30:45 is compared as 18:30:00; a start before now hides the reminder text.
				Date displayDate = displayDateFormat.parse(formatStartDate);
				long endDateTime = displayDate.getTime();

				long currentTime = System.currentTimeMillis();
				if(endDateTime < currentTime) {
					reminderText.setVisibility(View.GONE);
				}
			}catch (ParseException e){
				e.printStackTrace();
			}
		}

	/**
	 * Home is consumed and does nothing here; other items go to the default handling.
	 */
	@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				return true;

			default:
				return super.onOptionsItemSelected(item);
			}
		}

		/**
		 * Fills the screen from the arguments when no server load applies; each argument is used
		 * only when non-null and non-empty, otherwise ''. For UandMe events the creator is
		 * recognised by comparing names with the user's own, ignoring case; other types get the
		 * invitee view, with the picture, price and map marker also taken from the arguments.
		 */
		protected void bindEventDetails(){
			String eventTitle = "";
			String eventPlaceName = "";
			String eventCreatorName = "";
			String eventDescription = "";
			String eventStartDate = "";
			String eventEndDate = "";
			String eventImageUrl = "";
			
			// This local bundle hides the field; it is the same getArguments() value and must not
			// be null.
			Bundle arguments = getArguments();
			if(arguments.getString("EventName") != null && arguments.getString("EventName").length() > 0){
				eventTitle = arguments.getString("EventName");
			}
			
			if(arguments.getString("EventPlace") != null && arguments.getString("EventPlace").length() > 0){
				eventPlaceName = arguments.getString("EventPlace");
			}
			
			if(arguments.getString("EventCreatorUserName") != null && arguments.getString("EventCreatorUserName").length() > 0){
				eventCreatorName = arguments.getString("EventCreatorUserName");
			}
			
			if(arguments.getString("EventDesc") != null && arguments.getString("EventDesc").length() > 0){
				eventDescription = arguments.getString("EventDesc");
			}
			
			if(arguments.getString("EventSDate") != null && arguments.getString("EventSDate").length() > 0){
				eventStartDate = arguments.getString("EventSDate");
			}
			
			if(arguments.getString("EventEDate") != null && arguments.getString("EventEDate").length() > 0){
				eventEndDate = arguments.getString("EventEDate");
			}
			
			if(arguments.getString("EventPic") != null && arguments.getString("EventPic").length() > 0){
				eventImageUrl = arguments.getString("EventPic");
			}
			
			titleText.setText(eventTitle);
			placeText.setText(eventPlaceName);
			
			// The description is rendered as HTML. With none, the section is hidden but still
			// given the default status text.
			if(eventDescription != null && !eventDescription.equalsIgnoreCase("")) {
				descriptionLayout.setVisibility(View.VISIBLE);
				descriptionText.setText(Html.fromHtml(eventDescription));
			}else {
				descriptionLayout.setVisibility(View.GONE);
				descriptionText.setText(AppUtils.getStringResource(context,R.string.group_default_status_message));
			}

			try {
				// An empty date argument throws ParseException here, which is printed and leaves
				// both date texts as they were.
				Date dateSD = apiDateParser.parse(eventStartDate.replace(" ", "+"));
				Date dateED = apiDateParser.parse(eventEndDate.replace(" ", "+"));
				
				String formatStartDate = displayDateFormat.format(dateSD);
				String formatEndDate = displayDateFormat.format(dateED);
				
				startDateText.setText(formatStartDate);
				endDateText.setText(formatEndDate);
	
			}catch (ParseException e){
				e.printStackTrace();
			}

			if(eventType.equalsIgnoreCase("UandMe")) {

				// Creator detection here compares names, unlike EventDetailsTask, which compares
				// the IMEI of the CREATOR entry.
				if(eventCreatorName.equalsIgnoreCase(ChatHelper.getMyName(context))) {
					creatorActionsLayout.setVisibility(View.VISIBLE);
					inviteeActionsLayout.setVisibility(View.GONE);
					creatorName.setText(AppUtils.getStringResource(context, R.string.you));
					createdByLabel.setText(AppUtils.getStringResource(context, R.string.created_by_you_label));
				}else {
					creatorActionsLayout.setVisibility(View.GONE);
					inviteeActionsLayout.setVisibility(View.VISIBLE);
					creatorName.setText(eventCreatorName);
					createdByLabel.setText(AppUtils.getStringResource(context,R.string.created_by_label) + " " + eventCreatorName);
				}

				// UandMe events offer edit, share and invite to everyone and never show a price.
				editLayout.setVisibility(View.VISIBLE);
				shareLayout.setVisibility(View.VISIBLE);
				inviteLayout.setVisibility(View.VISIBLE);
				priceLayout.setVisibility(View.GONE);
			}else {

				// Other event types always get the invitee view, without edit, share, invite or
				// the past-events section.
				creatorActionsLayout.setVisibility(View.GONE);
				inviteeActionsLayout.setVisibility(View.VISIBLE);
				creatorName.setText(eventCreatorName);
				createdByLabel.setText(AppUtils.getStringResource(context,R.string.created_by_label) + " " + eventCreatorName);
				editLayout.setVisibility(View.GONE);
				shareLayout.setVisibility(View.GONE);
				inviteLayout.setVisibility(View.GONE);
				pastEventLayout.setVisibility(View.GONE);

				try {
					loadAttendeeAvatar(eventImageUrl, eventImage, 0, imageCaption, eventTitle);
				} catch (Exception e) {
					e.printStackTrace();
				}

			// Price and map marker are handled only for event types other than UandMe; an absent
			// or empty EventPrice hides the price section.
			if(arguments.getString("EventPrice") != null && arguments.getString("EventPrice").length() > 0){
				String eventPrice = arguments.getString("EventPrice");
				try{
				
				// The price is shown as given. "12.99" shows as "$ 12.99" and "0" shows
				// as " Free". Text that does not parse is shown as "$ " plus the raw value.
				float price=Float.parseFloat(eventPrice);
				if(price==0){
					priceText.setText(" Free");
				}else{
					priceText.setText("$ "+eventPrice);
				}
				priceLayout.setVisibility(View.VISIBLE);
				priceText.setVisibility(View.VISIBLE);
				}catch(Exception e){
				
				// On a parse failure the visibility calls above are skipped, so the price section
				// keeps whatever visibility it had.
				priceText.setText("$ "+eventPrice);
				}
			}else{
				priceLayout.setVisibility(View.GONE);
			}

			try {
				// A marker is placed only when EventLatitude is set and the map already exists,
				// since this method never creates the map; '12.97' with '77.59' puts the marker
				// there and centres the camera on it at zoom 12.
				if(arguments.getString("EventLatitude") != null && arguments.getString("EventLatitude").length() > 0){
					String eventLatitude = arguments.getString("EventLatitude");
					String eventLongitude = arguments.getString("EventLongitude");
					double lat = Double.parseDouble(eventLatitude);
					double lon = Double.parseDouble(eventLongitude);

					MarkerOptions marker = new MarkerOptions().position(
							new LatLng(lat, lon)).title(""+eventPlaceName);
					if(googleMap != null) {
						googleMap.addMarker(marker);
						CameraPosition cameraPosition =
								new CameraPosition
								.Builder()
								.target(new LatLng(lat, lon))
								.zoom(12)
								.build();

						googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					}
				}
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			}
		}

		/**
		 * 'DeleteEvent' is sent straight away. Any other status is sent only if the current user's
		 * number matches the MOBILE_NO of an entry in eventInfo.items, ignoring case, and the
		 * first match supplies the invitation id. If no entry matches, for instance before the
		 * details have loaded, nothing is sent and no message shown. Both paths need a connection
		 * and otherwise show the no-internet message.
		 */
		public void handleInvitationAction(String status){
			action = "";
			action = status;

			if(action.equalsIgnoreCase("DeleteEvent")){
				if(AppUtils.isNetworkConnected(context)) {
					new InvitationStatusTask().execute();
				}else {
						messageDialog.showMessage(AppUtils.getStringResource(context,R.string.no_internet_message));
					}
			}else {

				acceptanceStatus = action;

				for (int i = 0; i < eventInfo.items.size(); i++) {
					String imei = ChatHelper.getMasterContact(context);

					if (imei.equalsIgnoreCase(eventInfo.items.get(i).unit)) {
						invitationId = eventInfo.items.get(i).type;
						if(AppUtils.isNetworkConnected(context)) {
							new InvitationStatusTask().execute();
						}else {
							messageDialog.showMessage(AppUtils.getStringResource(context,R.string.no_internet_message));
						}
						return;
					}
				}
			}
		}

		/**
		 * Avatar at 200 by 200 with the name as caption text; failures are printed and the row
		 * keeps its layout image.
		 */
		private void loadAttendeeAvatar(String imageUrl,ImageView imageView,int itemPos,TextView initialsText,String name) {

			try {
				MainApplication.setInitialsAvatar(imageUrl, imageView, 200, 200, initialsText, name, itemPos,true);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Sends a delete or an answer for the event and, after an answer, reloads the details. The
		 * reply is read as STATUSDESC.STATUSINFO, and each item's STATUS overwrites the last, so
		 * the final item's text is the one shown.
		 */
		private class InvitationStatusTask extends AsyncTask<Void,Void,Void>{

			/**
			 * Stays empty when there is no reply or the reply has no STATUSINFO items.
			 */
			private String status = "";
			/**
			 * A non-cancelable wait dialog covers the screen until onPostExecute.
			 */
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new LoadingDialog(context, AppUtils.getStringResource(context,R.string.please_wait_message));
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			protected Void doInBackground(Void... voids) {

				String result = "";
				if(action.equalsIgnoreCase("DeleteEvent")){
					// Deletion posts the event id to the service named by action itself; answers
					// go to UpdateInvitationStatus with the invitation id and status as form
					// parameters.
					String params = "EventId="+eventId;
					result = ServerClient.postToService(params,action);
				}else {
					String params = "InvitationId="+invitationId+"&AcceptanceStatus="+acceptanceStatus;
					result = ServerClient.postToService(params, "UpdateInvitationStatus");
				}

				if(result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);

                        JSONObject statusObject = jsonObject.getJSONObject("STATUSDESC");

                        JSONArray messageArray = statusObject.getJSONArray("STATUSINFO");

                        // For each status item the stored notification for the event is removed,
                        // and only when that succeeds its queue row as well. The stored chat
                        // status becomes 'Joined' for ACCEPT and 'Join' for MAYBE or DECLINE.
                        for(int i=0;i<messageArray.length();i++){
                            JSONObject messageItem = messageArray.getJSONObject(i);
							status = messageItem.getString("STATUS");
							if(MainApplication.getDatabase(context).deleteEventNotification(eventId)){
								refreshRequired=true;
								MainApplication.getDatabase(context).deleteNotificationQueue(notifyQueueId);
							}

                            if (acceptanceStatus != null && acceptanceStatus.equals("ACCEPT")) {
                                eventStore.updateChatEventStatus(eventId, "Joined");
                            }else  if(acceptanceStatus !=null && (acceptanceStatus.equals("MAYBE") || acceptanceStatus.equals("DECLINE")))  {
                                eventStore.updateChatEventStatus(eventId, "Join");
                            }
                        }



					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				// The wait dialog is dismissed first, whatever the outcome.
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				try {

					// An empty status shows nothing and reloads nothing.
					if (status != null && status.length() > 0) {
						showMessageDialog(status);
						// Only this exact server text counts as a successful delete: the stored
						// event is removed and the event list is told by local broadcast. Any
						// other status is treated as an answer result and triggers a reload.
						if(status.equals("Event deleted successfully")) {
							eventStore.deleteEvent(eventId);
							LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(EventListFragment.EVENT_RECEIVER_ACTION));

						}else{
							// the answer shows among the invitees as the server now holds it; the reload sets the
							// flags and buttons afresh
							isAccepted = isDeclined = isMaybe = false;
							acceptButton.setEnabled(true);
							denyButton.setEnabled(true);
							maybeButton.setEnabled(true);
							// The items must be cleared first because EventDetailsTask inserts
							// each invitee at its own index, which would otherwise interleave new
							// entries with old ones.
							eventInfo.items.clear();
							new EventDetailsTask().execute();
						}
					}

					if(result != null && new JSONObject(result.toString()).has("STATUSDESC")){
						if(eventStore.deleteEventNotification(eventId)){
							eventStore.deleteNotificationQueue(notifyQueueId);
						}
					}

				}catch (JSONException e){
					e.printStackTrace();
				}
				// The chat side is told the event changed; eventId must be a decimal number, since
				// Long.parseLong throws otherwise.
				AppUtils.broadcastChatMessage(context,"",Long.parseLong(eventId),null,MessageAction.EVENTUPDATE);
			}
		}

		/**
		 * Full-width dialog on a transparent background, built from level2_dialog like the offline
		 * and error dialogs; back and outside touches do not close it, and its button is given
		 * CancelDialogListener.
		 */
		public void showMessageDialog(String message) {

			final android.app.Dialog msgDialog = new android.app.Dialog(context);
			msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			msgDialog.setContentView(R.layout.level2_dialog);
			WindowManager.LayoutParams lp = msgDialog.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			msgDialog.setCanceledOnTouchOutside(false);
			msgDialog.setCancelable(false);
			msgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			msgDialog.show();
			TextView cancelButton = (TextView) msgDialog.findViewById(R.id.button_cancel2);
			TextView msg = (TextView) msgDialog.findViewById(R.id.item2_title);
			msg.setText(message);
			cancelButton.setOnClickListener(new CancelDialogListener(this,msgDialog));
		}

		/**
		 * Loads the event from GetEventDetails into eventInfo and the answer flags in the
		 * background, geocodes the place on the first load, then fills every section in
		 * onPostExecute. geoAddresses, geoFallback and geoFailed carry the geocoding results
		 * across, and statusMessage carries the server's not-found text.
		 */
		private class EventDetailsTask extends AsyncTask<Void,Void,Void>{
		String statusMessage = "";
		List<Address> geoAddresses;
		JSONObject geoFallback;
		boolean geoFailed = false;
		    @Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new LoadingDialog(context, AppUtils.getStringResource(context,R.string.please_wait_message));
				progressDialog.setCancelable(false);
				progressDialog.show();
				}

			@Override
			protected Void doInBackground(Void... params) {
				JSONObject dataObject = new JSONObject();

				try{
					// The request names the event and the caller by IMEI and mobile number; a
					// failure while building it is printed and the partial object is still sent.
					dataObject.put("ClientCode", "UndMe");
					dataObject.put("EventId", eventId);
					dataObject.put("ImeiNo", ChatHelper.getImei(context));
					dataObject.put("MobileNo", ChatHelper.getMasterContact(context));
				}catch (Exception e){
					e.printStackTrace();
				}
					
				String result = ChatHelper.postJsonToService(dataObject, "GetEventDetails");
				// No response at all is the only ERROR case.
				if(result == null){
					loadStatus = "ERROR";
				}else{
					loadStatus = "SUCCESS";
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						// A STATUSDESC object means the server answered with a status instead of
						// event data; only the first STATUSINFO item is read.
						if(jsonObject.has("STATUSDESC")) {
							JSONObject dataObject1 = jsonObject.getJSONObject("STATUSDESC");
							if(dataObject1.has("STATUSINFO")) {
								loadStatus = "EVENTNOTFOUND";
								JSONArray statusArray = dataObject1.getJSONArray("STATUSINFO");
                                if (statusArray.length() > 0) {
									JSONObject messageItem = statusArray.getJSONObject(0);
									if(messageItem.has("STATUS")) {
										statusMessage = messageItem.getString("STATUS");
									}
								}
							}
						}else {
							// Every key here is required; a missing one throws JSONException,
							// leaving eventInfo partly filled while loadStatus stays SUCCESS.
							eventInfo.imageUrl = jsonObject.getString("EVENT_TITLE");
							eventInfo.linkUrl = jsonObject.getString("EVENT_PIC_PATH");
							eventInfo.price = jsonObject.getString("EVENT_DESCRIPTION");
							eventInfo.brand = jsonObject.getString("EVENT_START_DATE");
							eventInfo.title = jsonObject.getString("EVENT_END_DATE");
							eventInfo.code = jsonObject.getString("EVENT_PLACE");
							eventInfo.subtitle = jsonObject.getString("INVITED");
							eventInfo.description = jsonObject.getString("REMINDER");
							eventInfo.category = jsonObject.getString("EVENT_STATUS");

							// The place is geocoded here, off the main thread, for onPostExecute.
							if(googleMap == null) {
								// A Geocoder IOException sets geoFailed; the web lookup then runs
								// whenever Geocoder gave no match, including after that failure.
								// On reloads the map exists, so none of this runs.
								try {
									geoAddresses = new Geocoder(context).getFromLocationName(eventInfo.code, 5);
								} catch (IOException e) {
									e.printStackTrace();
									geoFailed = true;
								}
								try {
									if(geoAddresses == null || geoAddresses.size() == 0) {
										geoFallback = new VenueApiClient().geocodeAddress(URLEncoder.encode(eventInfo.code));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							JSONArray invitedArray = jsonObject.getJSONArray("EVENT_INVITED_USERS");

							// Entries are inserted with add(i, ...), which keeps server order only
							// when items starts empty; every caller clears it or replaces
							// eventInfo before a run.
							for (int i = 0; i < invitedArray.length(); i++) {

								CatalogItem invitedUser = new CatalogItem();

								// CatalogItem fields carry other data than their names: key is
								// ACCEPTANCE_STATUS, label IMEI_NO, type INVITATION_ID, itemCode
								// PHOTO_PATH, extra USER_NAME, note USER_TYPE, value COUNTRY_CODE
								// and unit MOBILE_NO.
								invitedUser.key = invitedArray.getJSONObject(i).getString("ACCEPTANCE_STATUS");
								invitedUser.label = invitedArray.getJSONObject(i).getString("IMEI_NO");
								invitedUser.type = invitedArray.getJSONObject(i).getString("INVITATION_ID");
								invitedUser.itemCode = invitedArray.getJSONObject(i).getString("PHOTO_PATH");
								invitedUser.extra = invitedArray.getJSONObject(i).getString("USER_NAME");
								invitedUser.note = invitedArray.getJSONObject(i).getString("USER_TYPE");
								invitedUser.value = invitedArray.getJSONObject(i).getString("COUNTRY_CODE");
								invitedUser.unit = invitedArray.getJSONObject(i).getString("MOBILE_NO");

								// A name saved locally for the number replaces the server's
								// USER_NAME.
								if(invitedUser.unit != null && !TextUtils.isEmpty(invitedUser.unit) ) {
									String displayName = MainApplication.getDatabase(context).getDisplayNameForNumber(invitedUser.unit);
									if (displayName != null && !TextUtils.isEmpty(displayName)) {
										invitedUser.extra = displayName;
									}

									String imei = ChatHelper.getMasterContact(context);

									// The user's own entry sets the matching flag and the stored
									// chat status: 'Joined' for ACCEPT, and DECLINE or MAYBE
									// stored as is. Other statuses set no flag.
									if (invitedUser.unit.equals(imei)) {

										String joinedState = invitedUser.key;
										if (joinedState.equals("ACCEPT")) {
											isAccepted = true;
											eventStore.updateChatEventStatus(eventId, "Joined");
										} else if (joinedState.equals("DECLINE")) {
											isDeclined = true;
											eventStore.updateChatEventStatus(eventId, "DECLINE");
										} else if (joinedState.equals("MAYBE")) {
											isMaybe = true;
											eventStore.updateChatEventStatus(eventId, "MAYBE");
										}
									}
								}
								eventInfo.items.add(i,invitedUser);
							}
						}

					}catch (JSONException e){
						e.printStackTrace();
					}
				}
				return null;
			}

			/**
			 * Runs on the main thread and branches on loadStatus. The whole body sits in one try
			 * so the wait dialog is dismissed on both the normal and the exception path.
			 */
			@SuppressLint("InflateParams")
			@Override
			protected void onPostExecute(Void result) {
		        super.onPostExecute(result);
		       try
				{

					// ERROR shows a server-error message and leaves the screen as it was.
					if(loadStatus.equalsIgnoreCase("ERROR")){
				
						 	 messageDialog.showMessage("Server Error \n Please try again.");

					}else if(loadStatus.equalsIgnoreCase("SUCCESS")){

						detailsContainer.setVisibility(View.VISIBLE);

						try {
							// Only the first true flag applies: accepted shows a disabled
							// 'Joined', declined a disabled 'Denied', and maybe disables the maybe
							// button. With none set the buttons keep their layout text.
							if(isAccepted){
								acceptButton.setText("Joined");
								acceptButton.setEnabled(false);
								denyButton.setText("Deny");
							}else if(isDeclined){
								acceptButton.setText("Join");
								denyButton.setEnabled(false);
								denyButton.setText("Denied");
							}else if(isMaybe){
								acceptButton.setText("Join");
								denyButton.setText("Deny");
								maybeButton.setEnabled(false);
							}

							// Unlike showEventDetails, this check keeps the seconds of the start
							// date; a date that fails to parse is printed and the reminder stays
							// visible.
							try {
								SimpleDateFormat eventDatesParser = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
								long dateTime = eventDatesParser.parse(eventInfo.brand.replace(" ", "+")).getTime();
								if (dateTime < System.currentTimeMillis()) {
									reminderText.setVisibility(View.GONE);
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						    
							String rangeTodate = eventInfo.title;
							String createDateFormat = rangeTodate.replace(" ", "+");
	                      	
	                      	// Both the end date and now go through a format-and-parse round trip
	                      	// in ddMMyyyyHHmmssSSS before they are compared.
	                      	SimpleDateFormat displayFormat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
	                      	Date dateSD = null;
	                      	Date dateCurr = Calendar.getInstance().getTime();
	                      	SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
	                      	
	               			try {
	               				
	               				dateSD = displayFormat.parse(displayFormat.format(parseFormat.parse(createDateFormat)));
	               				dateCurr = displayFormat.parse(displayFormat.format(dateCurr));
	               				
	               			} catch (ParseException e1) {
	               				e1.printStackTrace();
	               			}catch (Exception e){
	                            e.printStackTrace();
                            }
	               			
						
					// Hide the past-event section once the event end time has passed
					if(dateCurr.compareTo(dateSD)>0){
						// If the end date failed to parse, dateSD is still null, compareTo throws,
						// and the outer catch skips the rest of this section, including the
						// attendee lists; the tabs below are still set up.
						pastEventLayout.setVisibility(View.GONE);
					}else{
						pastEventLayout.setVisibility(View.VISIBLE);
					}

					// The picture path from the server is appended to the media storage base;
					// Glide shows a placeholder until it loads, and setInitialsAvatarBasic is then
					// given the same URL with the title as caption text.
					String imageUrl = "https://storage.example/MediaStorage/EVENT_MEDIA_FILES/"+eventInfo.linkUrl;
					if(imageUrl != null) {
						try {
							Glide.with(context.getApplicationContext()).load(imageUrl).placeholder(R.drawable.place_holder).into(eventImage);
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					// eventInfo.imageUrl holds the event title.
					titleText.setText(eventInfo.imageUrl);

							MainApplication.setInitialsAvatarBasic(imageUrl, eventImage, -2, -2, imageCaption, eventInfo.imageUrl, 0);

							// The first invitee is read as the creator entry; an empty list throws
							// here and the outer catch skips the remaining sections. The creator
							// is recognised by comparing its IMEI with the device's.
							if(eventInfo.items.get(0).note.equalsIgnoreCase("CREATOR")){
								String creatorImei = eventInfo.items.get(0).label;
								String myImei = ChatHelper.getImei(context);
								if(creatorImei.equalsIgnoreCase(myImei)){
									creatorActionsLayout.setVisibility(View.VISIBLE);
									inviteeActionsLayout.setVisibility(View.GONE);
									creatorName.setText(AppUtils.getStringResource(context,R.string.you));
									createdByLabel.setText(AppUtils.getStringResource(context, R.string.created_by_you_label));
								}else{
									creatorActionsLayout.setVisibility(View.GONE);
									inviteeActionsLayout.setVisibility(View.VISIBLE);
									creatorName.setText(eventInfo.items.get(0).extra);
									createdByLabel.setText(AppUtils.getStringResource(context,R.string.created_by_label) + " " + eventInfo.items.get(0).extra);
								}
							}
			
							// eventInfo.description holds the REMINDER value, shown through the
							// same label helper as in bindViews.
							String time = eventInfo.description;

							reminderText.setText(ChatHelper.getReminderLabel(time));
							
							String place = eventInfo.code;
							
							String[] requiredLocationDetail = place.split(",");
							
							locationText.setText(place);
							
							
							placeText.setText(eventInfo.code);
							
							// eventInfo.price holds the description; an empty one hides its
							// section.
							if(eventInfo.price != null && eventInfo.price.length() > 0){
								descriptionLayout.setVisibility(View.VISIBLE);
								descriptionText.setText(eventInfo.price);
							}else{
								descriptionLayout.setVisibility(View.GONE);
							}
							
						
							try {
								// Date texts are replaced only when both dates parse.
								Date startDate = apiDateParser.parse(eventInfo.brand.replace(" ", "+"));
								Date endDate = apiDateParser.parse(eventInfo.title.replace(" ", "+"));
								
								String formatStartDate = displayDateFormat.format(startDate);
								String formatEndDate = displayDateFormat.format(endDate);
								
								startDateText.setText(formatStartDate);
								endDateText.setText(formatEndDate);
					
							
							}catch (ParseException e){
								e.printStackTrace();
							}
						
						// The map and all geocoding results are used only on the first load, while
						// googleMap is still null; reloads leave the existing map and marker
						// alone.
						if(googleMap == null) {
							// play-services-maps 17's SupportMapFragment is an androidx Fragment, so the
							// framework MapFragment is hosted by the activity's FragmentManager instead; the
							// map arrives through getMapAsync and gets the marker computed below.
							android.app.FragmentManager mapMgr = getActivity().getFragmentManager();
							MapFragment mapFragment = MapFragment.newInstance();
							mapMgr.beginTransaction().replace(R.id.map,mapFragment).commit();
							
							if(googleMap == null) {
							// onMapReady runs later on the main thread, after the code below has
							// set latitude and longitude, and stores the map so later loads skip
							// this block.
							mapFragment.getMapAsync(new OnMapReadyCallback() {
								@Override
								public void onMapReady(GoogleMap map) {
									googleMap = map;
									googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(""+eventInfo.code));
									googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(12).build()));
								}
							});
							}

						 	try {
								// A Geocoder failure recorded in the background is turned into an
								// IOException so it reaches the same loose fallback as in
								// showEventDetails.
								if (geoFailed) {
									throw new IOException("Geocoder failed");
								}
								List<Address> addrInfo = geoAddresses;

								if ((addrInfo != null) && (addrInfo.size() > 0)) {
									double lat = addrInfo.get(0).getLatitude();
									double lon = addrInfo.get(0).getLongitude();
									latitude = lat;
									longitude = lon;
									String placeLat = Double.toString(latitude);
									String placeLon = Double.toString(longitude);
									String locality = addrInfo.get(0).getLocality();
									String[] splitLocal = eventInfo.code.split(",");
									locationText.setText(place);
									if (latitude == 0.0 || longitude == 0.0) {
									locationIcon.setVisibility(View.GONE);
								} else {
									locationIcon.setVisibility(View.VISIBLE);
								}
							} else {

								// With no Geocoder match, the web result fetched in the background
								// is parsed the same way showEventDetails parses its own web
								// lookup.
								VenueApiClient geocodeClient = new VenueApiClient();
								JSONObject geoResult = geoFallback;

								String geoCode = geocodeClient.parseLatLng(geoResult);
								String locality = geocodeClient.parseLocality(geoResult);

								String[] splitLocal = eventInfo.code.split(",");
								locationText.setText(place);

								String[] latLon = geoCode.split(",");
								double lat =0.0;
								double lon = 0.0;
								try {
									lat = Double.parseDouble(latLon[0]);
									latitude = lat;
									lon = Double.parseDouble(latLon[1]);
									longitude = lon;
									String placeLat = Double.toString(latitude);
									String placeLon = Double.toString(longitude);
									if (latitude == 0.0 || longitude == 0.0) {
										locationIcon.setVisibility(View.GONE);
										mapLayout.setVisibility(View.GONE);
									} else {
										locationIcon.setVisibility(View.VISIBLE);
										mapLayout.setVisibility(View.VISIBLE);
									}
								} catch (NumberFormatException e) {

									e.printStackTrace();
								}
							}
							} catch (IOException e) {
								e.printStackTrace();
								// The loose parse from showEventDetails applies here too, and it
								// changes no visibility.
								VenueApiClient geocodeClient = new VenueApiClient();
								JSONObject geoResult = geoFallback;

								String geoCode = geocodeClient.parseLatLng(geoResult);
								String locality = geocodeClient.parseLocality(geoResult);

								String[] splitLocal = eventInfo.code.split(",");
								locationText.setText(place);

								if (geoCode.contains(",")) {
									String[] latLon = geoCode.split(",");
									if (latLon.length > 0) {
										double lat = 0.0;
										if (latLon[0].length() > 0) {
											lat = Double.parseDouble(latLon[0]);
											latitude = lat;
										}
										double lon = 0.0;
										try {
											if (latLon.length >= 1) {
												if (latLon[1].length() > 0) {
													lon = Double.parseDouble(latLon[1]);
													longitude = lon;
												}
											}
										}catch( ArrayIndexOutOfBoundsException e1 ) {
											e1.printStackTrace();
										}

									}
								}
							}

							// On this first load googleMap is normally still null, so this marker
							// is skipped and onMapReady adds it instead.
							MarkerOptions marker = new MarkerOptions().position(
								 new LatLng(latitude, longitude)).title(""+eventInfo.code.toString());
						 		if(googleMap != null) {
						 			googleMap.addMarker(marker);
						 			CameraPosition cameraPosition =
						 					new CameraPosition
						 					.Builder()
						 					.target(new LatLng(latitude, longitude))
						 					.zoom(12)
						 					.build();

						 			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						 		}
						}
							
							 // All four lists are cleared before rebuilding, so a reload does not
							 // duplicate rows.
							 goingAttendeesList.removeAllViews();
						 	 acceptedAttendeesList.removeAllViews();
					 		 maybeAttendeesList.removeAllViews();
					 		 declinedAttendeesList.removeAllViews();
					 		// Each invitee gets two rows: the first always goes to the going list,
					 		// so that list shows every invitee whatever the answer, and the second
					 		// goes to the accepted, maybe or declined list by status. Any other
					 		// status appears only in the going list.
					 		for(int i=0;i<eventInfo.items.size();i++){

								View inflaterList = LayoutInflater.from(context).inflate(R.layout.going_attendee_item,null);

								ImageView attendeeImage = (ImageView)inflaterList.findViewById(R.id.attendee_image);
								TextView attendeeName = (TextView)inflaterList.findViewById(R.id.image_caption);

								String avatarUrl = "";
								String attendeeNameValue = eventInfo.items.get(i).extra;

								// A name equal to the user's own number is replaced with the
								// user's name.
								if(attendeeNameValue.equals(ChatHelper.getMasterContact(context))){
									attendeeNameValue = ChatHelper.getMyName(context);
								}

								// A name containing '-' keeps only the part after the first dash:
								// 'IN-Guest' becomes 'Guest', and 'a-b-c' becomes 'b'.
								if(attendeeNameValue.contains("-")){
									String[] tokens = attendeeNameValue.split("-");
									attendeeNameValue = tokens[1];
								}

								// No photo path leaves the URL empty, and the empty URL is still
								// passed on with the name as caption text.
								if(eventInfo.items.get(i).itemCode != null && !TextUtils.isEmpty(eventInfo.items.get(i).itemCode))
								 avatarUrl = "https://storage.example/MediaStorage/"+eventInfo.items.get(i).itemCode;

								loadAttendeeAvatar(avatarUrl,attendeeImage,i,attendeeName,attendeeNameValue);

								goingAttendeesList.addView(inflaterList);
								goingEmptyText.setVisibility(View.GONE);
								
								 // The second row repeats the same name and avatar steps on a new
								 // view, since one view can have only one parent.
								 View inflaterList1 = LayoutInflater.from(context).inflate(R.layout.going_attendee_item,null);

								
								 ImageView attendeeImage1 = (ImageView)inflaterList1.findViewById(R.id.attendee_image);
								 TextView attendeeName1 = (TextView)inflaterList1.findViewById(R.id.image_caption);

								 String avatarUrl1 = "";
								 String attendeeNameValue1 = eventInfo.items.get(i).extra;
								 if(attendeeNameValue1.equals(ChatHelper.getMasterContact(context))){
									 attendeeNameValue1 = ChatHelper.getMyName(context);
								 }

								 if(attendeeNameValue1.contains("-")){
									 String[] tokens = attendeeNameValue1.split("-");
									 attendeeNameValue1 = tokens[1];
								 }

								if(eventInfo.items.get(i).itemCode != null && !TextUtils.isEmpty(eventInfo.items.get(i).itemCode))
								 avatarUrl1 = "https://storage.example/MediaStorage/"+eventInfo.items.get(i).itemCode;

								loadAttendeeAvatar(avatarUrl1,attendeeImage1,i,attendeeName1,attendeeNameValue1);

								// Status matching ignores case; each match also hides that list's
								// empty text.
								if(eventInfo.items.get(i).key.equalsIgnoreCase("ACCEPT")){
									acceptedAttendeesList.addView(inflaterList1);
									acceptedEmptyText.setVisibility(View.GONE);
									continue;
								}else if(eventInfo.items.get(i).key.equalsIgnoreCase("MAYBE")){
									maybeAttendeesList.addView(inflaterList1);
									maybeEmptyText.setVisibility(View.GONE);
									continue;
								}else if(eventInfo.items.get(i).key.equalsIgnoreCase("DECLINE")){
										declinedAttendeesList.addView(inflaterList1);
										declinedEmptyText.setVisibility(View.GONE);
									}

							}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The tab pager is set up in the SUCCESS branch even when the try above ended
					// early; the adapter uses the child fragment manager because its pages live
					// inside this fragment.
					tabsAdapter = new EventTabsAdapter(EventDetailFragment.this.getChildFragmentManager());
					tabPager.setAdapter(tabsAdapter);
					tabStrip.setViewPager(tabPager);

					// 4 dp converted to pixels for this screen, e.g. 8 px at a density of 2.
					int pageMargin = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
					tabPager.setPageMargin(pageMargin);
					tabPager.setCurrentItem(0);

					// A limit of 3 covers all three pages, so every page stays loaded while the
					// user swipes.
					tabPager.setOffscreenPageLimit(3);

					applyHeaderColor(getResources().getColor(R.color.colorPrimary));

				}else if(loadStatus.equalsIgnoreCase("EVENTNOTFOUND")){
					// The server's status text is shown in the error dialog, or EVENT NOT FOUND
					// when it is null.
					if(statusMessage == null) {
						statusMessage = "EVENT NOT FOUND";
					}
					showErrorDialog(statusMessage);
				}

			// Dismissed after every branch; the catch below does the same when an exception
			// escapes.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}catch (Exception e){
				e.printStackTrace();
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
		}

	/**
	 * currentBackground is the action bar drawable set by the last applyHeaderColor call and the
	 * start of the next cross-fade; headerColor keeps the last color.
	 */
	private Drawable currentBackground = null;
	private int headerColor;

	/**
	 * Same level2_dialog layout as showMessageDialog, but back still closes it; its button is
	 * handled by DismissClickListener3. Exceptions while building it are printed and dropped.
	 */
	private void showErrorDialog(String errorMessage){
		final Dialog errorDialog;
		try {
			errorDialog = new Dialog(context);
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setContentView(R.layout.level2_dialog);
			WindowManager.LayoutParams lp = errorDialog.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			errorDialog.setCanceledOnTouchOutside(false);
			errorDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			errorDialog.show();
			TextView cancelButton = (TextView) errorDialog
					.findViewById(R.id.button_cancel2);
			TextView msg = (TextView) errorDialog
					.findViewById(R.id.item2_title);

			msg.setText(errorMessage);
			cancelButton.setOnClickListener(new DismissClickListener3(this,errorDialog));
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	  /**
	   * Result code 12345 reloads the event, taking a new EventID from the returned intent when
	   * there is one: self reminders refill from the arguments with the stored event's getExtraTwo
	   * as picture, other events clear the invitee list and reload from the server, or show the
	   * not-supported message offline. Result code 111 sets result code 123 on the host activity.
	   */
	  @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		    if (resultCode  == 12345) {
				if(data != null)
					eventId = data.getStringExtra("EventID");

				if(selfReminder != null && selfReminder.equals("true")){	
					
					showEventDetails("update", eventStore.getEventById(eventId).getExtraTwo());
					
				}else{
					
					if(AppUtils.isNetworkConnected(context)) {
              		// Cleared before the reload for the same reason as in InvitationStatusTask.
              		eventInfo.items.clear();
                	new EventDetailsTask().execute();
					}else{
							messageDialog.showMessage(AppUtils.getStringResource(context,R.string.not_supported_message));
						}
				}
		    }else if(resultCode == 111){
				((Activity)context).setResult(123);
			}
		    
		}

	// Tints the tab strip and fades the action bar background to the given color
	@SuppressLint("NewApi")
	private void applyHeaderColor(int color){
		// Tab strip and action bar get the same color.
		tabStrip.setBackgroundColor(color);

		ColorDrawable colorDrawable = new ColorDrawable(color);
		ColorDrawable bottomDrawable = new ColorDrawable(getResources().getColor(android.R.color.transparent));
		LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});

		// The first call sets the layered drawable directly; later calls fade from the previous
		// background to the new one over 200 ms. The host must be an AppCompatActivity with a
		// support action bar.
		if(currentBackground == null){
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(layerDrawable);
		}else{
			TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{currentBackground, layerDrawable});
			((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(transitionDrawable);
			transitionDrawable.startTransition(200);
		}

		// Stored so the next call fades from this drawable.
		currentBackground = layerDrawable;
		headerColor = color;
	}
		
	 /**
	  * Three fixed tabs titled Going, MAYBE and DENY.
	  */
	 private class EventTabsAdapter extends FragmentPagerBase {
		 
         private String tabTitles[] = new String[] { "Going","MAYBE", "DENY" };

        public EventTabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
         }
         
         @Override
         public Fragment getItem(int position) {

             // position modulo 3 picks the page: 0 gives Going, 2 Decline, and 1 or any other
             // remainder Maybe, so a position of 4 would give the maybe page.
             switch (position % tabTitles.length) {

                 case 0:
                     return new GoingFragment();

                 case 2:
                     return new DeclineFragment();

                 case 1:
                 default:
                     return new MaybeFragment();
             }
         }
    
         @Override
         public int getCount() {
             return tabTitles.length;
         }
    
         @Override
         public CharSequence getPageTitle(int position) {
            // Titles are indexed directly, so positions must stay within 0 to 2, the range
            // getCount gives the pager.
            return tabTitles[position];
         }
        }

	/**
	 * Opens the reminder picker, stores its rows and check marks in fields for
	 * selectReminderOption and ReminderUpdateTask, and checks the row matching reminderOption.
	 * Each opening looks the views up again, so the fields point at the latest dialog.
	 */
	final void showReminderDialog(){
		final Dialog remainderDialog;
			remainderDialog = new Dialog(context);
			remainderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			remainderDialog.setContentView(R.layout.select_reminder_layout);
			remainderDialog.show();

			onTimeOption = (LinearLayout)remainderDialog.findViewById(R.id.on_time_option);
			fifteenMinOption = (LinearLayout)remainderDialog.findViewById(R.id.fifteen_mins_option);
			thirtyMinOption = (LinearLayout)remainderDialog.findViewById(R.id.thirty_mins_option);
			oneHourOption = (LinearLayout)remainderDialog.findViewById(R.id.one_hour_option);
			threeHourOption = (LinearLayout)remainderDialog.findViewById(R.id.three_hours_option);
			oneDayOption = (LinearLayout)remainderDialog.findViewById(R.id.one_day_option);
			twoHourOption = (LinearLayout)remainderDialog.findViewById(R.id.two_hours_option);

			onTimeCheck = (ImageView)remainderDialog.findViewById(R.id.check_on_time);
			fifteenMinCheck = (ImageView)remainderDialog.findViewById(R.id.check_fifteen_mins);
			thirtyMinCheck = (ImageView)remainderDialog.findViewById(R.id.check_thirty_mins);
			oneHourCheck = (ImageView)remainderDialog.findViewById(R.id.check_one_hour);
			twoHourCheck = (ImageView)remainderDialog.findViewById(R.id.check_two_hours);
			threeHourCheck = (ImageView)remainderDialog.findViewById(R.id.check_three_hours);
			oneDayCheck = (ImageView)remainderDialog.findViewById(R.id.check_one_day);


			onTimeOption.setOnClickListener(clickListener);
			fifteenMinOption.setOnClickListener(clickListener);
			thirtyMinOption.setOnClickListener(clickListener);
			oneHourOption.setOnClickListener(clickListener);
			twoHourOption.setOnClickListener(clickListener);
			threeHourOption.setOnClickListener(clickListener);
			oneDayOption.setOnClickListener(clickListener);

			// All checks start cleared, then at most one is set from reminderOption; an empty or
			// unknown code leaves none checked.
			onTimeCheck.setSelected(false);
			fifteenMinCheck.setSelected(false);
			thirtyMinCheck.setSelected(false);
			oneHourCheck.setSelected(false);
			twoHourCheck.setSelected(false);
			threeHourCheck.setSelected(false);
			oneDayCheck.setSelected(false);

			if(reminderOption.equals("0")){
				onTimeCheck.setSelected(true);
			}else if(reminderOption.equals("15")){
				fifteenMinCheck.setSelected(true);
			}else if(reminderOption.equals("30")){
				thirtyMinCheck.setSelected(true);
			}else if(reminderOption.equals("onhour")){
				oneHourCheck.setSelected(true);
			}else if(reminderOption.equals("twohours")){
				twoHourCheck.setSelected(true);
			}else if(reminderOption.equals("threehours")){
				threeHourCheck.setSelected(true);
			}else if(reminderOption.equals("oneday")){
				oneDayCheck.setSelected(true);
			}

			TextView doneButton = (TextView)remainderDialog.findViewById(R.id.image_done_button);

			TextView cancelButton = (TextView)remainderDialog.findViewById(R.id.image_cancel_button);

			// Cancel goes to DismissAndFlagListener and Done to ReminderClickListener, both given
			// this dialog.
			cancelButton.setOnClickListener(new DismissAndFlagListener(this,remainderDialog));

			doneButton.setOnClickListener(new ReminderClickListener(this,remainderDialog));
	}

	/**
	 * Leaves exactly one check mark selected for the given code. Any code other than the first
	 * six, including 'oneday' and unknown text, selects the one-day row; for '30' only the
	 * thirty-minute mark ends up selected.
	 */
	void selectReminderOption(String option){

		if(option.equals("0")){
			if(!onTimeCheck.isSelected()){
				onTimeCheck.setSelected(true);
			}
			fifteenMinCheck.setSelected(false);
			thirtyMinCheck.setSelected(false);
			oneHourCheck.setSelected(false);
			twoHourCheck.setSelected(false);
			threeHourCheck.setSelected(false);
			oneDayCheck.setSelected(false);

		}else if(option.equals("15")){
			if(!fifteenMinCheck.isSelected()){
				fifteenMinCheck.setSelected(true);
			}
			onTimeCheck.setSelected(false);
			thirtyMinCheck.setSelected(false);
			oneHourCheck.setSelected(false);
			twoHourCheck.setSelected(false);
			threeHourCheck.setSelected(false);
			oneDayCheck.setSelected(false);

		}else if(option.equals("30")){
			thirtyMinCheck.setSelected(false);
			if(!thirtyMinCheck.isSelected()){
				thirtyMinCheck.setSelected(true);
			}
			onTimeCheck.setSelected(false);
			fifteenMinCheck.setSelected(false);
			oneHourCheck.setSelected(false);
			twoHourCheck.setSelected(false);
			threeHourCheck.setSelected(false);
			oneDayCheck.setSelected(false);

		}else if(option.equals("onhour")){
			oneHourCheck.setSelected(false);
			if(!oneHourCheck.isSelected()){
				oneHourCheck.setSelected(true);
			}

			onTimeCheck.setSelected(false);
			fifteenMinCheck.setSelected(false);
			thirtyMinCheck.setSelected(false);
			twoHourCheck.setSelected(false);
			threeHourCheck.setSelected(false);
			oneDayCheck.setSelected(false);

		}else if(option.equals("twohours")){
			twoHourCheck.setSelected(false);
			if(!twoHourCheck.isSelected()){
				twoHourCheck.setSelected(true);
			}

			onTimeCheck.setSelected(false);
			fifteenMinCheck.setSelected(false);
			thirtyMinCheck.setSelected(false);
			oneHourCheck.setSelected(false);
			threeHourCheck.setSelected(false);
			oneDayCheck.setSelected(false);

		}else if(option.equals("threehours")){
			threeHourCheck.setSelected(false);
			if(!threeHourCheck.isSelected()){
				threeHourCheck.setSelected(true);
			}

			onTimeCheck.setSelected(false);
			fifteenMinCheck.setSelected(false);
			thirtyMinCheck.setSelected(false);
			oneHourCheck.setSelected(false);
			twoHourCheck.setSelected(false);
			oneDayCheck.setSelected(false);

		}else{
			oneDayCheck.setSelected(true);

			onTimeCheck.setSelected(false);
			fifteenMinCheck.setSelected(false);
			thirtyMinCheck.setSelected(false);
			oneHourCheck.setSelected(false);
			twoHourCheck.setSelected(false);
			threeHourCheck.setSelected(false);
		}
	}

	/**
	 * Values read from the arguments by bindViews and showEventDetails, kept between calls.
	 */
	String reminderRaw;
	String endDateRaw = "";
	String startDateRaw = "";
	String descriptionRaw = "";
	String imageTitle = "";
	String picturePath = "";
	String titleRaw = "";
	String reminderTimeRaw = "";


	 	/**
	 	 * Used only to split the event start into year, month, day and HH:mm for the alarm, in the
	 	 * default locale and time zone.
	 	 */
	 	SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
	 	SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
	 	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	 /**
	  * Saves the reminder with UpdateEventReminder and, when the server reports success, updates
	  * the label and sets a local alarm that fires before the start.
	  */
	 class ReminderUpdateTask extends AsyncTask<String,Void,String>{

		 @Override
		 protected void onPreExecute() {
			 super.onPreExecute();

			// A wait dialog is shown only when progressDialog already holds one, that is after
			// another task has created it; the new dialog replaces it in the field.
			if(progressDialog!=null) {
				progressDialog = new LoadingDialog(context, AppUtils.getStringResource(context,R.string.loading_message));
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		 }

		 @Override
		 protected String doInBackground(String... params) {
			 String result = "";
			 try {

				 JSONObject jsonObject = new JSONObject();
				 jsonObject.put("ClientCode", "UndMe");
				 jsonObject.put("EventId",eventId);
				 jsonObject.put("ImeiNo", ChatHelper.getImei(context));
				 // Reminder carries reminderMillis as it stands when the task runs; onPostExecute
				 // sets the field afresh from the checked row.
				 jsonObject.put("Reminder", reminderMillis);
				 jsonObject.put("MobileNo",ChatHelper.getMasterContact(context));

				 result = ChatHelper.postJsonToService(jsonObject,"UpdateEventReminder");
			 }catch (Exception e){
				 e.printStackTrace();
			 }
			 return result;
		 }

		 @Override
		 protected void onPostExecute(String result) {
			 super.onPostExecute(result);
			 ChatHelper.noOpLog("Result=========", "Result======" + result);

			 if(progressDialog!=null) progressDialog.dismiss();
			 
				if(result != null && !TextUtils.isEmpty(result)){
					try {
						
						JSONObject messageInfo = new JSONObject(result);
						
						// Only 'Success' or 'Fail' in Status, compared ignoring case, lead
						// anywhere; any other reply changes nothing.
						if(messageInfo.has("Status")) {
							String statusCode = messageInfo.getString("Status");
							if(statusCode.equalsIgnoreCase("Success")) {
								// The first checked row sets the label, the offset in milliseconds
								// and the code: 0, 900000 for 15 minutes, 1800000, 3600000,
								// 7200000, 10800000, and 86400000 for one day, which still fits in
								// an int. With no row checked the fields keep their values.
								if (onTimeCheck.isSelected()) {
									reminderText.setText("On time");
									reminderMillis =0;
									reminderOption = "0";

								} else if (fifteenMinCheck.isSelected()) {
									reminderText.setText("15 mins before");
									reminderMillis =15*60*1000;
									reminderOption = "15";

								} else if (thirtyMinCheck.isSelected()) {
									reminderText.setText("30 mins before");
									reminderMillis =30*60*1000;
									reminderOption = "30";

								} else if (oneHourCheck.isSelected()) {
									reminderText.setText("one hour before");
									reminderMillis =60*60*1000;
									reminderOption = "onhour";

								} else if (twoHourCheck.isSelected()) {
									reminderText.setText("two hours before");
									reminderMillis =120*60*1000;
									reminderOption = "twohours";

								} else if (threeHourCheck.isSelected()) {
									reminderText.setText("three hours before");
									reminderMillis =180*60*1000;
									reminderOption = "threehours";

								} else if (oneDayCheck.isSelected()) {
									reminderText.setText("one day before");
									reminderMillis =24*60*60*1000;
									reminderOption = "oneday";


								}

								// Still 1 means no offset has been set since the fragment was
								// created, so no alarm is set.
								if(reminderMillis !=1){

									try {

										// The start date is parsed four times and split into text
										// fields in the default time zone.
										String yearStr = yearFormat.format(apiDateParser.parse(eventInfo.brand.replace(" ", "+")));
										String monthStr = monthFormat.format(apiDateParser.parse(eventInfo.brand.replace(" ", "+")));
										String dayStr = dayFormat.format(apiDateParser.parse(eventInfo.brand.replace(" ", "+")));
										String timeStr = timeFormat.format(apiDateParser.parse(eventInfo.brand.replace(" ", "+")));
										
										String[] time = timeStr.split(":");
										String hour = time[0];
										String minute = time[1];
										
											
										int year = Integer.parseInt(yearStr);
										// Calendar months count from 0, so a month of '03' becomes
										// 2.
										int month = Integer.parseInt(monthStr) - 1;
										int date = Integer.parseInt(dayStr);

										Calendar cal = Calendar.getInstance();

										cal.set(year, month, date);
										cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
										cal.set(Calendar.MINUTE, Integer.parseInt(minute));
										cal.set(Calendar.SECOND, 00);

										// Alarm fires the chosen offset before the event start
										long startTimeTrigger = cal.getTimeInMillis() - reminderMillis;

										// An offset of 30 minutes on an 18:30 start gives a
										// trigger at 18:00; a trigger already in the past fires as
										// soon as the alarm is set, as AlarmManager does for past
										// times.
										AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
										
										// The alarm broadcasts to AlarmReceiver2 with the event id
										// under the eventsId key.
										Intent intent = new Intent(context, AlarmReceiver2.class);

											intent.putExtra("eventsId", eventId);

									
										// The event id's hash is the request code, so a new
										// PendingIntent replaces the one from an earlier reminder
										// for the same event.
										alarmManager.set(AlarmManager.RTC_WAKEUP, startTimeTrigger, PendingIntent.getBroadcast(getActivity(), eventId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
										// After the alarm the offset is saved locally as text,
										// e.g. '1800000' for 30 minutes, and the event list is
										// told by local broadcast.
										Toast.makeText(getActivity(), "Reminder applied", Toast.LENGTH_LONG).show();
										MainApplication.getDatabase(context).updateReminder(eventId,""+reminderMillis);
										LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(EventListFragment.EVENT_RECEIVER_ACTION));
										
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

							}else if(statusCode.equalsIgnoreCase("Fail")){
								// On Fail the offset becomes 0, the on-time value, and no alarm is
								// set.
								Toast.makeText(getActivity(), "please try again", Toast.LENGTH_LONG).show();
								reminderMillis = 0;
							}
						}

					}catch (Exception e){
						e.printStackTrace();
					}
				}
		 }
	 }
}
