/*
 * Lists device audio from the MediaStore, lets the user play a track inline, and returns one
 * chosen track's file path and album-art URI to the caller. loadSongs and filterSongs query the
 * external audio table and swap a fresh AudioCursorAdapter into the list. Each row gets its own
 * play, stop and seek listeners, which share playback state through this activity's fields.
 * Tapping a row moves the cursor to it and opens a confirmation dialog; confirming fills the
 * selection sets and calls returnResult, which finishes the activity.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CursorAdapter;
import android.widget.SimpleCursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AudioPickerActivity2 extends BaseActivity implements OnClickListener, OnCompletionListener {
	private TextView headerView;
	private ListView listView;
	/**
	 * Path, _ID and album-art URI of the chosen track; SendClickListener2 clears and refills all
	 * three, so each holds at most one entry when returnResult runs.
	 */
	Set<String> selectedPaths;
	Set<Integer> selectedIds;
	Set<String> albumArtUris;
	AudioCursorAdapter adapter;
	MediaPlayer player;
	/**
	 * MediaStore _ID of the row that shows its stop button; play and seek listeners replace it
	 * with a one-element set, while StopClickListener and onCompletion empty it.
	 */
	Set<Integer> playingIds;
	private int songCount;
	/**
	 * Holds the _ID of the row bound to playback, not its list index; -1 means no row is playing.
	 */
	int playingPosition = -1;
	private MenuItem searchItem, hiddenMenuItem;
	EditText searchEdit;
	/**
	 * Reloads or filters the list on every edit of the search box once the adapter exists.
	 */
	TextWatcher searchWatcher = new SearchTextWatcher16(this);
	Handler handler = new Handler();
	/**
	 * Playback position and length in milliseconds as reported by MediaPlayer, copied into the
	 * playing row whenever it is rebound.
	 */
	int currentPosition = 0;
	int duration = 0;
	/**
	 * Seek bar and elapsed label of the playing row, reassigned whenever getView binds that row;
	 * ProgressUpdater and PreparedListener write to them.
	 */
	SeekBar seekBar;
	TextView elapsedView;
	/**
	 * Reposts itself every second while a player exists; onDestroy removes it.
	 */
	Runnable progressUpdater = new ProgressUpdater(this);

	@Override
	protected int getLayoutId() {
		return R.layout.stock_listview;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupHeader();
		resetTitle(true);

		selectedIds = new HashSet<Integer>();
		playingIds = new HashSet<Integer>();
		listView = (ListView) findViewById(R.id.list_view);
		selectedPaths = new HashSet<String>();
		albumArtUris = new HashSet<String>();
		// Row taps open the send dialog through ItemClickListener6.
		listView.setOnItemClickListener(new ItemClickListener6(this));
		loadSongs();
	}

	final void loadSongs() {
		String path = AppUtils.getStringPreference("uandmedirectorypath",
				this) + "/Media/Audio/Sent";
		// Tracks under the app's own sent-audio folder are excluded: with a preference value D the
		// pattern is D + "/Media/Audio/Sent/%", so a file whose path starts with that folder fails
		// NOT LIKE; results are sorted by title.
		String where = MediaColumns.DATA + " NOT LIKE ?";
		CursorLoader songCreationCursor = new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, new String[] { path + "/%" }, AudioColumns.TITLE);
		String[] from = { AudioColumns.TITLE };
		int[] to = { android.R.id.text1 };

		// loadInBackground runs the query synchronously on the calling thread and can return null,
		// in which case the current adapter stays.
		Cursor cursor = songCreationCursor.loadInBackground();
		if (cursor != null) {
			songCount = cursor.getCount();
			// The previous cursor is captured before the adapter is replaced and closed only after
			// the list has the new adapter, so the list never binds from a closed cursor.
			Cursor oldCursor = adapter != null ? adapter.getCursor() : null;
			adapter = new AudioCursorAdapter(this, android.R.layout.simple_list_item_1, cursor, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
			listView.setAdapter(adapter);
			if (oldCursor != null && !oldCursor.isClosed()) {
				oldCursor.close();
			}
		}
	}

	private void setupHeader() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toolbar = inflater.inflate(R.layout.toolbar_dark, null);
		setToolbarContent(toolbar);
		toolbar.findViewById(R.id.toolbar_search).setOnClickListener(this);
		toolbar.findViewById(R.id.toolbar_back_button).setOnClickListener(this);
		headerView = (TextView) toolbar.findViewById(R.id.toolbar_title_textview);
		headerView.setText(AppUtils.getStringResource(this,R.string.media));
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.toolbar_back_button:
			finish();
			break;
		case R.id.abs__search_close_btn:
			// Clearing the text fires the watcher, which reloads the unfiltered list; then the
			// search action collapses.
			searchEdit.setText("");
			if (searchItem != null) {
				searchItem.collapseActionView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hands back the selection as string lists under "parcel" (file paths) and "imagepath"
	 * (album-art URIs) with RESULT_OK; SendClickListener2 calls it after filling those sets.
	 */
	final void returnResult() {
		Intent data = new Intent();
		Bundle b=new Bundle();

		b.putStringArrayList("parcel", new ArrayList<String>(selectedPaths));
		if(albumArtUris!=null){
			b.putStringArrayList("imagepath", new ArrayList<String>(albumArtUris));
		}
		data.putExtras(b);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the current cursor, releases the player and removes any pending progress tick so
		// ProgressUpdater cannot run against a destroyed activity.
		if (adapter != null && adapter.getCursor() != null && !adapter.getCursor().isClosed()) {
			adapter.getCursor().close();
		}
		stopPlayback();
		handler.removeCallbacks(progressUpdater);
		if (listView != null) {
			listView.removeAllViewsInLayout();
		}
		headerView = null;
		searchEdit = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the title from the cursor's current row, which ItemClickListener6 moved to the tapped
	 * position; the OK button's SendClickListener2 reads whatever row the cursor points at when it
	 * runs.
	 */
	final void showSendDialog() {
		final Dialog sendDialog = new Dialog(this);
		sendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sendDialog.setContentView(R.layout.confirmation_dialog);
		sendDialog.show();

		TextView textView = (TextView) sendDialog.findViewById(R.id.dialog_textview);
		TextView cancelButton = (TextView) sendDialog.findViewById(R.id.cancel_button);
		TextView okButton = (TextView) sendDialog.findViewById(R.id.ok_button);

		Cursor cursor = adapter.getCursor();
		String title = cursor.getString(cursor.getColumnIndexOrThrow(AudioColumns.TITLE));
		textView.setText("Do you want to send " + title + " ?");
		cancelButton.setOnClickListener(new DismissClickListener5(this, sendDialog));
		okButton.setOnClickListener(new SendClickListener2(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.search_menu, menu);
		setupSearchView(menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		searchItem = menu.findItem(R.id.action_search);
		hiddenMenuItem = menu.findItem(R.id.hidden_action);
		hiddenMenuItem.setVisible(false);
		setupSearchView(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Clearing the text here fires the watcher, which reloads the unfiltered list when an adapter
	 * exists.
	 */
	private void setupSearchView(final Menu menu) {
		View searchView = menu.findItem(R.id.action_search).getActionView();
		searchEdit = (EditText) searchView.findViewById(R.id.abs__search_src_text);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setText("");
		ImageView closeButton = (ImageView) searchView.findViewById(R.id.abs__search_close_btn);
		closeButton.setOnClickListener(this);
	}

	/**
	 * Creates a new player for path and prepares it synchronously before starting; callers stop
	 * the previous player first, because this overwrites the player field. Any failure is only
	 * logged.
	 */
	final void playSong(final String path) {
		try {

			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.prepare();

			player.start();

			player.setOnPreparedListener(new PreparedListener(this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Does nothing when no player exists; otherwise stops only if playing, then releases and nulls
	 * the field, which is what ends ProgressUpdater's rescheduling.
	 */
	final void stopPlayback() {
		try {
			if (player != null) {
				if (player.isPlaying()) {
					player.stop();
				}
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void filterSongs(String filterString) {
		// Wraps the text in % wildcards for a substring match, e.g. "love" becomes "%love%"; a %
		// or _ typed by the user also acts as a LIKE wildcard.
		filterString = "%" + filterString + "%";
		String path = AppUtils.getStringPreference("uandmedirectorypath",
				this) + "/Media/Audio/Sent";
		// Same sent-folder exclusion as loadSongs plus the title match; the old cursor is swapped
		// out and closed the same way.
		String where = MediaColumns.DATA + " NOT LIKE ?" + " and " + AudioColumns.TITLE + " LIKE ?";
		CursorLoader cursorCreator = new CursorLoader(this, Audio.Media.EXTERNAL_CONTENT_URI, null, where, new String[] { path + "/%", filterString }, AudioColumns.TITLE);
		
		String[] from = { AudioColumns.TITLE };
		int[] to = { android.R.id.text1 };
		
		Cursor cursor = cursorCreator.loadInBackground();
		if (cursor != null) {
			songCount = cursor.getCount();
			Cursor oldCursor = adapter != null ? adapter.getCursor() : null;
			adapter = new AudioCursorAdapter(this,
					android.R.layout.simple_list_item_1,
					cursor, from, to, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
			listView.setAdapter(adapter);
			if (oldCursor != null && !oldCursor.isClosed()) {
				oldCursor.close();
			}
		}
	}


	/**
	 * Builds each row from its own cursor reference, looking columns up by name on every bind, and
	 * creates per-row listeners that carry the row's MediaStore _ID and file path.
	 */
	public class AudioCursorAdapter extends SimpleCursorAdapter {

		// Outer activity, reachable from the row listeners
		final AudioPickerActivity2 activity = AudioPickerActivity2.this;

		/**
		 * Same cursor passed to super, kept so getView can move it to the bound row.
		 */
		private Cursor cursor;
		private Context context;

		public AudioCursorAdapter(Context context, int layout, Cursor cursor,
				String[] from, int[] to, int flags) {
			super(context, layout, cursor, from, to, flags);
			this.cursor = cursor;
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final SongViewHolder holder;
			// A recycled row is reused through its SongViewHolder tag; only a new row inflates
			// songs_item and looks its views up.
			if (convertView == null) {
				holder = new SongViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.songs_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.song_title);
				holder.durationView = (TextView) convertView.findViewById(R.id.song_duration);
				holder.albumArt = (ImageView) convertView.findViewById(R.id.song_image);
				holder.sizeView = (TextView) convertView.findViewById(R.id.song_size);
				holder.positionView = (TextView) convertView.findViewById(R.id.song_position);
				holder.playButton = (ImageView) convertView.findViewById(R.id.play_button);
				holder.stopButton = (ImageView) convertView.findViewById(R.id.stop_button);
				holder.seekBar = (SeekBar) convertView.findViewById(R.id.seek_bar);
				holder.albumView = (TextView) convertView.findViewById(R.id.song_album);
				holder.artistView = (TextView) convertView.findViewById(R.id.song_artist);

				convertView.setTag(holder);
			} else {
				holder = (SongViewHolder) convertView.getTag();
			}

			if (cursor != null) {
				// Moves the adapter's cursor to this row; duration, size, album and artist use
				// getColumnIndexOrThrow and fail fast if missing, the other columns use
				// getColumnIndex.
				cursor.moveToPosition(position);
				int albumIdColumn = cursor.getColumnIndex(Audio.Media.ALBUM_ID);
				int idColumn = cursor.getColumnIndex(AudioColumns._ID);
				int titleColumn = cursor.getColumnIndex(AudioColumns.TITLE);
				int durationColumn = cursor.getColumnIndexOrThrow(AudioColumns.DURATION);
				int sizeColumn = cursor.getColumnIndexOrThrow(AudioColumns.SIZE);
				int pathColumn = cursor.getColumnIndex(MediaColumns.DATA);
				int albumColumn = cursor.getColumnIndexOrThrow(AudioColumns.ALBUM);
				int artistColumn = cursor.getColumnIndexOrThrow(AudioColumns.ARTIST);
				final String path = cursor.getString(pathColumn);
				// Prefixing "" turns a null title, album or artist into the text "null" rather
				// than passing null to setText.
				holder.titleView.setText("" + cursor.getString(titleColumn));
				holder.albumView.setText("" + cursor.getString(albumColumn));
				holder.artistView.setText("" + cursor.getString(artistColumn));

				int songLength = cursor.getInt(durationColumn);
				String fileSize = ChatHelper.formatFileSize(cursor.getLong(sizeColumn));
				String lengthTimecode = ChatHelper.formatDuration(songLength);
				holder.durationView.setVisibility(View.VISIBLE);
				// Each row starts with elapsed "00:00" and the formatted track length; a null or
				// empty length string leaves whatever text the recycled view had.
				if (lengthTimecode != null && !TextUtils.isEmpty(lengthTimecode)) {
					holder.positionView.setText("00:00");
					holder.durationView.setText(lengthTimecode);
				}
				holder.sizeView.setText(fileSize);

				holder.playButton.setTag(convertView);

				int albumId = cursor.getInt(albumIdColumn);
				int id = cursor.getInt(idColumn);
				final boolean selected = selectedIds.contains(id);
				// Rows are identified by MediaStore _ID, so playback state survives the list being
				// re-queried or filtered into a different order.
				int eachSongPosition = id;
				// Only the row whose _ID matches playingPosition takes over the activity's seekBar
				// and elapsedView and shows the stored progress; every other row is reset, which
				// also clears recycled views.
				if (playingPosition == eachSongPosition) {
					seekBar = holder.seekBar;
					elapsedView = holder.positionView;
					holder.seekBar.setProgress(currentPosition);
					seekBar.setProgress(currentPosition);
					seekBar.setMax(duration);
					holder.seekBar.setMax(duration);
				} else {
					holder.seekBar.setProgress(0);
					holder.positionView.setText("00:00");
				}

				// playingIds decides which button shows; after a play click it holds just this
				// row's _ID.
				if ((playingIds != null && playingIds.contains(eachSongPosition))) {
					holder.playButton.setVisibility(View.GONE);
					holder.stopButton.setVisibility(View.VISIBLE);
				} else {
					holder.playButton.setVisibility(View.VISIBLE);
					holder.stopButton.setVisibility(View.GONE);
				}

				try {
					final Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
					Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
					if(albumArtUri!=null){
						Glide.with(context
								.getApplicationContext()).load(albumArtUri).centerCrop().placeholder(R.drawable.icn_default_album_large).into(holder.albumArt);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Listeners are attached again on every bind so a recycled view acts on the row it
				// now shows.
				holder.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, eachSongPosition, holder, path));
				holder.playButton.setOnClickListener(new PlayClickListener(this, eachSongPosition, holder, path));
				holder.stopButton.setOnClickListener(new StopClickListener(this, holder, eachSongPosition));
			}

			return convertView;
		}
	}

	/**
	 * Caches a row's views in its tag; the play and stop buttons are package-visible so the
	 * listener classes can swap them directly.
	 */
	static class SongViewHolder {
		private TextView titleView;
		private TextView durationView;
		private ImageView albumArt;
		private TextView sizeView;
		private TextView positionView;
		ImageView playButton;
		ImageView stopButton;
		private SeekBar seekBar;
		private TextView albumView;
		private TextView artistView;

		private SongViewHolder() {
		}
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		currentPosition = 0;
		duration = 0;
		playingIds.clear();
		playingPosition = -1;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
