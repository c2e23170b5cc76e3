/*
 * Closes the photo dialog and starts a picker for any image type.
 */
package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class PickImageListener implements View.OnClickListener {
	final GroupChatActivity owner;
	final Dialog dialog;

	PickImageListener(GroupChatActivity groupChatActivity, Dialog photoDialog) {
		owner = groupChatActivity;
		dialog = photoDialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		AppUtils.isConnected = true;
		Intent intent = new Intent("android.intent.action.PICK");
		intent.setType("image/*");
		// Request code 1 makes onActivityResult copy the picked content into photoFile before
		// cropping.
		owner.startActivityForResult(intent, 1);
	}
}
