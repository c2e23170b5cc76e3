package app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class PickImageListener implements View.OnClickListener {
	final GroupChatActivity owner;
	final Dialog dialog;

	PickImageListener(GroupChatActivity paramGroupChatActivity, Dialog paramDialog) {
		owner = paramGroupChatActivity;
		dialog = paramDialog;
	}

	/**
	 * Request code 1 is handled by onActivityResult, which copies the picked image into photoFile.
	 */
	public void onClick(View v) {
		dialog.dismiss();
		AppUtils.isConnected = true;
		Intent localIntent = new Intent("android.intent.action.PICK");
		localIntent.setType("image/*");
		owner.startActivityForResult(localIntent, 1);
	}
}
