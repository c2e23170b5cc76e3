/*
 * Activity that plays the video file named in the "path" intent extra. onCreate sets the layout
 * and then initVideo, which gives the VideoView a minimum size equal to the display's pixel size,
 * attaches a media controller and starts playback. On an orientation change the view's layout
 * params are copied, margins are cleared, the view is set to fill its parent and centred. The home
 * button finishes the activity.
 */
package app.chat;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Video player activity that plays the video file passed in the "path" extra.
 */
public class VideoPlayerActivity extends HeaderController {
	/**
	 * The player view, found in initVideo and cleared in onDestroy.
	 */
	VideoView videoView;
	/* media controller for video */
	MediaController mediaController;
	/* display metrics for different screens */
	DisplayMetrics displayMetrics;
	/**
	 * Holds the layout params last read from the video view during a configuration change.
	 */
	private RelativeLayout.LayoutParams layoutParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_layout);

		// initVideo has to run after setContentView, because it looks up the video view by id.
		initVideo();

	}

	/**
	 * initialise media cotroller, set screen size using metrics and display
	 */
	public void initVideo() {
		videoView = (VideoView) findViewById(R.id.videoview);

		mediaController = new MediaController(this);

		// Get display metrics and compute width and height for
		// VideoView/Player
		displayMetrics = new DisplayMetrics();
		// Example: a 1080x1920 portrait display gives a minimum width of 1080 and a minimum height
		// of 1920.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;

		videoView.setMinimumWidth(width);
		videoView.setMinimumHeight(height);
		videoView.setMediaController(mediaController);
		videoView.requestFocus();
		// The path is set before start so playback has a source.
		videoView.setVideoPath(getIntent().getStringExtra("path"));
		ChatHelper.noOpLog("Video File apth", "path======="
				+ getIntent().getStringExtra("path"));
		videoView.start();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape and portrait get the same fill-and-centre parameters, and any other
		// orientation value leaves the layout unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutParams = (RelativeLayout.LayoutParams) videoView
					.getLayoutParams();
			// A new params object is built from the current one, and only that copy is changed and
			// applied.
			RelativeLayout.LayoutParams layoutParamsForTheImageView = new RelativeLayout.LayoutParams(
					layoutParams);
			layoutParamsForTheImageView.setMargins(0, 0, 0, 0);
			layoutParamsForTheImageView.height = RelativeLayout.LayoutParams.FILL_PARENT;
			layoutParamsForTheImageView.width = RelativeLayout.LayoutParams.FILL_PARENT;

			layoutParamsForTheImageView.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(layoutParamsForTheImageView);
		} else {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				layoutParams = (RelativeLayout.LayoutParams) videoView
						.getLayoutParams();
				RelativeLayout.LayoutParams layoutParamsForTheImageView = new RelativeLayout.LayoutParams(
						layoutParams);
				layoutParamsForTheImageView.setMargins(0, 0, 0, 0);
				layoutParamsForTheImageView.height = RelativeLayout.LayoutParams.FILL_PARENT;
				layoutParamsForTheImageView.width = RelativeLayout.LayoutParams.FILL_PARENT;

				layoutParamsForTheImageView
						.addRule(RelativeLayout.CENTER_IN_PARENT);
				videoView.setLayoutParams(layoutParamsForTheImageView);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();

		}
		// After finish, the item is still passed on to the superclass handler.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView = null;
	}
}
