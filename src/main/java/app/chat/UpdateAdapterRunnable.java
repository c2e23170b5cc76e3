/*
 * Rebuilds the audio adapter over the activity's current entries and binds it to the list.
 * loadAudioFiles posts it once loading ends, and any exception is only printed.
 */
package app.chat;

class UpdateAdapterRunnable implements Runnable {

	final AudioPickerActivity activity;

	UpdateAdapterRunnable(AudioPickerActivity mediapickeractivity) {
		activity = mediapickeractivity;
	}

	@Override
	public void run() {
		try {
			if (activity.entries != null) {
				activity.adapter = activity.new AudioAdapter(activity, activity.entries);
				activity.listView.setAdapter(activity.adapter);
			}
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}


	}
}
