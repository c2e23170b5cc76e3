/*
 * Lets the user review images passed in by the caller, caption, rotate or crop them, and hand the
 * list back. onCreate copies the "values" extras into images, which the grid adapter (through
 * displayImages) and the gallery adapter both read, and the selection listeners keep
 * selectedPosition and editIndex in step with the gallery. Rotation runs RotateImageTask, and
 * cropping round-trips through ImageCropActivity; both point an entry's fullUrl at the new file
 * and set sourceUrl "1". Confirm returns a non-empty images list as the "parcel" extra with
 * RESULT_OK, while back and clear finish with RESULT_CANCELED. Many views and adapters sit in
 * static fields, so onDestroy nulls them.
 */
package app.chat;

import com.bumptech.glide.RequestManager;

import com.bumptech.glide.Glide;

import android.support.v4.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.gwc.model.ImageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagePickerActivity extends BaseActivity implements View.OnClickListener {

	private static ImageView avatarView;
	private static TextView titleView, subtitleView;
	private static TextView clearButton;
	
	/**
	 * Working list: title is the path an entry was opened with, fullUrl points to an edited file
	 * when there is one, and thumbUrl holds the caption typed for it.
	 */
	public ArrayList<ImageData> images = new ArrayList<ImageData>();
	/**
	 * Read from the "keys" preferences in onCreate with 200 as the default; on small screens they
	 * size the gallery thumbnails.
	 */
	private int thumbWidth, thumbHeight;
	
	private static TextView confirmButton;
	/**
	 * Static so the listener classes can reach it through the class; onDestroy nulls it.
	 */
	static ExpandableGridView thumbnailGrid;
	static Gallery thumbnailGallery;
	public ImageDataList selectionHolder = new ImageDataList();
	EditText captionEdit;
	private boolean largeScreen;
	String chatType;

	/**
	 * Index of the gallery's current item; rotation and crop both act on this entry.
	 */
	int selectedPosition = 0;
	/**
	 * Only the gallery item at this index shows its delete button; -1 shows none.
	 */
	int highlightedPosition = -1;
	/**
	 * editIndex picks the entry CaptionWatcher writes to; replaceIndex picks the displayImages
	 * slot that a request 111 result replaces.
	 */
	int editIndex, replaceIndex;
	/**
	 * Request code for the crop screen, matched again in onActivityResult.
	 */
	int editRequestCode = 10;

	/**
	 * Longest side in pixels that decodeSampledBitmap scales large images toward.
	 */
	final int maxImageSize = 1024;
	int pendingLoads = 0;
	/**
	 * Set by the ImageListAdapter constructor; each call in this class passes images, so the grid
	 * and the gallery read one list.
	 */
	ArrayList<ImageData> displayImages;
	int screenWidth;
	int screenHeight;
	GalleryAdapter galleryAdapter;
	static ImageListAdapter imageAdapter;
	/**
	 * Registered once in onResume and unregistered in onDestroy.
	 */
	BroadcastReceiver cropReceiver = new ImagePathReceiver(this);
	/**
	 * Stops cropReceiver from being registered again on later resumes.
	 */
	boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		largeScreen = AppUtils.isDeviceFlagSet(getApplicationContext());

		// The screen size in pixels chooses the gallery thumbnail size on large screens.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		screenWidth = size.x;
		screenHeight = size.y;

		// Must run before the title is set below, because it assigns titleView.
		setupCustomActionBar();
		resetTitle(true);

		SharedPreferences prefs = getSharedPreferences("keys", MODE_PRIVATE);
		thumbWidth = prefs.getInt("width", 200);
		thumbHeight = prefs.getInt("height", 200);

		// Must run before the adapters and listeners below touch the static views.
		bindViews();

		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("chatType")) {
				this.chatType = bundle.getString("chatType");
			}
			
			// Each non-null parcel item is copied into a fresh ImageData marked selected; null
			// items are skipped, so images can end up shorter than urls.
			final ArrayList<ImageData> urls = bundle.getParcelableArrayList("values");
			
			for (int i = 0; i < urls.size(); i++) {
				final ImageData data = new ImageData();
				final ImageData parcelItem = urls.get(i);
				if(parcelItem != null) {
					data.setTitle(parcelItem.getTitle());
					
					if(parcelItem.getFullUrl() != null)
						data.setFullUrl(parcelItem.getFullUrl());
					
					data.setSelected(true);
					data.setPosition(parcelItem.getPosition());
					if(parcelItem.getThumbUrl() != null) {
						data.setThumbUrl(parcelItem.getThumbUrl());
					}
					images.add(data);
				}
			}

			// The grid adapter is rebuilt only when at least one image was copied.
			if(images != null && images.size() > 0) {
				imageAdapter = new ImageListAdapter(this, images);
			}
			
			thumbnailGrid.setAdapter(imageAdapter);
			
			this.getSharedPreferences("keys", MODE_PRIVATE);
			final String number = bundle.getString("contactNumber");
			if(number != null) {
				final ContactData contact = MainApplication.getDatabase(this).getContactByNumber(number);
				String name = MainApplication.getDatabase(this).getNameByNumber(number);
				
				if(contact != null) {
					contact.getProfilePic();
				}
				
				// A non-empty stored name means a personal chat. Otherwise the number is looked up
				// as a group, and the title is left as it was if no group matches.
				if(name != null && !TextUtils.isEmpty(name)) {
					/* personal chat */
					titleView.setText(AppUtils.getStringResource(this, R.string.p2p_chat_title)+" "+name);
				} else {
					/* group chat */
					final GroupData group = MainApplication.getDatabase(this).getGroupByNumber(number);
					if(group != null) {
						final String groupName = group.getGroupName();
						titleView.setText(AppUtils.getStringResource(this, R.string.p2p_chat_title)+" "+groupName);
						
						group.getGroupIcon();
					}
				}
				
				// For nearby chats, the contact's own name replaces any title set above.
				if(ChatType.CHAT_NEARBY.toString().equalsIgnoreCase(this.chatType) && contact != null) {
					this.titleView.setText(contact.getName());
				}
			}
		}

		galleryAdapter = new GalleryAdapter(this, 0);
		thumbnailGallery.setAdapter(galleryAdapter);
		// Besides selectedPosition, this listener records editIndex and fills the caption box from
		// the selected entry.
		thumbnailGallery.setOnItemSelectedListener(new ItemSelectListener(this));
		
		// Typed captions are written back into the entry at editIndex.
		captionEdit.addTextChangedListener(new CaptionWatcher(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Two items of the inflated menu are shown and two are hidden.
		new MenuInflater(this).inflate(2131689481, menu);
		menu.findItem(2131624250).setVisible(true);
		menu.findItem(2131624249).setVisible(true);
		menu.findItem(2131624243).setVisible(false);
		menu.findItem(2131626560).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case 2131624249:
			/* rotate the selected image and rebuild both views */
			RotateImageTask rotateTask = new RotateImageTask(this);
			// Posting queues the rotation on the main looper, so it runs after this handler
			// returns rather than inline.
			new Handler().post(rotateTask);
			GalleryAdapter adapter = new GalleryAdapter(this, 0);
			thumbnailGallery.setAdapter(adapter);
			imageAdapter = new ImageListAdapter(this, images);
			thumbnailGrid.setAdapter(imageAdapter);
			thumbnailGallery.setSelection(selectedPosition);
			thumbnailGrid.setSelection(selectedPosition);
			break;
		case 2131624250:
			// Sends the selected entry's title as the path and its position as a string;
			// onActivityResult parses the position back under editRequestCode.
			if(images != null && images.size() > 0) {
				Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
				intent.putExtra("path", images.get(selectedPosition).getTitle());
				intent.putExtra("position", "" + selectedPosition);
				startActivityForResult(intent, editRequestCode);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Caches a gallery item's child views on its tag so recycled views skip findViewById.
	 */
	private static class ThumbnailViewHolder {
		ImageView thumbnail;
		EditText captionField;
		ImageView deleteButton;
		TextView labelView;
	}

	/**
	 * Feeds the horizontal gallery from images, loading each entry's fullUrl, or its title when
	 * fullUrl is null, with Glide.
	 */
	public class GalleryAdapter extends BaseAdapter {
		final ImagePickerActivity activity = ImagePickerActivity.this;

		ArrayList<ImageData> items;
		int mode;
		Context context;
		/**
		 * Shown when an entry has neither fullUrl nor title.
		 */
		Bitmap placeholder;

		public GalleryAdapter(Context context, int mode) {
			this.context = context;
			this.mode = mode;

			placeholder = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.image_placeholder_large);
			this.items = images;
		}

		/**
		 * Math.max keeps an empty list at 0 instead of -1.
		 */
		@Override
		public int getCount() {
			// The last entry of images is the "uandmeadd99" marker, which the gallery leaves out.
			return Math.max(items.size() - 1, 0);
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder on recycled views, sizes and loads the thumbnail, hides the caption
		 * field, and shows the delete button only at highlightedPosition.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ThumbnailViewHolder holder = null;

			if (convertView == null) {
				holder = new ThumbnailViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.unit_gallery_item_editable, null);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.gallery_item_thumbnail);
				holder.captionField = (EditText) convertView.findViewById(R.id.gallery_item_caption);
				holder.labelView = (TextView) convertView.findViewById(R.id.gallery_item_label);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.gallery_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (ThumbnailViewHolder) convertView.getTag();
			}

			holder.deleteButton.setVisibility(View.GONE);
			holder.deleteButton.setImageResource(R.drawable.delete_icon);

			String path = null;

			// The edited file in fullUrl wins over the title path.
			if(items.get(position).getFullUrl() != null) {
				path = items.get(position).getFullUrl();
			} else {
				path = items.get(position).getTitle();
			}

			if(path != null) {
				// The marker entry gets no thumbnail.
				if (path.equalsIgnoreCase("uandmeadd99")) {
					holder.thumbnail.setVisibility(View.GONE);
				}
				else {
					holder.thumbnail.setVisibility(View.VISIBLE);
					// Example: a large screen of 1280x800 passes the first test and gets 600x400,
					// while 1920x1200 fails both tests and gets 800x400.
					if(largeScreen) {
						if((screenWidth < 1300 && screenHeight <= 800) || (screenWidth <= 800 && screenHeight < 1300)) {
							holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(600, 400));
						} else {
							holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(800, 400));
						}
					} else {
						// With the default 200x200 preferences this gives 200 wide and 300 + 66 =
						// 366 tall, using integer division.
						holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(thumbWidth, 300 + (thumbHeight / 3)));
					}

					// Glide is bound to the application context, so the request is not tied to
					// this activity's lifecycle.
					final RequestManager imageLoader = Glide.with(context.getApplicationContext());
					imageLoader.load(new File(path)).into(holder.thumbnail);

				} 
			} else {
				holder.thumbnail.setImageBitmap(placeholder); 
			}

			holder.deleteButton.setVisibility(View.GONE);
			holder.deleteButton.setImageResource(R.drawable.delete_icon);
			holder.captionField.setVisibility(View.GONE);

			// The listener captures this item's path and position at bind time.
			holder.deleteButton.setOnClickListener(new RemoveItemClickListener(this, path, position));

			if (highlightedPosition == position) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			} 
			else {
				holder.deleteButton.setVisibility(View.GONE);
			}

			if (highlightedPosition == position) {
				holder.deleteButton.setVisibility(View.VISIBLE);
			} 
			else {
				holder.deleteButton.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * Feeds the thumbnail grid from displayImages, decoding each image on the calling thread at
	 * reduced size.
	 */
	class ImageListAdapter extends BaseAdapter {
		final ImagePickerActivity activity = ImagePickerActivity.this;

		private Context context;
		private Bitmap placeholder;

		public ImageListAdapter(Context context, ArrayList<ImageData> imageList) {
			this.context = context;
			// Rebinds the outer displayImages field, so every adapter instance reads the list most
			// recently passed in.
			displayImages = imageList;

			placeholder = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.image_placeholder_large);
		}

		@Override
		public int getCount() {
			return displayImages.size();
		}

		/**
		 * Returns the position itself, not the ImageData entry.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = convertView;
			// Views are inflated only when not recycled; a recycled convertView is filled again
			// below.
			if (v == null) {

				v = new View(context);
				v = mInflater.inflate(R.layout.gallery_grid_image, null);
				// The thumbnail is stored as a tag under its own id so that recycled views skip
				// the lookup.
				v.setTag(R.id.icon_thumbnail, v.findViewById(R.id.icon_thumbnail));
			}

				ImageView iconView = (ImageView) v.getTag(R.id.icon_thumbnail);
				iconView.setId(position);
				if (iconView != null) {
					// Any failure in here, including an index past the end of the list or a null
					// decode, falls back to the placeholder.
					try {
						ImageData data = displayImages.get(position);
						String path = null;
						
						if(data.getFullUrl() != null) {
							path = data.getFullUrl();
						} else {
							path = data.getTitle();
						}
						
						// Position 15 always gets the placeholder here and is then hidden further
						// down.
						if (path != null && position != 15) {
							if (path.equalsIgnoreCase("uandmeadd99")) {
								iconView.setImageBitmap(placeholder);
								iconView.setPadding(10, 10, 10, 10);
							} 
							else {
								final BitmapFactory.Options options = new BitmapFactory.Options();
								// A sample size of 10 asks for about a tenth of each side; the
								// decoder may use the nearest lower power of two, which is 8.
								options.inSampleSize = 10;
								final Bitmap bmp = BitmapFactory.decodeFile(path, options);
								final ByteArrayOutputStream stream = new ByteArrayOutputStream();
								bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
								iconView.setImageBitmap(bmp);
							}
						} 
						else {
							iconView.setImageBitmap(placeholder);
						}
					} 
					catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
						iconView.setImageBitmap(placeholder);
					} 
					catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
						iconView.setImageBitmap(placeholder);
					} 
					catch (Exception e) {
						e.printStackTrace();
						iconView.setImageBitmap(placeholder);
					}
				}

				if (position == 15) {
					iconView.setVisibility(View.GONE);
				} else {
					iconView.setVisibility(View.VISIBLE);
				}

				// Listeners are bound to the position at each bind.
				iconView.setOnClickListener(new ImageItemClickListener(this, position));
				iconView.setOnLongClickListener(new ItemLongClickListener(this, position));

			return v;
		}
	}

	/**
	 * Inflates the custom toolbar, sends its back button to onClick, and keeps the title, subtitle
	 * and avatar views in static fields.
	 */
	@SuppressLint("InflateParams")
	private void setupCustomActionBar() {
		final View customNav = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);
		setToolbarContent(customNav);
		
		((LinearLayout) customNav.findViewById(R.id.back_button)).setOnClickListener(this);
		titleView = ((TextView) customNav.findViewById(R.id.text_title));
		subtitleView = ((TextView) customNav.findViewById(R.id.text_subtitle));
		this.subtitleView.setVisibility(View.GONE);
		((ImageView) customNav.findViewById(R.id.image_back)).setVisibility(View.VISIBLE);
		((ImageView) customNav.findViewById(R.id.image_details)).setVisibility(View.GONE);
		avatarView = ((ImageView) customNav.findViewById(R.id.icon_profile));
		avatarView.setImageResource(R.drawable.ic_group_medium_over_g);
		
		// Default title until onCreate sets a chat title; the marquee scrolls only while the view
		// is selected, hence setSelected(true).
		titleView.setText("Santai");
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setSelected(true);
		titleView.setSingleLine(true);
	}
	
	/**
	 * Because createBitmap refits the matrix-rotated result, a 90 degree turn swaps width and
	 * height; filter true smooths the resampling.
	 */
	public Bitmap rotateBitmap(Bitmap original, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
	}

	/* decodes the image downsampled by a power of two so that it fits within maxImageSize */
	Bitmap decodeSampledBitmap(String path) {
		Uri uri = pathToUri(path);
		try {
			ContentResolver cr = this.getContentResolver();
			InputStream in = cr.openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, and the stream is reopened afterwards
			// because that pass consumes it.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int scale = 1;

			// Example: a 4000 px side gives log(1024/4000)/log(0.5) = 1.97, which rounds to 2, so
			// scale is 4 and the decoded side is 1000 px; images within 1024 keep scale 1.
			if (options.outHeight > maxImageSize || options.outWidth > maxImageSize) {
				scale = (int) Math.pow(2, (int) Math.round(Math.log(maxImageSize / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
			}
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = scale;
			in = cr.openInputStream(uri);
			Bitmap result = BitmapFactory.decodeStream(in, null, options2);
			in.close();
			return result;
		} catch (FileNotFoundException e) {
			// A missing file or a read error yields null, which RotateImageTask treats as nothing
			// to rotate.
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	private Uri pathToUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * Writes bmp as PNG to temp/temp_<name>.png under the preferred directory or the external
	 * cache. The name is the previous file's base name, or the index if that file doesn't exist.
	 * IMG_1.jpg becomes temp_IMG_1.png, and rotating that again gives temp_temp_IMG_1.png.
	 * Returns null when the write fails.
	 */
	public String saveTempBitmap(Bitmap bmp, String previousPath, int index) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Falls back to the external cache directory when no directory preference is stored.
		String filePath = preferences.getString("uandmedirectorypath", getExternalCacheDir().getAbsolutePath());

		File root = new File(filePath + "/temp");
		
		if (!root.exists()) {
			root.mkdirs();
		}
		File file = null;
		
		File f = new File(previousPath);
		String fileName = index + "";

		if (f != null && f.exists()) {
			fileName = f.getName();
			if (fileName.contains(".")) {
				fileName = fileName.substring(0, fileName.lastIndexOf("."));
			}
		}
		
		file = new File(root, "temp_" + fileName + ".png");
		
		if (file.exists()) {
			file.delete();
		}
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// A false return from compress becomes an IOException so it takes the same
			// null-returning path as a write error.
			if (!bmp.compress(Bitmap.CompressFormat.PNG, 85, out)) {
				throw new IOException("compress failed");
			}
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			BitmapUtils.closeQuietly(out);
			return null;
		}
		return file.getAbsolutePath();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_image_picker;
	}
	
	/**
	 * Looks up the layout's views into fields, sends confirm and clear to onClick, and installs
	 * GallerySelectListener on the gallery.
	 */
	private void bindViews()
	{
		thumbnailGrid = (ExpandableGridView) findViewById(R.id.gallery_thumbnails);
		thumbnailGrid.setEnabled(true);

		thumbnailGallery = (Gallery) findViewById(R.id.gallery_pager_images);
		int visibility = View.VISIBLE;
		thumbnailGallery.setVisibility(visibility);

		captionEdit = (EditText) findViewById(R.id.gallery_image_caption);
		
		confirmButton = (TextView) findViewById(R.id.gallery_confirm);
		clearButton = (TextView) findViewById(R.id.gallery_clear);
		confirmButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		thumbnailGallery.setOnItemSelectedListener(new GallerySelectListener(this));
	}

	/**
	 * Drops the static button references and strips child views from the avatar, gallery and grid
	 * through recycleViews.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		confirmButton = null;
		clearButton = null;
		
		recycleViews(findViewById(R.id.icon_profile));
		recycleViews(findViewById(R.id.gallery_pager_images));
		recycleViews(findViewById(R.id.gallery_thumbnails));
		System.gc();
	}

	/**
	 * Unregisters cropReceiver, empties images, strips the view trees, and nulls every static view
	 * and adapter field so none of them outlives this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.cropReceiver);

		if (images != null) {
			images.clear();
		}
		images = null;
		confirmButton = null;
		clearButton = null;
		
		recycleViews(findViewById(R.id.icon_profile));
		recycleViews(findViewById(R.id.gallery_pager_images));
		recycleViews(findViewById(R.id.gallery_thumbnails));

		confirmButton = null;
		clearButton = null;
		titleView = null;
		subtitleView = null;
		avatarView = null;
		thumbnailGrid = null;
		thumbnailGallery = null;
		selectionHolder = null;
		captionEdit = null;
		galleryAdapter = null;
		imageAdapter = null;
		System.gc();
	}

	/**
	 * Walks the tree depth first, detaching each background's callback and emptying plain
	 * ViewGroups; AdapterViews are skipped because they reject removeAllViews.
	 */
	private void recycleViews(View view) {
		if(view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		
		if(view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
			for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				recycleViews(((ViewGroup) view).getChildAt(i));
			}
			
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Confirm returns images only when the list is non-empty and otherwise does nothing. The back
	 * button, back image and clear all finish with RESULT_CANCELED, and clear first empties images
	 * and the selection holder.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_confirm:
			if(images != null && images.size() > 0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// putParcelableArrayList only accepts Parcelable elements, so ImageData travels
				// whole under the "parcel" key.
				bundle.putParcelableArrayList("parcel", images);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.back_button:
			Intent back = new Intent();
			setResult(RESULT_CANCELED, back);
			finish();
			break;
		case R.id.image_back:
			Intent backImage = new Intent();
			setResult(RESULT_CANCELED, backImage);
			finish();
			break;
		case R.id.gallery_clear:
			images.clear();
			
			if(selectionHolder.getImages() != null) {
				selectionHolder.getImages().clear();
			}
			
			Intent back2 = new Intent();
			setResult(RESULT_CANCELED, back2);
			finish();
			break;
		default: 
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 111 returns a path under "result", and a new entry holding it, with sourceUrl
		// "0", replaces the displayImages slot at replaceIndex.
		if (requestCode == 111 && data != null) {
			final String resultPath = data.getStringExtra("result");

			/* "notfound" marks an error result */
			if (resultPath == null || !resultPath.equals("notfound")) {
				final ImageData data99 = new ImageData();
				data99.setTitle(resultPath);
				data99.setSourceUrl("0");

				displayImages.set(replaceIndex, data99);
				
				imageAdapter.notifyDataSetChanged();
			}
		}

		// The crop result carries the new path and echoes the position back as a string; a
		// position that does not parse falls back to 0.
		if (requestCode == editRequestCode) {
			if (data != null) {
				String resultPath = data.getStringExtra("path");
				String pos = data.getStringExtra("position");

				int position = 0;

				try {
					position = Integer.parseInt(pos);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if(images != null && images.size() > 0) {
					ImageData d = images.get(position);
					d.setFullUrl(resultPath);
					// Sets the same "1" mark that RotateImageTask uses after rotating.
					d.setSourceUrl("1");

					galleryAdapter.notifyDataSetChanged();
					thumbnailGallery.setAdapter(galleryAdapter);

					// The gallery child at selectedPosition, if it is laid out, is also loaded
					// with the new file directly.
					View v = thumbnailGallery.getChildAt(selectedPosition);
					if (v != null) {
						ImageView imageView = (ImageView) v.findViewById(R.id.gallery_item_thumbnail);
						final RequestManager imageLoader = Glide.with(getApplicationContext());
						imageLoader.load(new File(resultPath)).into(imageView);
					}

					// Both views are rebuilt over images and reselect selectedPosition.
					imageAdapter = new ImageListAdapter(this, images);
					thumbnailGrid.setAdapter(imageAdapter);

					thumbnailGallery.setSelection(selectedPosition);
					thumbnailGrid.setSelection(selectedPosition);
				}

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		final IntentFilter filter = new IntentFilter("cropimage");
		// Registered on the first resume only.
		if (!initialized) {
			LocalBroadcastManager.getInstance(this).registerReceiver(this.cropReceiver, filter);
			initialized = true;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		
	}
}
