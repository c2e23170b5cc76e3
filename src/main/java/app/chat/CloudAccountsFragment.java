/*
 * Shows a list of cloud-storage account rows and keeps them in line with stored state. Each row is
 * shown or hidden by a string flag from ChatHelper, and on every resume the Dropbox, Google Drive
 * and OneDrive rows are refreshed from SharedPreferences. Tapping a provider's button or row first
 * checks the network. It then opens that provider's browser or account screen and finishes the
 * host activity if the provider is logged in, or opens an auth screen on top if not; every other
 * row and link label opens one shared dialog. A LegacyController built in onCreateView reports
 * Google+ connect and disconnect events, which write the login state and name into the "MyPref"
 * file. A local broadcast receiver, registered in onCreateView and unregistered in onDestroyView,
 * fills in the OneDrive email label; onDestroyView also drops the view references.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The fragment implements click handling and both connection callbacks itself, so this instance is
 * the click listener for every bound view and both callback arguments to the LegacyController
 * builder.
 */
public class CloudAccountsFragment extends Fragment implements View.OnClickListener, ServiceClient.ConnectionCallbacks, ServiceClient.ConnectionFailedListener
{
	private TextView gdriveButton;
	private TextView dropboxButton;
	private TextView oneDriveButton;
	private TextView dropboxEmailLabel;
	private TextView gdriveEmailLabel;
	TextView oneDriveEmailLabel;
	private LinearLayout gdriveLayout;
	private LinearLayout googlePlusLayout;
	private LinearLayout dropboxLayout;
	private LinearLayout oneDriveLayout;
	private LinearLayout boxLayout;
	private LinearLayout otherLayout;
	View rootView;
	View dividerA;
	View dividerB;
	View dividerC;
	View dividerD;
	/**
	 * Built in onCreateView with this fragment as both callbacks; onConnected reads the display
	 * name from its getState().
	 */
	private LegacyController googleApiClient;
	View dividerGdrive;
	View dividerDropbox;
	View dividerOneDrive;
	/**
	 * Holds the ApiClient the controller hands to setClient.
	 */
	private ApiClient connectionResult;
	/**
	 * saveGplusLoginState dismisses this whenever it is non-null, on both the connected and the
	 * disconnected path.
	 */
	private ProgressDialog progressDialog;

	/**
	 * onConnected replaces this with the controller's display name, or with an empty string when
	 * getState() is null; the value stored under GplusLogedUserName comes from here.
	 */
	private String gplusUserName = "ksj";
	/**
	 * Opened on the "MyPref" file in onCreateView; it must be set before any connection callback
	 * runs, since every Google+ write goes through it.
	 */
	private SharedPreferences gplusPrefs;
	/**
	 * Mirrors the isGplusLogedIn value last written by saveGplusLoginState.
	 */
	boolean gplusLoggedIn = false;
	/**
	 * Reopened on the "accountinfo" file on every onResume.
	 */
	SharedPreferences accountPrefs;
	/**
	 * Reopened on the same "accountinfo" file by both OneDrive click cases and by accountReceiver.
	 */
	SharedPreferences oneDrivePrefs;
	private TextView gdriveSubtitle;
	private TextView gdriveStatusText;
	private TextView dropboxStatusText;

	/**
	 * Loaded once in onCreateView and applied to the buttons, labels and titles in bindViews.
	 */
	private Typeface typeface;
	private TextView oneDriveLinkLabel;
	private TextView dropboxLinkLabel;
	private TextView gdriveLinkLabel;
	private TextView googlePlusLinkLabel;
	private TextView boxLinkLabel;
	private TextView otherLinkLabel;
	private LinearLayout extraLayoutA;
	private LinearLayout extraLayoutB;
	private LinearLayout extraLayoutC;
	View fifthDivider;
	private TextView googlePlusNameLabel;
	/**
	 * The host from getActivity(); the click and menu paths cast it to Activity so they can finish
	 * it.
	 */
	Context context;
	private TextView titleA;
	private TextView titleB;
	private TextView titleC;
	private TextView titleD;
	private TextView titleE;
	private TextView titleF;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; container only supplies layout parameters here.
		rootView = inflater.inflate(R.layout.cloud_accounts_fragment_layout, container, false);

