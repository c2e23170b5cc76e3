/*
 * Shows the thumbnails of the videos in one MediaStore bucket, named by the BUCKETNAME extra, in a
 * grid where each cell can be ticked, or tapped to play the video. LoadThumbnailsTask queries the
 * videos off the UI thread, fills videoPaths in cursor order and publishes each thumbnail, which
 * the UI thread appends to thumbnails, the list ThumbnailAdapter reads. So index i in thumbnails
 * and in videoPaths names the same video. Ticked paths gather in selectedPaths, which
 * SelectionClickListener updates and getView reads to restore each tick.
 */
package app.chat;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class BucketVideoActivity extends Activity
{
	/**
	 * The number of rows the query returned; it is set off the UI thread and sizes videoPaths.
	 */
	private int videoCount;
	private ArrayList<Bitmap> thumbnails;
	/**
	 * Entry i is the file path of the video whose thumbnail sits at index i of thumbnails.
	 */
	String[] videoPaths;
	/**
	 * Paths of the ticked videos. SelectionClickListener adds and removes them, and its size
	 * drives the confirm button label.
	 */
	ArrayList<String> selectedPaths;
	private ProgressBar progressBar;
	private ThumbnailAdapter thumbnailAdapter;
	private GridView gridView;
	/**
	 * Kept in a field so that onDestroy can close it.
	 */
	private Cursor cursor;
	Button confirmButton;
	private TextView loadingText;
	private ImageView headerImage;
	private String bucketName;
	private AsyncTask<String, Bitmap, String> loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumbnail_chooser);

		// Must run before the adapter is built below, because it creates the thumbnails list the
		// adapter reads.
		this.findViews();

		// BucketItemClickListener sets BUCKETNAME. When it is missing, bucketName stays null and
		// the task loads every video in external storage.
		Bundle b = this.getIntent().getExtras();
		if (b != null)
		{
			this.bucketName = b.getString("BUCKETNAME");
			if (this.bucketName != null)
			{

			}
		}
		// Runs after the extras are read, because the title shows bucketName.
		this.setupActionBar();
		this.thumbnailAdapter = new ThumbnailAdapter(this, this.thumbnails);
		this.gridView.setAdapter(this.thumbnailAdapter);

		confirmButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

		this.loadTask = new LoadThumbnailsTask().execute();

	}

	private void findViews()
	{
		this.loadingText = (TextView) findViewById(R.id.loading_info_text);
		this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
		this.gridView = (GridView) findViewById(R.id.grid_view);
		confirmButton = (Button) findViewById(R.id.chooser_cofirm_button);
		this.loadingText.setVisibility(View.INVISIBLE);
		this.progressBar.setVisibility(View.INVISIBLE);
		this.selectedPaths = new ArrayList<String>();
		this.thumbnails = new ArrayList<Bitmap>();
	}

	/**
	 * A field initializer runs before onCreate, so setupActionBar finds this listener already set.
	 */
	View.OnClickListener backListener = new FinishClickListener(this);

	private void setupActionBar()
	{

		LayoutInflater li = LayoutInflater.from(this);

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

		ImageView imageview = (ImageView) customView.findViewById(R.id.profilePicture);
		TextView usernameText = (TextView) customView.findViewById(R.id.usernameText);
		// The title shows the bucket name as ChatHelper.capitalize returns it.
		usernameText.setText("" + ChatHelper.capitalize(this.bucketName));

		Bitmap bitmap = ChatHelper.getProfilePicBitmap(BucketVideoActivity.this);
		if (bitmap != null)
		{
			imageview.setImageBitmap(BitmapUtils.roundCorners(bitmap, 10));
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A load still running would reach the loading views cleared below.
		this.loadTask.cancel(false);
		// Closes the query cursor that the load task stored.
		if (cursor != null)
		{
			cursor.close();
		}
		this.confirmButton = null;
		this.headerImage = null;
		if (this.gridView != null)
		{
			this.gridView.removeAllViewsInLayout();
		}

		this.loadingText = null;

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		this.finish();
	}

	public class ThumbnailAdapter extends BaseAdapter
	{

		private ArrayList<Bitmap> items;

		Activity activity;

		public ThumbnailAdapter(Activity activity, ArrayList<Bitmap> views)
		{
			super();
			this.items = views;
			this.activity = activity;

		}

		// The activity that owns this adapter, used by the selection listener.
		BucketVideoActivity owner()
		{
			return BucketVideoActivity.this;
		}

		@Override
		public int getCount()
		{

			return this.items.size();
		}

		@Override
		public Object getItem(int position)
		{

			// Returns the position itself, not the bitmap.
			return position;
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			final ThumbnailHolder holder;

			// Rows are recycled, so the tick and both click listeners are rebound below on every call
			// to match the current position.
			if (convertView == null)
			{
				holder = new ThumbnailHolder();
				LayoutInflater inflater = this.activity.getLayoutInflater();
				convertView = inflater.inflate(R.layout.gallery_video_list_row, null);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.selection_check_box);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ThumbnailHolder) convertView.getTag();
			}
			holder.thumbnail.setImageBitmap(this.items.get(position));
			// The tick comes from whether this position's path is in selectedPaths, so a recycled
			// row does not keep the previous cell's tick.
			holder.checkBox.setChecked(BucketVideoActivity.this.selectedPaths.contains(BucketVideoActivity.this.videoPaths[position]));
			// A fresh listener is bound to this position each time the row is shown.
			holder.checkBox.setOnClickListener(new SelectionClickListener(this, position));

			// Tapping a thumbnail opens VideoPlayerActivity with that video's path in the path
			// extra.
			holder.thumbnail.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					String path = BucketVideoActivity.this.videoPaths[position];
					Intent i = new Intent(BucketVideoActivity.this.getApplicationContext(), VideoPlayerActivity.class);
					i.putExtra("path", path);
					BucketVideoActivity.this.startActivity(i);
				}

			});
			return convertView;
		}
	}

	private static class ThumbnailHolder
	{
		private ImageView thumbnail;
		private CheckBox checkBox;

	}

	/**
	 * Fills videoPaths off the UI thread and hands each thumbnail to the UI thread for the
	 * thumbnails list, and shows the loading views while it runs.
	 */
	private class LoadThumbnailsTask extends AsyncTask<String, Bitmap, String>
	{

		@Override
		protected String doInBackground(String... params)
		{

			return this.loadThumbnails(params);
		}

		@Override
		protected void onPostExecute(String result)
		{
			this.hideLoading(result);
		}

		@Override
		protected void onProgressUpdate(Bitmap... thumbnail)
		{
			this.updateProgress(thumbnail);
		}

		protected void hideLoading(String result)
		{
			super.onPostExecute(result);
			BucketVideoActivity.this.loadingText.setVisibility(View.INVISIBLE);
			BucketVideoActivity.this.progressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			BucketVideoActivity.this.loadingText.setVisibility(View.VISIBLE);
			BucketVideoActivity.this.progressBar.setVisibility(View.VISIBLE);
		}

		protected void updateProgress(Bitmap... thumbnail)
		{
			super.onProgressUpdate(thumbnail);
			// loadThumbnails publishes one bitmap per call, so only thumbnail[0] is read.
			BucketVideoActivity.this.thumbnails.add(thumbnail[0]);
			BucketVideoActivity.this.thumbnailAdapter.notifyDataSetChanged();

			// The count of thumbnails loaded so far, one past the newest position; after the
			// first video it is 1.
			BucketVideoActivity.this.gridView.setSelection(BucketVideoActivity.this.thumbnails.size());

		}

		protected String loadThumbnails(String... params)
		{
			try
			{

				String[] proj = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
				String selection = null;
				String[] selectionArgs = null;

				if (BucketVideoActivity.this.bucketName != null)
				{
					// The bucket name is passed as a bound argument to the "= ?" placeholder
					// rather than written into the selection text.
					selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
					selectionArgs = new String[] { BucketVideoActivity.this.bucketName };

				}
				// Rows are ordered by _id ascending, and that order decides both the grid order
				// and the videoPaths order.
				BucketVideoActivity.this.cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, "_id");

				BucketVideoActivity.this.videoCount = BucketVideoActivity.this.cursor.getCount();

				// The array is sized to the row count before any thumbnail is published, so
				// getView can index it for every position that exists.
				BucketVideoActivity.this.videoPaths = new String[BucketVideoActivity.this.videoCount];

				for (int i = 0; i < BucketVideoActivity.this.videoCount; i++)
				{

					BucketVideoActivity.this.cursor.moveToPosition(i);
					int id = BucketVideoActivity.this.cursor.getColumnIndex(MediaStore.Video.Media._ID);

					int thumbID = BucketVideoActivity.this.cursor.getInt(id);

					int dataColumn = BucketVideoActivity.this.cursor.getColumnIndex(MediaStore.Video.Media.DATA);
					Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), thumbID, MediaStore.Video.Thumbnails.MICRO_KIND, null);
					// Each path is stored before its thumbnail is published, so the cell at
					// position i always finds its path.
					BucketVideoActivity.this.videoPaths[i] = BucketVideoActivity.this.cursor.getString(dataColumn);

					// updateProgress adds the thumbnail to the list the grid reads, on the UI
					// thread.
					publishProgress(thumbnail);

				}

			}
			catch (Exception e)
			{
				// Any failure ends the loop. Thumbnails already published stay in the grid, and
				// onPostExecute still hides the loading views.
				e.printStackTrace();
			}

			return null;
		}

	}

}
