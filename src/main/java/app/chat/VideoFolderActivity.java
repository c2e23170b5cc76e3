/*
 * Shows the device's videos grouped by folder as a grid of tiles and passes the chosen folder to
 * VideoSelectActivity. onCreate builds the header and calls setupAdapter, which starts
 * loadBuildings on a background thread; it also fetches a micro thumbnail of the most recently
 * modified video for the "All" tile. The worker posts each finished tile through the main-thread
 * handler into items, the same list FolderAdapter reads through the buildings field. When the
 * selection screen returns with result code 100, its chosen thumbnails and caption are sent back
 * to this screen's caller.
 */
package app.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsano.gwc.attachments.Building;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class VideoFolderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, AppConstants {

	GridView gridView;
	FolderAdapter adapter;
	TextView titleView;
	Bitmap thumbnail;
	ArrayList<Building> buildings;
	/**
	 * Read from the "isFromWall" extra and forwarded unchanged to VideoSelectActivity.
	 */
	private boolean fromWall;

	/**
	 * Back sets this to null, which is why code adding tiles checks it first.
	 */
	private ArrayList<Building> items = new ArrayList<Building>();
	Handler handler;
	Runnable updateTask = new ProgressUpdateTask(this);
	Runnable loadTask = new LoadBuildingsTask(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		fromWall = false;
		setupHeader();
		resetTitle(true);
		// Created before setupAdapter starts the worker, since loadBuildings posts every tile and
		// update through it.
		handler = new Handler();
		gridView = (GridView) findViewById(R.id.buildingsList);
		gridView.setOnItemClickListener(this);
		setupAdapter();
		fromWall = getIntent().getBooleanExtra("isFromWall", false);

		String searchString = null;
		String columns[] = null;

		// Sorting by date_modified descending puts the newest video first, so only that row is
		// read below.
		CursorLoader cursorLoader = new CursorLoader(this,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
				searchString, null, "date_modified desc");
		Cursor cursor = cursorLoader.loadInBackground();
		// With no videos, moveToFirst fails and thumbnail stays null, so the All tile shows no
		// image.
		if (cursor.moveToFirst()) {
			cursor.moveToPosition(0);
			ImageEntry imageEntry = new ImageEntry();
			imageEntry.setPath(cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
			imageEntry.setSize(cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)));
			// The row's _ID is stored as the timestamp and then passed to getThumbnail as the
			// video id.
			imageEntry
					.setTimestamp((long) (cursor.getInt(cursor
							.getColumnIndex(MediaStore.Video.Media._ID))));
			thumbnail = MediaStore.Video.Thumbnails
					.getThumbnail(
							getApplicationContext().getContentResolver(),
							imageEntry.getTimestamp(),
							MediaStore.Images.Thumbnails.MICRO_KIND, null);

		}
		cursor.close();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_folder_activity;
	}

	@SuppressLint("InflateParams")
	private void setupHeader() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View header = inflater
				.inflate(R.layout.header_row_contact, null);
		setToolbarContent(header);

		// Both header views use this activity as listener, but onClick acts only on frnds, which
		// closes the screen.
		header.findViewById(R.id.nameString).setOnClickListener(this);
		header.findViewById(R.id.frnds).setOnClickListener(this);
		titleView = (TextView) header.findViewById(R.id.txtName);

		titleView.setText(AppUtils.getStringResource(this,
				R.string.select_video));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.frnds :
				finish();
				break;
		}
	}

	/**
	 * The load thread hands tiles to the main thread, which appends them to items, the same list
	 * the adapter displays.
	 */
	private void setupAdapter() {
		try {
			adapter = new FolderAdapter(this, items);
			gridView.setAdapter(adapter);
			new Thread(loadTask).start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Building> loadBuildings() {
		
		// The three maps are keyed by bucket display name. The count grows by one per row, while
		// the id and path are overwritten on each row.
		HashMap<String, Integer> bucketCount = new HashMap<String, Integer>();
		HashMap<String, Integer> bucketIds = new HashMap<String, Integer>();
		HashMap<String, String> bucketPaths = new HashMap<String, String>();
		String bucketName = null;
		String bucketData = "";
		int bucketCreated = 0;
		int maxCount = 0;

		HashSet<String> buckets = new HashSet<String>();
		String[] projections = new String[] { "_id",
				"bucket_display_name",
				"datetaken", "_data",
				"date_modified" };

		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		// Ascending date order makes the last row of each bucket its newest video. So bucketIds
		// and bucketPaths end up holding that video, and bucketData holds the newest video
		// overall.
		Cursor cursor = this.getContentResolver().query(uri, projections,
				null,
				null,
				"date_modified asc");

		try {
			if (cursor != null) {
				// Total number of video rows, used as the All tile's count.
				maxCount = cursor.getCount();
				if (cursor.moveToFirst()) {
					String bucket;
					int nameColumn = cursor.getColumnIndex("bucket_display_name");
					int filePath = cursor.getColumnIndex("_id");
					int bucketPath = cursor.getColumnIndex("_data");
					do {
						bucket = cursor.getString(nameColumn);
						bucketData = cursor.getString(bucketPath);
						buckets.add(bucket);
						if (bucketCount.containsKey(bucket)) {
							bucketCount.put(bucket,
									bucketCount.get(bucket) + 1);
							bucketCreated = cursor.getInt(filePath);
						} else {
							bucketCreated = cursor.getInt(filePath);
							bucketCount.put(bucket, 1);
						}
						bucketIds.put(bucket, bucketCreated);
						bucketPaths.put(bucket, bucketData);

					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		List<String> sortedList = new ArrayList<String>();
		// Folders named here come first, in this fixed order, if they exist; the rest follow,
		// sorted without regard to case.
		String[] sortProjection = { "Camera", "All", "Santai", "WhatsApp",
				"WhatsApp Images" };
		List<String> otherFilesFolder = new ArrayList<String>();
		otherFilesFolder.addAll(buckets);
		for (int k = 0; k < sortProjection.length; k++) {

			if (otherFilesFolder.contains(sortProjection[k])) {
				sortedList.add(sortProjection[k]);
				otherFilesFolder.remove(sortProjection[k]);
			}

		}
		Collections.sort(otherFilesFolder, new CaseInsensitiveComparator());
		sortedList.addAll(otherFilesFolder);

		// Inserts the synthetic All entry second. With no buckets, add(1) on an empty list throws
		// IndexOutOfBoundsException, which is caught, and no tiles are built. Example: buckets
		// Movies, Camera and apps give Camera, All, apps, Movies.
		try {

			if (!sortedList.contains("All")) {
				sortedList.add(1, "All");

			}

		} catch (IndexOutOfBoundsException e) {

			e.printStackTrace();
		}
		String imagePath = "";
		for (int i = 0; i < sortedList.size(); i++) {
				Building building;
			// Index 1 is always built as the All tile with the total count. Its thumbnail is made
			// from imagePath, which still holds the newest video path of the bucket at index 0.
			if (i == 1) {
				building = new Building(
						"All",
						maxCount, null, 0, bucketData);
				Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(
						imagePath, MediaStore.Video.Thumbnails.MINI_KIND);
				building.image = thumbBitmap;
				if (building != null) {
					if (items != null)
						addOnMainThread(building);
				}
			} else {
				bucketName = sortedList.get(i);
				// Every name at other indices came from buckets, so these map lookups find a
				// value.
				int buildingsCount = bucketCount.get(bucketName);
				int buildingId = bucketIds.get(bucketName);
				imagePath = bucketPaths.get(bucketName);
				building = new Building(
						bucketName,
						buildingsCount, null, buildingId, imagePath);
				// Uses the bucket's newest video id to fetch a mini-size thumbnail from the media
				// store.
				Bitmap thumbBitmap = MediaStore.Video.Thumbnails
						.getThumbnail(this.getContentResolver(),
								(long) (buildingId), MediaStore.Video.Thumbnails.MINI_KIND,
								null);
				building.image = thumbBitmap;
				addOnMainThread(building);
			}
			// postAtTime takes an absolute SystemClock.uptimeMillis time; updateTask is posted
			// once per tile.
			handler.postAtTime(updateTask, 2000);

		}
		// Returns the live items list, which may still lack tiles whose posts have not yet run, or
		// null after back.
		return items;
	}

	/**
	 * Tiles are added on the main thread because the adapter's data must change where the grid is
	 * drawn. The null check drops tiles that arrive after back has discarded items.
	 */
	private void addOnMainThread(final Building building) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (items != null) {
					items.add(building);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public class CaseInsensitiveComparator implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			// Compare strings ignoring their case
			String first = (String) o1;
			String second = (String) o2;

			// Lowercasing both sides puts "apps" before "Movies"; a non-String element fails the
			// cast with ClassCastException.
			return first.toLowerCase().compareTo(second.toLowerCase());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent thumbIntent = new Intent(this, VideoSelectActivity.class);
		// The tile's display name is sent as "path", and the contact name from this screen's own
		// intent is passed through as "name". Request code 100 ties the reply to this launch.
		thumbIntent.putExtra("path", items.get(position).buildingName);
		thumbIntent
		.putExtra("name", getIntent().getStringExtra("contactname"));
		thumbIntent.putExtra("isFromWall", fromWall);
		startActivityForResult(thumbIntent, 100);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child leaves this screen open. Only result code 100, not RESULT_OK, forwards
		// the child's videothumbnails list and caption, adds AppUtils.defaultSavePath as
		// thumbpath, and closes with RESULT_OK.
		if (resultCode == RESULT_CANCELED) {

		} else if (resultCode == 100) {
			Intent intent = new Intent();
			intent.putExtra("videothumbnails",
					data.getStringArrayListExtra("videothumbnails"));
			intent.putExtra("caption", data.getStringExtra("caption"));
			intent.putExtra("thumbpath", AppUtils.defaultSavePath);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, the list is emptied and dropped. The adapter reads the same list object through
		// buildings, so the grid empties too, and tiles still posted from the worker are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (items != null) {
				items.clear();
			}
			items = null;
		}

		return super.onKeyDown(keyCode, event);
	}

	private static class ViewHolder {
		TextView name;
		ImageView thumbnail;
		TextView count;
		ImageView icon;
	}

	public class FolderAdapter extends BaseAdapter {

		Activity activity;

		private FolderAdapter(Activity activity, ArrayList<Building> buildings) {
			this.activity = activity;
			// Points the activity's buildings field at the given list, so getCount and getView
			// read the live items list.
			VideoFolderActivity.this.buildings = buildings;
		}

		@Override
		public int getCount() {
			return buildings.size();
		}

		@Override
		public Object getItem(int position) {
			return buildings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return buildings.size();
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;
			// Reuses a recycled row and its cached child views instead of inflating and looking
			// them up again.
			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(
						R.layout.contentrow, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.rowTextView);
				viewHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.rowImageView);
				viewHolder.count = (TextView) convertView
						.findViewById(R.id.countView);
				viewHolder.icon = (ImageView) convertView
						.findViewById(R.id.folder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String name = buildings.get(position).buildingName;

			// Cuts a name at its last "**", so "Trip**2" shows as "Trip".
			if (name.contains("**"))
				name = name.substring(0, name.lastIndexOf("**"));

			try {
				if (name.equalsIgnoreCase("camera")) {
					viewHolder.icon
							.setImageResource(R.drawable.cameramenu_icon);
				} else if (name.equalsIgnoreCase("All")) {
					viewHolder.icon
							.setImageResource(R.drawable.cameramenu_icon);
				} else if (name.equalsIgnoreCase("re")) {
					viewHolder.icon
							.setImageResource(R.drawable.cameramenu_icon);
				} else {
					viewHolder.icon.setImageResource(R.drawable.photos);
				}
				viewHolder.name.setText(name);
				// A folder named "received" is shown as "Santai"; the count view shows the tile's
				// buildingId.
				if (name.equals("received"))
					viewHolder.name.setText("Santai");
				viewHolder.count.setText("" + buildings.get(position).buildingId);

				viewHolder.thumbnail.setImageBitmap(

				buildings.get(position).image);
				// The All tile replaces its own image with the thumbnail fetched in onCreate.
				if (name.equalsIgnoreCase("All")) {

					viewHolder.icon
							.setImageResource(R.drawable.cameramenu_icon);
					viewHolder.thumbnail.setImageBitmap(thumbnail);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the grid's child views and drops the title view when the activity is destroyed.
		if (gridView != null)
			gridView.removeAllViewsInLayout();
		titleView = null;
	}

}
