/*
 * Pauses the activity's VideoView. onCreate posts it 1000 ms after starting playback, so the
 * preview plays for about a second and then holds.
 */
package app.chat;

class PausePlaybackTask implements Runnable {

	final VideoPostActivity activity;

	PausePlaybackTask(VideoPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.videoView.pause();
	}

}
