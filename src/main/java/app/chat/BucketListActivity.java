/*
 * Shows the device's video folders (MediaStore buckets) as a grid, where each cell has the folder
 * name, its video count and a thumbnail. onCreate wires the views and starts LoadBucketsTask. That
 * task queries the external video store off the UI thread, counts videos per bucket, sorts the
 * names ignoring case and publishes one BucketEntry at a time; the UI-thread callback appends each
 * entry to buckets, the same list BucketAdapter reads. Tapping a cell opens BucketVideoActivity
 * for that bucket. onActivityResult then either passes the picked paths and thumbnails back to
 * this screen's caller or cancels.
 */
package app.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class BucketListActivity extends Activity
{
	private BucketAdapter bucketAdapter;
	private GridView bucketGrid;
	private Button confirmButton;
	/**
	 * BucketAdapter holds this same list object, and BucketItemClickListener reads it by grid
	 * position, so a cell's position is its index here. Entries are added only on the UI thread,
	 * in updateProgress.
	 */
	ArrayList<BucketEntry> buckets;
	private ProgressBar progressBar;
	private LinearLayout footerLayout;
	private TextView loadingText;
	private ImageView headerImage;
	/**
	 * Kept so that onDestroy can cancel a load that is still running.
	 */
	private AsyncTask<String, BucketEntry, String> loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumbnail_chooser);
		this.setupActionBar();
		// Must run before setAdapter below, because it creates the list and the adapter, which
		// would otherwise be null there.
		this.findViews();
		this.bucketGrid.setAdapter(this.bucketAdapter);

		this.confirmButton.setOnClickListener(new EmptyClickListener(this));
		this.bucketGrid.setOnItemClickListener(new BucketItemClickListener(this));

		// The task first shows the loading views, then adds buckets to the grid one by one, and
		// hides the loading views when done.
		this.loadTask = new LoadBucketsTask().execute();

	}

	private void findViews()
	{
		this.confirmButton = (Button) findViewById(R.id.chooser_cofirm_button);
		this.footerLayout = (LinearLayout) findViewById(R.id.chooser_footer);
		this.bucketGrid = (GridView) findViewById(R.id.grid_view);
		this.loadingText = (TextView) findViewById(R.id.loading_info_text);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		this.buckets = new ArrayList<BucketEntry>();
		// The adapter gets the list object itself, so entries added later show up after
		// notifyDataSetChanged without handing the adapter a new list.
		this.bucketAdapter = new BucketAdapter(this, this.buckets);
		// Hidden until the load task's onPreExecute shows them.
		this.loadingText.setVisibility(View.INVISIBLE);
		this.progressBar.setVisibility(View.INVISIBLE);
		this.confirmButton.setVisibility(View.GONE);
		this.footerLayout.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A load still running would reach the loading views cleared below.
		this.loadTask.cancel(false);

		if (this.bucketGrid != null)
		{
			this.bucketGrid.removeAllViewsInLayout();
		}
		this.confirmButton = null;
		this.footerLayout = null;
		this.headerImage = null;

		this.loadingText = null;
	}

	private void setupActionBar()
	{

		LayoutInflater li = LayoutInflater.from(this);

		// The custom layout replaces the action bar's title; the display options below turn off
		// everything else.
		View customView = li.inflate(R.layout.customised_signatureapp_main_action_bar_layout, null);

		getActionBar().setCustomView(customView);
		getActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar_background));

		getActionBar().setDisplayShowCustomEnabled(true);

		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);
		getActionBar().setHomeButtonEnabled(false);
		getActionBar().setIcon(android.R.color.transparent);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		LinearLayout back = (LinearLayout) customView.findViewById(R.id.back_button_layout);
		back.setOnClickListener(this.backListener);

		TextView usernameText = (TextView) customView.findViewById(R.id.usernameText);
		// The title shows the attach_video string rather than a user name.
		usernameText.setText(AppUtils.getStringResource(BucketListActivity.this, R.string.attach_video));

		ImageView imageview = (ImageView) customView.findViewById(R.id.profilePicture);
		Bitmap bitmap = ChatHelper.getProfilePicBitmap(BucketListActivity.this);
		// Without a stored profile picture, the image view keeps whatever the layout gives it.
		if (bitmap != null)
		{
			imageview.setImageBitmap(BitmapUtils.roundCorners(bitmap, 10));
		}
	}

	/**
	 * A field initializer runs when the activity object is built, before onCreate, so
	 * setupActionBar finds this listener already set.
	 */
	View.OnClickListener backListener = new BucketFinishListener(this);

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	class BucketEntry
	{
		String bucketName;
		int count;
		Bitmap thumbnail;

		public BucketEntry(String bucketName, int count, Bitmap thumbnail)
		{
			this.bucketName = bucketName;
			this.count = count;
			this.thumbnail = thumbnail;

		}

	}

	/**
	 * Orders bucket names by comparing lowercased copies, so "beta", "Camera", "downloads" sort in
	 * that order whatever their case. Every element must be a String, or the cast throws
	 * ClassCastException.
	 */
	public class NameComparator implements Comparator<Object>
	{

		@Override
		public int compare(Object one, Object two)
		{
			String first = (String) one;
			String second = (String) two;
			return first.toLowerCase().compareTo(second.toLowerCase());
		}

	}

	public class BucketAdapter extends BaseAdapter
	{
		Activity activity;
		ArrayList<BucketEntry> buckets;

		private BucketAdapter(Activity activity, ArrayList<BucketEntry> buckets)
		{
			super();
			this.activity = activity;
			this.buckets = buckets;

		}

		@Override
		public int getCount()
		{

			return this.buckets.size();
		}

		@Override
		public Object getItem(int position)
		{

			return this.buckets.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			return this.buckets.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			BucketHolder holder;

			// Only a new row is inflated, and its two child views are looked up once and stored in
			// a BucketHolder tag; recycled rows reuse that holder.
			if (convertView == null)
			{
				holder = new BucketHolder();
				LayoutInflater inflater = this.activity.getLayoutInflater();
				convertView = inflater.inflate(R.layout.gallery_list_row, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.bucketNameText);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.bucketThumbNail);

				convertView.setTag(holder);
			}
			else
			{
				holder = (BucketHolder) convertView.getTag();
			}

			// A bucket named Camera with 2 videos shows as "Camera(2)".
			holder.nameText.setText(this.buckets.get(position).bucketName + "(" + this.buckets.get(position).count + ")");
			holder.thumbnail.setImageBitmap(this.buckets.get(position).thumbnail);

			return convertView;
		}

	}

	private static class BucketHolder
	{
		private TextView nameText;
		private ImageView thumbnail;

	}

	/**
	 * The callbacks run in this order: onPreExecute shows the loading views, loadBuckets runs off
	 * the UI thread, each published entry reaches updateProgress on the UI thread, and
	 * onPostExecute hides the loading views.
	 */
	private class LoadBucketsTask extends AsyncTask<String, BucketEntry, String>
	{
		@Override
		protected String doInBackground(String... params)
		{

			return this.loadBuckets(params);
		}

		@Override
		protected void onPostExecute(String result)
		{
			this.hideLoading(result);
		}

		@Override
		protected void onProgressUpdate(BucketEntry... entry)
		{
			this.updateProgress(entry);
		}

		protected void hideLoading(String result)
		{
			super.onPostExecute(result);
			BucketListActivity.this.loadingText.setVisibility(View.INVISIBLE);
			BucketListActivity.this.progressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			BucketListActivity.this.loadingText.setVisibility(View.VISIBLE);
			BucketListActivity.this.progressBar.setVisibility(View.VISIBLE);
		}

		protected void updateProgress(BucketEntry... entry)
		{
			super.onProgressUpdate(entry);
			// loadBuckets passes exactly one entry per publishProgress call, so only entry[0] is
			// read.
			BucketListActivity.this.buckets.add(entry[0]);
			BucketListActivity.this.bucketAdapter.notifyDataSetChanged();
		}

		protected String loadBuckets(String... params)
		{
			// counts holds the number of videos per bucket name; thumbnails holds one bitmap per
			// name, taken from the first row met for that bucket.
			HashMap<String, Integer> counts = new HashMap<String, Integer>();
			HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
			HashSet<String> bucketSet = new HashSet<String>();
			HashMap<String, String> thumbsID = new HashMap<String, String>();

			String[] proj = { MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA };
			Uri src = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			// Rows come back sorted by bucket name, but the grid order is set by the sort further
			// down.
			Cursor cursor = managedQuery(src, proj, "", null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");

			Bitmap bitmap;

			if (cursor.moveToFirst())
			{
				int bucketColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
				int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);

				do
				{
					String bucketName = cursor.getString(bucketColumn);

					bucketSet.add(bucketName);
					// Only the first row of a bucket fetches a thumbnail; later rows just add one.
					// For rows Camera, Camera, Movies this gives Camera=2 and Movies=1, with
					// Camera's thumbnail taken from its first row.
					if (counts.containsKey(bucketName))
					{
						counts.put(bucketName, counts.get(bucketName) + 1);
					}
					else
					{
						int id = cursor.getInt(idColumn);
						// The micro-size thumbnail is looked up by the video's _ID.
						bitmap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
						thumbnails.put(bucketName, bitmap);
						counts.put(bucketName, 1);
					}

				}
				while (cursor.moveToNext());
			}

			ArrayList<Object> resultList = new ArrayList<Object>();
			resultList.addAll(bucketSet);

			// Buckets are published in this order, so the grid fills alphabetically, ignoring
			// case.
			Collections.sort(resultList, new NameComparator());

			for (int i = 0; i < resultList.size(); i++)
			{
				String bucketName = (String) resultList.get(i);
				// Every name in bucketSet was also put in counts in the same loop pass, so this
				// lookup finds a value to unbox.
				int count = counts.get(bucketName);
				BucketEntry entry = new BucketEntry(bucketName, count, thumbnails.get(bucketName));

				// updateProgress adds the entry to the list the grid reads, on the UI thread, and
				// refreshes the grid.
				publishProgress(entry);

			}

			// The result value is unused; onPostExecute only hides the loading views.
			return null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{

			Bundle b = null;
			if (data != null)
			{
				b = data.getExtras();
			}
			String[] videoPaths = b.getStringArray("parcel");
			ArrayList<Bitmap> videoThumbnails = b.getParcelableArrayList("videothumbnails");

			// Request code 0 is the one BucketItemClickListener uses to open the video grid.
			if (requestCode == 0)
			{
				Intent returnedIntent = new Intent();
				this.setResult(Activity.RESULT_OK, returnedIntent);
				Bundle extras = new Bundle();
				// The picked paths and thumbnails pass through under the same keys they arrived
				// with, "parcel" and "videothumbnails".
				extras.putStringArray("parcel", videoPaths);
				extras.putParcelableArrayList("videothumbnails", videoThumbnails);
				returnedIntent.putExtras(extras);
				this.finish();
			}
		}
		else
		{
			// Any result other than RESULT_OK, including backing out of the video grid, cancels
			// and closes this screen too.
			this.setResult(Activity.RESULT_CANCELED, new Intent());
			this.finish();
		}
	}

}
