/*
 * Lets the user write a status message, optionally with an attached image, and post it to the
 * server. It also shows which sharing channels are enabled and logged in. onCreate prepares
 * typefaces and preferences and then binds the views. Posting goes through StatusUpdateTask, whose
 * background step calls postStatusUpdate. postStatusUpdate sends the form, saves the message,
 * stores a wall entry and broadcasts a refresh; onPostExecute then saves the image URL and closes
 * the screen. imagePath is shared state: onActivityResult sets it, and every storage URL is built
 * from it.
 */
package com.galsano.gwc;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.socialhub.StatusReceiver;

import java.util.ArrayList;
import java.util.List;

import app.chat.AppConstants;
import app.chat.AppUtils;
import app.chat.BaseActivity;
import app.chat.ChatDatabase;
import app.chat.ChatHelper;
import app.chat.Emojicon;
import app.chat.EmojiconEditText;
import app.chat.EmojiconGridView;
import app.chat.EmojiconsView;
import app.chat.FacebookToggleListener;
import app.chat.HttpRequestListener;
import app.chat.LinkedinToggleListener;
import app.chat.LoadingDialog;
import app.chat.LoginStatus;
import app.chat.MainActivity;
import app.chat.MessageDialog;
import app.chat.MessageType;
import app.chat.SelectorClickListener;
import app.chat.StatusActivityClickListener;
import app.chat.StatusItemClickListener;
import app.chat.TumblrToggleListener;
import app.chat.TwitterToggleListener;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the emoji picker callbacks, the HTTP result callback onResult(Object, String) and the
 * StatusReceiver callback onResult(int, Bundle), which reports the outcome of sharing on each
 * channel.
 */
