/*
 * Polls the ffmpeg log every 100 ms through a ProgressTracker built on activity.logPath, for as
 * long as activity.isRunning is true. Each reading is stored in activity.progress. Readings from 1
 * to 99 post a ProgressPostRunnable, exactly 100 posts a ProgressDoneRunnable, and any other value
 * posts nothing.
 */
package app.chat;

class ProgressPollThread extends Thread {

	final VideoPostActivity activity;
	ProgressTracker progressSource;

	ProgressPollThread(VideoPostActivity activity) {
		this.activity = activity;
		progressSource = new ProgressTracker(activity.logPath);
	}

	@Override
	public void run() {

		// -1 means no reading has been taken yet.
		activity.progress = -1;
		// An interrupt during sleep, or any exception from the tracker, ends polling silently.
		try {
			while (activity.isRunning) {
				
				sleep(100);

				activity.progress = progressSource.calcProgress();
				System.out.println("progressabc" + activity.progress);
				if (activity.progress != 0 && activity.progress < 100) {					
					
					activity.runOnUiThread(new ProgressPostRunnable(this));
					System.out.println("progress" + activity.progress);

				} else if (activity.progress == 100) {

					activity.runOnUiThread(new ProgressDoneRunnable(this));

				}
			}

		} catch (Exception e) {

		}
	}

}
