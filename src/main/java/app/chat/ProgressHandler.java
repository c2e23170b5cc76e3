/*
 * Applies progress values arriving in msg.arg1 to the screen on the main thread. It is fed by
 * ProgressPostRunnable and ProgressDoneRunnable.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.File;

class ProgressHandler extends Handler {

	final VideoPostActivity activity;
	ProgressHandler(VideoPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A value of 0 leaves the bar unchanged but still writes "0%" to the percent text.
		if(msg.arg1 != 0)
		activity.progressBar.setProgress(msg.arg1);
		if(activity.percentText != null)
			activity.percentText.setText(msg.arg1 + "%");
		// At 100 the compressed file becomes selectedPath and the send button appears. The bar and
		// percent text are hidden, and fileSizeText shows the size of the file at destPath.
		if (msg.arg1 == 100) {

			activity.selectedPath = activity.destPath;
			activity.sendButton.setVisibility(View.VISIBLE);		
			activity.progressBar.setVisibility(View.GONE);
			activity.percentText.setVisibility(View.GONE);
			if (activity.destPath != null)
				activity.fileSizeText.setText(ChatHelper
						.formatFileSize(Long.valueOf(new File(
								activity.destPath).length())));
		}

	}

}
