/*
 * Shows one row per social service with the signed-in user name or a connect button, and lets the
 * user connect or disconnect each service. onCreateView inflates the layout and builds the
 * LegacyController helper with this fragment as both its connection and failure callback. It then
 * calls bindViews, which wires clicks, hides rows whose ChatHelper flag is not "true", and fills
 * each row from LoginStatus and the name stored in that service's SharedPreferences file. Clicks
 * start a login activity or SocialLogoutActivity and finish the host activity. The helper is
 * started in onStart and stopped in onStop, and its callbacks and onActivityResult update the
 * Google row and the "isGplusLogedIn" entries in "MyPref".
 */
package app.chat;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccountsFragment extends Fragment implements View.OnClickListener,
		ApiCallbacks.ConnectionCallbacks, ApiCallbacks.ConnectionFailedListener {
	private TextView titleText;
	private TextView twitterButton;
	private TextView googlePlusButton;
	private TextView facebookButton;
	private TextView twitterUserText;
	private TextView googleAccountText;
	/**
	 * Name of the last "com.google" device account found by loadGoogleAccount.
	 */
	private String googleAccountName;

	private TextView linkedInButton;
	private TextView linkedInUserText;
	private TextView facebookUserText;

	private TextView tumblrButton;
	private TextView tumblrUserText;

	private TextView labelGoogle;
	private TextView labelFacebook;
	private TextView labelTwitter;
	private TextView labelLinkedIn;

	/**
	 * Created in onCreateView, started in onStart and stopped in onStop; onActivityResult and
	 * onDisconnected may start it again.
	 */
	private LegacyController googlePlusHelper;

	/**
	 * Built at the end of bindViews; updateGplusState and onActivityResult dismiss it, checking it
	 * for null first.
	 */
	private ProgressDialog progressDialog;

	private LinearLayout facebookRow;
	private LinearLayout twitterRow;
	private LinearLayout googlePlusRow;
	private LinearLayout linkedInRow;
	private LinearLayout tumblrRow;

	/**
	 * Inflated layout that bindViews searches for every child view; cleared in onDestroy.
	 */
	View rootView;
	/**
	 * Set from LoginStatus in bindViews; onClick reads the Twitter, LinkedIn and Tumblr flags to
	 * choose between logout and login, while the Facebook cases ask LoginStatus directly.
	 */
	boolean twitterConnected =false;
	boolean gplusConnected = false;
	boolean linkedInConnected = false;	
	boolean facebookConnected = false;
	boolean tumblrConnected = false;
	
	private Context context;
	// App's Shared Preferences file
	private SharedPreferences prefs;
	/**
	 * Each service keeps its own preference file, and the signed-in user name sits there under a
	 * service-specific key.
	 */
	private SharedPreferences facebookPrefs;
	private SharedPreferences linkedInPrefs;
	private SharedPreferences twitterPrefs; 
	private View twitterDivider;

	private String twitterUserName = "";
	private String googlePlusUserName = "ksj";
	private View linkedInDivider;
	private View googlePlusDivider;
	private View facebookDivider;

	private Typeface boldFont;
	private Typeface regularFont;

	/**
	 * ApiClient handed in through setClient.
	 */
	private ApiClient signInListener;

	/**
	 * Request codes that onActivityResult treats as Google sign-in recovery or resolution results.
	 */
	private int requestRecover = 1;

	private int requestResolve = 2;

	private int resultOk = Activity.RESULT_OK;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_accounts_view, container,
				false);

		// The host activity; onClick casts it to Activity to finish it after starting the next
		// screen.
		context = getActivity();

		// Google Plus client
		googlePlusHelper = new LegacyController.Builder(context, this, this).build();

		boldFont = AppUtils.getTypeface(context);
		regularFont = AppUtils.getTypeface(context);

		// Needs rootView, context and both typefaces set, since it reads all three.
		bindViews();

		return rootView;

	}

	/**
	 * Bind XML Views
	 * */
	private void bindViews() {

		// Labels and the title get boldFont; buttons and some status texts get regularFont.
		labelGoogle = (TextView) rootView.findViewById(R.id.label_google);
		labelGoogle.setTypeface(boldFont);

		labelFacebook = (TextView) rootView.findViewById(R.id.label_facebook);
		labelFacebook.setTypeface(boldFont);

		labelTwitter = (TextView) rootView.findViewById(R.id.label_twitter);
		labelTwitter.setTypeface(boldFont);

		labelLinkedIn = (TextView) rootView.findViewById(R.id.label_linkedin);
		labelLinkedIn.setTypeface(boldFont);

		titleText = (TextView) rootView.findViewById(R.id.txt_title);
		titleText.setTypeface(boldFont);

		twitterButton = (TextView) rootView.findViewById(R.id.button_twitter);
		twitterButton.setOnClickListener(this);
		twitterButton.setTypeface(regularFont);

		linkedInButton = (TextView) rootView.findViewById(R.id.button_linked_in);
		linkedInButton.setOnClickListener(this);
		linkedInButton.setTypeface(regularFont);

		linkedInUserText = (TextView) rootView.findViewById(R.id.linked_in_status);
		linkedInUserText.setTypeface(regularFont);


		facebookUserText = (TextView) rootView.findViewById(R.id.facebook_status);


		googlePlusButton = (TextView) rootView.findViewById(R.id.button_google_plus);
		googlePlusButton.setOnClickListener(this);
		googlePlusButton.setTypeface(regularFont);

		// Each service has both a row and a button listener; onClick handles the two ids with the
		// same logic.
		facebookRow = (LinearLayout) rootView.findViewById(R.id.facebook_row);
		facebookRow.setOnClickListener(this);

		facebookButton = (TextView) rootView.findViewById(R.id.button_facebook);
		facebookButton.setOnClickListener(this);
		facebookButton.setTypeface(regularFont);

		twitterRow = (LinearLayout) rootView.findViewById(R.id.twitter_row);
		linkedInRow = (LinearLayout) rootView.findViewById(R.id.linked_in_row);


		twitterUserText = (TextView) rootView.findViewById(R.id.twitter_status);
		googleAccountText = (TextView) rootView.findViewById(R.id.google_status);
		googlePlusRow = (LinearLayout) rootView.findViewById(R.id.google_plus_row);
		tumblrRow = (LinearLayout) rootView.findViewById(R.id.tumblr_row);

		twitterDivider = rootView.findViewById(R.id.twitterDivider);
		googlePlusDivider = rootView.findViewById(R.id.plusDivider);
		linkedInDivider = rootView.findViewById(R.id.linkedInDivider);
		facebookDivider = rootView.findViewById(R.id.facebookDivider);

		tumblrButton = (TextView) rootView.findViewById(R.id.button_tumblr);
		tumblrButton.setOnClickListener(this);
		tumblrButton.setTypeface(regularFont);
		
		tumblrUserText = (TextView) rootView.findViewById(R.id.tumblr_status);

		googlePlusRow.setOnClickListener(this);
		twitterRow.setOnClickListener(this);
		linkedInRow.setOnClickListener(this);
		tumblrRow.setOnClickListener(this);

		// The flags are strings, and only a case-insensitive "true" shows a row; any other value
		// hides the row and its divider.
		String fbEnabled = ChatHelper.getFacebook(context);

		String gplusEnabled = ChatHelper.getGooglePlus(context);
		String linkedInEnabled = ChatHelper.getLinkedIn(context);
		String tumblrEnabled = ChatHelper.getTumblr(context);
		String twitterEnabled = ChatHelper.getTwitter(context);

		if (fbEnabled.equalsIgnoreCase("true")) {

			facebookRow.setVisibility(View.VISIBLE);
			facebookDivider.setVisibility(View.VISIBLE);

		} else {

			facebookRow.setVisibility(View.GONE);
			facebookDivider.setVisibility(View.GONE);

		}

		if (gplusEnabled.equalsIgnoreCase("true")) {

			googlePlusRow.setVisibility(View.VISIBLE);
			googlePlusDivider.setVisibility(View.VISIBLE);
		} else {

			googlePlusRow.setVisibility(View.GONE);
			googlePlusDivider.setVisibility(View.GONE);
		}

		if (linkedInEnabled.equalsIgnoreCase("true")) {

			linkedInRow.setVisibility(View.VISIBLE);
			linkedInDivider.setVisibility(View.VISIBLE);
		} else {

			linkedInRow.setVisibility(View.GONE);
			linkedInDivider.setVisibility(View.GONE);
		}

		// The Tumblr row has no divider view, so only the row itself is toggled.
		if (tumblrEnabled.equalsIgnoreCase("true")) {
			tumblrRow.setVisibility(View.VISIBLE);

		} else {
			tumblrRow.setVisibility(View.GONE);

		}

		if (twitterEnabled.equalsIgnoreCase("true")) {
			twitterRow.setVisibility(View.VISIBLE);
			twitterDivider.setVisibility(View.VISIBLE);

		} else {
			twitterRow.setVisibility(View.GONE);
			twitterDivider.setVisibility(View.GONE);

		}

		// The preference files are opened here, before the login checks below read user names from
		// them and before updateGplusState writes to prefs.
		prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE); // 0 -
																	// for private
																	// mode
		facebookPrefs = context.getSharedPreferences("fb-MyPref", Context.MODE_PRIVATE); // 0 -
																				// for private
																				// mode
		linkedInPrefs = context.getSharedPreferences("LN-MyPref", Context.MODE_PRIVATE); // 0 -
																				// for private
																				// mode
		
		twitterPrefs = context.getSharedPreferences("twitter-MyPref", Context.MODE_PRIVATE); // 0 -
																				// for private
																				// mode

		loadGoogleAccount();
		// Reused by each service block below; a missing stored name reads as an empty string.
		String userName;
		
		// When logged in, the connect button is hidden and the stored name shown; otherwise the
		// button reads "connect" and the status text is hidden.
		if (LoginStatus.isTwitterLoggedIn(context)) {
			twitterButton.setVisibility(View.GONE);
			twitterConnected = true;
			twitterUserText.setVisibility(View.VISIBLE);

			userName = twitterPrefs.getString("twitteruser", "");
			twitterUserText.setText(userName);

		} else {
			twitterConnected = false;
			twitterButton.setText(AppUtils.getLocalizedString(context,R.string.connect));
			twitterUserText.setVisibility(View.GONE);

		}

		if (LoginStatus.isLinkedInLoggedIn(context)) {

			
			userName = linkedInPrefs.getString("LinkedInUser", "");

			linkedInButton.setVisibility(View.GONE);
			linkedInUserText.setVisibility(View.VISIBLE);
			
			linkedInUserText.setText(userName);
			linkedInConnected = true;
		} else {
			linkedInConnected = false;
			linkedInButton.setText(AppUtils.getLocalizedString(context,R.string.connect));
			linkedInUserText.setVisibility(View.GONE);

		}

		if (LoginStatus.isTumblrLoggedIn(context)) {


			// The Tumblr name is read from the shared "MyPref" file under "tumblruser", not from a
			// Tumblr-specific file.
			userName = prefs.getString("tumblruser", "");
			tumblrButton.setVisibility(View.GONE);
			tumblrUserText.setVisibility(View.VISIBLE);
			tumblrUserText.setText(userName);					

			tumblrConnected = true;
		} else {
			tumblrConnected = false;
			tumblrButton.setText(AppUtils.getLocalizedString(context,R.string.connect));
			tumblrUserText.setVisibility(View.GONE);

		}

		if (LoginStatus.isFacebookLoggedIn(context)) 
		{
			
			userName = facebookPrefs.getString("facebookuser", "");
			
			
			facebookButton.setVisibility(View.GONE);
			facebookUserText.setVisibility(View.VISIBLE);
			facebookUserText.setText(userName);					
			facebookConnected = true;
			
			
			
		}
		else
		{
			
			facebookConnected = false;
			facebookButton.setText(AppUtils.getLocalizedString(context, R.string.connect));
			facebookUserText.setVisibility(View.GONE);

		}
		

		// The Google row is always marked connected with its button hidden. The status text is
		// shown only when loadGoogleAccount put non-blank text there; with no Google account the
		// text stays empty and is hidden.
		googlePlusButton.setVisibility(View.GONE);
		gplusConnected = true;
		if (googleAccountText.getText().toString().trim().length() > 0) {
			googleAccountText.setVisibility(View.VISIBLE);

		} else {
			googleAccountText.setVisibility(View.GONE);

		}

		// Back can cancel the dialog, but a touch outside it cannot.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Signing in...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
	}

	/**
	 * OnClick Listener
	 */

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id, so rows and buttons share one listener.
		switch (view.getId()) {

		
		// Checks the network first and then asks LoginStatus for the live state. Logged in opens
		// SocialLogoutActivity with "cloudname" set to "Facebook"; otherwise FacebookLoginActivity
		// opens.
		case R.id.facebook_row:
			if (AppUtils.isNetworkAvailable(getActivity())) {

				if (LoginStatus.isFacebookLoggedIn(getActivity())) {

				
				
					Intent i = new Intent(getActivity(), SocialLogoutActivity.class);
					
					i.putExtra("cloudname", "Facebook");
					startActivity(i);

					// Finishing the host right after starting the next screen removes this screen
					// from the back stack.
					getActivity().finish();
				}
				else
				{
					startActivity(new Intent(getActivity(), FacebookLoginActivity.class));

					getActivity().finish();		
				}
								
			} else {
				AppUtils.showMessage(getActivity(),
						AppUtils.getLocalizedString(getActivity(),R.string.no_internet));
			}
			break;

		// Same handling as the Facebook row.
		case R.id.button_facebook:
			if (AppUtils.isNetworkAvailable(getActivity())) {


				if (LoginStatus.isFacebookLoggedIn(getActivity())) {

				
				
					Intent i = new Intent(getActivity(), SocialLogoutActivity.class);
					
					i.putExtra("cloudname", "Facebook");
					startActivity(i);

					getActivity().finish();
				}
				else
				{
					startActivity(new Intent(getActivity(), FacebookLoginActivity.class));

					getActivity().finish();		
				}
				
				
			} else {
				AppUtils.showMessage(getActivity(),AppUtils.getLocalizedString(getActivity(),R.string.no_internet));
			}
			break;

		// Uses the cached twitterConnected flag. Logout proceeds without a network check, and only
		// the login path requires a network. The "cloudname" value here is lowercase "twitter".
		case R.id.twitter_row:

			if (twitterConnected) {
				Intent i = new Intent(context, SocialLogoutActivity.class);

				i.putExtra("cloudname", "twitter");

				startActivity(i);
				((Activity) context).finish();
			}

			else {

				if (AppUtils.isNetworkAvailable(context)) {

					startActivity(new Intent(context, TwitterLoginActivity.class));
					((Activity) context).finish();

				} else {
					AppUtils.showMessage(context,
							AppUtils.getLocalizedString(context, R.string.no_internet));
				}

			}
			break;

		// Same handling as the Twitter row.
		case R.id.button_twitter:

			if (twitterConnected) {
				Intent i = new Intent(context, SocialLogoutActivity.class);

				i.putExtra("cloudname", "twitter");

				startActivity(i);
				((Activity) context).finish();
			}

			else {

				if (AppUtils.isNetworkAvailable(context)) {

					startActivity(new Intent(context, TwitterLoginActivity.class));
					((Activity) context).finish();

				} else {
					AppUtils.showMessage(context,
							AppUtils.getLocalizedString(context, R.string.no_internet));
				}

			}
			break;

		// Unlike Twitter, LinkedIn requires a network for both logout and login.
		case R.id.linked_in_row:
			if (AppUtils.isNetworkAvailable(context)) {

				if (linkedInConnected) {
					Intent i = new Intent(context, SocialLogoutActivity.class);

					i.putExtra("cloudname", "LinkedIn");
					startActivity(i);
					((Activity) context).finish();
				}

				else {
					startActivity(new Intent(context, LinkedInLoginActivity.class));
					((Activity) context).finish();

				}

			} else {
				AppUtils.showMessage(context,
						AppUtils.getLocalizedString(context, R.string.no_internet));
			}
			break;

		case R.id.button_linked_in:
			if (AppUtils.isNetworkAvailable(context)) {

				if (linkedInConnected) {
					Intent i = new Intent(context, SocialLogoutActivity.class);

					i.putExtra("cloudname", "LinkedIn");
					startActivity(i);
					((Activity) context).finish();
				}

				else {
					startActivity(new Intent(context, LinkedInLoginActivity.class));
					((Activity) context).finish();
				}

			} else {
				AppUtils.showMessage(context,AppUtils.getLocalizedString(context,R.string.no_internet));
			}
			break;

		

		// Same shape as LinkedIn: the network is checked first, then tumblrConnected picks logout
		// or login.
		case R.id.button_tumblr:
			if (AppUtils.isNetworkAvailable(context)) {

				if (tumblrConnected) {
					Intent i = new Intent(context, SocialLogoutActivity.class);
					i.putExtra("cloudname", "Tumblr");
					startActivity(i);
					((Activity) context).finish();
				}

				else {
					startActivity(new Intent(context, TumblrLoginActivity.class));
					((Activity) context).finish();
				}

			} else {
				AppUtils.showMessage(context, AppUtils.getLocalizedString(context, R.string.no_internet));
			}

			break;

		case R.id.tumblr_row:
			if (AppUtils.isNetworkAvailable(context)) {

				if (tumblrConnected) {
					Intent i = new Intent(context, SocialLogoutActivity.class);

					i.putExtra("cloudname", "Tumblr");

					startActivity(i);
					((Activity) context).finish();
				}

				else {
					startActivity(new Intent(context, TumblrLoginActivity.class));
					((Activity) context).finish();
				}

			} else {
				AppUtils.showMessage(context,
						AppUtils.getLocalizedString(context, R.string.no_internet));
			}

			break;

		}

	}

	/**
	 * Fetch linked Google account
	 * */
	private void loadGoogleAccount() {
		// Walks every device account, and each "com.google" match overwrites the text. With two
		// Google accounts, the later one in the array is shown. Any exception is printed and
		// leaves the text as it was.
		try {
			AccountManager am = AccountManager.get(context);
			Account[] accounts = am.getAccounts();
			for (Account ac : accounts) {
				if (ac.type.equals("com.google")) {
					googleAccountText.setText(ac.name);
					googleAccountName = ac.name;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Update GUI state based on sign-in status.
	 */
	private void updateGplusState(boolean clear) {
		// true marks Google connected and stores the flag with googlePlusUserName. false clears
		// and hides the status text and stores the flag as false, leaving the stored name in
		// place.
		SharedPreferences.Editor editor;
		editor = prefs.edit();

		if (progressDialog != null)
			progressDialog.dismiss();

		if (clear) {
			gplusConnected = true;
			googlePlusButton.setText(AppUtils.getLocalizedString(context,R.string.disconnect));
			editor.putBoolean("isGplusLogedIn", true);
			editor.putString("GplusLogedUserName", googlePlusUserName);
		} else {
			ApiClient client = signInListener;
			googleAccountText.setText("");
			googleAccountText.setVisibility(View.GONE);
			gplusConnected = false;
			googlePlusButton.setText(AppUtils.getLocalizedString(context,R.string.connect));
			editor.putBoolean("isGplusLogedIn", false);
		}
		// commit writes synchronously, so the entries are on disk before the method returns.
		editor.commit();

	}

	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		// A response code of 100 carries Twitter results. A "TwitterConnection" extra updates the
		// label and name from its boolean value, and a "TwitterDisConnection" extra marks Twitter
		// disconnected.
		if (responseCode == 100) {
			if (intent.hasExtra("TwitterConnection")) {
				
				if (Boolean.valueOf(intent.getBooleanExtra("TwitterConnection", false))) {
					twitterButton.setText(AppUtils.getLocalizedString(context,R.string.disconnect));					
					twitterConnected = true;
					// The name comes from twitterPrefs under "TwitterLogedUserName", a different
					// key from the "twitteruser" one bindViews reads.
					twitterUserName = twitterPrefs.getString("TwitterLogedUserName", "");
					twitterUserText.setVisibility(View.VISIBLE);
					twitterUserText.setText(twitterUserName);
				} else {
					twitterButton.setText(AppUtils.getLocalizedString(context,R.string.connect));
					twitterUserName = "";
					twitterUserText.setVisibility(View.GONE);
				}
			} else if(intent.hasExtra("TwitterDisConnection"))
			
			{
				twitterConnected = false;
				twitterButton.setText(AppUtils.getLocalizedString(context,R.string.connect));
				twitterUserName = "";
				twitterUserText.setVisibility(View.GONE);	
				
			}
		}
		// For either Google request code, RESULT_OK with the helper neither ready nor running
		// starts the helper again; any other case only dismisses the dialog. Example: code 2 with
		// RESULT_OK and an idle helper triggers start.
		if (requestCode == requestRecover || requestCode == requestResolve) {
			if (responseCode == resultOk && !googlePlusHelper.isReady()
					&& !googlePlusHelper.isRunning()) {
				googlePlusHelper.start();
			} else if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		// A response code of 200 from any request marks Google disconnected; this check runs
		// independently of the Twitter and Google checks above.
		if (responseCode == 200) {
			updateGplusState(false);
		}

		// The superclass is called last, after this fragment has handled the result.
		super.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void setClient(ApiClient gclient) {
		// Keeps the client for later use by this fragment.
		signInListener = gclient;
	}

	@Override
	public void onConnected(Bundle connectionHint) {

		try {
			// Falls back to an empty name when the helper has no state. Any exception in this
			// block is printed and leaves the row unchanged.
			googlePlusUserName = googlePlusHelper.getState() != null ? googlePlusHelper
					.getState().getDisplayName() : "";
			if (googlePlusUserName != null) {
				googleAccountText.setText(googlePlusHelper.getState().getDisplayName());
				googleAccountText.setVisibility(View.VISIBLE);
				SharedPreferences.Editor editor;
				editor = prefs.edit();
				editor.putBoolean("isGplusLogedIn", true);
				editor.putString("GplusLogedUserName", googlePlusUserName);
				editor.commit();
				// Passing true switches the button to "disconnect" and dismisses the progress
				// dialog.
				updateGplusState(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDisconnected() {
		// Restarts the helper before clearing the shown name and marking Google disconnected.
		googlePlusHelper.start();
		googleAccountText.setText("");
		updateGplusState(false);
	}

	@Override
	public void onStart() {
		// Starts the helper after the superclass call. onStop stops it before the superclass call, in
		// mirror order.
		super.onStart();
		googlePlusHelper.start();
	}

	@Override
	public void onStop() {
		googlePlusHelper.stop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the view references once the fragment is destroyed; context, prefs and the helper
		// are kept.
		titleText = null;
		twitterButton = null;
		googlePlusButton = null;
		facebookButton = null;
		twitterUserText = null;
		googleAccountText = null;

		linkedInButton = null;
		linkedInUserText = null;
		facebookUserText = null;

		tumblrButton = null;
		tumblrUserText = null;

		labelGoogle = null;
		labelFacebook = null;
		labelTwitter = null;
		labelLinkedIn = null;

		facebookRow = null;
		twitterRow = null;
		googlePlusRow = null;
		linkedInRow = null;
		tumblrRow = null;
		rootView = null;

		twitterDivider = null;
		linkedInDivider = null;
		googlePlusDivider = null;
		facebookDivider = null;

	}
}
