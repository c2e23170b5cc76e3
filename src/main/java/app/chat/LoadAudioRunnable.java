/*
 * Runnable that calls the activity's loadAudioFiles on whichever thread runs it.
 */
package app.chat;

class LoadAudioRunnable implements Runnable {

	final AudioPickerActivity activity;

	LoadAudioRunnable(AudioPickerActivity mediapickeractivity) {
		activity = mediapickeractivity;
	}

	@Override
	public void run() {
		activity.loadAudioFiles();
	}
}
