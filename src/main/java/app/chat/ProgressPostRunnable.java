/*
 * Forwards activity.progress to the progress handler as msg.arg1. It reads the field when it runs
 * on the UI thread, so it may send a newer value than the one that scheduled it.
 */
package app.chat;

import android.os.Message;

class ProgressPostRunnable implements Runnable {

	final ProgressPollThread task;

	ProgressPostRunnable(ProgressPollThread task) {
		this.task = task;
	}

	@Override
	public void run() {
		Message msg = task.activity.progressHandler.obtainMessage();
		msg.arg1 = task.activity.progress;
		task.activity.progressHandler.sendMessage(msg);
	}

}
