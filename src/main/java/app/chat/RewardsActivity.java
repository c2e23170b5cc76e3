/*
 * Shows the user's stored reward balance and a grid of gifts fetched from a web service, and lets
 * the user redeem a gift. onCreate reads the balance from the "points" preferences, then loadGifts
 * starts a FetchGiftsTask that posts in the background and, on the UI thread, sorts the gifts by
 * ascending points and binds a GiftAdapter. A cell's redeem button confirms in a dialog and calls
 * redeemGift, whose result reaches onResult tagged "110", where a success writes the new balance
 * back. The loading dialog field progressDialog is shared by the fetch task, onPause, onResult and
 * redeemGift.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardsActivity extends BaseActivity implements View.OnClickListener, HttpRequestListener, AdapterView.OnItemClickListener
{
	HttpPostTask redeemTask = null;
	private Typeface boldFont, regularFont;
	ArrayList<RewardGift> gifts;
	String totalPoints;
	/**
	 * Opened in onCreate; its TTLPOINTS key is read by each GiftAdapter and rewritten after a
	 * successful redemption.
	 */
	SharedPreferences pointsPrefs;
	/**
	 * progressDialog belongs to gift fetches and redeemDialog to redemptions; each is closed on
	 * its own result path.
	 */
	private LoadingDialog progressDialog, redeemDialog;
	private Menu optionsMenu;
	private TextView pointsLabel;
	private Button actionButton;
	private GridView giftGrid;
	private MessageDialog messageHelper;
	/**
	 * backClickListener is a field initializer, so it is already set when onCreate calls this. The
	 * title comes from a string resource only when the country short name is "IN".
	 */
	@SuppressLint("InflateParams") private void setupHeader()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View toolbarContent = inflater.inflate(R.layout.toolbar_custom, null);
		setToolbarContent(toolbarContent);
		LinearLayout backButton = (LinearLayout) toolbarContent.findViewById(R.id.BackButton);
		backButton.setOnClickListener(backClickListener);
		TextView titleView = (TextView)toolbarContent.findViewById(R.id.toolbarTitle1);
		if(ChatHelper.getCountryShortName(this).equalsIgnoreCase("IN"))
			titleView.setText(AppUtils.getStringResource(this, R.string.rewards_earn_text));
		else
			titleView.setText("Rewards");
	}
	
	@Override public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		// Closes a visible loading dialog and drops the reference, so later paths that test
		// progressDialog for null skip it.
		if(progressDialog != null)
			if(progressDialog.isShowing())
				progressDialog.dismiss();
		progressDialog = null;
	}
	
	/**
	 * Menu items are inflated only when the country is not "IN"; returning true keeps the menu
	 * enabled either way.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = new MenuInflater(this);
		if(!ChatHelper.getCountryShortName(getApplicationContext()).equalsIgnoreCase("IN"))
			inflater.inflate(R.menu.rewards, menu);
		optionsMenu = menu;
		return true;
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.menu_rewards:
				startActivity(new Intent(this, PointsActivity.class));
				break;
				
			case R.id.menu_info:
				startActivity(new Intent(this, WebPageActivity.class));
				break;
				
			case R.id.menu_settings:
				startActivity(new Intent(this, HelpActivity.class));
				break;
				
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Order matters: the header needs backClickListener, and the fonts, views, messageHelper and
	 * pointsPrefs must all be set before loadGifts, whose failure path and later results use them.
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setupHeader();
		resetTitle(true);
		boldFont = AppUtils.getAvenirMediumTypeface(this);
		regularFont = AppUtils.getAvenirRomanTypeface(this);
		
		giftGrid = (GridView)findViewById(R.id.GiftGrid);
		
		pointsLabel = (TextView)findViewById(R.id.PointsLabel);
		pointsLabel.setTypeface(boldFont);
		
		actionButton = (Button)findViewById(R.id.RedeemButton);
		actionButton.setOnClickListener(this);
		
		giftGrid.setOnItemClickListener(this);
		
		messageHelper = new MessageDialog(this);
		
		pointsPrefs = this.getApplicationContext().getSharedPreferences("points", MODE_PRIVATE);
		
		totalPoints = pointsPrefs.getString("TTLPOINTS", "0");
		pointsLabel.setVisibility(View.VISIBLE);
		// Long.valueOf parses the stored string (default "0") and US grouping formats it, so
		// "12500" is shown as 12,500.
		pointsLabel.setText(AppUtils.getStringResource(this.getApplicationContext(), R.string.rewads_your_points) + ": " + NumberFormat.getInstance(Locale.US).format(Long.valueOf(totalPoints)));
		
		loadGifts();
	}
	
	/**
	 * Starts a gift fetch only when a network is reported; otherwise it shows the no-network
	 * message and the grid keeps its current adapter.
	 */
	private void loadGifts()
	{
		boolean netConString = AppUtils.isNetworkConnected(getApplicationContext());
		if(netConString)
		{
			// The empty array is only the varargs argument; fetchGifts builds its request without
			// reading it.
			new FetchGiftsTask().execute(new String[0]);
		}
		else
		{
			messageHelper.showMessage(AppUtils.getStringResource(this, R.string.no_network_connection));
		}
	}
	
	private static class GiftViewHolder
	{
		TextView nameLabel, pointsLabel, worthLabel, unavailableLabel;
		ImageView checkIcon, giftImage;
		Button redeemButton;
		ProgressBar loadingBar;
		View divider;
	}
	
	/**
	 * Binds the sorted gift list to the grid. It reads the balance once, when built, so a changed
	 * balance only shows in an adapter created afterwards.
	 */
	public class GiftAdapter extends BaseAdapter
	{
		ArrayList<RewardGift> gifts;
		Context context;
		String userPoints;
		
		public GiftAdapter(Context context, ArrayList<RewardGift> gifts)
		{
			this.gifts = gifts;
			this.context = context;
			SharedPreferences pointsPrefs = this.context.getSharedPreferences("points", MODE_PRIVATE);
			userPoints = pointsPrefs.getString("TTLPOINTS", "0");
		}
		
		@Override public int getCount()
		{
			return gifts.size();
		}
		
		@Override public Object getItem(int position)
		{
			return gifts.get(position);
		}
		
		@Override public long getItemId(int position)
		{
			return position;
		}
		
		/**
		 * Inflates and sets up a cell only when no recycled view is given. Because cells are
		 * reused, each bind below sets every visibility again instead of relying on the inflated
		 * defaults.
		 */
		@Override public View getView(final int position, View v, ViewGroup parent)
		{
			GiftViewHolder giftHolder;
			if(v == null)
			{
				giftHolder = new GiftViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				v = inflater.inflate(R.layout.gift_list_item, null);
				giftHolder.nameLabel = (TextView)v.findViewById(R.id.GiftNameLabel);
				giftHolder.nameLabel.setTypeface(boldFont);
				giftHolder.pointsLabel = (TextView)v.findViewById(R.id.GiftPointsLabel);
				giftHolder.pointsLabel.setTypeface(regularFont);
				giftHolder.giftImage = (ImageView)v.findViewById(R.id.GiftImage);
				giftHolder.checkIcon = (ImageView)v.findViewById(R.id.CheckIcon);
				giftHolder.loadingBar = (ProgressBar)v.findViewById(R.id.loadingBar);
				giftHolder.divider = v.findViewById(R.id.PointsDivider);
				giftHolder.worthLabel = (TextView)v.findViewById(R.id.WorthLabel);
				giftHolder.worthLabel.setTypeface(regularFont);
				giftHolder.unavailableLabel = (TextView)v.findViewById(R.id.UnavailableLabel);
				giftHolder.redeemButton = (Button)v.findViewById(R.id.GiftRedeemButton);
				giftHolder.redeemButton.setTypeface(boldFont);
				giftHolder.loadingBar.setVisibility(View.GONE);
				giftHolder.redeemButton.setVisibility(View.GONE);
				giftHolder.checkIcon.setVisibility(View.GONE);
				v.setTag(giftHolder);
			}
			else
			{
				giftHolder = (GiftViewHolder)v.getTag();
			}
			
			final RewardGift g = gifts.get(position);
			
			// The label shows getLogoPath's value, while getGiftName supplies the image file name
			// further down.
			giftHolder.nameLabel.setText(g.getLogoPath());
			// Points are parsed as a long and grouped, so "1500" becomes "1,500 Points".
			giftHolder.pointsLabel.setText(NumberFormat.getInstance(Locale.US).format(Long.valueOf(g.getRewardPoints())) + " Points");
			giftHolder.worthLabel.setText("Worth $" + g.getWorth());
			giftHolder.loadingBar.setVisibility(View.VISIBLE);
			
			// A worth of "0" or "" hides both the worth label and the divider.
			if(g.getWorth().equals("0") || g.getWorth().equals(""))
			{
				giftHolder.worthLabel.setVisibility(View.GONE);
				giftHolder.divider.setVisibility(View.GONE);
			}
			else
			{
				giftHolder.worthLabel.setVisibility(View.VISIBLE);
				giftHolder.divider.setVisibility(View.VISIBLE);
			}
			
			// The points check below sets the redeem button again, so only the check icon keeps
			// this choice; an availed gift's button click returns at once.
			if(g.isAvailed())
			{
				giftHolder.checkIcon.setVisibility(View.VISIBLE);
				giftHolder.redeemButton.setVisibility(View.GONE);
			}
			else
			{
				giftHolder.checkIcon.setVisibility(View.GONE);
				giftHolder.redeemButton.setVisibility(View.VISIBLE);
			}
			
			// A worth such as "-1" passes the first check, which shows label and divider, so only
			// the label is hidden here. A non-numeric, non-empty worth throws
			// NumberFormatException.
			if(!g.getWorth().equals("") && Integer.valueOf(g.getWorth()) < 0)
			{
				giftHolder.worthLabel.setVisibility(View.GONE);
			}
			
			// The redeem button shows only when the gift costs no more points than the
			// stored balance. A lower balance shows the unavailable label instead. Both strings
			// must parse as int, or this throws.
			if(Integer.valueOf(g.getRewardPoints()) <= Integer.valueOf(userPoints))
			{
				giftHolder.redeemButton.setVisibility(View.VISIBLE);
				giftHolder.unavailableLabel.setVisibility(View.GONE);
			}
			else
			{
				giftHolder.redeemButton.setVisibility(View.GONE);
				giftHolder.unavailableLabel.setVisibility(View.VISIBLE);
			}
			
			// Button Listener
			giftHolder.redeemButton.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					if(g.isAvailed())
						return;
					// This is the same comparison as the visibility check, made again when
					// tapped. Availed gifts return before any dialog opens.
					if(Integer.valueOf(userPoints) >= Integer.valueOf(g.getRewardPoints()))
					{
						// Built with the adapter's context, the activity; Accept calls redeemGift
						// with this gift, and Cancel has no listener, so it only closes the
						// dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(AppUtils.getStringResource(context, R.string.app_name));
						builder.setMessage(AppUtils.getStringResource(context, R.string.rewards_alert_title));
						builder.setPositiveButton(AppUtils.getStringResource(context, R.string.accept), new DialogInterface.OnClickListener()
						{
							@Override public void onClick(DialogInterface dialog, int which)
							{
								redeemGift(g);
							}
						});
						builder.setNegativeButton(AppUtils.getStringResource(context, R.string.cancel), null);
						builder.create().show();
					}
					else
						AppUtils.showToast(context, AppUtils.getStringResource(context, R.string.rewards_not_enough_points));
				}
			});
			
			MainApplication.loadAvatar(context, "https://storage.example/Storage/" + g.getGiftName(), giftHolder.giftImage, false, false, 200, 200, giftHolder.loadingBar);
			return v;
		}
	}
	
	@Override protected int getLayoutId()
	{
		return R.layout.rewards_main;
	}
	
	@Override public void onClick(View v)
	{
	}
	
	@Override protected void onDestroy()
	{
		super.onDestroy();
		actionButton = null;
		giftGrid = null;
		pointsLabel = null;
	}
	
	/**
	 * Initialised when the activity object is constructed, before onCreate runs, so setupHeader
	 * can attach it.
	 */
	View.OnClickListener backClickListener = new BackClickListener6(this);
	
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		
	}
	
	/**
	 * Runs only with a network: it opens redeemDialog, posts the redemption and starts a gift
	 * reload at once, not after the redemption result.
	 */
	private void redeemGift(RewardGift g)
	{
		boolean netConString = AppUtils.isNetworkConnected(getApplicationContext());
		if(netConString)
		{
			redeemDialog = new LoadingDialog(this, AppUtils.getStringResource(this, R.string.Loading));
			redeemDialog.setCancelable(true);
			redeemDialog.show();
			
			redeemTask = new HttpPostTask(this);
			String url = "https://appservice.example/AppService/service.asmx/RedeemPoints";
			// The third value, "110", is the same string onResult tests to choose the redemption
			// branch; the gift id identifies what is redeemed.
			redeemTask.execute(new String[]{url, "redeemgifts", "110", g.getGiftId()});
			// AsyncTask.execute calls onPreExecute before returning, so progressDialog here is the
			// dialog the new fetch just opened, and the next line closes it straight away.
			loadGifts();
			progressDialog.dismiss();
		}
		else
		{
			messageHelper.showMessage(AppUtils.getStringResource(this, R.string.no_network_connection));
		}
	}

	/**
	 * Routes a finished request by its title: "100" carries a gift list and "110" a redemption
	 * result; a null result shows redeemTask's error message.
	 */
	@Override public void onResult(Object o, String title)
	{
		if(progressDialog != null)
			progressDialog.dismiss();
		ContactPanel cp  = new ContactPanel();
		if(o != null)
		{
			if(title.equals("100"))
			{
				// A non-empty list is sorted cheapest first and bound through a fresh adapter; an
				// empty one only raises a toast.
				RewardResponse rr = cp.fromJson(o.toString(), RewardResponse.class);
				gifts = rr.getGifts();
				if(gifts.size() > 0)
				{
					Collections.sort(gifts, new PointsAscComparator(this));
					pointsLabel.setVisibility(View.VISIBLE);
					GiftAdapter a = new GiftAdapter(this, gifts);
					giftGrid.setAdapter(a);
				}
				else
				{
					if(this != null)
						if(messageHelper != null)
						{
							Toast.makeText(getContext(), AppUtils.getStringResource(getContext(), R.string.something_went_wrong), Toast.LENGTH_LONG).show();
						}
				}
			}
			else if(title.equals("110"))
			{
				if(redeemDialog != null)
				{
					redeemDialog.dismiss();
				}

				try
				{
					JSONObject obj = new JSONObject(o.toString());
					// The reply uses the key "STATUS", unlike the fetch's "Status". A missing key
					// throws JSONException, caught below, so the balance stays;
					// {"STATUS":"success","TTLPOINTS":"800"} stores "800".
					if(obj.getString("STATUS").equalsIgnoreCase("success"))
					{
						SharedPreferences.Editor editPointPrefs = pointsPrefs.edit();
						editPointPrefs.putString("TTLPOINTS", obj.getString("TTLPOINTS"));
						// commit writes synchronously, so any GiftAdapter built after this call
						// reads the new balance.
						editPointPrefs.commit();
						
						pointsLabel.setVisibility(View.VISIBLE);
						// Unlike onCreate, the balance is shown as sent, without grouping: "12500"
						// stays "12500".
						pointsLabel.setText(AppUtils.getStringResource(this.getApplicationContext(), R.string.rewads_your_points) + ": " + obj.getString("TTLPOINTS"));
						Toast.makeText(this, AppUtils.getStringResource(this, R.string.rewards_redeemed_your_gift), Toast.LENGTH_SHORT).show();
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
			}//110
		}
		else
		{
			AppUtils.showToast(this, redeemTask.getErrorMessage());
		}
	}

	@Override public Context getContext()
	{
		return this;
	}

	/**
	 * Raw AsyncTask: onPreExecute and onPostExecute run on the UI thread around doInBackground,
	 * which makes the network call off it.
	 */
	class FetchGiftsTask extends AsyncTask
	{
		private JSONObject requestBody;

		@Override protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new LoadingDialog(RewardsActivity.this, AppUtils.getStringResource(RewardsActivity.this, R.string.Loading));
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override protected Object doInBackground(Object[] params)
		{
			// The cast holds because loadGifts passes a String array, which becomes the params
			// array itself.
			return fetchGifts((String[])params);
		}

		/**
		 * Posts client code, IMEI and master contact number to the GetGifts call; any exception
		 * leaves an empty string, which parseGifts skips after closing the dialog.
		 */
		protected String fetchGifts(String[] params)
		{
			String responseString = "";
			try
			{
				requestBody = new JSONObject();
				requestBody.put("ClientCode", "EXAMPLECLIENT");
				requestBody.put("ImeiNo", ChatHelper.getImei(RewardsActivity.this));
				requestBody.put("MobileNo", ChatHelper.getMasterContact(RewardsActivity.this));
				responseString = ChatHelper.postJson(requestBody, "GetGifts");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return responseString;
		}

		@Override protected void onPostExecute(Object result)
		{
			parseGifts((String)result);
		}

		/**
		 * The grid changes only when "Status" equals "Success" in any case and the gift list is
		 * non-empty; a failed parse is printed and otherwise silent.
		 */
		protected void parseGifts(String responseString)
		{
			super.onPostExecute(responseString);
			if(progressDialog != null)
				progressDialog.dismiss();
			if(responseString != null && !TextUtils.isEmpty(responseString))
			{
				try
				{
					JSONObject resObj = new JSONObject(responseString);
					if(resObj.has("Status") && resObj.getString("Status").equalsIgnoreCase("Success"))
					{
						ContactPanel cp = new ContactPanel();
						RewardResponse rr = cp.fromJson(responseString, RewardResponse.class);
						gifts = rr.getGifts();
						if(gifts.size() > 0)
						{
							// Ascending points, so gifts costing 3000, 500 and 1500 are listed as
							// 500, 1500, 3000.
							Collections.sort(gifts, new PointsAscTaskComparator(this));
							GiftAdapter a = new GiftAdapter(RewardsActivity.this, gifts);
							giftGrid.setAdapter(a);
						}
						else
						{
							if(RewardsActivity.this != null)
								if(messageHelper != null)
								{
									Toast.makeText(getContext(), AppUtils.getStringResource(getContext(), R.string.something_went_wrong), Toast.LENGTH_LONG).show();
								}
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
