/*
 * Shows the app version, the device brand and model, its local IP with the country short name, and
 * the account's login sessions as reported by the server. Three AsyncTasks post a JSON body
 * through ChatHelper.postJson. LoadSessionsTask runs from bindViews to fill the list, and
 * UpdateSessionTask removes one session after a row is confirmed through SessionItemClickListener
 * and ConfirmRemoveClickListener. TerminateAllTask ends every session after the terminate button
 * is confirmed. All three share progressDialog, replacing it in onPreExecute and dismissing and
 * clearing it when done, and the two removal tasks finish the activity on a successful reply.
 */
package app.chat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecurityActivity extends BaseActivity  {


	/**
	 * Loaded in onCreate before bindViews; it is also read by the adapter rows and both
	 * confirmation dialogs.
	 */
	Typeface typeface;

	private TextView versionText, deviceText, networkText, infoText;

	private LinearLayout terminateButton, emptyLayout;

	private MessageDialog alertHelper;

	/**
	 * Shared loading indicator that may be null after onPause or a finished task, so every use
	 * checks for null first.
	 */
	private LoadingDialog progressDialog;

	private ExpandableHeightListView sessionList;

	 View contentView;

	/**
	 * Filled by parseSessions and given to SessionAdapter as its backing list; ItemDetails slots
	 * carry session fields (see parseSessions).
	 */
	private List<ItemDetails> sessions = new ArrayList<ItemDetails>();

	private SessionAdapter adapter;


	/**
	 * Rebuilt by whichever task is sending, so it holds only the most recently built request.
	 */
	public JSONObject requestBody;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The typeface must exist before bindViews styles the version text, and bindViews must run
		// before the terminate button gets its listener, because it assigns terminateButton.
		typeface = AppUtils.getAvenirMediumTypeface(this);
		bindViews();
		setupHeader();
		resetTitle(true);
		terminateButton.setOnClickListener(new TerminateAllClickListener(this));
	}



	private void setupHeader()
	{
		LayoutInflater mInflater = LayoutInflater.from(this);
		View layout = mInflater.inflate(R.layout.custom_header_layout, null);
		setToolbarContent(layout);
		((TextView) layout.findViewById(R.id.tv_title_header)).setText(AppUtils.getStringResource(this, R.string.notify_security));

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		switch (id)
		{

			case android.R.id.home:
				this.finish();
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}


	/**
	 * Besides finding views, creates the loading and message dialogs, starts the session load when
	 * online, and fills in the version, device and network lines.
	 */
	private void bindViews()
	{

		versionText = (TextView) findViewById(R.id.tv_version_value);

		versionText.setTypeface(typeface, Typeface.BOLD);

		deviceText = (TextView) findViewById(R.id.tv_device_value);
		networkText = (TextView) findViewById(R.id.tv_network_value);

		terminateButton = (LinearLayout) findViewById(R.id.ll_terminate_session);

		sessionList = (ExpandableHeightListView) findViewById(R.id.sessions_listview);
		sessionList.setExpanded(true);

		emptyLayout = (LinearLayout) findViewById(R.id.ll_list_empty);

		infoText = (TextView) findViewById(R.id.tv_reason_for_blocking);

		contentView = findViewById(R.id.ll_sessions_layout);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);

		progressDialog = new LoadingDialog(this, AppUtils.getStringResource(this, R.string.loading));

		alertHelper = new MessageDialog(this);


		// Without a connection no request is made: the message dialog reports it and the list
		// stays empty.
		if (AppUtils.isNetworkConnected(SecurityActivity.this))
		{
			new LoadSessionsTask().execute();
		}
		else
		{
			alertHelper.showMessage(AppUtils.getStringResource(this, R.string.internet_error));
		}

		// The version, device and network lines share one try block, so a NameNotFoundException
		// from getPackageInfo leaves all three unset.
		try
		{
			PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionText.setText(AppUtils.getStringResource(this, R.string.notify_version) + " " + info.versionName);
			String model = android.os.Build.MODEL;
			String brand = android.os.Build.BRAND;

			deviceText.setText(brand + " " + model);

			String countryCode = ChatHelper.getCountryShortName(this);

			deviceText.setText(brand + " " + model);
			String ip = ChatHelper.getLocalIpAddress(true);
			// Rendered as "<local IP> - <country short name>".
			networkText.setText(ip + " - " + countryCode);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

	}


	/**
	 * Closes any loading indicator so it does not outlive the visible screen; a task finishing
	 * later sees null and skips its dismiss.
	 */
	@Override
	public void onPause()
	{
		super.onPause();

		if (progressDialog != null)
		{
			if (progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
		progressDialog = null;
	}


	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_security;
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		versionText = null;
		deviceText = null;
		networkText = null;
		infoText = null;
		terminateButton = null;
		emptyLayout = null;
		contentView = null;
	}


	/**
	 * Fetches this account's login sessions off the UI thread and fills the list on the UI thread.
	 */
	private class LoadSessionsTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			return sendSessionsRequest(params);
		}


		@Override
		protected void onPostExecute(String result)
		{
			parseSessions(result);
		}


		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			progressDialog = null;

			progressDialog = new LoadingDialog(SecurityActivity.this, AppUtils.getStringResource(SecurityActivity.this, R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}


		/**
		 * Posts countryCode and mobileNo to GetLoginSessions; any exception yields an empty
		 * string, which parseSessions ignores.
		 */
		protected String sendSessionsRequest(String... params)
		{
			String jsonStr = "";

			try
			{
				requestBody = new JSONObject();
				requestBody.put("countryCode", ChatHelper.getCountryCode(SecurityActivity.this));
				requestBody.put("mobileNo", ChatHelper.getMasterContact(SecurityActivity.this));

				jsonStr = ChatHelper.postJson(requestBody, "GetLoginSessions");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return jsonStr;
		}


		/**
		 * A reply whose capitalised Status is exactly "success" fills the list, and "No list"
		 * swaps the content for the empty layout. Any other status, an empty reply or malformed
		 * JSON leaves the screen as it was, with the indicator closed.
		 */
		protected void parseSessions(String jsonStr)
		{
			super.onPostExecute(jsonStr);

			ChatHelper.noOpLog("Result=========", "Result======" + jsonStr);

			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			progressDialog = null;

			String status;

			if (jsonStr != null && !TextUtils.isEmpty(jsonStr))
			{
				try
				{
					JSONObject object = new JSONObject(jsonStr);
					if (object.has("Status"))
					{
						status = object.getString("Status");
						if (status.equals("success"))
						{
							JSONArray array = object.getJSONArray("Sessions");
							// getString throws when a session lacks any of the ten keys; the catch
							// below then skips the remaining sessions and no adapter is attached
							// for this reply.
							for (int i = 0; i < array.length(); i++)
							{
								JSONObject sessionObject = array.getJSONObject(i);
								ItemDetails itemDetails = new ItemDetails();

								String browser = sessionObject.getString("Browser");
								String version = sessionObject.getString("Browser_Version");
								String ipAddress = sessionObject.getString("IPAddress");
								String isActive = sessionObject.getString("IsActive");
								String location = sessionObject.getString("Location");
								String loginDate = sessionObject.getString("Login_Datetime");
								String loginMode = sessionObject.getString("Login_Mode");
								String mobileNo = sessionObject.getString("MobileNo");
								String os = sessionObject.getString("OS");
								String appVersion = sessionObject.getString("Version");

								// Server fields go into unrelated ItemDetails slots: Browser in
								// name, Browser_Version in email, IPAddress in phone, IsActive in
								// address, Location in city, Login_Datetime in description,
								// MobileNo in thumbUrl, OS in website, Version in note, Login_Mode
								// in imageUrl.
								itemDetails.setName(browser);
								itemDetails.setEmail(version);
								itemDetails.setPhone(ipAddress);
								itemDetails.setAddress(isActive);
								itemDetails.setCity(location);
								itemDetails.setDescription(loginDate);
								itemDetails.setThumbUrl(mobileNo);
								itemDetails.setWebsite(os);
								itemDetails.setNote(appVersion);
								itemDetails.setImageUrl(loginMode);
								sessions.add(itemDetails);
							}
							adapter = new SessionAdapter(SecurityActivity.this, sessions);
							sessionList.setAdapter(adapter);
						}
						else if (status.equals("No list"))
						{
							// Hides the session content, list, terminate button and info text, and
							// shows the empty-list layout instead.
							contentView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
							sessionList.setVisibility(View.GONE);
							terminateButton.setVisibility(View.GONE);
							infoText.setVisibility(View.GONE);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
	}


	/**
	 * Removes one login session; it is executed from ConfirmRemoveClickListener with the session's
	 * IP address, browser and OS as params 0 to 2.
	 */
	class UpdateSessionTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			return sendUpdateRequest(params);
		}


		@Override
		protected void onPostExecute(String result)
		{
			handleUpdateResponse(result);
		}


		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			progressDialog = null;

			progressDialog = new LoadingDialog(SecurityActivity.this, AppUtils.getStringResource(SecurityActivity.this, R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}


		protected String sendUpdateRequest(String... params)
		{
			String jsonStr = "";

			try
			{
				requestBody = new JSONObject();
				// Fewer than three params makes the indexing throw; the catch then returns an
				// empty string, so nothing is shown.
				requestBody.put("IPAddress", params[0]);
				requestBody.put("MobileNo", ChatHelper.getMasterContact(SecurityActivity.this));
				requestBody.put("Browser", params[1]);
				requestBody.put("ImeiNo", ChatHelper.getImei(SecurityActivity.this));
				requestBody.put("OS", params[2]);

				jsonStr = ChatHelper.postJson(requestBody, "UpdateLoginSession");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return jsonStr;
		}


		/**
		 * Reads a lowercase "status" key compared ignoring case. On success it shows a toast and
		 * finishes the activity; otherwise the screen stays open with the indicator closed.
		 */
		protected void handleUpdateResponse(String jsonStr)
		{
			super.onPostExecute(jsonStr);

			ChatHelper.noOpLog("Result=========", "Result======" + jsonStr);

			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			progressDialog = null;

			String status;

			if (jsonStr != null && !TextUtils.isEmpty(jsonStr))
			{
				try
				{
					JSONObject object = new JSONObject(jsonStr);
					if (object.has("status"))
					{
						status = object.getString("status");
						if (status.equalsIgnoreCase("success"))
						{
							Toast.makeText(SecurityActivity.this, "Session Removed", Toast.LENGTH_LONG).show();
							SecurityActivity.this.finish();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}


	/**
	 * Ends every login session of the account; it takes no params and sends mobileNo, countryCode
	 * and imeiNo to TerminateAllsessions.
	 */
	class TerminateAllTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			return sendTerminateRequest(params);
		}


		@Override
		protected void onPostExecute(String result)
		{
			handleTerminateResponse(result);
		}


		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			progressDialog = null;

			progressDialog = new LoadingDialog(SecurityActivity.this, AppUtils.getStringResource(SecurityActivity.this, R.string.loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}


		protected String sendTerminateRequest(String... params)
		{
			String jsonStr = "";

			try
			{
				requestBody = new JSONObject();
				requestBody.put("mobileNo", ChatHelper.getMasterContact(SecurityActivity.this));
				requestBody.put("countryCode", ChatHelper.getCountryCode(SecurityActivity.this));
				requestBody.put("imeiNo", ChatHelper.getImei(SecurityActivity.this));

				jsonStr = ChatHelper.postJson(requestBody, "TerminateAllsessions");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return jsonStr;
		}


		/**
		 * Handles replies like the single removal: a case-insensitive "success" under "status"
		 * shows a toast and finishes the activity, and anything else only closes the indicator.
		 */
		protected void handleTerminateResponse(String jsonStr)
		{
			super.onPostExecute(jsonStr);

			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			progressDialog = null;

			String status;

			if (jsonStr != null && !TextUtils.isEmpty(jsonStr))
			{
				try
				{
					JSONObject object = new JSONObject(jsonStr);
					if (object.has("status"))
					{
						status = object.getString("status");
						if (status.equalsIgnoreCase("success"))
						{
							Toast.makeText(SecurityActivity.this, "All Sessions Removed", Toast.LENGTH_LONG).show();
							SecurityActivity.this.finish();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}


	/**
	 * Inner, non-static adapter, so rows and their click handlers can reach the activity's
	 * typeface and tasks through getOuterActivity.
	 */
	public class SessionAdapter extends BaseAdapter
	{

		private List<ItemDetails> items = new ArrayList<>();

		Context context;


		public SessionAdapter(Context context, List<ItemDetails> items)
		{
			// Keeps the caller's list itself, so the sessions list is exactly what the adapter
			// reports.
			this.items = items;
			this.context = context;
		}


		// the activity that holds this adapter
		SecurityActivity getOuterActivity()
		{
			return SecurityActivity.this;
		}


		@Override
		public int getCount()
		{
			return items.size();
		}


		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}


		@Override
		public long getItemId(int position)
		{
			// Row ids are just positions; rows carry no stable ids.
			return position;
		}


		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			SessionViewHolder holder;
			ItemDetails content = items.get(position);

			// View-holder pattern: a new row caches its child views in its tag, and a recycled row
			// reuses them.
			if (view == null)
			{
				holder = new SessionViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.session_list_item_view, null);
				holder.locationText = (TextView) view.findViewById(R.id.tv_location_value);
				holder.locationText.setTypeface(typeface, Typeface.BOLD);
				holder.ipAddressText = (TextView) view.findViewById(R.id.tv_ip_address_value);
				holder.browserText = (TextView) view.findViewById(R.id.tv_browser_value);
				holder.divider = view.findViewById(R.id.divider);
				holder.loginTimeText = (TextView) view.findViewById(R.id.tv_logintime_value);
				holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_sesion_list_item);

				view.setTag(holder);
			}
			else
			{
				holder = (SessionViewHolder) view.getTag();
			}

			// The divider appears only between rows, so the first row has none; both branches are
			// set because recycled rows keep their old visibility.
			if (position == 0)
			{
				holder.divider.setVisibility(View.GONE);
			}
			else
			{
				holder.divider.setVisibility(View.VISIBLE);
			}

			if (content != null)
			{
				// The location line shows Login_Mode, the browser line "IPAddress - Location", the
				// ip-address line "Browser,OS", and the time line Login_Datetime formatted by
				// DateUtils.
				holder.locationText.setText(content.getImageUrl());
				holder.browserText.setText(content.getPhone() + " - " + content.getCity());
				holder.ipAddressText.setText(content.getName() + "," + content.getWebsite());
				holder.loginTimeText.setText(DateUtils.formatShortDate(content.getDescription()));
			}


			// A fresh listener on each bind ties the click to the session now at this position;
			// otherwise a recycled row would keep an earlier session.
			holder.itemLayout.setOnClickListener(new SessionItemClickListener(this, content));

			return view;
		}

	}

	/**
	 * Holds one row's child views and is stored as the row view's tag.
	 */
	private static class SessionViewHolder
	{

		TextView locationText, ipAddressText, browserText, loginTimeText;

		LinearLayout itemLayout;

		View divider;

	}

}
