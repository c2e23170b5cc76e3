/*
 * Removes the chosen group photo: it shows a default image, empties photoPath so no file is passed
 * on, and resets the label text.
 */
package app.chat;

import android.view.View;

class PhotoClearListener implements View.OnClickListener {
	final GroupChatActivity owner;

	PhotoClearListener(GroupChatActivity groupChatActivity) {
		owner = groupChatActivity;
	}

	public void onClick(View v) {
		owner.photoView.setImageResource(2130839608);
		owner.photoPath = "";
		owner.photoLabel.setText(AppUtils.getStringResource(owner
				, 2131166889));
	}
}
