/*
 * Opens the same gallery-or-camera photo dialog when the photo image itself is tapped.
 */
package app.chat;

import android.view.View;

class PhotoViewClickListener implements View.OnClickListener {
	final GroupChatActivity owner;

	PhotoViewClickListener(GroupChatActivity groupChatActivity) {
		owner = groupChatActivity;
	}

	public void onClick(View v) {
		owner.showPhotoDialog();
	}
}
