/*
 * Runs the activity's loadBuildings when executed; setupAdapter starts it on its own thread.
 */
package app.chat;

class LoadBuildingsTask implements Runnable {
	final VideoFolderActivity activity;

	LoadBuildingsTask(VideoFolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadBuildings();
	}
}
