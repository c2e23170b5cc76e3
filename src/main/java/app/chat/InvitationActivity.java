/*
 * Drives the invite screen. onCreate binds the views and sets fonts, then shows a row for each of
 * five messaging packages that is installed, handing each row a listener class that calls back
 * into this activity. Those listeners use createShareIntent with shareText for direct text shares,
 * createInviteIntent for the app-invite flow, and startInvite for network posts, which InviteTask
 * sends off the main thread. apiManager is started and stopped with the activity's visibility, and
 * onActivityResult restarts it or launches the invite once setup returns OK. Successful Twitter
 * and Tumblr posts report points through ChatHelper.
 */
package app.chat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitationActivity extends BaseActivity implements ServiceClient.ConnectionCallbacks, ServiceClient.ConnectionFailedListener, OnClickListener, OnCancelListener
{

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private final int DIALOG_PLAY_SERVICES = 5;
	/**
	 * Request codes matched in onActivityResult; a result for REQUEST_INVITE_TWITTER is handled
	 * the same way as one for REQUEST_SETUP.
	 */
	private final int REQUEST_INVITE_TWITTER = 3;
	private final int REQUEST_INVITE_FRIENDS = 4;
	/**
	 * Passed to the Play Services error dialog, so the outcome of that setup returns here through
	 * onActivityResult.
	 */
	private final int REQUEST_SETUP = 2;

	/**
	 * View action given to the invite builder in createInviteIntent.
	 */
	private final String viewItemAction = "VIEW_ITEM";
	private Typeface typefaceRegular, typefaceBold;

	/**
	 * Built in onCreate; its isReady and isRunning state decides in onActivityResult whether to
	 * restart it or launch the invite.
	 */
	private LegacyController apiManager;

	private LinearLayout rowInvite, rowWhatsApp, rowHike, rowLine, rowWeChat, rowTelegram, rowDivider, rowTwitter, rowFriends, rowStore, rowHelp,
			rowLogin, rowEmailInvite;
	private ImageView iconWhatsApp, iconHike, iconLine, iconWeChat, iconTelegram;
	private TextView hintText, labelTitle, labelSubtitle, labelHeader, labelTagline, labelTumblr, labelFacebook, labelGoogle, labelEmail,
			labelInviteTwitter, labelPoints, labelInvites, labelWhatsApp, labelFriends, labelLinkedin;
	private View divider;
	/**
	 * Holds at most one task; startInvite replaces it only after it has finished.
	 */
	private InviteTask inviteTask;
	/**
	 * Each package name is checked in onCreate and read directly by the matching share listener,
	 * which passes it to createShareIntent.
	 */
	String packageWhatsApp = "com.whatsapp";
	String packageHike = "com.bsb.hike";
	String packageLine = "jp.naver.line.android";
	String packageWeChat = "com.tencent.mm";
	String packageTelegram = "org.telegram.messenger";
	/**
	 * Stays null until onCreate loads it from ChatHelper.getInviteText; used as the shared text
	 * and the invite message.
	 */
	String shareText = null;
	/**
	 * Text that the Twitter row posts through startInvite.
	 */
	String shareMessage = "Talkline: \n Simple. Personal. Elegant. Download at www.talkline.example";
	String defaultShareMessage = "Talkline: \n Simple. Personal. Elegant. Download at www.talkline.example";

	/**
	 * Preferences file "points"; onActivityResult reads EMAIL_INVITATION from the same file by
	 * name.
	 */
	SharedPreferences sharedPrefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Shown in InviteTask.onPreExecute and dismissed in onPostExecute, both guarded against null.
	 */
	public LoadingDialog progressDialog = null;
	/**
	 * Compared with each "code" in a Twitter error response; a match gives the already-sent
	 * message, any other code the failure message.
	 */
	public String alreadyInvitedCode = "187";
	boolean finishOnBack = true;

	/**
	 * Returns a text/plain ACTION_SEND intent pinned to the first resolved activity whose package
	 * name starts with the given name, or null when none does. queryIntentActivities lists every
	 * activity that accepts the send intent, and the outer loop runs once because strArr holds
	 * only the argument. The match is a prefix test, so a package whose name merely begins with
	 * the given one also qualifies.
	 */
	public Intent createShareIntent(String mPackageName) {
		String[] strArr = { mPackageName };

		Intent target = new Intent(android.content.Intent.ACTION_SEND);
		target.setType("text/plain");
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> matches = packageManager.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
		for (int i = 0; i < strArr.length; i++) {
			for (ResolveInfo info : matches) {
				String packageN = info.activityInfo.packageName;
				if (packageN != null && packageN.startsWith(strArr[i])) {
					target.setPackage(packageN);
					return target;
				}
			}
		}
		return null;
	}

	/**
	 * True when the package manager returns info for the name; NameNotFoundException maps to
	 * false.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invitation;
	}

	private void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The superclass tears down first; then each view field is set to null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		rowInvite = null;
		rowHelp = null;
		rowTwitter = null;
		rowDivider = null;
		rowLogin = null;
		rowEmailInvite = null;
		rowWhatsApp = null;
		rowFriends = null;
		rowStore = null;

		iconWhatsApp = null;
		iconHike = null;
		iconLine = null;
		iconWeChat = null;

		rowHike = null;
		rowLine = null;
		rowWeChat = null;
		rowTelegram = null;
		iconTelegram = null;
		hintText = null;
		labelTitle = null;
		labelSubtitle = null;
		labelHeader = null;
		labelTagline = null;
		labelTumblr = null;
		labelFacebook = null;
		labelGoogle = null;
		labelEmail = null;
		labelInviteTwitter = null;
		labelPoints = null;
		labelInvites = null;
		labelWhatsApp = null;
		labelFriends = null;
		labelLinkedin = null;
		divider = null;
	}

	/**
	 * setupHeaderView installs the toolbar content before resetTitle runs. shareText and
	 * apiManager are set before any row listener is attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupHeaderView();
		resetTitle(true);

		typefaceRegular = AppUtils.getAvenirMediumTypeface(getApplicationContext());
		typefaceBold = AppUtils.getAvenirRomanTypeface(getApplicationContext());
		shareText = ChatHelper.getInviteText();
		// The activity is passed three times; it implements both ServiceClient callback interfaces
		// that the builder receives.
		apiManager = new LegacyController.Builder(this, this, this).build();

		progressDialog = new LoadingDialog(this, AppUtils.getStringResource(getApplicationContext(), R.string.share_text));

		rowInvite = (LinearLayout) findViewById(R.id.invite_row_invites);
		rowWhatsApp = (LinearLayout) findViewById(R.id.invite_row_whatsapp);
		rowHike = (LinearLayout) findViewById(R.id.invite_row_hike);
		rowLine = (LinearLayout) findViewById(R.id.invite_row_line);
		rowWeChat = (LinearLayout) findViewById(R.id.invite_row_wechat);
		rowTelegram = (LinearLayout) findViewById(R.id.invite_row_telegram);
		rowDivider = (LinearLayout) findViewById(R.id.invite_row_divider);
		rowTwitter = (LinearLayout) findViewById(R.id.invite_row_twitterinvite);
		rowFriends = (LinearLayout) findViewById(R.id.invite_row_friens);
		rowStore = (LinearLayout) findViewById(R.id.invite_row_store);
		rowHelp = (LinearLayout) findViewById(R.id.invite_row_help);
		rowLogin = (LinearLayout) findViewById(R.id.invite_row_login);
		rowEmailInvite = (LinearLayout) findViewById(R.id.invite_row_email);

		iconWhatsApp = (ImageView) findViewById(R.id.invite_row_icon_whatsapp);
		iconHike = (ImageView) findViewById(R.id.invite_row_icon_hike);
		iconLine = (ImageView) findViewById(R.id.invite_row_icon_line);
		iconWeChat = (ImageView) findViewById(R.id.invite_row_icon_wechat);
		iconTelegram = (ImageView) findViewById(R.id.invite_row_icon_telegram);

		// The hint starts hidden and is shown again by any installed-app block below.
		hintText = (TextView) findViewById(R.id.labelinvite);
		hintText.setTypeface(typefaceRegular);
		hintText.setVisibility(View.GONE);

		divider = findViewById(R.id.tempdivider);
		labelTitle = (TextView) findViewById(R.id.invite_row_label_invites);
		labelTitle.setTypeface(typefaceRegular);

		labelSubtitle = (TextView) findViewById(R.id.invite_row_label_invitefriend);
		labelSubtitle.setTypeface(typefaceRegular);

		labelTagline = (TextView) findViewById(R.id.invite_row_hint);
		labelTagline.setTypeface(typefaceRegular);

		labelPoints = (TextView) findViewById(R.id.invite_row_label_points);
		labelPoints.setTypeface(typefaceRegular);

		labelInvites = (TextView) findViewById(R.id.invite_row_label_friend_invites);
		labelInvites.setTypeface(typefaceRegular);

		labelFriends = (TextView) findViewById(R.id.invite_row_label_friend);
		labelFriends.setTypeface(typefaceRegular);

		labelHeader = (TextView) findViewById(R.id.toolbar_title);
		labelHeader.setTypeface(typefaceBold);
		labelTumblr = (TextView) findViewById(R.id.invite_row_label_tumblr);
		labelTumblr.setTypeface(typefaceBold);

		labelFacebook = (TextView) findViewById(R.id.invite_row_label_facebook);
		labelFacebook.setTypeface(typefaceBold);

		labelGoogle = (TextView) findViewById(R.id.invite_row_label_googleplus);
		labelGoogle.setTypeface(typefaceBold);

		labelEmail = (TextView) findViewById(R.id.invite_row_label_help);
		labelEmail.setTypeface(typefaceBold);

		labelInviteTwitter = (TextView) findViewById(R.id.invite_row_label_twitterinvite);
		labelInviteTwitter.setTypeface(typefaceBold);

		labelWhatsApp = (TextView) findViewById(R.id.invite_row_label_whatsapp);
		labelWhatsApp.setTypeface(typefaceBold);

		labelLinkedin = (TextView) findViewById(R.id.invite_row_label_linkedin);
		labelLinkedin.setTypeface(typefaceBold);

		// The divider, like the hint, becomes visible only if at least one of the five packages is
		// installed.
		divider.setVisibility(View.GONE);

		// "Credits", in any case, hides the invite and login rows; any other value shows them; no
		// extra leaves the layout's defaults. The SMS check at the end overrides the invite row
		// either way.
		String mClassType = getIntent().getStringExtra("ClassType");
		if (mClassType != null) {
			if (mClassType.equalsIgnoreCase("Credits")) {
				rowInvite.setVisibility(View.GONE);
				rowLogin.setVisibility(View.GONE);
			} else {
				rowInvite.setVisibility(View.VISIBLE);
				rowLogin.setVisibility(View.VISIBLE);
			}
		}

		sharedPrefs = getSharedPreferences("points", Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();

		rowInvite.setOnClickListener(new ShowProfileListener(this));

		// Each installed-app block shows its row, loads the app's icon, attaches its share
		// listener and reveals its own separator. An icon lookup failure is only logged, and the
		// row keeps the icon from the layout.
		if (isPackageInstalled(packageWhatsApp)) {
			rowWhatsApp.setVisibility(View.VISIBLE);

			hintText.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);

			try {
				Drawable packageIcon = getPackageManager().getApplicationIcon(packageWhatsApp);
				iconWhatsApp.setImageDrawable(packageIcon);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			rowWhatsApp.setOnClickListener(new WhatsAppShareListener(this));
			findViewById(R.id.invite_row_divider_1).setVisibility(View.VISIBLE);
		}

		if (isPackageInstalled(packageHike)) {
			rowHike.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);

			try {
				Drawable packageIcon = getPackageManager().getApplicationIcon(packageHike);
				iconHike.setImageDrawable(packageIcon);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			rowHike.setOnClickListener(new HikeShareListener(this));
			findViewById(R.id.invite_row_divider_2).setVisibility(View.VISIBLE);
		}

		if (isPackageInstalled(packageLine)) {
			rowLine.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			try {
				Drawable packageIcon = getPackageManager().getApplicationIcon(packageLine);
				iconLine.setImageDrawable(packageIcon);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			rowLine.setOnClickListener(new LineShareListener(this));
			findViewById(R.id.invite_row_divider_3).setVisibility(View.VISIBLE);
		}

		if (isPackageInstalled(packageWeChat)) {
			rowWeChat.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);

			try {
				Drawable packageIcon = getPackageManager().getApplicationIcon(packageWeChat);
				iconWeChat.setImageDrawable(packageIcon);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			rowWeChat.setOnClickListener(new WeChatShareListener(this));
			findViewById(R.id.invite_row_divider_4).setVisibility(View.VISIBLE);
		}
		if (isPackageInstalled(packageTelegram)) {
			rowTelegram.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			try {
				Drawable packageIcon = getPackageManager().getApplicationIcon(packageTelegram);
				iconTelegram.setImageDrawable(packageIcon);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			rowTelegram.setOnClickListener(new TelegramShareListener(this));
			findViewById(R.id.invite_row_divider_5).setVisibility(View.VISIBLE);
		}

		// These rows are wired whatever apps are installed. rowLogin is handled by this activity's
		// onClick, which opens FacebookLoginActivity.
		rowHelp.setOnClickListener(new ShareEmailClickListener(this));

		rowFriends.setOnClickListener(new LinkedinClickListener(this));
		rowStore.setOnClickListener(new TumblrClickListener(this));
		rowTwitter.setOnClickListener(new TwitterInviteListener(this));
		rowDivider.setOnClickListener(new NoOpClickListener2(this));

		rowLogin.setOnClickListener(this);

		rowEmailInvite.setOnClickListener(new InviteFriendsListener(this));

		// The status is checked only here at creation; onCreateDialog decides which dialog, if
		// any, is built.
		int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Any status other than SUCCESS opens the Play Services dialog.
		if (playServicesStatus != ConnectionResult.SUCCESS) {
			showDialog(DIALOG_PLAY_SERVICES);
		}
		// Runs last, so this result alone sets the invite row's visibility.
		if (ChatHelper.isSmsCheckEnabled(InvitationActivity.this)) {
			rowInvite.setVisibility(View.VISIBLE);
		} else {
			rowInvite.setVisibility(View.GONE);
		}
	}

	/**
	 * Nothing to do here; onActivityResult polls readiness through apiManager.isReady.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		apiManager.start();
	}

	@Override
	protected void onStop() {
		// The controller is stopped before the superclass stops, mirroring onStart, where it is
		// started after.
		apiManager.stop();
		super.onStop();
	}

	@Override
	public void onDisconnected() {
		// A dropped connection is restarted at once.
		apiManager.start();
	}

	@Override
	public void setClient(ApiClient client) {
	}

	/**
	 * Serves as the cancel listener for the Play Services error dialog, so cancelling that dialog
	 * closes this screen.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_PLAY_SERVICES:
			// The status is re-read because the dialog may be built later than the check in
			// onCreate. If it is now SUCCESS, no dialog is built.
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

			if (resultCode == ConnectionResult.SUCCESS)
				return null;

			// For a recoverable status, Play Services supplies the dialog; its result returns
			// under REQUEST_SETUP.
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
				return GooglePlayServicesUtil.getErrorDialog(resultCode, this, REQUEST_SETUP, this);

			// Otherwise a plain cancelable message dialog is built.
			Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.google_plus_device_not_supported).setCancelable(true)
					.setOnCancelListener(this).create();
			// Replaces the activity set as cancel listener on the builder, so cancelling this
			// dialog leaves the screen open.
			dialog.setOnCancelListener(new NoOpCancelListener2(this));

			return dialog;
		}

		return super.onCreateDialog(id);
	}

	/**
	 * Both links come from string resources with "/?view=true" appended, while the content URL is
	 * the bare deep link. The title is the install URL, and the message is shareText, so onCreate
	 * must have run.
	 */
	final Intent createInviteIntent() {
		Uri deepLinkUri = Uri.parse(getString(R.string.invite_deep_link) + "/?view=true");
		String appLink = getString(R.string.invite_install_url) + "/?view=true";
		InviteShare.ShareIntentBuilder ib = new InviteShare.ShareIntentBuilder(this);
		ib.setViewAction(viewItemAction, deepLinkUri, appLink);
		ib.setContentUrl(Uri.parse(getString(R.string.invite_deep_link)));
		ib.setTitle(getString(R.string.invite_install_url), null, null, null);
		ib.setMessage(shareText);
		return ib.build();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cleared only after the superclass has handled the back press.
		finishOnBack = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Request code 1 reports the EMAIL_INVITATION value from "points", or "" when absent, to
		// the points service.
		if (requestCode == 1) {
			ChatHelper.updatePointsAsync(ChatHelper.getImei(InvitationActivity.this), ChatHelper.getMasterContact(InvitationActivity.this),
					InvitationActivity.this.getSharedPreferences("points", Context.MODE_PRIVATE).getString("EMAIL_INVITATION", ""), "false");
		}

		if (requestCode == REQUEST_INVITE_TWITTER || requestCode == REQUEST_SETUP) {
			// An OK result with the controller neither ready nor running starts it and returns
			// early, skipping the REQUEST_SETUP check below. If it is ready, the invite launches
			// under REQUEST_INVITE_FRIENDS. If it is running but not ready, nothing launches.
			if (resultCode == RESULT_OK && apiManager.isReady() == false && apiManager.isRunning() == false) {
				apiManager.start();
				return;
			}
			if (resultCode == RESULT_OK && apiManager.isReady() == true) {
				Intent sendIntent = createInviteIntent();
				startActivityForResult(sendIntent, REQUEST_INVITE_FRIENDS);
			}
		}

		switch (requestCode) {
		case REQUEST_SETUP:
			// Any setup result other than RESULT_OK closes the screen, for example when the user
			// backs out of the Play Services dialog.
			if (resultCode != RESULT_OK)
				finish();
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button

		case android.R.id.home:
			// Up/Home closes the screen; other items return false so they are handled elsewhere.
			finish();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Copies the launcher image resource to image.png at the root of external storage in 1024-byte
	 * chunks. Exceptions are only logged, and finally closes both streams quietly, including after
	 * the explicit close on success.
	 */
	final void saveImageToStorage() {
		InputStream inputStream = null;
		OutputStream out = null;
		try {
			inputStream = getResources().openRawResource(R.drawable.ic_launcher);

			File f = new File(android.os.Environment.getExternalStorageDirectory(), "image.png");
			out = new FileOutputStream(f);

			byte buf[] = new byte[1024];
			int len;
			while ((len = inputStream.read(buf)) != -1)
				out.write(buf, 0, len);

			inputStream.close();
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			BitmapUtils.closeQuietly(inputStream);
			BitmapUtils.closeQuietly(out);
		}
	}

	/**
	 * Sets up the toolbar header with the back button, the title and the title
	 * icon.
	 */
	private void setupHeaderView() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.view_newchat_header, null);
		setToolbarContent(headerView);
		LinearLayout backLayout = (LinearLayout) headerView.findViewById(R.id.toolbar_back);
		// The back layout is routed to this activity's onClick and matched there by toolbar_back.
		backLayout.setOnClickListener(this);

		TextView titleText = (TextView) headerView.findViewById(R.id.view_headers_title);
		ImageView titleIcon = (ImageView) headerView.findViewById(R.id.view_header_title_icon);

		String label = AppUtils.getStringResource(this, R.string.title_invite_friends);
		// Taking the range from 0 to the label's length yields the whole label.
		String text = label.substring(0, label.length());
		titleText.setText(text);
		titleIcon.setImageResource(R.drawable.ic_header_title_invitefriend);
	}

	@Override
	public void onClick(View view) {
		// Shared by the header back layout and the login row, told apart by view id; other ids are
		// ignored.
		switch (view.getId()) {

		case R.id.toolbar_back:
			finish();
			break;
		case R.id.invite_row_login:
			startActivity(new Intent(this, FacebookLoginActivity.class));
			break;
		}

	}

	/**
	 * With no task, a new one is created and run. A finished task is discarded and replaced with
	 * the new channel and message. A running task is left alone, and this call's arguments are
	 * dropped.
	 */
	void startInvite(String channel, String message) {
		if (inviteTask != null && inviteTask.getStatus() == AsyncTask.Status.FINISHED) {
			inviteTask.cancel(true);
			inviteTask = null;
		}
		if (inviteTask == null) {
			inviteTask = new InviteTask(channel, message);
		}
		if (inviteTask != null && inviteTask.getStatus() != AsyncTask.Status.RUNNING) {
			inviteTask.execute();
		}

	}

	/**
	 * Reports the event type with the device's IMEI and master contact, then shows a toast naming
	 * the channel.
	 */
	private void onInviteSent(String eventType, String channel) {
		ChatHelper.updatePointsAsync(ChatHelper.getImei(InvitationActivity.this), ChatHelper.getMasterContact(InvitationActivity.this),
				eventType, "false");
		showToast("Friend Request Sent   " + channel + "  Rewardpoints Added successfully");
	}

	/**
	 * Carries its outcome in resultStr and errorMsg instead of the return value, because
	 * doInBackground always returns null. onPostExecute reads both on the main thread.
	 */
	private class InviteTask extends AsyncTask<String, Integer, String> {

		private String network;
		private String inviteMessage;
		private String responseBody = null;

		private String resultStr = null;

		private String errorMsg = null;

		public InviteTask(String network, String inviteMessage) {
			this.network = network;
			this.inviteMessage = inviteMessage;
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog != null) {
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// A response with "id" counts as sent. Otherwise every entry in "errors" is
				// checked and the last one sets errorMsg: with codes [other, alreadyInvitedCode]
				// the message is the already-sent one.
				if (network.equalsIgnoreCase("Twitter")) {
					responseBody = TwitterApi.sendFriendRequest(getApplicationContext(), inviteMessage);
					if (responseBody != null) {
						JSONObject json = new JSONObject(responseBody);
						if (json.has("id")) {
							resultStr = network + "  Invataion Sent";
						} else {
							JSONArray errors = json.getJSONArray("errors");
							for (int i = 0; i < errors.length(); i++) {
								final JSONObject error = errors.getJSONObject(i);
								String code = error.getString("code");
								if (code.equalsIgnoreCase(alreadyInvitedCode)) {

									errorMsg = "Already sent friend invitation  " + network;
								}

								else {
									errorMsg = " friend invitation failed  " + network;
								}
							}

						}

					}

				}

				else if (network.equalsIgnoreCase("Linkedin")) {
					// The message is URL-encoded as UTF-8 first. The response text is matched by
					// substring: "update-key" means sent, "error" gives the already-sent message,
					// and anything else the failure message.
					String msg = URLEncoder.encode(inviteMessage, "utf-8");
					responseBody = LinkedInShare.shareText(getApplicationContext(), msg);

					if (responseBody != null) {
						if (responseBody.contains("update-key")) {
							resultStr = network + "  Invataion Sent";
						}

						else if (responseBody.contains("error")) {
							errorMsg = "Already sent friend invitation  " + network;
						} else {
							errorMsg = " friend invitation failed  " + network;
						}

					}
				}

				else if (network.equalsIgnoreCase("Tumblr")) {
					// The outcome comes from meta.status: "201" means sent, "401" gives the
					// already-sent message, and any other value the failure message.
					responseBody = TumblrPoster.postText(getApplicationContext(), inviteMessage);
					if (responseBody != null) {
						if (responseBody != null) {
							JSONObject json = new JSONObject(responseBody);
							JSONObject meta = json.getJSONObject("meta");
							String code = meta.getString("status");
							if (code.equalsIgnoreCase("201")) {
								resultStr = network + "  Invataion Sent";
							}

							else if (code.equalsIgnoreCase("401")) {
								errorMsg = "Already sent friend invitation  " + network;
							} else {
								errorMsg = " friend invitation failed  " + network;
							}

						}

					}
				}
			} catch (Exception e) {
				// A parse or network failure reports a failed invitation. A null response leaves
				// both resultStr and errorMsg unset.
				e.printStackTrace();
				errorMsg = " friend invitation failed  " + network;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// With no success text, errorMsg is shown; it is still null when the response was
			// null.
			if (resultStr == null || resultStr == "") {
				showToast(errorMsg);
			} else {

				// Only Twitter and Tumblr add points, so a Linkedin success shows no toast.
				if (network.equalsIgnoreCase("Twitter")) {
					onInviteSent("TWIT_STATUS_UPDATE", network);
				}

				if (network.equalsIgnoreCase("Tumblr")) {
					onInviteSent("TUMBLR_STATUS_UPDATE", network);
				}
			}

			super.onPostExecute(result);
		}

	}

}
