/*
 * Shows the user's points total and cached top-up credit, and sends taps to the rewards, top-up
 * and redeem screens. onCreate fills the views from saved preferences. Each onResume, when online,
 * refreshes both values: loadTopupInfo posts an HttpPostTask whose reply reaches onResult and
 * rewrites topup_credits, while PointsLoadTask runs ChatHelper.fetchRewardTokens off the main
 * thread and redraws the points line. One progressDialog is opened by loadTopupInfo and closed by
 * PointsLoadTask, and onPause sets it to null. ConnectionReceiver, registered in onCreate and
 * unregistered in onDestroy, drives the connection banner.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceActivity extends BaseActivity implements OnClickListener, HttpRequestListener {

	private TextView creditsText;
	/**
	 * Package-private and assigned only when showErrorDialog builds its dialog, so it is null
	 * before that.
	 */
	TextView errorText;
	private String credits;
	private LinearLayout rechargeButton;
	private LinearLayout dthButton;
	/**
	 * Created once in onCreate and set to null in onPause without being rebuilt, so every use
	 * checks for null and only loads before the first pause show it.
	 */
	public LoadingDialog progressDialog;
	private Context context;
	private HttpPostTask loader;
	private TextView helpText;
	private TextView headerText;
	private TextView titleText;
	/**
	 * Package-private so ConnectionReceiver and HideBannerRunnable can show, recolor and hide the
	 * banner.
	 */
	TextView bannerText;
	private Typeface typeface;
	private LinearLayout pointsLayout;
	private TextView pointsText;
	/**
	 * Kept from onCreateOptionsMenu for onKeyUp; it is null until the system has built the options
	 * menu.
	 */
	private Menu menu;
	private LinearLayout dataCardButton;
	private View divider;

	OnClickListener clickListener = new FinishClickListener7(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeface = AppUtils.getAvenirMediumTypeface(getApplicationContext());
		setupHeader();
		resetTitle(true);
		context = this;
		dthButton = (LinearLayout) findViewById(R.id.dthButton);
		rechargeButton = (LinearLayout) findViewById(R.id.rechargeButton);
		dataCardButton = (LinearLayout) findViewById(R.id.dataCardButton);
		pointsText = (TextView) findViewById(R.id.pointsText);
		pointsText.setTypeface(typeface);
		creditsText = (TextView) findViewById(R.id.creditsText);
		creditsText.setTypeface(typeface);
		helpText = (TextView) findViewById(R.id.helpText);
		helpText.setTypeface(typeface);
		headerText = (TextView) findViewById(R.id.topupHeaderText);
		headerText.setTypeface(typeface);
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setTypeface(typeface);
		dthButton.setOnClickListener(this);
		divider = findViewById(R.id.divider);
		pointsLayout = (LinearLayout) findViewById(R.id.pointsLayout);
		bannerText = (TextView) findViewById(R.id.bannerText);
		// Connectivity is checked once here because the receiver reacts only to broadcasts sent
		// after it registers; without this the banner would stay hidden while offline until the
		// next change.
		if (!AppUtils.isNetworkConnected(context)) {
			bannerText.setVisibility(View.VISIBLE);
			bannerText.setBackgroundColor(Color.parseColor("#FF3F34"));
			bannerText.setText(AppUtils.getStringResource(this, R.string.str_no_connection_text));
		}
		// Only broadcasts sent in-process through LocalBroadcastManager with this action reach the
		// receiver; onDestroy must unregister this same instance.
		LocalBroadcastManager.getInstance(context).registerReceiver(connectionReceiver,
				new IntentFilter("com.galsano.gwc.fragment.chatscreen"));

		// Shown first by loadTopupInfo from onResume and closed by PointsLoadTask.onPostExecute,
		// not by onResult; cancelable so a slow load can be backed out of.
		progressDialog = new LoadingDialog(this, AppUtils.getStringResource(getApplicationContext(),
				R.string.str_loading_message));
		progressDialog.setCancelable(true);
		rechargeButton.setOnClickListener(this);
		dataCardButton.setOnClickListener(this);
		// Points come from the "points" file and credits from the default preferences; both read
		// as "0" until a server reply has been cached.
		SharedPreferences sp = getApplicationContext().getSharedPreferences("points", Context.MODE_PRIVATE);
		String points = sp.getString("TTLPOINTS", "0");
		SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		credits = sp2.getString("topup_credits", "0");
		// The stored points must parse as a long or Long.valueOf throws; US grouping turns "12345"
		// into "12,345" whatever the device locale.
		pointsText.setText(AppUtils.getStringResource(getApplicationContext(), R.string.str_tab_title_points) + NumberFormat.getInstance(Locale.US).format(Long.valueOf(points)));
		creditsText.setText(AppUtils.getStringResource(getApplicationContext(), R.string.str_airtime_surveyreward) + " "+ "Rs" +" "+ credits);
		//hide credit
		creditsText.setVisibility(View.GONE);
		// The recharge button stays visible in every country; onClick decides what a tap does. The
		// redeem row (dataCardButton) is the only way to PointsRedeemActivity, so it stays shown.
		rechargeButton.setVisibility(View.VISIBLE);
		divider.setVisibility(View.GONE);
		// The same short name decides in onClick whether a recharge tap opens TopUpActivity.
		String countryShortName = ChatHelper.getCountryShortName(context);

		if (!countryShortName.equalsIgnoreCase("IN")) {
			creditsText.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
		TextView noteText = (TextView)findViewById(R.id.note);
		Spanned userRewardString = Html
				.fromHtml("<sup><font color=\"#DF2328\">*</font></sup>"+" You should have a minimum amount of Rs.50 to initiate recharge. ");
		noteText.setText(userRewardString);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both refreshes run on every return to this screen; while offline they are skipped and
		// the cached values from onCreate stay.
		if (AppUtils.isNetworkConnected(getApplicationContext())) {
			loadTopupInfo();
			new PointsLoadTask().execute();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog != null && progressDialog.isShowing() == true) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering the instance registered in onCreate stops the broadcast manager from
		// keeping this destroyed activity reachable.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver);
		titleText = null;
		helpText = null;
		headerText = null;
		dthButton = null;
		rechargeButton = null;
		dataCardButton=null;
		bannerText = null;
		errorText = null;
		divider = null;
	}

	BroadcastReceiver connectionReceiver = new ConnectionReceiver(this);

	/**
	 * Posts the IMEI and master-contact query to the top-up info service with tag "0"; onResult
	 * then stores TALKTIME_BAL. Offline, it opens showErrorDialog instead, whose button also
	 * finishes this screen.
	 */
	public void loadTopupInfo() {
		if (AppUtils.isNetworkConnected(getApplicationContext())) {
			if (progressDialog != null ) {
				progressDialog.show();
			}
			loader = new HttpPostTask(BalanceActivity.this);
			String imei = ChatHelper.getImei(getApplicationContext());
			String mob = ChatHelper.getMasterContact(getApplicationContext());
			String query = AppUtils.buildImeiMobileQuery(imei, mob);
			loader.execute(new String[]{"https://appservice.example/AppService/service.asmx/GetUserTopupInfo", query, "0"});
		} else {
			showErrorDialog(AppUtils.getStringResource(BalanceActivity.this, R.string.str_no_internet_text));
		}
	}

	@SuppressLint("InflateParams")
	private void setupHeader() {
		// A null parent means the header root's layout params are dropped on inflation, which the
		// InflateParams suppression acknowledges.
		View customNav = LayoutInflater.from(this).inflate(R.layout.activity_feed_header, null);
		setToolbarContent(customNav);
		LinearLayout headerLayout = (LinearLayout) customNav.findViewById(R.id.headerLayout);
		headerLayout.setOnClickListener(clickListener);
		TextView headerText = (TextView) customNav.findViewById(R.id.headerText);
		headerText.setText(AppUtils.getStringResource(this, R.string.str_top_up_account));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInf = new MenuInflater(context);
		menuInf.inflate(R.menu.drawer_menu, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the shared static drawer of MainActivity before finishing; the other items
		// open screens on top of this one. Returning false lets normal menu processing continue.
		switch (item.getItemId()) {
			case android.R.id.home:
				if (MainActivity.drawerLayout != null) {
					MainActivity.drawerLayout.closeDrawers();
				}
				finish();
				break;
			case R.id.profile:
				Intent intent = new Intent(this, PointsActivity.class);
				startActivity(intent);
				break;
			case R.id.rateMe:
				Intent webPage = new Intent(this, WebPageActivity.class);
				startActivity(webPage);
				break;
			case R.id.help:
				Intent helpIntent = new Intent(this, HelpActivity.class);
				startActivity(helpIntent);
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (MainActivity.drawerLayout != null) {
			MainActivity.drawerLayout.closeDrawers();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Opens the options menu and triggers the overflow item; returning true consumes every
		// key-up, not only Menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			menu.performIdentifierAction(R.id.overFlowMenu, 0);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
		}
		// Back finishes here, but super.onKeyDown below still runs for every key, and the drawer
		// is closed on any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		if (MainActivity.drawerLayout != null) {
			MainActivity.drawerLayout.closeDrawers();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dthButton:
				Intent earnedRewards = new Intent(this, RewardsActivity.class);
				startActivity(earnedRewards);
				break;
			case R.id.rechargeButton:
				String countryShortName = ChatHelper.getCountryShortName(context);
				// Only the short name "IN", compared case-insensitively, opens TopUpActivity; any
				// other country gets a not-implemented toast.
				if(countryShortName.equalsIgnoreCase("IN")) {
					Intent topUpIntent = new Intent(this, TopUpActivity.class);
					startActivity(topUpIntent);
				}else{
					AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.str_not_implemented));
				}
				break;
			case R.id.dataCardButton:
				Intent pointsRedeem = new Intent(this, PointsRedeemActivity.class);
				startActivity(pointsRedeem);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResult(Object result, String tag) {
		// Null results are ignored. getString throws if STATUS or TALKTIME_BAL is missing, and
		// both are read before saving, so such a reply leaves the preference and text unchanged.
		if (result != null) {
			try {
				JSONObject jsonObj = new JSONObject(result.toString());
				String status = jsonObj.getString("STATUS");
				String balance = jsonObj.getString("TALKTIME_BAL");
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// commit writes synchronously, so the value is stored before TopUpActivity or a
				// later onCreate reads topup_credits.
				sp.edit().putString("topup_credits", balance).commit();
				creditsText.setText(AppUtils.getStringResource(getApplicationContext(), R.string.str_airtime_surveyreward) + " " + "Rs." + balance);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public Context getContext() {
		return BalanceActivity.this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_balance;
	}

	/**
	 * Builds a title-less dialog with a transparent window background from the no-internet layout
	 * and shows the given message. Touching outside does not close it; its info view dismisses it
	 * and finishes this activity, while the back key can still cancel just the dialog.
	 */
	public void showErrorDialog(String error) {
		Dialog errorDialog = new Dialog(context);
		errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		errorDialog.setContentView(R.layout.nointernetalertdialog);
		if (AppUtils.isDeviceFlagSet(context)) {
			errorDialog.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
		} else {
			errorDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		}
		errorDialog.setCanceledOnTouchOutside(false);
		errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		errorDialog.show();
		typeface = AppUtils.getAvenirMediumTypeface(context);
		TextView info = (TextView) errorDialog.findViewById(R.id.info);
		info.setTypeface(typeface);
		TextView messageText = (TextView) errorDialog.findViewById(R.id.messageText);
		messageText.setTypeface(typeface);
		messageText.setTextColor(getResources().getColor(R.color.chat_list_main_text));
		errorText = (TextView) errorDialog.findViewById(R.id.mobTxt);
		errorText.setTypeface(typeface);
		messageText.setText(error);
		info.setOnClickListener(new DialogDismissListener6(this, errorDialog));
	}


	/**
	 * Fetches reward tokens off the main thread, then on the main thread rereads TTLPOINTS,
	 * reveals the points row and closes the dialog opened by loadTopupInfo. As an inner class it
	 * holds this activity until it completes.
	 */
	public class PointsLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			ChatHelper.fetchRewardTokens(BalanceActivity.this);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			SharedPreferences sp = getSharedPreferences("points", Context.MODE_PRIVATE);
			String points = sp.getString("TTLPOINTS", "0");
			pointsText.setText(AppUtils.getStringResource(getApplicationContext(),
					R.string.str_tab_title_points) + NumberFormat.getInstance(Locale.US).format(Long.valueOf(points)));
			pointsLayout.setVisibility(View.VISIBLE);
			// Closing happens here rather than in onResult, so the dialog stays up until the
			// points fetch ends even if the balance reply came first.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
