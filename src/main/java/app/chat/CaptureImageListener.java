/*
 * Closes the photo dialog and asks a camera app to write its picture into the activity's photo
 * file.
 */
package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class CaptureImageListener implements View.OnClickListener {
	final GroupChatActivity owner;
	final Dialog dialog;

	CaptureImageListener(GroupChatActivity groupChatActivity, Dialog photoDialog) {
		owner = groupChatActivity;
		dialog = photoDialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		AppUtils.isConnected = true;
		Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		captureIntent.putExtra("output", SharedFiles.uriFor(owner, owner.photoFile));
		// Request code 2 makes onActivityResult send the written file straight to the cropper.
		owner.startActivityForResult(captureIntent, 2);
	}
}
