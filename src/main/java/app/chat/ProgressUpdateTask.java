package app.chat;

/**
 * Posted on the main-thread handler by loadBuildings after each folder tile is added, so the grid
 * shows the tiles loaded so far.
 */
class ProgressUpdateTask implements Runnable {
	final VideoFolderActivity activity;

	ProgressUpdateTask(VideoFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.notifyDataSetChanged();
	}
}
