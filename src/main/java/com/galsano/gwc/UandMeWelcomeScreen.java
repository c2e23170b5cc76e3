/*
 * Serves as the chat app's entry screen. On creation it sends a phone-verified user straight on,
 * to registration or to the main screen; anyone else sees a terms checkbox that gates a continue
 * button leading to phone verification. When the network is up and the phone is not verified, an
 * AsyncTask posts a theme request off the UI thread. Back on the UI thread, it writes the returned
 * cloud, social, colour and feature values into default SharedPreferences and rebuilds the
 * slide-menu rows in the chat database. The task shares the activity's prefs, database and
 * loading-dialog fields, which onCreate sets before starting it.
 */
package com.galsano.gwc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.AppUtils;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.ChatListFragment;
import app.chat.ContactInfo;
import app.chat.DialogDismissListener4;
import app.chat.LoadingDialog;
import app.chat.MainActivity;
import app.chat.MainApplication;
import app.chat.PhoneVerifyActivity;
import app.chat.RegisterActivity;
import app.chat.TermsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class UandMeWelcomeScreen extends Activity implements View.OnClickListener  {
	private Typeface primaryTypeface,buttonTypeface;
	int screenWidth, screenHeight;

	private TextView subtitleText , termsLink, welcomeText;
	private ImageView termsCheckImage;

	/**
	 * Both flags flip together on each tap of the checkbox image and start false, so they always
	 * match; only termsAgreed gates the continue button.
	 */
	private boolean	termsChecked = false	, termsAgreed	= false;
	private SharedPreferences prefs;
	private Button continueButton;
	private Context appContext;
	/**
	 * Created in onCreate and set to null in onPause, so code that dismisses it must check for
	 * null first.
	 */
	private LoadingDialog progressDialog;
	TextView dialogLabel;
	/**
	 * Database handle from the application; the theme task clears and refills its slide-menu rows.
	 */
	private ChatDatabase menuManager;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext  = this;
		setContentView(R.layout.uandme_welcome_layout);

		// setStatusBarColor needs API 21, and it only takes effect with
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added and translucent status cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP)
			{
				window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
			}
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		primaryTypeface	=  AppUtils.getPrimaryTypeface(getApplicationContext());
		buttonTypeface	=  AppUtils.getSecondaryTypeface(getApplicationContext());
		Display display = getWindowManager().getDefaultDisplay();


		// Fetched before the theme task can start, since that task writes menu rows through this
		// handle.
		menuManager = MainApplication.getDatabase(this);

		final Point size = new Point();
		display.getSize(size);
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());

		screenWidth = size.x;
		screenHeight = size.y;

		// Must follow setContentView, because views are looked up by id in that layout, and the
		// typeface loads, because initViews applies them.
		initViews();

		progressDialog	= new LoadingDialog(appContext, AppUtils.getString(appContext, R.string.please_wait));
		progressDialog.setCancelable(false);

		// The theme fetch runs only when online and unverified. Offline unverified users get a
		// message dialog instead, and verified users fetch nothing here.
		if(AppUtils.isNetworkAvailable(appContext))
		{
			if(!ChatHelper.isPhoneVerified(appContext))
			{
				new ThemeFetchTask().execute();
			}
		}
		else if(!ChatHelper.isPhoneVerified(appContext))
		{
			showMessageDialog(appContext,AppUtils.getString(appContext, R.string.nonetwork));
		}

		// The "device" boolean is saved only when the https_allowed resource is true; nothing here
		// clears it when the resource is false.
		if(this.getResources().getBoolean(R.bool.https_allowed))
		{
			AppUtils.saveBoolean( "device", true , this );
		}

		// Verified users leave at once: unregistered ones go to RegisterActivity, registered ones
		// to MainActivity. CLEAR_TOP with CLEAR_TASK starts the target in a fresh task, and
		// finish() drops this screen.
		if(ChatHelper.isPhoneVerified(appContext))
		{
			if(!ChatHelper.isRegistered(appContext))
			{

				ChatListFragment.skipReload	= false;
				Intent i = new Intent(appContext, RegisterActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();

			}
			else
			{
				// The session is initialised before MainActivity starts, so it is in place when
				// that screen opens.
				ChatHelper.initSession(appContext);
				ChatListFragment.skipReload	= false;
				Intent i = new Intent(appContext, MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Leaving through a user action finishes the screen, so coming back later runs onCreate
		// and its routing again.
		finish();
	}

	private void initViews() {
		termsLink	= (TextView)findViewById(R.id.chat_login_terms_link);
		termsLink.setOnClickListener(this);
		termsLink.setTypeface(primaryTypeface);

		termsCheckImage	= (ImageView)findViewById(R.id.uandme_welcome_terms_image);
		termsCheckImage.setOnClickListener(this);

		continueButton	= (Button)findViewById(R.id.uandme_contrinue_button);
		continueButton.setTypeface(buttonTypeface);
		continueButton.setOnClickListener(this);

		// The terms text is wrapped in an HTML font colour and underline, with a leading
		// non-breaking space, and rendered through Html.fromHtml.
		termsLink.setText(Html.fromHtml("<font color=\"#182C48\"> &nbsp;<u>"+ AppUtils.getString(this, R.string.chat_agree_terms_and_conditions)+"</font></u>"));

		welcomeText		= (TextView)findViewById(R.id.uandme_welcome_text);
		welcomeText.setTypeface(primaryTypeface);

		subtitleText	= (TextView)findViewById(R.id.uandme_welcome_subtitle);
		subtitleText.setTypeface(primaryTypeface);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){

			case R.id.uandme_welcome_terms_image: {
				termsAgreed		= !termsAgreed;
				termsChecked	= !termsChecked;
				// The icon follows termsChecked. For example, the first tap turns false into true
				// and shows the enabled checkbox; a second tap restores the disabled one.
				termsCheckImage.setImageResource(termsChecked ? R.mipmap.ic_enabled_checkbox : R.mipmap.ic_disabled_checkbox);
			} break;
			case R.id.uandme_contrinue_button : {
				// Without agreement a toast shows and the screen stays. With it, phone
				// verification starts and this activity finishes, so Back does not return here.
				if(termsAgreed)
				{
					Intent phoneIntent	= new Intent(this, PhoneVerifyActivity.class);
					startActivity(phoneIntent);
					finish();
				}
				else
				{
					Toast.makeText(this, "Please Agree Terms & Conditions", Toast.LENGTH_LONG).show();
				}
			} break;
			case R.id.chat_login_terms_link	: 	{
				// The terms screen is opened without calling finish here.
				Intent intent	= new Intent( this, TermsActivity.class);
				startActivity(intent);
			} break;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Dismissing on pause keeps the dialog from outliving the visible activity. Because only
		// onCreate creates it, no loading dialog exists after a pause.
		if(progressDialog!=null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		progressDialog=null;
	}
	/**
	 * Builds a titleless dialog from the popup layout. It is content width on tablets and full
	 * width on phones, and touches outside it do not cancel it.
	 */
	public void showMessageDialog(Context context, String msg)
	{
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.chat_dialog_popup_layout);
		if(AppUtils.isTablet(context))
		{
			dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		else{
			dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		}

		dialog.setCanceledOnTouchOutside(false);
		// The transparent window background leaves only the layout's own drawing visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// The primaryTypeface field is overwritten with the secondary typeface, so later reads of
		// that field in this activity get the secondary face.
		primaryTypeface	=  AppUtils.getSecondaryTypeface(context);
		TextView messageText = (TextView) dialog.findViewById(R.id.dialog_civ_button_ok);
		messageText.setTypeface(primaryTypeface);
		TextView resultText = (TextView) dialog.findViewById(R.id.chat_dialog_message_text);
		resultText.setTypeface(primaryTypeface);
		resultText.setTextColor(context.getResources().getColor(R.color.dialog_message_text_color));
		dialogLabel = (TextView) dialog.findViewById(R.id.chat_dialog_label);
		dialogLabel.setTypeface(primaryTypeface);
		resultText.setText(msg);

		// The OK view's click goes to DialogDismissListener4, which is given this activity and the
		// dialog.
		messageText.setOnClickListener(new DialogDismissListener4(this, dialog));

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * A non-static inner task, so it reads the activity's prefs, database and dialog fields. The
	 * post runs in doInBackground, off the UI thread, and the result is applied in onPostExecute
	 * on it.
	 */
	class ThemeFetchTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchClientTheme(params);
		}

		@Override
		protected void onPostExecute(String data) {
			applyTheme(data);
		}

		/**
		 * Posts a JSON body with a client code and platform to the GetClientTheme call. Any
		 * exception is printed and the empty string is returned, which applyTheme treats as
		 * failure and finishes the activity.
		 */
		protected String fetchClientTheme(String... params){
			String result	="";
			try{
				JSONObject jsonObject	= new JSONObject();
				jsonObject.put("ClientCode", "GWCASIA");
				jsonObject.put("Platform", "ANDROID");

				result = ChatHelper.postJson( jsonObject, "GetClientTheme");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * A non-Success status, empty data, or any exception from parsing or a missing key
		 * finishes the activity; only the exception path also shows a toast.
		 */
		protected void applyTheme(String data){
			super.onPostExecute(data);
			if(data != null && !TextUtils.isEmpty(data)){
				try{
					JSONObject object	= new JSONObject(data);
					// getString throws when Status is absent, which lands in the catch below.
					if(object.getString("Status").equalsIgnoreCase("Success"))
					{
						// The slide list is cleared before anything else is read, so a missing key
						// later leaves the menu empty or only partly refilled.
						menuManager.clearSlideList();
						JSONObject cadetailObject = object.getJSONObject("CADetails");

						JSONObject clouddata= cadetailObject.getJSONObject("Cloud");
						String Box = clouddata.getString("Box");
						String CitrixSharePoint = clouddata.getString("CitrixSharePoint");
						String Dropbox = clouddata.getString("Dropbox");
						String Egnyte = clouddata.getString("Egnyte");
						String GoogleDrive = clouddata.getString("GoogleDrive");
						String OneDrive = clouddata.getString("OneDrive");
						String Onedriveforbusiness = clouddata.getString("Onedriveforbusiness");
						String Salesforce = clouddata.getString("Salesforce");
						String Sharepoint = clouddata.getString("Sharepoint");




						Editor e = prefs.edit();
						e.putString("box", Box);
						e.putString("dropbox", Dropbox);
						e.putString("egnyte", Egnyte);
						e.putString("googledrive", GoogleDrive);
						e.putString("onedrive", OneDrive);
						e.putString("onedriveforbusiness", Onedriveforbusiness);
						e.putString("salesforce", Salesforce);
						e.putString("sharepoint", Sharepoint);
						e.putString("citrixsharepoint", CitrixSharePoint);


						// clouddata is "false" only when all nine cloud values equal "false",
						// ignoring case. If eight are "FALSE" and one is "true", it is "true".
						if(Box.equalsIgnoreCase("false") && CitrixSharePoint.equalsIgnoreCase("false")  && Dropbox.equalsIgnoreCase("false")
								&&  Egnyte.equalsIgnoreCase("false") && GoogleDrive.equalsIgnoreCase("false") && OneDrive.equalsIgnoreCase("false")
								&&  Onedriveforbusiness.equalsIgnoreCase("false") && Salesforce.equalsIgnoreCase("false")  && Sharepoint.equalsIgnoreCase("false"))
						{
							e.putString("clouddata", "false");
						}
						else
						{
							e.putString("clouddata", "true");
						}
						// commit writes synchronously, so the cloud values stay saved even if the
						// social section below throws.
						e.commit();

						JSONObject socialObject= cadetailObject.getJSONObject("Social");
						String Facebook = socialObject.getString("Facebook");
						String GooglePlus = socialObject.getString("GooglePlus");
						String LinkedIn = socialObject.getString("LinkedIn");
						String Tumblr = socialObject.getString("Tumblr");
						String Twitter = socialObject.getString("Twitter");
						Editor editor = prefs.edit();
						editor.putString("facebook", Facebook);
						editor.putString("gplus", GooglePlus);
						editor.putString("linkdin", LinkedIn);
						editor.putString("tumblr", Tumblr);
						editor.putString("twitter", Twitter);


						// socialdata follows the same rule over the five social values: "false"
						// only when every one is "false", ignoring case.
						if(Facebook.equalsIgnoreCase("false")  && GooglePlus.equalsIgnoreCase("false")
								&&  Tumblr.equalsIgnoreCase("false") && LinkedIn.equalsIgnoreCase("false") && Twitter.equalsIgnoreCase("false"))
						{
							editor.putString("socialdata", "false");
						}
						else
						{
							editor.putString("socialdata", "true");
						}
						// Committed before the menu array is read, so social values persist even
						// if a later section fails.
						editor.commit();




						JSONArray leftMenuFeatureArray = object.getJSONArray("LeftMenuFeatures");
						// Rows are inserted in array order. Each row stores the icon in the email
						// field, the key in the phone field and the title in the address field of
						// ContactInfo.
						for(int order=0; order<leftMenuFeatureArray.length(); order++){
							JSONObject leftMenuFeatureObject = leftMenuFeatureArray.getJSONObject(order);

							String icon		= leftMenuFeatureObject.getString("Icon");
							String key		= leftMenuFeatureObject.getString("Key");
							String title	= leftMenuFeatureObject.getString("Title");

							ContactInfo menuItem = new ContactInfo();
							menuItem.setEmail(icon);
							menuItem.setPhone(key);
							menuItem.setAddress(title);
							menuManager.insertSlideItem(menuItem);
						}
						// The colour values are read from the top level of the response, not from
						// CADetails.
						String LeftNavigationColor = object.getString("LeftNavigationColor");
						String LeftPrimary = object.getString("LeftPrimary");
						String LeftSecondary = object.getString("LeftSecondary");
						String PrimaryColor = object.getString("PrimaryColor");
						String SecondaryColor = object.getString("SecondaryColor");

						JSONObject whiteLabelFeaturesObject= object.getJSONObject("WhiteLabelFeatures");
						String CashPrize = whiteLabelFeaturesObject.getString("CashPrize");
						String Coworkers = whiteLabelFeaturesObject.getString("Coworkers");
						String Stickers = whiteLabelFeaturesObject.getString("Stickers");
						String Call = whiteLabelFeaturesObject.getString("Call");
						String Fieldforce = whiteLabelFeaturesObject.getString("Fieldforce");


						// White-label values are saved under the same key names they carry in the
						// JSON.
						Editor whitelabeleditor = prefs.edit();
						whitelabeleditor.putString("LeftNavigationColor", LeftNavigationColor);
						whitelabeleditor.putString("LeftPrimary", LeftPrimary);
						whitelabeleditor.putString("LeftSecondary", LeftSecondary);
						whitelabeleditor.putString("PrimaryColor", PrimaryColor);
						whitelabeleditor.putString("SecondaryColor", SecondaryColor);
						whitelabeleditor.putString("Call", Call);
						whitelabeleditor.putString("CashPrize", CashPrize);
						whitelabeleditor.putString("Fieldforce", Fieldforce);
						whitelabeleditor.putString("Stickers", Stickers);
						whitelabeleditor.putString("Coworkers", Coworkers);
						whitelabeleditor.commit();

						// Set only after every section above is stored, so the flag marks a
						// complete successful pass.
						AppUtils.setBooleanPref("whitelabelstatus", true, appContext);

					}
					else
					{
						finish();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					finish();
					Toast.makeText(appContext, "some error occured...", Toast.LENGTH_LONG).show();

				}
			}
			else
			{
				finish();
			}
			// Dismissal runs on every path, including after finish(). The null check covers
			// onPause having dropped the dialog, and any exception from dismiss is ignored.
			try
			{
				if(progressDialog!=null)
				{
					progressDialog.dismiss();
				}
			}
			catch (Exception ignore){}
		}
	}
}