		super.onCreate(savedInstanceState);
		// context must be set before the next lines, because the typeface, the preferences, the
		// API client, the receiver registration and bindViews all use it.
		context = getActivity();
		typeface =  AppUtils.getAvenirMediumTypeface(context);
		gplusPrefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE); // Google+ login state, as the Social tab keeps it

		// Passing this twice means this fragment gets both the connection callbacks and the
		// connection-failure callback.
		googleApiClient = new LegacyController.Builder(context, this, this).build(); //API client
		// Registered once per created view and unregistered in onDestroyView, so each
		// create/destroy pair adds and removes exactly one registration; without the removal,
		// broadcasts would keep reaching a detached view.
		LocalBroadcastManager.getInstance(context).registerReceiver(accountReceiver, new IntentFilter("microsoftOneDrive")); //one drive result

		// Runs after typeface is loaded, because bindViews applies it to every text view it finds.
		bindViews();
		return rootView;
	}

	/**
	 * Controller callback that hands over its ApiClient; it only stores the value.
	 */
	@Override
	public void setClient(ApiClient connectionResult2)
	{
		connectionResult = connectionResult2; //will give the connection result
	}

	@Override
	public void onConnected(Bundle bundle) //google plus call back when user gets connnected
	{
		// Any exception in this block is printed and swallowed. Because the preference writes come
		// after the label update, a failure there leaves the stored login state unchanged.
		try
		{
			if(googleApiClient.getState() != null)
			{
				gplusUserName = googleApiClient.getState().getDisplayName();
			}
			else
			{
				// An empty name still passes the null check below, so the connected branch runs
				// with an empty name.
				gplusUserName = "";
			}			
			// gplusUserName is null here only when getDisplayName() returned null; in that case
			// nothing is shown or stored.
			if (gplusUserName != null)
			{
				googlePlusNameLabel.setText(googleApiClient.getState().getDisplayName()); // user name is visible when user is connected
				googlePlusNameLabel.setVisibility(View.VISIBLE);

				// commit() writes synchronously. saveGplusLoginState(true) below then writes the
				// same two keys again, and also sets gplusLoggedIn and dismisses progressDialog.
				SharedPreferences.Editor storeToken = gplusPrefs.edit(); //saving connection state and user name
				storeToken.putBoolean("isGplusLogedIn", true);
				storeToken.putString("GplusLogedUserName", gplusUserName); //Loged User name.
				storeToken.commit();

				saveGplusLoginState(true);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDisconnected()
	{
		// The label is cleared here whatever start() does, and saveGplusLoginState(false) clears
		// it again and sets it GONE.
		googleApiClient.start(); //connection with google plus account is disconnected and user name is not visible
		googlePlusNameLabel.setText("");
		saveGplusLoginState(false); 
	}

	/**
	 * Shared by both connection callbacks. On connect it writes true and the current name. On
	 * disconnect it writes only false, so the name last stored under GplusLogedUserName stays in
	 * the file.
	 */
	private void saveGplusLoginState(boolean connected) //changes the google plus login state and saves the user name to shared preference.
	{ 
		SharedPreferences.Editor editor = gplusPrefs.edit();

		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		if (connected) 
		{
			gplusLoggedIn = true;
			editor.putBoolean("isGplusLogedIn", true); //put the state as a loged in
			editor.putString("GplusLogedUserName", gplusUserName);
		} 
		else //connection with google plus account is disconnected and user name is not visible
		{
			ApiClient lastResult = connectionResult;

			googlePlusNameLabel.setText("");
			googlePlusNameLabel.setVisibility(View.GONE);

			gplusLoggedIn = false;
			editor.putBoolean("isGplusLogedIn", false);  // put the state as a logged out
		}
		// One commit covers whichever branch ran; commit() is synchronous and its boolean result
		// is not checked.
		editor.commit();
	}


	/**
	 * Looks up every view by id, applies the shared typeface and registers this fragment as the
	 * click listener, then shows or hides each provider row together with its divider. Every id
	 * must exist in cloud_accounts_fragment_layout, or the next call on the found view throws
	 * NullPointerException.
	 */
	private void bindViews() 
	{
		gdriveButton = (TextView) rootView.findViewById(R.id.cloud_accounts_gdrive_button);
		gdriveButton.setOnClickListener(this);
		gdriveButton.setTypeface(typeface);
		dropboxButton = (TextView) rootView.findViewById(R.id.cloud_accounts_dropbox_button);
		dropboxButton.setOnClickListener(this);
		dropboxButton.setTypeface(typeface);
		oneDriveButton = (TextView) rootView.findViewById(R.id.cloud_accounts_microsoft_one_drive_button);
		oneDriveButton.setTypeface(typeface);
		oneDriveButton.setOnClickListener(this);

		dropboxEmailLabel = (TextView) rootView.findViewById(R.id.cloud_accounts_dropbox_user_name_label);
		dropboxEmailLabel.setTypeface(typeface);

		gdriveEmailLabel = (TextView) rootView.findViewById(R.id.cloud_accounts_gdrive_user_name_label);
		gdriveEmailLabel.setTypeface(typeface);

		oneDriveEmailLabel = (TextView) rootView.findViewById(R.id.cloud_accounts_microsoft_one_drive_user_name_label);
		oneDriveEmailLabel.setTypeface(typeface);

		gdriveButton.setOnClickListener(this);
		dropboxButton.setOnClickListener(this);
		dropboxLayout = (LinearLayout) rootView.findViewById(R.id.dropbox_layout);
		dropboxLayout.setOnClickListener(this);
		gdriveLayout = (LinearLayout) rootView.findViewById(R.id.gdrive_layout);
		gdriveLayout.setOnClickListener(this);
		oneDriveLayout = (LinearLayout) rootView.findViewById(R.id.microsoft_onedrivelayout);
		oneDriveLayout.setOnClickListener(this);
		googlePlusLayout = (LinearLayout) rootView.findViewById(R.id.google_plus_layout);
		googlePlusLayout.setOnClickListener(this);

		boxLayout = (LinearLayout) rootView.findViewById(R.id.box_layout);
		boxLayout.setOnClickListener(this);
		otherLayout = (LinearLayout) rootView.findViewById(R.id.others_layout);
		otherLayout.setOnClickListener(this);

		extraLayoutA = (LinearLayout) rootView.findViewById(R.id.ex_layout_a);
		extraLayoutA.setOnClickListener(this);
		extraLayoutB = (LinearLayout) rootView.findViewById(R.id.ex_layout_b);
		extraLayoutB.setOnClickListener(this);
		extraLayoutC = (LinearLayout) rootView.findViewById(R.id.ex_layout_c);
		extraLayoutC.setOnClickListener(this);

		dropboxLinkLabel = (TextView) rootView.findViewById(R.id.cloud_accounts_dropbox_link_label2);
		dropboxLinkLabel.setTypeface(typeface);
		dropboxLinkLabel.setOnClickListener(this);

		gdriveLinkLabel = (TextView) rootView.findViewById(R.id.cloud_accounts_gdrive_link_label);
		gdriveLinkLabel.setTypeface(typeface);
		gdriveLinkLabel.setOnClickListener(this);

		oneDriveLinkLabel = (TextView) rootView.findViewById(R.id.cloud_accounts_micro_onedrive_link_label);
		oneDriveLinkLabel.setTypeface(typeface);
		oneDriveLinkLabel.setOnClickListener(this);

		googlePlusLinkLabel = (TextView) rootView.findViewById(R.id.cloud_accounts_google_plus_link_label);
		googlePlusLinkLabel.setTypeface(typeface);
		googlePlusLinkLabel.setOnClickListener(this);

		boxLinkLabel = (TextView) rootView.findViewById(R.id.cloud_accounts_box_link_label);
		boxLinkLabel.setTypeface(typeface);
		boxLinkLabel.setOnClickListener(this);

		otherLinkLabel = (TextView) rootView.findViewById(R.id.cloud_accounts_others_link_label);
		otherLinkLabel.setTypeface(typeface);
		otherLinkLabel.setOnClickListener(this);

		gdriveSubtitle = (TextView) rootView.findViewById(R.id.cloud_accounts_gdrive_subtitle);
		gdriveSubtitle.setTypeface(typeface);
		gdriveStatusText = (TextView) rootView.findViewById(R.id.cloud_accounts_gdrive_status);
		gdriveStatusText.setTypeface(typeface);
		dropboxStatusText = (TextView) rootView.findViewById(R.id.cloud_accounts_dropbox_status);
		dropboxStatusText.setTypeface(typeface);
		titleA = (TextView) rootView.findViewById(R.id.title_a);
		titleA.setTypeface(typeface);
		titleB = (TextView) rootView.findViewById(R.id.title_b);
		titleB.setTypeface(typeface);
		titleC = (TextView) rootView.findViewById(R.id.title_c);
		titleC.setTypeface(typeface);
		titleD = (TextView) rootView.findViewById(R.id.title_d);
		titleD.setTypeface(typeface);
		titleE = (TextView) rootView.findViewById(R.id.title_e);
		titleE.setTypeface(typeface);
		titleF =(TextView) rootView.findViewById(R.id.title_f);
		titleF.setTypeface(typeface);
		// Dividers are plain View lookups with no cast; they are only toggled alongside their rows
		// below.
		dividerA = rootView.findViewById(R.id.divder_a);
		dividerB = rootView.findViewById(R.id.divider_b);
		dividerC = rootView.findViewById(R.id.divider_c);
		dividerD = rootView.findViewById(R.id.divider_d);
		dividerGdrive = rootView.findViewById(R.id.divider_gdrive);
		dividerDropbox = rootView.findViewById(R.id.divider_dropbox);
		dividerOneDrive = rootView.findViewById(R.id.divider_one_drive);
		fifthDivider = rootView.findViewById(R.id.fifth_divider);	
		// Each flag is a string matched case-insensitively against "true": "TRUE" shows a row,
		// while any other text, empty included, hides it. Because equalsIgnoreCase is called on
		// each result, these getters must not return null.
		String gBox = ChatHelper.getBox(context);
		String gCitrix = ChatHelper.getCitrixSharepoint(context);
		String gDropbox = ChatHelper.getDropbox(context);
		String gEgnyte = ChatHelper.getEgnyte(context);
		String gGoogleDrive = ChatHelper.getGoogleDrive(context);
		String gMasterPath = ChatHelper.getOneDrive(context);
		String gBoxAcount = ChatHelper.getBoxAccount(context);
		String gSalesforce = ChatHelper.getSalesforce(context);
		String gSharepoint = ChatHelper.getSharepoint(context);

		// Flags pair with rows by code, not by name. getBox drives the Google+ row,
		// getCitrixSharepoint drives extraLayoutA, getOneDrive drives the OneDrive row,
		// getBoxAccount drives the Box row and getSharepoint drives the others row.
		if (gBox.equalsIgnoreCase("true"))
		{
			googlePlusLayout.setVisibility(View.VISIBLE);
			dividerD.setVisibility(View.VISIBLE);
		} 
		else
		{
			googlePlusLayout.setVisibility(View.GONE);
			dividerD.setVisibility(View.GONE);
		}
		if (gCitrix.equalsIgnoreCase("true"))
		{
			extraLayoutA.setVisibility(View.VISIBLE);
			dividerOneDrive.setVisibility(View.VISIBLE);
		} 
		else
		{
			extraLayoutA.setVisibility(View.GONE);
			dividerOneDrive.setVisibility(View.GONE);
		}
		// Example: if getDropbox returns "True", the match succeeds and dropboxLayout and dividerB
		// become VISIBLE; "yes" would set both GONE, which also removes their space from the
		// layout.
		if (gDropbox.equalsIgnoreCase("true"))
		{
			dropboxLayout.setVisibility(View.VISIBLE);
			dividerB.setVisibility(View.VISIBLE);
		} 
		else
		{
			dropboxLayout.setVisibility(View.GONE);
			dividerB.setVisibility(View.GONE);
		}
		// getEgnyte pairs extraLayoutB with fifthDivider.
		if (gEgnyte.equalsIgnoreCase("true"))
		{
			extraLayoutB.setVisibility(View.VISIBLE);
			fifthDivider.setVisibility(View.VISIBLE);
		} 
		else
		{
			extraLayoutB.setVisibility(View.GONE);
			fifthDivider.setVisibility(View.GONE);
		}
		// getGoogleDrive pairs gdriveLayout with dividerA, and getOneDrive below pairs the
		// OneDrive row with dividerC.
		if (gGoogleDrive.equalsIgnoreCase("true"))
		{
			gdriveLayout.setVisibility(View.VISIBLE);
			dividerA.setVisibility(View.VISIBLE);
		} 
		else
		{
			gdriveLayout.setVisibility(View.GONE);
			dividerA.setVisibility(View.GONE);
		}
		if (gMasterPath.equalsIgnoreCase("true"))
		{
			oneDriveLayout.setVisibility(View.VISIBLE);
			dividerC.setVisibility(View.VISIBLE);
		} 
		else
		{
			oneDriveLayout.setVisibility(View.GONE);
			dividerC.setVisibility(View.GONE);
		}
		if (gBoxAcount.equalsIgnoreCase("true"))
		{
			boxLayout.setVisibility(View.VISIBLE);
			dividerGdrive.setVisibility(View.VISIBLE);
		} 
		else
		{
			boxLayout.setVisibility(View.GONE);
			dividerGdrive.setVisibility(View.GONE);
		}
		// extraLayoutC has no divider of its own, so only the row is toggled.
		if (gSalesforce.equalsIgnoreCase("true"))
		{
			extraLayoutC.setVisibility(View.VISIBLE);
		} 
		else
		{
			extraLayoutC.setVisibility(View.GONE);
		}
		if (gSharepoint.equalsIgnoreCase("true"))
		{
			otherLayout.setVisibility(View.VISIBLE);
			dividerDropbox.setVisibility(View.VISIBLE);
		} 
		else
		{
			otherLayout.setVisibility(View.GONE);
			dividerDropbox.setVisibility(View.GONE);
		}
	}

	/**
	 * The home/up item finishes the whole host activity rather than popping this fragment; any
	 * other item goes to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			((Activity) context).finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		String safeboxEmailId = ChatHelper.getSafeboxMailId(context);
		boolean isSafeboxVerified = ChatHelper.isSafeboxVerified(context);
		boolean isHasSafeboxAccount = ChatHelper.hasSafeboxAccount(context);
		// isPaused is set from the arguments. An "isFrom" value of "chatScreen" sets it true, and
		// having no arguments or no "isFrom" key sets it false. Any other "isFrom" value,
		// including null, leaves it unchanged.
		Bundle nofificationsLog = getArguments();
		if(nofificationsLog!=null && nofificationsLog.containsKey("isFrom")){
			String getFrom = nofificationsLog.getString("isFrom");
			if(getFrom!=null && getFrom.equals("chatScreen")){
				AppUtils.isPaused = true;
			}
		}else{
			AppUtils.isPaused = false;
		}
		if (isSafeboxVerified || isHasSafeboxAccount) 
		{
			if (safeboxEmailId != null && !TextUtils.isEmpty(safeboxEmailId)) {

				String usedMemory = ChatHelper.getSafeboxUsedMemory(context);
				ChatDatabase dataSource = MainApplication.getDatabase(context);
				long fileCount = dataSource.getCount();
				if (fileCount > 0) {
					usedMemory = fileCount + "";
				}
				String remainingMemory = ChatHelper.getSafeboxSpaceLeft(context);
				if (usedMemory != null && !TextUtils.isEmpty(usedMemory)
						&& !usedMemory.equalsIgnoreCase("0") && remainingMemory != null) {
					try {
						if (!TextUtils.isEmpty(remainingMemory) && !remainingMemory.equalsIgnoreCase("0")) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
		// The logged-in flags live in the separate "dropbox"
		// and "gdrive" files, while the email addresses are read from the default preferences.
		SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences dropboxPrefs = context.getSharedPreferences("dropbox", Context.MODE_PRIVATE);
		boolean isLoggedIn = dropboxPrefs.getBoolean("dropbox_loggedin", false);
		// When logged in, the connect button is hidden and the stored email is shown, or an empty
		// string if none was saved. When not logged in, the button text is reset, the button is
		// shown and the email label is hidden.
		if (isLoggedIn) {
			dropboxButton.setVisibility(View.GONE);
			dropboxEmailLabel.setText(defaultSharedPrefs.getString("dropbox_email", ""));
			dropboxEmailLabel.setVisibility(View.VISIBLE);
		} else {
			dropboxButton.setText(AppUtils.getStringResource(context,R.string.tab_cloudaccounts_connecttab));
			dropboxButton.setVisibility(View.VISIBLE);
			dropboxEmailLabel.setVisibility(View.GONE);
		}

		// Google Drive follows the same rule as Dropbox, using the "gdrive" file, the
		// gdrive_loggedin flag and the google_drive_email key.
		SharedPreferences gdrivePrefs = context.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
		isLoggedIn = gdrivePrefs.getBoolean("gdrive_loggedin", false);
		if (isLoggedIn) 
		{
			gdriveButton.setVisibility(View.GONE);

			gdriveEmailLabel.setText(defaultSharedPrefs.getString("google_drive_email", ""));
			gdriveEmailLabel.setVisibility(View.VISIBLE);
		} else {
			gdriveButton.setText(AppUtils.getStringResource(context,R.string.tab_cloudaccounts_connecttab));
			gdriveButton.setVisibility(View.VISIBLE);
			gdriveEmailLabel.setVisibility(View.GONE);
		}

		// OneDrive state is a string rather than a boolean. Only the exact, case-sensitive value
		// "Connected" counts as connected, and a missing key reads as "Connect", so it takes the
		// else branch.
		accountPrefs = context.getSharedPreferences("accountinfo", Context.MODE_PRIVATE);
		if (accountPrefs.getString("oneDrive", "Connect").equals("Connected")) {
			oneDriveButton.setVisibility(View.GONE);
			oneDriveEmailLabel.setVisibility(View.VISIBLE);
			if (accountPrefs != null) {
				oneDriveEmailLabel.setText(accountPrefs.getString("emailID", "Not Found"));
			}
		} else {
			// This branch only resets the button text; the button and label visibility stay as the
			// layout or an earlier pass left them.
			oneDriveButton.setText(AppUtils.getStringResource(context,R.string.tab_cloudaccounts_connecttab));
		}
	}



	/**
	 * Dispatches on view id. Each of the three providers with login state has two ids, the connect
	 * button and its row, and both are handled the same way. Every other row and link label bound
	 * in bindViews opens showOneDriveDialog.
	 */
	@Override
	public void onClick(View view)   //all button click
	{
		switch (view.getId()) {

		case R.id.cloud_accounts_gdrive_button:  // go to gdrive
			// The network is checked before the login flag is read; when offline, only a toast is
			// shown and no screen opens.
			if (AppUtils.isNetworkConnected(getActivity())) {

				SharedPreferences gdrivePrefs = context.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
				boolean isLoggedIn = gdrivePrefs.getBoolean("gdrive_loggedin", false);

				// When logged in, the host is finished after the browser starts, so back does not
				// return here. When not logged in, the auth screen opens on top, and coming back
				// from it runs onResume, which refreshes this row from the same flag.
				if (isLoggedIn) {
					Activity activity = (Activity) context;
					Intent intent = new Intent(context, CloudBrowserActivity.class);
					startActivity(intent);
					activity.finish();
				} else {
					Intent intent = new Intent(context, GoogleAuthActivity.class);
					startActivity(intent);
				}
			} else {
				AppUtils.showToast(getActivity(), AppUtils.getStringResource(getActivity(),R.string.no_internet));
			}
			break;

		case R.id.cloud_accounts_dropbox_button:   //dropboxButton
			if (AppUtils.isNetworkConnected(getActivity())) {

				SharedPreferences dropboxPrefs = context.getSharedPreferences("dropbox", Context.MODE_PRIVATE);
				boolean isLoggedIn = dropboxPrefs.getBoolean("dropbox_loggedin", false);
				if (isLoggedIn) {
					Activity activity = (Activity) context;
					Intent intent = new Intent(context, AccountActivity.class);
					startActivity(intent);
					activity.finish();
				} else {
					// isPaused is cleared before Dropbox auth opens; the Google Drive and OneDrive
					// auth paths leave it as is.
					AppUtils.isPaused = false;
					Intent intent = new Intent(context, DropboxAuthActivity.class);
					startActivity(intent);
				}
			} else {
				AppUtils.showToast(getActivity(), AppUtils.getStringResource(getActivity(),R.string.no_internet));
			}
			break;
		// A tap on the Dropbox row is handled exactly like a tap on its connect button.
		case R.id.dropbox_layout:   //dropboxButton
			if (AppUtils.isNetworkConnected(getActivity())) {

				SharedPreferences dropboxPrefs = context.getSharedPreferences("dropbox", Context.MODE_PRIVATE);
				boolean isLoggedIn = dropboxPrefs.getBoolean("dropbox_loggedin", false);
				if (isLoggedIn) {
					Activity activity = (Activity) context;
					Intent intent = new Intent(context, AccountActivity.class);
					startActivity(intent);
					activity.finish();
				} else {
					AppUtils.isPaused = false;
					Intent intent = new Intent(context, DropboxAuthActivity.class);
					startActivity(intent);
				}
			} else {
				AppUtils.showToast(getActivity(), AppUtils.getStringResource(getActivity(),R.string.no_internet));
			}
			break;
		case R.id.gdrive_layout:  //gDriveButton
			if (AppUtils.isNetworkConnected(getActivity())) {

				SharedPreferences gdrivePrefs = context.getSharedPreferences("gdrive", Context.MODE_PRIVATE);
				boolean isLoggedIn = gdrivePrefs.getBoolean("gdrive_loggedin", false);

				if (isLoggedIn) {
					Activity activity = (Activity) context;
					Intent intent = new Intent(context, CloudBrowserActivity.class);
					startActivity(intent);
					activity.finish();
				} else {
					Intent intent = new Intent(context, GoogleAuthActivity.class);
					startActivity(intent);
				}
			} else {
				AppUtils.showToast(getActivity(), AppUtils.getStringResource(getActivity(),R.string.no_internet));
			}
			break;
		case R.id.microsoft_onedrivelayout://one drive button
			if (AppUtils.isNetworkConnected(getActivity())) {
				oneDrivePrefs = context.getSharedPreferences("accountinfo", Context.MODE_PRIVATE);
				// Uses the same "Connected" string test as onResume. When connected,
				// SignInActivity opens and the host finishes; otherwise OneDriveActivity opens on
				// top.
				if (oneDrivePrefs.getString("oneDrive", "Connect").equals("Connected")) {
					Activity activity = (Activity) context;
					Intent intent = new Intent(context, SignInActivity.class);
					startActivity(intent);
					activity.finish();
				} else {
					Intent intent = new Intent(context, OneDriveActivity.class);
					startActivity(intent);
				}
			} else {
				AppUtils.showToast(getActivity(), AppUtils.getStringResource(getActivity(),R.string.no_internet));
			}
			break;
		case R.id.cloud_accounts_microsoft_one_drive_button: //one drive button
			if (AppUtils.isNetworkConnected(getActivity())) {
				oneDrivePrefs = context.getSharedPreferences("accountinfo", Context.MODE_PRIVATE);
				if (oneDrivePrefs.getString("oneDrive", "Connect").equals("Connected")) {
					Activity activity = (Activity) context;
					Intent intent = new Intent(context, SignInActivity.class);
					startActivity(intent);
					activity.finish();
				} else {
					Intent intent = new Intent(context, OneDriveActivity.class);
					startActivity(intent);
				}
			} else {
				AppUtils.showToast(getActivity(), AppUtils.getStringResource(getActivity(),R.string.no_internet));
			}
			break;
		// Whichever view was tapped, the same dialog opens, and nothing about that view is passed
		// to it.
		case R.id.cloud_accounts_google_plus_link_label:   	// Google plus
			showOneDriveDialog();
			break;
		case R.id.google_plus_layout:   	// Google plus
			showOneDriveDialog();
			break;
		case R.id.cloud_accounts_box_link_label:  // box option
			showOneDriveDialog();
			break;
		case R.id.cloud_accounts_others_link_label:   // other links
			showOneDriveDialog();
			break;
		case R.id.ex_layout_a:
			showOneDriveDialog();
			break;
		case R.id.cloud_accounts_micro_onedrive_link_label: // one drive options
			showOneDriveDialog();
			break;
		case R.id.ex_layout_b:
			showOneDriveDialog();
			break;
		case R.id.cloud_accounts_gdrive_link_label:
			showOneDriveDialog();
			break;
		case R.id.ex_layout_c:
			showOneDriveDialog();
			break;
		case R.id.cloud_accounts_dropbox_link_label2:
			showOneDriveDialog();
			break;
		case R.id.box_layout: // box option
			showOneDriveDialog();
			break;
		case R.id.others_layout:   // other links
			showOneDriveDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * Created together with the fragment instance, so it already exists when onCreateView
	 * registers it. It reads the preference file rather than the intent, so the broadcast only
	 * signals a change; when the stored value is not "Connected", the label is left alone.
	 */
	BroadcastReceiver accountReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Uses the fragment's context field instead of the context parameter; both open the
			// same app-private "accountinfo" file.
			oneDrivePrefs = CloudAccountsFragment.this.context
					.getSharedPreferences("accountinfo", Context.MODE_PRIVATE);
			if (oneDrivePrefs.getString("oneDrive", "Connect").equals(
					"Connected")) {
				oneDriveEmailLabel.setVisibility(View.VISIBLE);
				oneDriveEmailLabel.setText(oneDrivePrefs.getString("emailID", "Not Found"));
			}
		}
	};

	/**
	 * Builds a new untitled dialog on each call. The connect button is set GONE before show(), so
	 * dismiss is the button that shows.
	 */
	private void showOneDriveDialog()
	{
		final Dialog dialog = new Dialog(context);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested after content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.one_drive_dialog_layout);

		TextView connectButton = (TextView) dialog.findViewById(R.id.connect_button);
		connectButton.setVisibility(View.GONE);
		TextView dismissButton = (TextView) dialog.findViewById(R.id.dismiss_button);
		dialog.show();
		// The listeners are attached after show(), which still works: taps are handled on this
		// same UI thread, and only after this method returns.
		connectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts ItemListActivity from this fragment, then closes the dialog.
				Intent intent = new Intent(context, ItemListActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// This matches the registration in onCreateView; afterwards no OneDrive broadcast can
		// reach the label that is nulled below.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(accountReceiver);
		// Views are released so that a fragment instance kept alive, for example on the back
		// stack, does not hold the old view tree; onCreateView binds fresh views the next time.
		gdriveButton = null;
		oneDriveButton = null;
		dropboxButton = null;
		dropboxEmailLabel = null;
		gdriveEmailLabel = null;
		oneDriveEmailLabel = null;
		gdriveLayout = null;
		dropboxLayout = null;
		oneDriveLayout = null;
		googlePlusLayout = null;
		boxLayout = null;
		otherLayout = null;
		extraLayoutA = null;
		extraLayoutB = null;
		extraLayoutC = null;
		rootView = null;
		dividerA = null;
		dividerB = null;
		dividerC = null;
		dividerD = null;
		dividerGdrive = null;
		dividerDropbox = null;
		dividerOneDrive = null;
		fifthDivider = null;
		gdriveSubtitle = null;
		gdriveStatusText = null;
		dropboxStatusText = null;
		titleA = null;
		titleB = null;
		titleC = null;
		titleD = null;
		titleE = null;
		titleF = null;
		dropboxLinkLabel = null;
		gdriveLinkLabel = null;
		oneDriveLinkLabel = null;
		googlePlusLinkLabel = null;
		boxLinkLabel = null;
		otherLinkLabel = null;
	}
}
