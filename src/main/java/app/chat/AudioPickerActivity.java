/*
 * Lets the user pick audio tracks from the external media store and returns their file paths to
 * the caller. onCreate builds the list and loads at once: loadAudioFiles fills entries in title
 * order, then posts UpdateAdapterRunnable to bind a fresh AudioAdapter. Each row's check box
 * records its index in checkedPositions through AudioCheckListener. confirmSelection maps those
 * indexes back to entries and returns the paths under "parcel" with RESULT_OK.
 */
package app.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public class AudioPickerActivity extends Activity implements View.OnClickListener {
	/**
	 * Rows in title order, filled by loadAudioFiles; the indexes in checkedPositions point into
	 * this list.
	 */
	ArrayList<AudioItem> entries;
	AudioAdapter adapter;
	ListView listView;
	ImageView confirmButton;
	/**
	 * Filled only at confirm time; being a set, two checked rows with the same path return it
	 * once.
	 */
	Set<String> selectedPaths;
	/**
	 * Indexes of ticked rows; getView reads it to restore ticks on recycled rows.
	 */
	Set<Integer> checkedPositions;

	private ProgressDialog progressDialog;

	Handler handler;

	Runnable loadTask = new LoadAudioRunnable(this);

	/**
	 * Posted by loadAudioFiles after its cursor is closed.
	 */
	Runnable updateAdapterTask = new UpdateAdapterRunnable(this);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initList, because AudioCheckListener toggles the confirmButton that it
		// assigns.
		setupActionBar();
		// Created on the UI thread, so posted tasks run there; it must exist before initList,
		// whose load posts to it.
		handler = new Handler();
		// Created before any adapter is bound, because getView reads it for every row.
		checkedPositions = new HashSet<Integer>();
		setContentView(R.layout.media_picker_layout);
		listView       = (ListView) findViewById(R.id.media_picker_list);
		entries        = new ArrayList<AudioItem>();
		selectedPaths = new HashSet<String>();
		listView.setOnItemClickListener(new AudioItemClickListener(this));
		initList(savedInstanceState);

	}

	final void loadAudioFiles() {
		ContentResolver contentResolver = getContentResolver();

		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// A null projection returns all columns, and the sort by title sets the row order.
		Cursor cursor = contentResolver.query(
				uri,
				null,
				null,
				null,
				MediaStore.Audio.AudioColumns.TITLE);
		try {

			// A null cursor or an empty result leaves entries empty; the finally block still posts
			// the adapter update.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int displayNameCol = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
					int dataCol = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
					int idCol = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
					do {
						String displayName = cursor.getString(displayNameCol);
						String filePath = cursor.getString(dataCol);
						String id = cursor.getString(idCol);
						// Content URI of this track; for example, id 42 gives the external audio
						// URI with /42 appended.
						Uri psUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
						// The stored path comes from a second query per row through getFilePath.
						entries.add(new AudioItem(displayName, getFilePath(this, psUri), psUri.getPath()));
					} while (cursor.moveToNext());
				}
			}
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// refresh the list whether or not loading succeeded
			handler.post(updateAdapterTask);
		}



	}

	/**
	 * Queries the given content URI for the _data column and returns the value in the first row;
	 * the cursor is closed on every exit.
	 */
	public String getFilePath(Context context, Uri uri) {
		Cursor cursor = null;
		final String[] projection = {MediaStore.Images.Media.DATA};
		try {
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds a custom action bar with a title and the confirm button, whose parent stays hidden
	 * until a row is checked.
	 */
	private void  setupActionBar() {
		// The layout set here is later replaced by the setContentView call in onCreate.
		setContentView(R.layout.box_pro_item);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setIcon(R.drawable.ic_back_white);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.unm_app_header_text_bg_gradiant));
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setTitle("");
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.three_button, null);

		TextView title = (TextView) v
				.findViewById(R.id.chat_header_title);
		title.setText(AppUtils.getStringResource(this, R.string.audio_upload));
		confirmButton  = (ImageView) v.findViewById(R.id.paper_toggle);
		((View) confirmButton.getParent()).setVisibility(View.GONE);

		getActionBar().setCustomView(v);
		// A tap is routed to onClick, where the paper_toggle case confirms the selection.
		confirmButton.setOnClickListener(this);


	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.paper_toggle:
				confirmSelection();
				break;
			case R.id.back_button:
				finish();
				break;
		}
	}

	/**
	 * Each checked index is turned into the file path of its entry; for example, checked {0, 2}
	 * returns the paths of entries 0 and 2. The list order follows the HashSet, not the list rows.
	 */
	private void confirmSelection() {
		// Copies the set first, so it is iterated as a plain list.
		ArrayList<Integer> alselectedPaths = new ArrayList<Integer>(checkedPositions);
		for (int audioIndex: alselectedPaths)  {
			AudioItem audioItem = entries.get(audioIndex);
			selectedPaths.add(audioItem.getFilePath());
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ArrayList<String> result = new ArrayList<String>(selectedPaths);
		bundle.putStringArrayList("parcel", result);

		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Binds an adapter over the still-empty entries and shows the wait dialog. It then loads on
	 * the calling thread, so onCreate returns only after the scan.
	 */
	private void initList(Bundle savedInstanceState) {

		try {
			adapter = new AudioAdapter(this, entries);
			listView.setAdapter(adapter);
			showProgress();
			loadAudioFiles();

		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}
	/**
	 * getView calls this only for entries that have a file path, and it passes 130 by 130 as the
	 * size arguments.
	 */
	private void loadThumbnail(final String url, ImageView mediaImage) {
		MainApplication.loadAvatar(this, url, mediaImage,  false, false, 130, 130, null);

	}

	/**
	 * Holds one row's data: its title, the file path from getFilePath and the path of its content
	 * URI.
	 */
	class AudioItem {
		String title;
		private String uriPath;




		public String getTitle() {
			return this.title;
		}

		public String getFilePath() {
			return filePath;
		}

		String filePath;

		public AudioItem(String title, String filePath, String uriPath) {
			this.title     = title;
			this.filePath = filePath;
			setUriPath(uriPath);
		}


		public void setUriPath(String uriPath) {
			this.uriPath = uriPath;
		}
	}


	/**
	 * List adapter over AudioItem rows; each row binds a check box whose state is driven by
	 * checkedPositions.
	 */
	public class AudioAdapter extends BaseAdapter {



		Context context;
		ArrayList<AudioItem> items;
		LayoutInflater inflater;
		// enclosing activity, reached from AudioCheckListener
		final AudioPickerActivity activity = AudioPickerActivity.this;


		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		AudioAdapter(Context context, ArrayList<AudioItem> items) {
			this.context = context;
			// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
			if (items == null) {
				items = new ArrayList<AudioItem>();
			}
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
		}
		@Override
		public int getCount() {
			return items.size();
		}

		public AudioItem getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView  = inflater.inflate(R.layout.audio_item_layout, null);
				holder.title = (TextView)convertView.findViewById(R.id.audio_title);
				holder.thumbnail = (ImageView) convertView.findViewById(R.id.audio_thumbnail);
				holder.checkBox  = (CheckBox) convertView.findViewById(R.id.check_box);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(items.get(position).getTitle());
			// Rows with no path get the generic audio icon instead of a loaded thumbnail.
			if (null != items.get(position).getFilePath()) {
			loadThumbnail(items.get(position).getFilePath(), holder.thumbnail);
			}
			else {
				holder.thumbnail.setImageResource(R.drawable.ic_audio_file);
			}

			// detach a recycled row's old listener so setChecked does not change another position
			holder.checkBox.setOnCheckedChangeListener(null);
			// The tick comes from checkedPositions rather than from the recycled view's old state.
			if (checkedPositions.contains(position)) {
				holder.checkBox.setChecked(true);
			}
			else {
				holder.checkBox.setChecked(false);
			}
			// The listener is bound to this position; a view recycled from row 3 to row 7 now
			// updates position 7.
			holder.checkBox.setOnCheckedChangeListener(new AudioCheckListener(this, position));
			return convertView;
		}
	}

	/**
	 * Caches a row's three child views, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private ImageView thumbnail;
		private TextView title;
		private CheckBox checkBox;
	}

	/**
	 * Cancels the dialog if it is showing and drops the reference, so a second call does nothing.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing() ) {
				progressDialog.cancel();
			}
			progressDialog = null;
		}
	}
	/**
	 * Dismisses any earlier dialog first, so only one dialog is held at a time.
	 */
	private void showProgress() {
		dismissProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(AppUtils.getStringResource(this, R.string.please_wait));
		progressDialog.show();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		if (listView!= null) {
			listView.removeAllViewsInLayout();
		}
		confirmButton = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissProgress();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home button enabled in setupActionBar closes the picker without calling
			// setResult.
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
}