public class StatusActivity extends BaseActivity implements EmojiconGridView.OnEmojiconClickedListener,
		EmojiconsView.OnBackspaceClickedListener, HttpRequestListener, AppConstants,
		StatusReceiver.Callback {

	private InputMethodManager inputMethodManager;
	private Context hostContext;
	private LinearLayout composerLayout,actionLayout,facebookRow,twitterRow,extraRow, linkedinRow,tumblrRow;
	private EmojiconEditText statusInput;
	private View facebookDivider, twitterDivider, linkedinDivider, extraDivider;
	private ImageView closeButton, attachButton,attachedImageView,profileImageView;
	private SharedPreferences preferences;
	/**
	 * bindViews replaces this list with the loaded suggestions. The adapter reads it through
	 * getStatusItems on every call, so it always sees the list the field currently holds.
	 */
	private List<String> statusItems = new ArrayList<String>();
	private StatusListAdapter listAdapter;
	private LoadingDialog progressDialog;
	private Typeface primaryTypeface;
	private Typeface listTypeface;
	/**
	 * Stays null until request 2 returns. Concatenating null yields a URL ending in "/null", which
	 * bindViews treats as "no image".
	 */
	String imagePath;
	private ListView suggestionList;
	private MessageDialog statusHelper;
	private TextView headerLabel, statusText;
	private TextView facebookLabel, twitterLabel, linkedinLabel, tumblrLabel,extraLabel;
	/**
	 * Each flag holds a string from ChatHelper. Only "true", in any letter case, shows the
	 * matching row; any other value hides it. The flags must not be null, because equalsIgnoreCase
	 * is called on them.
	 */
	private String facebookFlag,twitterFlag,linkedinFlag,tumblrFlag,extraFlag;
	private CheckBox facebookCheckBox,twitterCheckBox,linkedinCheckBox,tumblrCheckBox,shareCheckBox;
	private StatusReceiver statusReceiver;
		
	/**
	 * A single listener instance serves the input field, the composer container, the close button
	 * and the attach button. It is created during field initialisation, before onCreate runs.
	 */
	View.OnClickListener clickListener = new StatusActivityClickListener(StatusActivity.this);
	
/**
 * These static getters return the current value of a private field of the given activity. After
 * onDestroy, the view fields they read are null, so callers that may run late must check for null,
 * as onPostExecute does for the status input.
 */
public static CheckBox getFacebookCheckBox(StatusActivity activity) {
		return activity.facebookCheckBox;
	}
public static CheckBox getTwitterCheckBox(StatusActivity activity) {
	return activity.twitterCheckBox;
}
public static CheckBox getLinkedinCheckBox(StatusActivity activity) {
	return activity.linkedinCheckBox;
}
public static CheckBox getShareCheckBox(StatusActivity activity) {
	return activity.shareCheckBox;
}
public static CheckBox getTumblrCheckBox(StatusActivity activity) {
	return activity.tumblrCheckBox;
}
	
	
	public static StatusReceiver  getStatusReceiver(StatusActivity activity) {
		return activity.statusReceiver;
	}
	
	public static ImageView getAttachButton(StatusActivity activity) {
		return activity.attachButton;
	}
	
	public static Context getHostContext(StatusActivity activity) {
		return activity.hostContext;
	}
	
	public static InputMethodManager getInputMethodManager(StatusActivity activity) {
		return activity.inputMethodManager;
	}
	
	public static LinearLayout getActionLayout(StatusActivity activity) {
		return activity.actionLayout;
	}
	/**
	 * Returns the raw list; the adapter casts each element to String.
	 */
	public static List getStatusItems(StatusActivity activity) {
		return activity.statusItems;
	}
	public static EmojiconEditText getStatusInput(StatusActivity activity) {
		return activity.statusInput;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		hostContext = this;
		
		 
		primaryTypeface = AppUtils.getAvenirMediumTypeface(hostContext);
		listTypeface = AppUtils.getAvenirRomanTypeface(hostContext);
		statusHelper=new MessageDialog(this);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		bindViews();
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// Replaces this thread's policy with one that permits every operation, so disk or
			// network calls made on it are not reported.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		//to get updates of status from other channels at runtime
		statusReceiver=new StatusReceiver(new Handler());
		// Registering this activity routes sharing results from other channels into onResult(int,
		// Bundle).
		statusReceiver.setListener(this);
		
		 
		twitterFlag=ChatHelper.getTwitter(hostContext);
		facebookFlag=ChatHelper.getFacebook(hostContext);
		linkedinFlag=ChatHelper.getLinkedIn(hostContext);
		extraFlag=ChatHelper.getGooglePlus(hostContext);
		tumblrFlag=ChatHelper.getTumblr(hostContext);
		
		if (facebookFlag.equalsIgnoreCase("true")){
			facebookRow.setVisibility(LinearLayout.VISIBLE);
			facebookDivider.setVisibility(LinearLayout.VISIBLE);
		}else{
			facebookRow.setVisibility(LinearLayout.GONE);
			facebookDivider.setVisibility(LinearLayout.GONE);
			
		}
		
		
		if (twitterFlag.equalsIgnoreCase("true")){
			 
			twitterRow.setVisibility(LinearLayout.VISIBLE);
			twitterDivider.setVisibility(LinearLayout.VISIBLE);
		}else{
			twitterRow.setVisibility(LinearLayout.GONE);
			twitterDivider.setVisibility(LinearLayout.GONE);
			
		}
		 
		if (linkedinFlag.equalsIgnoreCase("true")){
			 
			linkedinRow.setVisibility(LinearLayout.VISIBLE);
			linkedinDivider.setVisibility(LinearLayout.VISIBLE);
		}else{
			linkedinRow.setVisibility(LinearLayout.GONE);
			linkedinDivider.setVisibility(LinearLayout.GONE);
			
		}
		 
		if (extraFlag.equalsIgnoreCase("true")){
			extraRow.setVisibility(LinearLayout.VISIBLE);
			extraDivider.setVisibility(LinearLayout.VISIBLE);
		}else{
			extraRow.setVisibility(LinearLayout.GONE);
			extraDivider.setVisibility(LinearLayout.GONE);
			
		}
		
// The Tumblr row has no divider field, so only the row itself is shown or hidden.
if (tumblrFlag.equalsIgnoreCase("true")){
	tumblrRow.setVisibility(LinearLayout.VISIBLE);
		 
		}else{
			tumblrRow.setVisibility(LinearLayout.GONE);
			 
		}
		
		 
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so that it does not outlive the activity
		// window. The reference is also cleared.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
		// The view fields are cleared after the activity is destroyed, so the static getters and
		// StatusUpdateTask see null instead of stale views.
		composerLayout = null;
		actionLayout = null;
		closeButton = null;
		attachButton = null;
		attachedImageView = null;
		profileImageView = null;
		statusInput = null;
		if (suggestionList != null) {
			suggestionList.removeAllViewsInLayout();
		}
		facebookCheckBox = null;
		twitterCheckBox = null;
		linkedinCheckBox = null;
		tumblrCheckBox = null;
		shareCheckBox = null;
		statusText = null;
		facebookLabel = null;
		twitterLabel = null;
		linkedinLabel = null;
		extraLabel = null;
		tumblrLabel = null;
		headerLabel = null;
		facebookRow = null;
		twitterRow = null;
		tumblrRow = null;
		linkedinRow = null;
		extraRow = null;
		facebookDivider = null;
		twitterDivider = null;
		linkedinDivider = null;
		extraDivider = null;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.status_screen;
	}
	
	@Override
	public void onBackPressed() {
		  
		   // The default back handling runs first. Then the static drawer in MainActivity, if
		   // there is one, closes all its drawers.
		   super.onBackPressed();
		 
		if (MainActivity.drawerLayout!=null){
			MainActivity.drawerLayout.closeDrawers();
		}
	}
	/**
	 * Looks up every view, applies the typefaces, loads the suggestion list, reads the saved
	 * status and image URL, and wires the click listeners. It ends by styling the channel rows
	 * according to each channel's login state.
	 */
	private void bindViews() {
		composerLayout = (LinearLayout) findViewById(R.id.composerContainer);
		closeButton = (ImageView) findViewById(R.id.closestatusscreen);
		facebookCheckBox = (CheckBox) findViewById(R.id.facebookShareChecker);
		twitterCheckBox = (CheckBox) findViewById(R.id.twitterShareChecker);
		linkedinCheckBox = (CheckBox) findViewById(R.id.linkedinShareChecker);
		tumblrCheckBox = (CheckBox) findViewById(R.id.tumblrShareChecker);
		shareCheckBox = (CheckBox) findViewById(R.id.shareChecker);
		statusInput = (EmojiconEditText)findViewById(R.id.statusMessageInput);
		statusInput.setTypeface(primaryTypeface);
		headerLabel = (TextView) findViewById(R.id.statusScreenLabel);
		headerLabel.setTypeface(primaryTypeface);
		final String userName = ChatHelper.getMyName(hostContext);
		// The hint embeds the name from ChatHelper.getMyName; for a name "Sam" it reads "What's
		// up, Sam?".
		statusInput.setHint("What's up, " + userName + "?");
		attachButton = (ImageView)findViewById(R.id.attachTarget);
		actionLayout = (LinearLayout) findViewById(R.id.actionContainer);
		attachedImageView = (ImageView) findViewById(R.id.attachedMedia);
		profileImageView = (ImageView) findViewById(R.id.imgl);
		suggestionList = (ListView) findViewById(R.id.suggestionList);
		
		statusText = (TextView) findViewById(R.id.statusMessage);
		statusText.setTypeface(primaryTypeface);
		facebookDivider = findViewById(R.id.facebookDivider);
		twitterDivider = findViewById(R.id.twitterDivider);
		linkedinDivider = findViewById(R.id.linkedInDivider);
		extraDivider = findViewById(R.id.extraDivider);
		
		ChatHelper.initScreenSize(this);
		// The list must be loaded before the adapter is attached; otherwise the first layout pass
		// counts the initial empty list.
		statusItems = ChatHelper.loadStatusItems(this);
		listAdapter = new StatusListAdapter();
		suggestionList.setAdapter(listAdapter);
		
		// When "enter_send" is true, the keyboard's action key becomes Send; otherwise no action
		// is offered. The preference defaults to false.
		boolean enableEnterKey = preferences.getBoolean("enter_send",false);
		if (enableEnterKey) {
			statusInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
		} else {
			statusInput.setImeOptions(EditorInfo.IME_ACTION_NONE);
		}
		
		String myStatusMessage = preferences.getString("mystatusmsg", "");
		String imageUrl = preferences.getString("statusurl", "");
		
		// The image is loaded only when "statusurl" is non-empty and is not the value saved after
		// a post without an attachment. For example, a null imagePath is stored as
		// ".../Storage//null", which matches here, so the image view is hidden.
		if (imageUrl != null && imageUrl.length() > 0 && !imageUrl.equals("https://storage.example/Storage//null")) {
			Glide.with(getApplicationContext()).load(preferences.getString("statusurl", "")).into(profileImageView);
		} else {
			profileImageView.setVisibility(View.GONE);
		}
		
		// Shows the saved status message, or a default line when none is stored. Both branches set
		// the same hint.
		if (myStatusMessage != null && myStatusMessage.length() > 0) {
			statusText.setText("" + myStatusMessage);
			statusInput.setHint("What's up, " + userName + "?");
		} else {
			statusText.setText("Hey! I am available to chat with you.");
			statusInput.setHint("What's up, " + userName + "?");
		}
		
		suggestionList.setOnItemClickListener(new StatusItemClickListener(StatusActivity.this));
		attachedImageView.setOnClickListener(new SelectorClickListener(StatusActivity.this));
		statusInput.setOnClickListener(clickListener);
		composerLayout.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		attachButton.setOnClickListener(clickListener);
		
		facebookLabel = (TextView) findViewById(R.id.facebokLabel);
		facebookLabel.setTypeface(primaryTypeface);
		twitterLabel = (TextView) findViewById(R.id.twitterLabel);
		twitterLabel.setTypeface(primaryTypeface);
		linkedinLabel = (TextView) findViewById(R.id.linkedInLabel);
		linkedinLabel.setTypeface(primaryTypeface);
		tumblrLabel = (TextView) findViewById(R.id.tumblrLabel);
		tumblrLabel.setTypeface(primaryTypeface);
		extraLabel = (TextView) findViewById(R.id.extraLabel);
		extraLabel.setTypeface(primaryTypeface);
		facebookRow = (LinearLayout) findViewById(R.id.facebookRow);
		twitterRow = (LinearLayout) findViewById(R.id.twitterRow);
		linkedinRow = (LinearLayout) findViewById(R.id.linkedInRow);
		extraRow = (LinearLayout) findViewById(R.id.extraRow);
		tumblrRow = (LinearLayout) findViewById(R.id.tumblrRow);
		

		// For each channel, a logged-in state makes the checkbox clickable and gives the label a
		// coloured bold style. Otherwise the checkbox is made unclickable. The row's toggle
		// listener is attached in both cases.
		if (LoginStatus.isFacebookLoggedIn(hostContext)) {
			facebookCheckBox.setClickable(true);
  
			facebookLabel.setTextColor(Color.parseColor("#3A589B"));
			facebookLabel.setTypeface(facebookLabel.getTypeface(), Typeface.BOLD);
		} else {
			facebookCheckBox.setClickable(false);
		}
		facebookRow.setOnClickListener(new FacebookToggleListener(StatusActivity.this));
		
		if (LoginStatus.isTwitterLoggedIn(hostContext)) {
			twitterLabel.setTextColor(Color.parseColor("#598DCA"));
			
			twitterLabel.setTypeface(twitterLabel.getTypeface(), Typeface.BOLD);
			twitterCheckBox.setClickable(true);
  
		} else {
			twitterCheckBox.setClickable(false);
		}
		twitterRow.setOnClickListener(new TwitterToggleListener(StatusActivity.this));
		
		if (LoginStatus.isLinkedInLoggedIn(hostContext)) {
			linkedinLabel.setTextColor(Color.parseColor("#007BB6"));
			 
			linkedinLabel.setTypeface(linkedinLabel.getTypeface(), Typeface.BOLD);
			linkedinCheckBox.setClickable(true);
  
		} else {
			linkedinCheckBox.setClickable(false);
		}
		linkedinRow.setOnClickListener(new LinkedinToggleListener(StatusActivity.this));
		
		if (LoginStatus.isTumblrLoggedIn(hostContext)) {
			tumblrLabel.setTextColor(Color.parseColor("#3E5169"));
			 
			tumblrLabel.setTypeface(tumblrLabel.getTypeface(), Typeface.BOLD);
			tumblrCheckBox.setClickable(true);
			  
		} else {
			tumblrCheckBox.setClickable(false);
		}
		tumblrRow.setOnClickListener(new TumblrToggleListener(StatusActivity.this));
		
		 
	}
	
	/**
	 * Shows the suggestion strings. The row count follows the current size of statusItems, so
	 * notifyDataSetChanged reflects any changes to that list.
	 */
	private class StatusListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return getStatusItems(StatusActivity.this).size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the string. The string is read directly from the
			// list in getView.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(StatusActivity.this);
			final View rowView = inflater.inflate(R.layout.custom_status_list_row, null);
			TextView titleLabel = (TextView) rowView.findViewById(R.id.statusItemLabel);
			titleLabel.setTypeface(listTypeface);
			String value = (String) getStatusItems(StatusActivity.this).get(position);
			titleLabel.setText(value);
			return rowView;
		}
	}
	
	public static MessageDialog getStatusHelper(StatusActivity activity) {
		return activity.statusHelper;
	}
 
	@Override
	public void onResult(Object result, String identifier) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (result != null) {
			try {
				JSONObject response = (JSONObject) result;
				String operationResult = response.getString("STATUS");
				String userMobileNumber = ChatHelper.getMasterContact(this);
				String userImeiNumber = ChatHelper.getImei(this);
				if (operationResult.equalsIgnoreCase("success")) {
					String myStatusMessage = statusInput.getText().toString().trim();
					SharedPreferences.Editor edit;
					SharedPreferences.Editor edit2;
					edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
					edit2 = edit;
					// The posted text is stored as "mystatusmsg", which bindViews shows the next
					// time this screen opens. It is also added to the saved suggestions.
					edit2.putString("mystatusmsg", myStatusMessage);
					edit2.commit();
					ChatHelper.addStatusMessage(this, myStatusMessage);
					Toast.makeText(this, AppUtils.getStringResource(this, R.string.status_saved), Toast.LENGTH_SHORT).show();
					
					String profilePic = AppUtils.getStringPreference("profile_pic_url", this);
					if (profilePic == null) {
						profilePic = "";
					}
					if (response.has("MYWALLID")){
						int wallId = response.getInt("MYWALLID");
						String wallDate = response.getString("WALL_DATE");
						// A wall entry is created only when the id is positive and a date is
						// present. For example, an id of 0 skips the entry but still clears the
						// input and closes the screen.
						if (wallId > 0 && (wallDate != null && !TextUtils.isEmpty(wallDate))) {
							// Both image arguments use the current imagePath, so a post without an
							// attachment carries the ".../Storage//null" URL.
							MyWall myWallItem = new MyWall(wallId, wallDate, myStatusMessage, "https://storage.example/Storage//" + imagePath, "https://storage.example/Storage//" + imagePath, "", "Me",
									userMobileNumber, userImeiNumber, profilePic, "", MessageType.STATUS.toString(), 0, 0, -1, true,
									false, "", "", "", "", false, "", false, 0, false);
							
							ChatDatabase.getInstance(this).addWall(myWallItem);
							
							// The broadcast carries isMyPost=true and the wall item itself.
							// putExtra accepts the item only because MyWall is Serializable or
							// Parcelable.
							Intent updateIntent = new Intent("com.galsano.gwc.fragment.refreshmywalllist");
							updateIntent.putExtra("isMyPost", true);
							updateIntent.putExtra("wall", myWallItem);
							sendBroadcast(updateIntent);
						}
					}
					
					statusInput.setText("");
					listAdapter.notifyDataSetChanged();
					finish();
				} else {
					// On a non-success status, the server's status text is shown as-is and the
					// screen stays open.
					Toast.makeText(this, "" + operationResult, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	@Override
	public void onEmojiconClicked(Emojicon emoji) {
		// Inserts the picked emoji into the status input.
		EmojiconsView.input(statusInput, emoji);
	}
	
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes from the status input, as a backspace key would.
		EmojiconsView.backspace(statusInput);
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results whose request code equals their result code are handled, and of those only
		// code 2. In that case data must be non-null, because its extras are read without a check.
		if (requestCode == resultCode) {
			switch (requestCode) {
				case 2:
					String lapsedStatus = data.getStringExtra("selectedstring");
					// The "position" extra becomes imagePath. Its full URL is loaded into the
					// attached image view and is later used when posting.
					imagePath = data.getStringExtra("position");
					statusInput.setText(lapsedStatus);
					// Moves the cursor to the end of the inserted text.
					statusInput.setSelection(statusInput.getText().length());
					 
					Glide.with(getApplicationContext()).load("https://storage.example/Storage//" + imagePath).into(attachedImageView);
					break;
				
				default:
					break;
			}
		}
	}
	
	/**
	 * Makes a blocking call to the "UpdateUserStatus" service and returns true only on a "success"
	 * status. It returns false for empty input, a null response, an empty JSON object, any other
	 * status, or any exception. For example, the input "  hi  " is sent as "hi", while an input of
	 * only spaces returns false without contacting the server.
	 */
	public boolean postStatusUpdate() {
		boolean returnFlag = false;
		final String statusMessage = statusInput.getText().toString().trim();
		if (statusMessage == null || TextUtils.isEmpty(statusMessage)) {
			return returnFlag;
		}
		final String mobileNumber = ChatHelper.getMasterContact(hostContext);
		final String imeiNumber = ChatHelper.getImei(hostContext);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("IMEINO", imeiNumber));
		nameValuePairs.add(new BasicNameValuePair("MOBILE_NO", mobileNumber));
		nameValuePairs.add(new BasicNameValuePair("STATUS_MESSAGE", statusMessage));
		// Both sharing fields are always sent as "false"; the channel checkboxes are not read
		// here.
		nameValuePairs.add(new BasicNameValuePair("IS_FB", "false"));
		nameValuePairs.add(new BasicNameValuePair("IS_TWIT", "false"));
		// The image URL is always sent; without an attachment it ends in "/null".
		nameValuePairs.add(new BasicNameValuePair("STATUSPATH", "https://storage.example/Storage//" + imagePath));
		nameValuePairs.add(new BasicNameValuePair("FLAG", "statusupdated"));
		final String serverResponse = ChatHelper.postFormToService(nameValuePairs, "UpdateUserStatus");
		if (serverResponse != null) {
			try {
				JSONObject jsonObject = new JSONObject(serverResponse);
				// An empty JSON object "{}" skips all processing, and the method returns false.
				if (jsonObject != null && jsonObject.length() > 0) {
					String operationResult = jsonObject.getString("STATUS");
					if (operationResult != null && operationResult.equalsIgnoreCase("success")) {
						String myStatusMessage = statusMessage;
						SharedPreferences.Editor edit;
						SharedPreferences.Editor edit2;
						edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
						edit2 = edit;
						edit2.putString("mystatusmsg", myStatusMessage);
						edit2.commit();
						ChatHelper.addStatusMessage(this, myStatusMessage);
						
						String profilePic = AppUtils.getStringPreference("profile_pic_url", this);
						if (profilePic == null) {
							profilePic = "";
						}
						// MYWALLID and WALL_DATE are read with optInt and optString, so a reply
						// with MYWALLID but no usable WALL_DATE skips the wall entry and the
						// method still returns true.
						if (jsonObject.has("MYWALLID")){
							int wallId = jsonObject.optInt("MYWALLID");
							String wallDate = jsonObject.optString("WALL_DATE");
							if (wallId > 0 && (wallDate != null && !TextUtils.isEmpty(wallDate))) {
								MyWall myWallItem = new MyWall(wallId, wallDate, myStatusMessage, "https://storage.example/Storage//" + imagePath, "https://storage.example/Storage//" + imagePath, "", "Me",
										mobileNumber, imeiNumber, profilePic, "", MessageType.STATUS.toString(), 0, 0, -1, true,
										false, "", "", "", "", false, "", false, 0, false);
								
								ChatDatabase.getInstance(this).addWall(myWallItem);
								
								Intent updateIntent = new Intent("com.galsano.gwc.fragment.refreshmywalllist");
								updateIntent.putExtra("isMyPost", true);
								updateIntent.putExtra("wall", myWallItem);
								sendBroadcast(updateIntent);
							}
						}
						
						// Success is reported even when no wall entry was created.
						returnFlag = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnFlag;
	}
	
	/**
	 * Runs postStatusUpdate off the main thread behind a non-cancelable loading dialog. Its
	 * Boolean parameters are ignored.
	 */
	public class StatusUpdateTask extends AsyncTask<Boolean, Void, Boolean> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog that is still showing is dismissed before it is replaced, so only this
			// task's dialog remains visible.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = new LoadingDialog(StatusActivity.this, AppUtils.getStringResource(StatusActivity.this, R.string.updating_status));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Boolean... params) {
			return postStatusUpdate();
		}
		
		@Override
		protected void onPostExecute(Boolean operationResult) {
			super.onPostExecute(operationResult);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (operationResult) {
				// Saves the image URL for the next time bindViews runs, including the "/null" form
				// when no image was attached.
				preferences.edit().putString("statusurl", "https://storage.example/Storage//" + imagePath).commit();
				// Goes through the getter and checks for null, because the activity may already
				// have been destroyed and its input cleared.
				if (getStatusInput(StatusActivity.this) != null) {
					getStatusInput(StatusActivity.this).setText("");
				}
				listAdapter.notifyDataSetChanged();
				// finish() only schedules the close, so the drawer close and toast below still run.
				finish();
				if (MainActivity.drawerLayout!=null){
					MainActivity.drawerLayout.closeDrawers();
				}
				 
				Toast.makeText(StatusActivity.this, AppUtils.getStringResource(StatusActivity.this, R.string.status_saved), Toast.LENGTH_SHORT).show();
			} else {
				// Every false result produces this same message, including a rejected empty input
				// and a non-success server status.
				Toast.makeText(StatusActivity.this, "Unable to Connect/Respond to Server", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

 

	private void showToast(final String message) {
		
		// Uses the application context, so the toast does not depend on the activity still being
		// alive.
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
		.show();
		
	}
	// 1: status shared on the named channel, 2: sharing failed on it
	@Override
	public void onResult(final int resultType, final Bundle data) {
		// The bundle must carry "cloudname", because its value is compared without a null check.
		String channelType = data.getString("cloudname");
		switch (resultType) {
		
		// Maps each channel name to the reward key passed to notifyStatusShared. An unrecognised
		// name does nothing.
		case 1:
			if (channelType.equalsIgnoreCase("Facebook")){
				notifyStatusShared("FB_STATUS_UPDATE",channelType);
			}else if(channelType.equalsIgnoreCase("Twitter")){
				notifyStatusShared("TWIT_STATUS_UPDATE",channelType);
			}else if(channelType.equalsIgnoreCase("Linkedin")){
				notifyStatusShared("LINKEDIN_STATUS_UPDATE",channelType);
			}else if(channelType.equalsIgnoreCase("Tumblr")){
				notifyStatusShared("TUMBLR_STATUS_UPDATE",channelType);
			}
			break;
		
		// Shows the error message only for Twitter, Facebook and LinkedIn; a Tumblr failure shows
		// nothing.
		case 2:
			if (channelType.equalsIgnoreCase("Twitter")){
				showToast(data.getString("errormessage"));
			}
			if (channelType.equalsIgnoreCase("facebook")){
				showToast(data.getString("errormessage"));
			}if (channelType.equalsIgnoreCase("Linkedin")){
				showToast(data.getString("errormessage"));
			}
			break;
		
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Dismisses a dialog left over from a task. The reference is kept, and onPreExecute checks
		// isShowing before replacing it.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	/**
	 * Requests reward points for the given channel key, using the IMEI and contact number from
	 * ChatHelper. It then shows a toast naming the channel.
	 */
	private void notifyStatusShared(final String channeltype, final String channelname) {
		String imeiNumber = ChatHelper.getImei(this);
		String mobileNumber = ChatHelper.getMasterContact(this);
		
ChatHelper.addRewardPoints(imeiNumber, mobileNumber,  channeltype, "false");
		
		showToast("Status updated on   "+channelname+"  Rewardpoints Added successfully");
	}

}
