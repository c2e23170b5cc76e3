/*
 * Lists the venues of one category and handles sharing them. Each row shows the name, distance,
 * address and the category icon chosen by iconIndex, plus a share button whose VenueClickListener
 * calls showShareOptions. That method opens an OptionsDialog wired to ShareOptionListener2, which
 * can call startShare. startShare runs a ShareTask that shows a progress dialog, calls postToWall
 * off the main thread, then shows a toast with the result and hides the dialog. The dialog and the
 * task are each held in a single field, so one adapter tracks at most one of each.
 */
package app.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VenueAdapter extends BaseAdapter {

	/**
	 * Never null: the constructor replaces a null list with an empty one.
	 */
	ArrayList<Venue> venues;
	/**
	 * Index into iconIds used for every row, so it must lie between 0 and 12.
	 */
	int iconIndex;
	Context context;

	int[] iconIds = { R.drawable.food_icon_lg, R.drawable.nightlife_icon_lg,
			R.drawable.arts_icon_lg, R.drawable.shop_icon_lg,
			R.drawable.outdoor_icon_lg, R.drawable.evid_icon_lg,
			R.drawable.hotels_icon_lg, R.drawable.schools_icon_lg,
			R.drawable.bank_icon_lg, R.drawable.hospitals_icon_lg,
			R.drawable.media_icon_lg, R.drawable.colleges_icon_lg,
			R.drawable.categories_icon_lg };

	/**
	 * Shared with ShareOptionListener2, which shows its no-internet message through it.
	 */
	MessageDialog messageHelper;

	private Typeface titleTypeface;
	private Typeface detailTypeface;

	public VenueAdapter(Context context, int iconIndex,
			ArrayList<Venue> categories) {

		if (categories == null) {
			categories = new ArrayList<Venue>();
		}

		this.context = context;
		this.iconIndex = iconIndex;
		venues = categories;

		messageHelper = new MessageDialog(context);

		titleTypeface = AppUtils.getAvenirMediumTypeface(context);
		detailTypeface = AppUtils.getAvenirRomanTypeface(context);
	}

	@Override
	public int getCount() {

		return venues.size();
	}

	@Override
	public Object getItem(int pos) {

		return venues.get(pos);
	}

	@Override
	public long getItemId(int pos) {

		return pos;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Read before binding; when the venue is null the views keep whatever they last showed.
		Venue venue = venues.get(pos);

		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.category_detail_list_item, parent, false);

			viewHolder.nameView = (TextView) view.findViewById(R.id.cat_name);
			viewHolder.nameView.setTypeface(titleTypeface);

			viewHolder.distanceView = (TextView) view
					.findViewById(R.id.distance);
			viewHolder.distanceView.setTypeface(detailTypeface);

			viewHolder.addressView = (TextView) view.findViewById(R.id.address);
			viewHolder.iconView = (ImageView) view
					.findViewById(R.id.cat_item_icon);

			viewHolder.shareView = (ImageView) view.findViewById(R.id.share);
			viewHolder.shareView.setVisibility(View.VISIBLE);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		if (venue != null) {
			viewHolder.nameView.setText(venue.getName());

			// Distances above 1000 are shown in kilometres with at most one decimal: 1549 gives
			// 1549 / 1000.0 = 1.549, formatted as 1.5 Km. Distances of 1000 or less stay in
			// metres.
			if (venue.getDistance() > 1000) {

				viewHolder.distanceView.setText(distanceFormat.format(Double
						.valueOf(venue.getDistance()) / 1000.0) + " Km");
			} else {

				viewHolder.distanceView.setText((venue.getDistance()) + " m");
			}

			viewHolder.addressView.setText(venue.getAddress());
			viewHolder.iconView.setImageResource(iconIds[iconIndex]);

			// Rebound on every call so that a recycled row's share button targets the venue it now
			// shows.
			viewHolder.shareView.setOnClickListener(new VenueClickListener(
					this, venue));
		}

		return view;
	}

	private static class ViewHolder {

		TextView nameView;
		TextView distanceView;
		TextView addressView;
		ImageView iconView;
		ImageView shareView;
	}

	protected void showShareOptions(Context mContext, final Venue venue) {

		ArrayList<String> items = new ArrayList<String>();
		String[] shareOptions = mContext.getResources().getStringArray(
				R.array.share_options);

		// Set to 1 when any stored contact's phone field equals mywall, ignoring case; it decides
		// which option list is shown below.
		int hasContact = 0;
		List<ContactInfo> contacts = MainApplication.getDatabase(mContext)
				.getAllContacts();

		for (int i = 0; i < contacts.size(); i++) {

			if (contacts.get(i).getPhone().equalsIgnoreCase("mywall")) {

				hasContact = 1;
				break;
			}
		}

		if (venue != null) {

			// The full share_options list is used when such a contact exists, otherwise
			// share_options_nw.
			if (hasContact != 0) {
				shareOptions = mContext.getResources().getStringArray(
						R.array.share_options);
			} else {
				shareOptions = mContext.getResources().getStringArray(
						R.array.share_options_nw);
			}

			final String title = AppUtils.getStringResource(mContext,
					R.string.select_share_option);

			final OptionsDialog dialog = new OptionsDialog(mContext, title,
					null, shareOptions, new ShareOptionListener2(this, mContext, venue));

			dialog.show();
		}
	}
	
	/**
	 * Sends the venue as a private location post to the PostToWall service. It returns true only
	 * when the reply parses and the first STATUSINFO entry has a STATUS above 0. A null venue, a
	 * null or empty reply, or any exception gives false. It waits on the network, which is why
	 * ShareTask calls it in the background.
	 */
	public boolean postToWall(Context p_Context,Venue venue) 
	{
		if (venue != null) {
			
		String kstrBlankString = "";		
		boolean m_BResult = false;

		String description =  venue.getName().toString().trim();		
		String lat =  ""+venue.getLatitude();
		String lon =  ""+venue.getLongitude();
		String locationName =  venue.getName();
		String locationAddress = venue.getAddress();
		
		if (description == null)
			description = kstrBlankString;

		String imeiNo = ChatHelper.getImei(p_Context);
		String mobileNo = ChatHelper.getMasterContact(p_Context);

		try
		{			
			// Form fields for the service call; the fields that a location post does not fill are
			// sent as empty strings.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("IMEINo",imeiNo));
			nameValuePairs.add(new BasicNameValuePair("MobileNo",mobileNo));
			nameValuePairs.add(new BasicNameValuePair("Description",description));
			nameValuePairs.add(new BasicNameValuePair("FileUrl",kstrBlankString));
			nameValuePairs.add(new BasicNameValuePair("PostType","private"));
			nameValuePairs.add(new BasicNameValuePair("StatusPath", kstrBlankString));
			nameValuePairs.add(new BasicNameValuePair("StatusType", kstrBlankString));	
			nameValuePairs.add(new BasicNameValuePair("FileType",MessageType.LOCATION.toString()));			
			nameValuePairs.add(new BasicNameValuePair("FriendsList",kstrBlankString));
			nameValuePairs.add(new BasicNameValuePair("Latitude",lat));
			nameValuePairs.add(new BasicNameValuePair("Longitude",lon));
			nameValuePairs.add(new BasicNameValuePair("LocationName",locationName));
			nameValuePairs.add(new BasicNameValuePair("LocationAddress",locationAddress));

			String resp = ChatHelper.postFormToService(nameValuePairs, "PostToWall");

			// The reply must be an object whose STATUSDESC holds a STATUSINFO array with an
			// integer STATUS in its first object; any other shape throws and is caught below.
			if (resp != null && !TextUtils.isEmpty(resp)) 
			{
				JSONObject jsonObject = new JSONObject(resp);
				JSONObject descr = jsonObject.getJSONObject("STATUSDESC");
				JSONArray statusArr = descr.getJSONArray("STATUSINFO");
				JSONObject status = statusArr.getJSONObject(0);

				int result = status.getInt("STATUS");

				if (result > 0) {
					m_BResult = true;
				}
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return m_BResult;
		
		}else{
			return false;
		}
	}
	
	
	private LoadingDialog progressDialog;

	private void showProgress(Context context, String message) {

		// Any dialog that is already open is dismissed first, so only one progress dialog is
		// tracked at a time.
		hideProgress();

		progressDialog = new LoadingDialog(context, message);
		progressDialog.show();
	}

	private void hideProgress() {

		if (progressDialog != null) {

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			progressDialog = null;
		}
	}

	private ShareTask shareTask;

	final void startShare(Context context, final Venue venue) {

		// A finished task is dropped because an AsyncTask runs only once. A running task is kept
		// and not executed again, so a tap during a post starts nothing and this call's venue is
		// not used.
		if (shareTask != null && shareTask.getStatus() == AsyncTask.Status.FINISHED) {

			shareTask.cancel(true);
			shareTask = null;
		}

		if (shareTask == null) {
			shareTask = new ShareTask(context, venue);
		}

		if (shareTask != null && shareTask.getStatus() != AsyncTask.Status.RUNNING) {
			shareTask.execute(false);
		}
	}

	/**
	 * Formats kilometre distances in getView with at most one decimal digit.
	 */
	DecimalFormat distanceFormat = new DecimalFormat("#.#");

	/**
	 * Runs one wall post: the progress dialog opens on the main thread, postToWall runs in the
	 * background, and the toast and dialog dismissal happen back on the main thread.
	 */
	class ShareTask extends AsyncTask<Boolean, Void, Boolean> {

		private Venue venue;
		private Context context;

		public ShareTask(Context context, Venue venue) {
			this.context = context;
			this.venue = venue;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(context,
					AppUtils.getStringResource(context, R.string.f_posting));
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			
			return sharePost(params);
		}

		protected Boolean sharePost(Boolean... params) {
			
			return postToWall(context, venue);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}

		protected void showResult(Boolean result) {
			super.onPostExecute(result);
			
			// Boolean.TRUE.equals counts a null result as a failure.
			Toast.makeText(context, Boolean.TRUE.equals(result) ? "Shared Successfully" : "Sharing failed", Toast.LENGTH_SHORT)
					.show();

			hideProgress();
		}
	}
}
