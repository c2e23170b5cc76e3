/*
 * Toggles video playback when the preview is tapped. It flips the shared paused flag first and
 * then acts on the new value. When paused, it shows the play icon and the size and duration
 * labels. When resumed, it clears the overlay background, hides those views and starts the
 * VideoView.
 */
package app.chat;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import com.galsano.gwc.R;

class PlayToggleListener implements OnClickListener {

final VideoPostActivity activity;
	
	PlayToggleListener(VideoPostActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(View view) {

		// Because paused starts as false, the first tap always takes the pause branch, even if the
		// video is already held still by PausePlaybackTask.
		activity.paused = !activity.paused;
		
		if (activity.paused) {
			activity.videoView.pause();
			activity.playIcon.setVisibility(View.VISIBLE);
			activity.playIcon.setImageResource(R.drawable.playicon);
			activity.sizeLabel.setVisibility(View.VISIBLE);
			activity.durationLabel.setVisibility(View.VISIBLE);
		} else {

			activity.videoOverlay.setBackgroundColor(Color.TRANSPARENT);
			activity.playIcon.setVisibility(View.GONE);
			activity.videoView.start();
			// The icon is set to the same play drawable in both branches, so only its visibility
			// changes between the states.
			activity.playIcon.setImageResource(R.drawable.playicon);
			activity.sizeLabel.setVisibility(View.GONE);
			activity.durationLabel.setVisibility(View.GONE);

		}

	}

}
