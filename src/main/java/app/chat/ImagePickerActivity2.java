/*
 * Lists device images from MediaStore in a grid, filtered by the album name passed in, and lets
 * the user pick up to 15, numbering each pick in order. onCreate reads the extras and posts
 * GalleryLoadTask2, whose run calls loadImages to fill the shared images list and adapter.
 * onItemClick flips selection state on those same ImageData objects. The Ok item sends the picks
 * to ImagePickerActivity, and onActivityResult either passes its reply back to the caller or
 * restores the selection it returns.
 */
package app.chat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.gwc.R;
import com.galsano.gwc.model.ImageData;

import java.io.File;
import java.util.ArrayList;

public class ImagePickerActivity2 extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	GridView gridView;
	/**
	 * Shared with the adapter and every selection handler; each entry's selected flag and position
	 * (pick number, -1 when loaded) drive the cell badges.
	 */
	ArrayList<ImageData> images = new ArrayList<ImageData>();
	ImageAdapter adapter;
	private int selectedCount;
	/**
	 * Album name from the Intent; it picks the query filter in loadImages and the bar title. When
	 * absent, selectionClause stays null and every image is listed.
	 */
	private String bucketName;
	private MenuItem okItem;
	private boolean resultPending = true;
	private String selectionClause;
	private String contactNumber, contactName, chatType;
	private TextView titleText;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			bucketName = bundle.getString("bucketName");
			contactNumber = bundle.getString("contactNumber");
			contactName = bundle.getString("contactName");
			chatType = bundle.getString("chatType");
		}

		setupCustomActionBar();
		resetTitle(true);

		gridView = (GridView) findViewById(R.id.imagegrid);
		gridView.setOnItemClickListener(this);
		// Posting to a Handler made on this thread runs loadImages in a later message on the same
		// thread, after onCreate has returned.
		GalleryLoadTask2 loadtask = new GalleryLoadTask2(this);
		final Handler handler = new Handler();
		handler.post(loadtask);

	}

	@Override
	protected void onResume() {
		super.onResume();
		resultPending = true;
	}

	@SuppressLint("NewApi")
	final void loadImages() {

		// Loading existing media
		String[] selectionArgs = null;

		// "All Pictures" excludes paths containing the quoted folder, and "Santai" keeps only
		// paths containing its folder; any other name is matched on bucket_display_name through a
		// bound argument, so quotes in it need no escaping.
		if (null != bucketName) {
			if (bucketName.equalsIgnoreCase("All Pictures")) {
				selectionClause = "_data NOT LIKE '%UandME/profilepics/%' ";

			} else if (bucketName.equalsIgnoreCase("Santai")) {
				selectionClause = "_data LIKE '%UandME/UandMe/%' ";
			} else {
				selectionClause = "bucket_display_name = ?";
				selectionArgs = new String[] { bucketName };
			}
		}
		// Newest-modified rows come first, which sets both the grid order and the order in which
		// picks are sent.
		CursorLoader cursorLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				selectionClause, selectionArgs, "date_modified desc");

		// loadInBackground is called directly, so the query runs synchronously on this thread.
		Cursor cursor = cursorLoader.loadInBackground();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				ImageData data = new ImageData();
				int thumbId = cursor.getInt(cursor.getColumnIndex("_id"));
				// The file path from the DATA column is stored as the title, which loadThumbnail
				// opens as a File.
				data.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
				data.setSelected(false);
				data.setPosition(-1);

				images.add(data);
				adapter = new ImageAdapter(this, images);
				gridView.setAdapter(adapter);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	private void loadThumbnail(final String sourceUrl, ImageView mediaThumb) {
		// Null or empty paths request nothing. Glide decodes at 200 by 200, center-cropped, caches
		// on disk, and shows ic_broken_image on failure.
		if (sourceUrl != null && !TextUtils.isEmpty(sourceUrl)) {
			File file = new File(sourceUrl);

			Glide.with(getApplicationContext()).load(file).diskCacheStrategy(DiskCacheStrategy.ALL).override(200, 200)
					.centerCrop().error(R.drawable.ic_broken_image).into(mediaThumb);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ImageData data = images.get(position);

		// Unpicking closes the gap in numbering: with A=1, B=2, C=3, unpicking B lowers C to 2, A
		// stays 1, and the count drops to 2.
		if (data.isSelected()) {

			selectedCount--;
			for (int i = 0; i < images.size(); i++) {
				ImageData lastData = images.get(i);
				if (lastData.isSelected() && lastData.getPosition() > data.getPosition()) {
					lastData.setPosition(lastData.getPosition() - 1);
				}
			}
			data.setSelected(false);

			if (selectedCount == 0) {
				okItem.setVisible(false);
			}
		} else {

			// A new pick takes the next number, so after 3 picks the fourth shows 4; a 16th tap
			// only shows the limit message.
			if (selectedCount < 15) {
				okItem.setVisible(true);
				selectedCount++;
				data.setPosition(selectedCount);
				data.setSelected(true);
			} else {
				AppUtils.showToast(ImagePickerActivity2.this,
						AppUtils.getStringResource(ImagePickerActivity2.this, R.string.image_selection_info));

			}

		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Views of one grid cell, kept as the cell's tag so a recycled cell skips the lookups.
	 */
	static class ViewHolder {
		ImageView thumbnail;
		LinearLayout selectedOverlay;
		TextView countBadge;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id 101 is the case onOptionsItemSelected handles; the item stays hidden until the first
		// pick.
		final MenuItem ok = menu.add(Menu.NONE, 101, Menu.NONE, "Ok");
		ok.setIcon(R.drawable.ic_done_green).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		ok.setVisible(false);
		okItem = ok;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 101:
			if (null != images && images.size() > 0) {

				ArrayList<ImageData> selectedImages = new ArrayList<ImageData>();
				for (ImageData data : images) {
					if (data.isSelected()) {
						selectedImages.add(data);
					}
				}
				// With 1 to 15 picks, one extra entry with a fixed title is appended, so 3 picks
				// send a list of 4; onActivityResult skips the last entry of the list it gets
				// back.
				if (selectedImages.size() > 0 && selectedImages.size() <= 15) {
					ImageData dummyData = new ImageData();
					dummyData.setTitle("uandmeadd99");
					selectedImages.add(dummyData);
				}

				if (selectedImages.size() > 0) {
					resultPending = false;
					Intent intent = new Intent(ImagePickerActivity2.this, ImagePickerActivity.class);
					intent.putParcelableArrayListExtra("values", selectedImages);
					intent.putExtra("contactNumber", contactNumber);
					intent.putExtra("contactName", contactName);
					intent.putExtra("chatType", chatType);
					startActivityForResult(intent, 0);
				}
			}
			break;
		case android.R.id.home:
			resultPending = false;
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * The bar is titled with the album name, except that "UandMe" is shown as "Santai".
	 */
	private void setupCustomActionBar() {
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View actionbar = inflater.inflate(R.layout.inc_actionbar_media_preview, null);
		setToolbarContent(actionbar);

		((LinearLayout) actionbar.findViewById(R.id.leftsection)).setOnClickListener(this);
		titleText = (TextView) actionbar.findViewById(R.id.title);
		titleText.setText(bucketName);
		if ("UandMe".equalsIgnoreCase(bucketName)) {
			titleText.setText("Santai");
		}
		((ImageView) actionbar.findViewById(R.id.button_ok)).setVisibility(View.VISIBLE);
		((ImageView) actionbar.findViewById(R.id.button_rotate)).setVisibility(View.GONE);
		((ImageView) actionbar.findViewById(R.id.button_back_preview)).setImageResource(R.drawable.ic_clear_white);
	}

	/**
	 * Wraps the activity's images list itself, so changes made by the click and result handlers
	 * show after notifyDataSetChanged.
	 */
	public class ImageAdapter extends BaseAdapter {

		ArrayList<ImageData> items = new ArrayList<ImageData>();
		Context context;

		public ImageAdapter(Context context, ArrayList<ImageData> imageList) {
			this.context = context;
			items = imageList;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.card_gallery_item, parent, false);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.img_media_thumb);
				holder.selectedOverlay = (LinearLayout) convertView.findViewById(R.id.linearlayout_selectionoverlay);
				holder.countBadge = (TextView) convertView.findViewById(R.id.textview_count);
				holder.thumbnail.setId(position);
				holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageData data = items.get(position);

			if (null != data) {
				// Picked cells show the overlay and pick number; others hide both, which clears
				// what a recycled cell showed before.
				if (data.isSelected()) {

					holder.countBadge.setVisibility(View.VISIBLE);
					holder.selectedOverlay.setVisibility(View.VISIBLE);

					holder.countBadge.setText("" + data.getPosition());

				} else {
					holder.countBadge.setVisibility(View.GONE);
					holder.selectedOverlay.setVisibility(View.GONE);
				}
				loadThumbnail(data.getTitle(), holder.thumbnail);

			}

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftsection:
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0 && resultCode == RESULT_OK) {

			if (null != intent) {
				ArrayList<ImageData> obj_Selected = intent.getExtras().getParcelableArrayList("parcel");

				Bundle i = new Bundle();
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				i.putParcelableArrayList("parcel", obj_Selected);
				returnIntent.putExtras(i);
				finish();
			} else {
				finish();
			}

		} else if (requestCode == 0 && resultCode == 111) {
			try {
				// A null reply or bundle throws here, and the catch below only prints it, so the
				// grid keeps its state.
				Bundle bundle = intent.getExtras();
				if (bundle.containsKey("parcel")) {
					ArrayList<ImageData> selectedList = bundle.getParcelableArrayList("parcel");

					if (null != selectedList && selectedList.size() > 0) {

						if (null != images && images.size() > 0) {

							// The last returned entry is not counted, so a list of 4 restores a
							// count of 3; all grid items are cleared before the returned ones are
							// applied.
							selectedCount = selectedList.size() - 1;

							for (ImageData data : images) {
								if (null != data) {
									data.setSelected(false);
									data.setPosition(-1);
								}
							}

							for (int i = 0; i < selectedList.size() - 1; i++) {

								ImageData selectedData = selectedList.get(i);

								// Matching relies on ImageData's equals; an entry with no match in
								// the grid is dropped, and a match takes over its number, URLs and
								// title.
								if (null != selectedData && images.contains(selectedData)) {

									int index = images.indexOf(selectedData);

									ImageData gridData = images.get(index);
									if (null != gridData) {
										gridData.setPosition(selectedData.getPosition());
										gridData.setSelected(true);
										gridData.setThumbUrl(selectedData.getThumbUrl());
										gridData.setSourceUrl(selectedData.getSourceUrl());
										String fullUrl = selectedData.getFullUrl();
										// A null or empty full URL is stored as null, but a null
										// or empty title becomes "", which loadThumbnail then
										// skips.
										if (null != fullUrl && !TextUtils.isEmpty(fullUrl)) {
											gridData.setFullUrl(fullUrl);
										} else {
											gridData.setFullUrl(null);
										}

										String title = selectedData.getTitle();
										if (null != title && !TextUtils.isEmpty(title)) {
											gridData.setTitle(title);
										} else {
											gridData.setTitle("");
										}
									}
								}

							}

							if (null != adapter) {
								adapter.notifyDataSetChanged();
							}

						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (resultCode == RESULT_CANCELED) {
			// A cancel from any request, not only request 0, closes this screen as cancelled.
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_image_picker_gallery;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gridView != null)
			gridView.removeAllViewsInLayout();
		titleText = null;

	}
}
