/*
 * Runs on the UI thread once polling reads 100. It sends the final progress to the handler, resets
 * the tracker, and clears isRunning, which ends ProgressPollThread's loop after its current pass.
 */
package app.chat;

import android.os.Message;

class ProgressDoneRunnable implements Runnable {

	final ProgressPollThread task;
	
	ProgressDoneRunnable(ProgressPollThread task)
	{
		this.task = task;
	}
	@Override
	public void run() {
		Message msg = task.activity.progressHandler.obtainMessage();
		msg.arg1 = task.activity.progress;
		task.activity.progressHandler.sendMessage(msg);
		task.progressSource.reset();		
		task.activity.isRunning = false;
	}

}
