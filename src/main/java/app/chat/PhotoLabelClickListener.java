/*
 * Opens the gallery-or-camera photo dialog when the photo label is tapped.
 */
package app.chat;

import android.view.View;

class PhotoLabelClickListener implements View.OnClickListener {
	final GroupChatActivity owner;

	PhotoLabelClickListener(GroupChatActivity groupChatActivity) {
		owner = groupChatActivity;
	}

	public void onClick(View v) {
		owner.showPhotoDialog();
	}
}
