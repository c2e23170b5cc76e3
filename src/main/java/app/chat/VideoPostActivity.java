/*
 * Previews a video picked for a chat post and returns it to the caller as an activity result. A
 * source over 10 MB that has no existing compressed copy recorded in ChatDatabase is transcoded by
 * ffmpeg on a CompressThread. Meanwhile a ProgressPollThread reads the log and feeds
 * ProgressHandler, which shows the send button at 100%. Otherwise the send button appears at once,
 * and selectedPath is either the intent's path or the stored copy. The listener classes share
 * state through the package-private fields here, and stopCompression tells the native loader to
 * exit when the screen closes.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.netcompss.loader.LoadJNI;
import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class VideoPostActivity extends BaseActivity implements OnClickListener {

	VideoView videoView;
	RelativeLayout leftPanel, rightPanel;
	EditText captionEdit;
	ImageView videoOverlay;
	ImageView playIcon;
	private String attachName;
	TextView sizeLabel;
	TextView durationLabel;
	TextView totalSizeText;
	TextView fileSizeText;
	TextView percentText;
	MediaPlayer mediaPlayer;
	CheckBox trimCheckBox;
	CheckBox sourcePathCheckBox;
	CheckBox destPathCheckBox;
	Button sendButton;
	Button cancelButton;
	Intent intent;
	/**
	 * Flipped only by PlayToggleListener; the play icon path and the one-second auto-pause leave
	 * it unchanged.
	 */
	boolean paused = false;
	private LinearLayout controlsLayout;
	private LinearLayout videoContainer;
	View loadingView;
	View panelView;
	/**
	 * The original video file; the transcode reads from it.
	 */
	String sourceFilePath;
	/**
	 * Output file for the transcode; ProgressHandler and the post branch of onClick read its size.
	 */
	String destPath;
	/**
	 * The file that is sent back. It starts as the intent's "path" extra and is then rewritten by
	 * onCreate, the two check listeners and ProgressHandler.
	 */
	String selectedPath;
	ProgressBar progressBar;
	/**
	 * Source size in MB as text with two decimals, or null when the source file is missing.
	 */
	private String sourceSizeMb;
	private double mediaWidth;
	private double mediaHeight;
	private boolean isFromWall;
	/**
	 * Path of a compressed copy recorded earlier for sourceFilePath in ChatDatabase, or null.
	 */
	public String savedPath;
	private int savedWidth;
	private ChatDatabase storage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isFromWall = false;
		ChatScreenActivity.shouldRefresh = false;
		
		setupHeader();
		resetTitle(true);
		
		getWindow().setFormat(PixelFormat.UNKNOWN);

		// Expects a string of two comma-separated numbers, parsed into mediaWidth and mediaHeight.
		// Without a comma the second index throws, and non-numeric parts throw
		// NumberFormatException.
		String latlng = ChatHelper.getLatLng(this, 0);
		String[] latitudeLongitude = latlng.split(",");
		mediaWidth = Double.valueOf(latitudeLongitude[0]);
		mediaHeight = Double.valueOf(latitudeLongitude[1]);
		videoView = (VideoView) findViewById(R.id.videopreview);
		playIcon = (ImageView) findViewById(R.id.playicon);
		leftPanel = (RelativeLayout) findViewById(R.id.leftpannel);
		rightPanel = (RelativeLayout) findViewById(R.id.rightpannel);
		videoOverlay = (ImageView) findViewById(R.id.videooverlay);
		captionEdit = (EditText) findViewById(R.id.caption);
		videoContainer = (LinearLayout) findViewById(R.id.videocontainer);
		playIcon.setVisibility(View.GONE);
		totalSizeText = (TextView) findViewById(R.id.totalsize);
		fileSizeText = (TextView) findViewById(R.id.filesize);
		percentText = (TextView) findViewById(R.id.percent);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		sourcePathCheckBox = (CheckBox) findViewById(R.id.sourcepath);
		// Both initial states are set before any listener is attached, so these setChecked calls
		// trigger no listener.
		sourcePathCheckBox.setChecked(true);
		sourcePathCheckBox.setClickable(true);
		destPathCheckBox = (CheckBox) findViewById(R.id.destpath);
		destPathCheckBox.setChecked(false);
		destPathCheckBox.setClickable(true);
		storage = MainApplication.getDatabase(VideoPostActivity.this);
		
		controlsLayout = (LinearLayout) findViewById(R.id.controlscontainer);
		loadingView = findViewById(R.id.loadingview);
		panelView = findViewById(R.id.panelview);

		// The wiring is crossed by class name: checking the source box selects destPath and
		// unchecks the dest box, and checking the dest box selects sourceFilePath and unchecks the
		// source box.
		sourcePathCheckBox
				.setOnCheckedChangeListener(new DestPathCheckListener(this));
		destPathCheckBox
				.setOnCheckedChangeListener(new SourcePathCheckListener(this));
		
		SharedPreferences appPrefs =getSharedPreferences("keys", MODE_PRIVATE);
		savedWidth = appPrefs.getInt("width", 200);

		Bundle extras = getIntent().getExtras();

		// The mere presence of the key sets isFromWall here; the getBooleanExtra call below
		// overwrites it with the extra's real value, defaulting to false.
		if (extras != null) {
			if (extras.containsKey("isFromWall"))
				isFromWall = true;
		}

		// getExtras() is not null-checked here, so the intent must carry extras or this throws.
		sourceFilePath = getIntent().getExtras().getString("sourceFilePath");
		videoView.setVideoPath(sourceFilePath);
		videoView.setMediaController(new MediaController(this));
		videoView.requestFocus();
		
		attachName = getIntent().getExtras().getString("attachName");
		destPath = getIntent().getExtras().getString("destPath");

		// When the source path is null, sourceSizeMb stays null, and the parseDouble check further
		// down throws on it.
		if (sourceFilePath != null)
			sourceSizeMb = formatFileSizeMb(sourceFilePath);
		
		isFromWall = getIntent().getBooleanExtra("isFromWall", false);
		sendButton = (Button) findViewById(R.id.post);
		sendButton.setVisibility(View.GONE);
		trimCheckBox = (CheckBox) findViewById(R.id.trim);
		
		cancelButton = (Button) findViewById(R.id.cancel);
		intent = getIntent();
		selectedPath = intent.getStringExtra("path");
		sizeLabel = (TextView) findViewById(R.id.filesizetext);
		durationLabel = (TextView) findViewById(R.id.durationtext);
		mediaPlayer = new MediaPlayer();
		// Wall posts skip the preview. 104857600 bytes is 100 × 1024 × 1024. A missing "size"
		// extra reads as 0 and passes the check. The source-to-dest pair is stored and RESULT_OK
		// is set with the caption, location, uri and path list. finish() does not return from
		// onCreate, so the rest of the setup still runs.
		if (isFromWall) {
			long size = getIntent().getIntExtra("size", 0);
			if (size <= 104857600) {
				storage.insertVideoPath(sourceFilePath, destPath);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("caption", captionEdit.getText()
						.toString());
				returnIntent.putExtra("location", location);
				returnIntent.putExtra("uri", Uri.parse(selectedPath));
				// The set holds a single path, so the list always has exactly one element.
				Set<String> videoPaths = new HashSet<String>();
				videoPaths.add(selectedPath);
				ArrayList<String> videoPathsList = new ArrayList<String>(
						videoPaths);
				returnIntent.putStringArrayListExtra("videothumbnails",
						videoPathsList);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();

			} else {
				// If the file is too large, only a toast is shown and the screen stays open.
				Toast.makeText(
						this,
						AppUtils.getStringResource(this,
								R.string.attachsize_largerthan_10MB),
						Toast.LENGTH_SHORT).show();
			}
		}
		playIcon.setVisibility(View.VISIBLE);
		playIcon.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		mediaPlayer
				.setOnCompletionListener(new PlaybackCompletionListener2(this));

		// Both labels first show the intent's "size" extra. The no-compression branch below
		// replaces sizeLabel with the real length of selectedPath.
		sizeLabel.setText(ChatHelper.formatFileSize(Long.valueOf(getIntent()
				.getIntExtra("size", 0))));
		totalSizeText.setText(ChatHelper.formatFileSize(Long.valueOf(getIntent()
				.getIntExtra("size", 0))));
		playIcon.setVisibility(View.VISIBLE);
		// Taps on the video go to PlayToggleListener, while taps on the play icon go to onClick.
		videoView.setOnClickListener(new PlayToggleListener(this));
		
		savedPath = storage.getVideoDestPath(sourceFilePath);
		// Compression runs when the source exceeds 10.0 MB and no saved copy exists on disk. For
		// example, "12.40" with savedPath null compresses. "12.40" with an existing saved file
		// sets selectedPath to that file. "8.00" keeps the intent's path. A saved path that no
		// longer exists also triggers a fresh compression.
		if (Double.parseDouble(sourceSizeMb) > 10.0
				&& (savedPath == null || !new File(savedPath).exists())) {
			startCompression();
		} else {
			if (Double.parseDouble(sourceSizeMb) > 10.0) {
				selectedPath = savedPath;
			}
			// getFileLength returns 0 for a missing file, so a bad selectedPath shows a zero size
			// instead of failing.
			sizeLabel.setText(ChatHelper.formatFileSize(Long
					.valueOf(getFileLength(selectedPath))));
			// With no compression to wait for, the send button shows at once and every progress
			// and panel view is hidden.
			sendButton.setVisibility(View.VISIBLE);
			totalSizeText.setVisibility(View.GONE);
			controlsLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			panelView.setVisibility(View.GONE);
			fileSizeText.setVisibility(View.GONE);
			leftPanel.setVisibility(View.GONE);
			rightPanel.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			percentText.setVisibility(View.GONE);
		}

		// The MediaPlayer is prepared only to read the duration. When compression has just
		// started, selectedPath still holds the intent's path. Preparation errors are printed and
		// setup continues.
		try {
			mediaPlayer.setDataSource(this, Uri.parse(selectedPath));
			mediaPlayer.prepare();

		} catch (Exception e) {
			e.printStackTrace();

		}
		long diff = mediaPlayer.getDuration();
		// Formats minutes and remaining seconds without zero padding: 125000 ms gives 2 minutes
		// and 125 − 120 = 5 seconds, shown as "2:5".
		String duration = String.format("%d:%d", TimeUnit.MILLISECONDS
				.toMinutes(diff), TimeUnit.MILLISECONDS.toSeconds(diff)
				- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
						.toMinutes(diff)));
		durationLabel.setText(duration);
		videoView.start();
		
		
		// The Handler is created in onCreate on the main thread, so the pause runs there about one
		// second after start().
		Runnable run = new PausePlaybackTask(this);
		Handler h = new Handler();
		h.postDelayed(run, 1000);

		
	}

	

	/**
	 * Returns the size in MB using the pattern "##.00" with US symbols. For example, 13002342
	 * bytes / 1048576 gives "12.40", and half a megabyte gives ".50" with no leading zero, which
	 * parseDouble still reads as 0.5. Returns null for a missing file.
	 */
	private String formatFileSizeMb(String path) {

		File file = new File(path);
		if (file != null && file.exists()) {
			double filesize = file.length();
			// A fixed locale keeps '.' as decimal separator so the result can be parsed back
			DecimalFormat fileFormat = new DecimalFormat("##.00",
					new DecimalFormatSymbols(Locale.US));
			double fileMb = filesize / (1024 * 1024);
			return (fileFormat.format(Double.valueOf(fileMb)));
		}

		return null;
	}

	/**
	 * Returns the file's length in bytes, or 0 when the file does not exist.
	 */
	private long getFileLength(String path) {
		File file = new File(path);
		if (file != null && file.exists()) {
			long sizeInBytes = file.length();
			DecimalFormat fileFormat = new DecimalFormat("##.00");
			return sizeInBytes;
		}
		return 0;
	}

	private String workDir;
	private LoadJNI ffmpegLoader;
	/**
	 * Log file that ffmpeg writes and ProgressTracker reads; it is set in startCompression, before
	 * either thread is created.
	 */
	String logPath;
	Thread compressThread;
	/**
	 * Written by ProgressPollThread and read on the UI thread by the runnables it posts.
	 */
	int progress;
	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread and can
	 * touch views.
	 */
	Handler progressHandler = new ProgressHandler(this);
	/**
	 * Sent back as the "location" extra; this class reads it but never assigns it.
	 */
	public String location;
	/**
	 * Loop condition for ProgressPollThread; startCompression sets it and ProgressDoneRunnable
	 * clears it.
	 */
	boolean isRunning = true; 

	/**
	 * Sets the work directory and log path before starting either thread, because
	 * ProgressPollThread builds its tracker from logPath in its constructor. The bar is reset to 0
	 * of 100, and isRunning is set true so the poller's loop does not exit at once. The two
	 * threads then start with no ordering between them.
	 */
	public void startCompression() {

		
		workDir = "/data/data/com.galsano.gwc/";
		logPath = workDir + "vk.log";
		FfmpegHelper.prepareWorkFolder(getApplicationContext(), "/data/data/com.galsano.gwc");

		progressBar.setMax(100);
		progressBar.setProgress(0);
		isRunning = true;
		compressThread = new CompressThread(this);
		compressThread.start();
		
		ProgressPollThread progressThread = new ProgressPollThread(this);
		progressThread.start();
	}

	/**
	 * With true, transcodes sourceFilePath into destPath. With false, it only asks the loader to
	 * exit. The old log is deleted first, so progress is not read from a previous run. A partial
	 * wake lock keeps the CPU running during the native call and is released in finally.
	 */
	void runFfmpeg(boolean isVideoTranscode) {

		FfmpegHelper.deleteFile(logPath);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"VK_LOCK");
		wakeLock.acquire();

		// Set command
		String ffmpegCommand = "ffmpeg"
				+ " "
				+ "-y"
				+ " "
				+ "-i"
				+ " "
				+ sourceFilePath
				+ " "
				+ "-strict"
				+ " "
				+ "experimental"
				+ " "
				+ "-vcodec"
				+ " "
				+ "libx264"
				+ " "
				+ "-preset"
				+ " "
				+ "ultrafast"
				+ " "
				+ "-crf"
				+ " "
				+ "24"
				+ " "
				+ "-acodec"
				+ " "
				+ "aac"
				+ " "
				+ "-ar"
				+ " "
				+ "44100"
				+ " "
				+ "-ac"
				+ " "
				+ "2"
				+ " "
				+ "-b:a"
				+ " "
				+ "500k"
				+ " "
				+ "-s"
				+ " "
				+ "320x240"
				+ " " + "-aspect" + " " + "4:3" + " " + destPath;

		
		// The loader is kept in a field so stopCompression can call fExit on it from the UI
		// thread.
		ffmpegLoader = new LoadJNI();

		try {
			
			if (isVideoTranscode) {
				ffmpegLoader.run(FfmpegHelper.toCommandArray(ffmpegCommand), workDir,
						getApplicationContext());
			} else {
				ffmpegLoader.fExit(getApplicationContext());
			}

		} catch (Throwable e) {
			// Catching Throwable also covers Errors raised from native code. Nulling the loader
			// makes a later stopCompression skip fExit.
			ffmpegLoader = null;

		} finally {
			if (wakeLock.isHeld())
				wakeLock.release();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Home stops any running transcode and closes the screen; the item is still passed to the
		// superclass afterwards.
		case android.R.id.home: {
			stopCompression(compressThread);
			finish();
			break;
		}

		default: {
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupHeader() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.chat_screen_header_new, null);
		setToolbarContent(view);

		LinearLayout hView = (LinearLayout) view
				.findViewById(R.id.chat_header_view);
		// Taps on the header view reach onClick, which has no case for its id, so they only set
		// the two static flags.
		hView.setOnClickListener(this);

		TextView headerText = (TextView) view
				.findViewById(R.id.tv_chat_screen_header_name);
		// With a non-empty "name" extra the title reads chat-to plus the name; otherwise it is
		// "Post Video".
		if (getIntent().getStringExtra("name") != null
				&& getIntent().getStringExtra("name").length() > 0) {
			headerText.setText(AppUtils
					.getStringResource(this, R.string.chat_to)
					+ " " + getIntent().getStringExtra("name"));
		} else
			headerText.setText("Post Video");

		TextView participants = (TextView) view
				.findViewById(R.id.tv_chat_screen_header_participants);
		participants.setVisibility(View.VISIBLE);
		// The participant text is filled and then hidden straight away, so it never shows.
		participants.setText("0 "
				+ AppUtils.getStringResource(this, R.string.chat_member) + " "
				+ AppUtils.getStringResource(this, R.string.online));
		participants.setVisibility(View.GONE);

		ImageView backButton = (ImageView) view
				.findViewById(R.id.iv_back_butt_chat_screen_header);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		ImageView deleteImageView = (ImageView) view
				.findViewById(R.id.chat_screen_delete_message);
		deleteImageView.setImageResource(R.drawable.message_delete);
		deleteImageView.setVisibility(View.GONE);
		deleteImageView.setOnClickListener(this);

		ImageView clearImageView = (ImageView) view
				.findViewById(R.id.chat_screen_clear);
		clearImageView.setVisibility(View.GONE);

		ImageView sendImageView = (ImageView) view
				.findViewById(R.id.chat_screen_send_butt);
		sendImageView.setImageResource(R.drawable.chat_screen_done);
		sendImageView.setOnClickListener(new FinishClickListener5(this));

	}

	@Override
	public void onClick(View view) {
		// Every click, matched or not, sets these two static values before the switch.
		AppUtils.isConnected = true;
		ChatScreenActivity.pendingCount = 1;
		switch (view.getId()) {

		// Stops only the MediaPlayer, not the VideoView, then ends any transcode and closes
		// without a result.
		case R.id.iv_back_butt_chat_screen_header: {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			stopCompression(compressThread);
			finish();
			break;
		}

		// Starts playback directly and leaves the paused flag unchanged.
		case R.id.playicon: {
			sizeLabel.setVisibility(View.GONE);
			durationLabel.setVisibility(View.GONE);

			videoOverlay.setBackgroundColor(Color.TRANSPARENT);
			playIcon.setVisibility(View.GONE);
			videoView.start();
			break;
		}

		case R.id.cancel: {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			
			stopCompression(compressThread);
			finish();
			break;
		}
		// The 100 MiB limit is checked against destPath even when selectedPath is the source file.
		// A destPath that does not exist has length 0 and passes.
		case R.id.post: {

			File file = new File(destPath);
			long destFileSizeInBytes = file.length();

			if (Long.valueOf(destFileSizeInBytes) <= 104857600) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("caption", captionEdit.getText()
						.toString());
				returnIntent.putExtra("location", location);
				// thumbpath comes from AppUtils.defaultSavePath, while uri and the one-element
				// list both carry selectedPath.
				returnIntent.putExtra("thumbpath",
						AppUtils.defaultSavePath);
				returnIntent.putExtra("uri", Uri.parse(selectedPath));
				Set<String> videoPaths = new HashSet<String>();
				videoPaths.add(selectedPath);
				ArrayList<String> videoPathsList = new ArrayList<String>(
						videoPaths);
				returnIntent.putStringArrayListExtra("videothumbnails",
						videoPathsList);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();

			} else {
				Toast.makeText(
						this,
						AppUtils.getStringResource(this,
								R.string.attachsize_largerthan_10MB),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Ends a transcode that may still be running before the MediaPlayer is released.
		stopCompression(compressThread);
		if (mediaPlayer != null)
			mediaPlayer.release();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_post_activity;
	}

	/**
	 * Tells the native loader to exit when one exists. It does nothing before the first transcode
	 * or after one that threw. isRunning is left unchanged here.
	 */
	private synchronized void stopCompression(Thread compressThread) {
		if (ffmpegLoader != null) {
			ffmpegLoader.fExit(getApplicationContext());
			
		}		
	}

}
