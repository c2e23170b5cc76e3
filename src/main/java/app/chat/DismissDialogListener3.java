/*
 * Closes the photo dialog without picking a source; showPhotoDialog attaches it to an image in
 * that dialog, beside the gallery and camera choices.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener3 implements View.OnClickListener {
	final GroupChatActivity owner;
	final Dialog dialog;

	DismissDialogListener3(GroupChatActivity groupChatActivity,
			Dialog photoDialog) {
		owner = groupChatActivity;
		dialog = photoDialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
