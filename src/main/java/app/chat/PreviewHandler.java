/*
 * Runs on DownloadActivity's main-thread handler and turns numbered messages into dialog and view
 * changes. Codes 1000 and 1004 each replace loadingDialog with a new one, a horizontal bar or a
 * spinner, and 1002 moves the bar. Codes 1001, 1003 and 1005 close the dialog and call showFile;
 * 1003 also interrupts downloadThread.
 */
package app.chat;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class PreviewHandler extends Handler {
	final DownloadActivity activity;

	PreviewHandler(DownloadActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

			// download started: arg1 holds the size for the progress bar
			case 1000:
				// Requires a String in obj. The bar's maximum comes from arg1, so the values later
				// sent with 1002 are in the same units.
				if (msg.obj != null && msg.obj instanceof String) {
					
					int maxSize = msg.arg1;
					String fileName = (String) msg.obj;
                    
					activity.dismissLoading();
					activity.loadingDialog = new ProgressDialog(activity.host);
					activity.loadingDialog.setTitle("Please Wait....");
					activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					activity.loadingDialog.setProgress(0);
					activity.loadingDialog.setMax(maxSize);
					// A cancel of this dialog posts 1003, which interrupts the download thread and
					// closes the dialog.
					Message cancelMessage = obtainMessage(1003);
					activity.loadingDialog.setCancelMessage(cancelMessage);
					activity.loadingDialog.setCancelable(false);
					activity.loadingDialog.show();
				}
				break;
			case 1002:
				
				// Progress that arrives after dismissLoading has nulled the dialog is dropped.
				if (activity.loadingDialog != null) {
					int progress = msg.arg1;
					activity.loadingDialog.setProgress(progress);
				}
				break;
			case 1001:
                // Completion makes the file available through the open button before it is shown.
                if(activity.openButton != null) {
                    activity.openButton.setVisibility(View.VISIBLE);
                }
				activity.dismissLoading();
				activity.showFile(activity.getString(R.string.downloads_path));
				break;
			case 1003:
				
				if (activity.downloadThread != null) {
					activity.downloadThread.interrupt();
				}
				activity.dismissLoading();
				activity.showFile(activity.getString(R.string.downloads_path_2));
				break;
			
			case 1004:
				
				if (msg.obj != null && msg.obj instanceof String) {
					String fileName = (String) msg.obj;
					// Names longer than 16 characters are cut to their first 15 plus '...'; for
					// example, a 20-character name becomes 18 characters.
					if(fileName.length() > 16) {
						fileName = fileName.substring(0, 15) +"...";
					}
					
					activity.dismissLoading();
					activity.loadingDialog = new ProgressDialog(activity.host);
					activity.loadingDialog.setTitle("Please Wait....");
					activity.loadingDialog.setMessage("in progress....");
					activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					activity.loadingDialog.setCancelable(false);
					Message cancelMessage = obtainMessage(1003);
					activity.loadingDialog.setCancelMessage(cancelMessage);
					activity.loadingDialog.show();
				}
				break;
	
			case 1005:
				
				// Only a String in obj is passed on to showFile.
				if (msg.obj != null && msg.obj instanceof String) {
					String filePath = (String) msg.obj;
					activity.dismissLoading();
					activity.showFile(filePath);
				}
				break;
		}
	
	}
}
