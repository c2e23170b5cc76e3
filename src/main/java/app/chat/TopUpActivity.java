/*
 * Hosts the top-up screen: three tabbed recharge fragments, the user's number and the top-up
 * balance. onCreate builds a custom action-bar header and the pager, shows the cached
 * topup_credits, then starts two HttpPostTask requests, balance info with tag "0" and service
 * codes with tag "1"; submitRecharge adds tag "2". Each reply lands in onResult, which branches on
 * the tag: "1" fills five name-to-code maps, while "0" and "2" store and show the new balance.
 * Public static fields such as instance, headerText and dthCodes make this screen's state
 * reachable from other classes.
 */
package app.chat;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopUpActivity extends BaseActivity implements  HttpRequestListener,
		OnClickListener {
	public static View mainView;
	public static View toolbarView;
	/**
	 * Set to the latest instance in onCreate; the failed-recharge toast in onResult uses it as its
	 * context.
	 */
	public static TopUpActivity instance =null;
	private TextView titleText;
	private HttpPostTask serviceLoader;
	private HttpPostTask topupLoader;
	private TextView balanceText;
	public LoadingDialog progressDialog;
	/**
	 * Static, unlike the other code maps, so it is shared by all instances; every map is keyed by
	 * NAME, a repeated name overwrites the earlier code, and nothing here clears them.
	 */
	public static HashMap<String, String> dthCodes = new HashMap<String, String>();
	public HashMap<String, String> postpaidCodes = new HashMap<String, String>();
	public HashMap<String, String> circleCodes = new HashMap<String, String>();
	public HashMap<String, String> dataCardCodes = new HashMap<String, String>();
	public HashMap<String, String> prepaidCodes = new HashMap<String, String>();
	private MessageDialog messageHelper;
	private Typeface typeface;
	private Drawable background = null;
	PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private RechargePagerAdapter pagerAdapter;
	private TextView rechargeInfoText;
	public static TextView headerText;
	static Toolbar toolbar;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setToolbarContent(
				(Toolbar)findViewById(R.id.toolbar));
		toolbar=(Toolbar)findViewById(R.id.toolbar);
		getActionBarCompat().setHomeButtonEnabled(false);
		getActionBarCompat().setDisplayShowTitleEnabled(false);
		ActionBar ab = getActionBarCompat();
		// show the custom view only
		int options = 16;
		// setDisplayOptions replaces every display flag at once, overriding the home and title
		// settings made just above.
		ab.setDisplayOptions(options);
		LayoutInflater infl = getLayoutInflater();
		// Reuses the feed header layout; here only its close area finishes the activity.
		LinearLayout toolbarLayoutView = (LinearLayout)infl.inflate(R.layout.activity_feed_header, null);
		LinearLayout headerLayout = (LinearLayout)toolbarLayoutView.findViewById(R.id.headerLayout);
		headerLayout.setVisibility(View.VISIBLE);
		headerText = (TextView)toolbarLayoutView.findViewById(R.id.headerText);
		headerText.setText(AppUtils.getStringResource(instance,R.string.str_top_up_account));
		LinearLayout closeLayout = (LinearLayout)toolbarLayoutView.findViewById(R.id.headerImageLayout);
		closeLayout.setOnClickListener(new CloseClickListener7(this));
		// Match-parent in both directions with left gravity lets the header fill the whole action
		// bar.
		ab.setCustomView(toolbarLayoutView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));

		mainView = findViewById(R.id.the_root);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabsStrip);
		toolbarView = findViewById(R.id.toolbar);

		pagerAdapter = new RechargePagerAdapter(getFragmentManagerCompat());
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(3);
		tabStrip.setViewPager(viewPager);
		// Converts 4 dp to pixels for the screen density, for example 8 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		viewPager.setCurrentItem(0);
		// This limit of 4 replaces the 3 set above; with three tabs either keeps every page alive,
		// so fragments keep their state while swiping.
		viewPager.setOffscreenPageLimit(4);

		tabStrip.setOnTabReselectedListener(new TabReselectListener(this));
		titleText = (TextView) findViewById(R.id.headTextView);
		titleText.setTypeface(typeface);
		getFragmentManagerCompat();
		rechargeInfoText = (TextView) findViewById(R.id.rechargeInfo);
		rechargeInfoText.setTypeface(typeface);
		String countryCode = ChatHelper.getCountryCode(getApplicationContext());
		// A code starting with "+" or "00" has that prefix removed, so the "+" added below is not
		// doubled. A bare code such as "91" gives ":+91 " followed by the number.
		if (countryCode != null && !TextUtils.isEmpty(countryCode)) {
			if (countryCode.startsWith("+")) {
				countryCode = countryCode.substring(1);
			}else if (countryCode.startsWith("++")) {
				countryCode = countryCode.substring(2);
			}else if (countryCode.startsWith("00")) {
				countryCode = countryCode.substring(2);
			}
		}
		rechargeInfoText.setText(AppUtils.getStringResource(this, R.string.str_topup_recharge_info)+":+"+countryCode+" "+ChatHelper.getMasterContact(getApplicationContext()));
		balanceText = (TextView) findViewById(R.id.totalBalanceTxt);
		balanceText.setTypeface(typeface);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The cached balance shows at once; the reply to loadTopupInfo below replaces it.
		String balance = sp.getString("topup_credits", "0");
		balanceText.setText(AppUtils.getStringResource(this, R.string.str_topup_current_balance) + balance);
		messageHelper = new MessageDialog(this);
		progressDialog = new LoadingDialog(this, AppUtils.getStringResource(getApplicationContext(),
				R.string.str_loading_message));
		progressDialog.setCancelable(true);
		// Both requests start together and share progressDialog, so the first reply to arrive
		// closes it in onResult while the other may still be loading.
		loadTopupInfo();
		String countryShortName = ChatHelper.getCountryShortName(this);
		loadServiceCodes(countryShortName);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing before the activity stops keeps the dialog window from outliving the visible
		// screen.
		if (progressDialog != null && progressDialog.isShowing() == true) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResult(Object result, String requestId) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// getJSONArray throws on a missing key and the catch skips the arrays after it; a reply
		// without POSTPAID, for example, fills only dthCodes.
		if (result != null && requestId.equalsIgnoreCase("1")) {
			try {
				JSONObject jsonObj = new JSONObject(result.toString());
				JSONArray jArr = jsonObj.getJSONArray("DTH");
				for (int i = 0; i < jArr.length(); i++) {
					String dname = jArr.getJSONObject(i).getString("NAME");
					String dcode = jArr.getJSONObject(i).getString("CODE");
					dthCodes.put(dname, dcode);
				}
				JSONArray jArr1 = jsonObj.getJSONArray("POSTPAID");
				for (int i = 0; i < jArr1.length(); i++) {
					String name = jArr1.getJSONObject(i).getString("NAME");
					String code = jArr1.getJSONObject(i).getString("CODE");
					postpaidCodes.put(name, code);
				}
				JSONArray jArr2 = jsonObj.getJSONArray("CIRCLES");
				for (int i = 0; i < jArr2.length(); i++) {
					String name = jArr2.getJSONObject(i).getString("NAME");
					String code = jArr2.getJSONObject(i).getString("CODE");
					circleCodes.put(name, code);
				}
				JSONArray jArr3 = jsonObj.getJSONArray("DATACARD");
				for (int i = 0; i < jArr3.length(); i++) {
					String dcName = jArr3.getJSONObject(i).getString("NAME");
					String dcCode = jArr3.getJSONObject(i).getString("CODE");
					dataCardCodes.put(dcName, dcCode);
				}
				JSONArray jArr4 = jsonObj.getJSONArray("PREPAID");
				for (int i = 0; i < jArr4.length(); i++) {
					String pName = jArr4.getJSONObject(i).getString("NAME");
					String pCode = jArr4.getJSONObject(i).getString("CODE");
					prepaidCodes.put(pName, pCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The balance is saved and shown before the status is checked, so it updates even on
		// failure; any status other than "success", in any case, shows the server's MSG text.
		if (result != null && requestId.equalsIgnoreCase("2")) {
			try {
				JSONObject jsonObj = new JSONObject(result.toString());
				String status = jsonObj.getString("STATUS");
				String balance = jsonObj.getString("TALKTIME_BAL");
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				sp.edit().putString("topup_credits", balance).commit();
				balanceText.setText(AppUtils.getStringResource(this, R.string.str_topup_current_balance)+balance);
				if (status.equalsIgnoreCase("success")) {
					Toast.makeText(getApplicationContext(),
							AppUtils.getStringResource(this, R.string.str_recharge_request_accepted), Toast.LENGTH_LONG).show();
				} else {
					String msg = jsonObj.getString("MSG");
					Toast.makeText(TopUpActivity.instance, msg, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// SMSBALANCE and TALKTIME_BAL are both read before anything is saved, so a reply missing
		// either leaves both preferences unchanged.
		if (result != null && requestId.equalsIgnoreCase("0")) {
			try {
				JSONObject jsonObj = new JSONObject(result.toString());
				String smsBal = jsonObj.getString("SMSBALANCE");
				String topupBal = jsonObj.getString("TALKTIME_BAL");
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				sp.edit().putString("sms_credits", smsBal).commit();
				sp.edit().putString("topup_credits", topupBal).commit();
				balanceText.setText(AppUtils.getStringResource(this, R.string.str_topup_current_balance)+topupBal);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Context getContext() {
		return TopUpActivity.this;
	}

	/**
	 * Sends a caller-built parameter string to the recharge service with tag "2"; onResult reports
	 * the outcome by toast. It reuses the serviceLoader field, which then refers to this request.
	 */
	public void submitRecharge(String params) {
		if (AppUtils.isNetworkConnected(getApplicationContext())) {
			// the dialog is dropped in onPause and not recreated
			if (progressDialog != null) {
				progressDialog.show();
			}
			serviceLoader = new HttpPostTask(TopUpActivity.this);
			ChatHelper.noOpLog("Recharge Request Params", "Request Params===" + params);
			serviceLoader.execute(new String[]{"https://appservice.example/AppService/service.asmx/GetRecharge", params, "2"});
		} else {
			messageHelper.showMessage(AppUtils.getStringResource(this, R.string.str_no_internet_text));
		}
	}

	/**
	 * Asks for the codes of one country, sent as "Country=" plus the short name, e.g.
	 * "Country=IN"; the tag "1" reply fills the code maps. progressDialog must be non-null, which
	 * holds when called from onCreate.
	 */
	public void loadServiceCodes(String countryShortName) {
		String params = "Country=" + countryShortName;
		if (AppUtils.isNetworkConnected(getApplicationContext())) {
			progressDialog.show();
			serviceLoader = new HttpPostTask(TopUpActivity.this);
			serviceLoader.execute(new String[]{"https://appservice.example/AppService/service.asmx/GetServiceCodes", params, "1"});
		} else {
			messageHelper.showMessage(AppUtils.getStringResource(this, R.string.str_no_internet_text));
		}
	}

	/**
	 * Same IMEI and contact request as in BalanceActivity, with tag "0"; offline it shows a
	 * message through messageHelper and leaves the screen open.
	 */
	public void loadTopupInfo() {
		if (AppUtils.isNetworkConnected(getApplicationContext())) {
			progressDialog.show();
			topupLoader = new HttpPostTask(TopUpActivity.this);
			String imei = ChatHelper.getImei(getApplicationContext());
			String mob = ChatHelper.getMasterContact(getApplicationContext());
			String query = AppUtils.buildImeiMobileQuery(imei, mob);
			topupLoader.execute(new String[]{"https://appservice.example/AppService/service.asmx/GetUserTopupInfo", query, "0"});
		} else {
			messageHelper.showMessage(AppUtils.getStringResource(this, R.string.str_no_internet_text));
		}
	}



	/**
	 * Maps each pager position to a new fragment. getItem wraps the index with modulo over the
	 * three titles, so index 4 gives 4 % 3 = 1 and a DthTopUpFragment, while getPageTitle indexes
	 * the array directly and needs a position from 0 to 2.
	 */
	private static class RechargePagerAdapter extends FragmentPagerBase {
		private static final String[] tabTitles = { "Recharge","Dth","DataCard"};
		public RechargePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int index) {
			Fragment fragment = null;
			int position = index % tabTitles.length;
			switch (position) {
				case 0:
					fragment = new RechargeFragment();
					break;
				case 1:
					fragment = new DthTopUpFragment();
					break;
				case 2:
					fragment = new DataCardTopUpFragment();
					break;
				default:
					fragment = new DthTopUpFragment();
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}


	@Override
	protected int getLayoutId() {
		return R.layout.topup_activity_layout;
	}

	@Override
	protected void onDestroy() {
		// Clears the static view references so they no longer hold this screen's views once it is
		// destroyed.
		super.onDestroy();
		rechargeInfoText = null;
		balanceText = null;
		titleText = null;
		headerText = null;
		toolbarView = null;
		mainView = null;
	}
}
