/*
 * Runs the activity's ffmpeg transcode off the UI thread; any exception from it is caught and
 * dropped, so a failure leaves no trace here.
 */
package app.chat;

class CompressThread extends Thread {

	final VideoPostActivity activity;

	CompressThread(VideoPostActivity activity) {
		this.activity = activity;
	}

	public void run() {

		try {

			activity.runFfmpeg(true);
		} catch (Exception e) {
			
		}

	}
}
