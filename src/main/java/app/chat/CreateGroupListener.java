/*
 * Opens GroupChatActivity from the group list fragment so the user can name a new group and pick
 * its photo.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class CreateGroupListener
		implements View.OnClickListener {
	final SearchHost owner;

	CreateGroupListener(SearchHost searchHost) {
		owner = searchHost;
	}

	public void onClick(View v) {
		Intent intent = new Intent(owner.context,
				GroupChatActivity.class);
		owner.startActivity(intent);
	}
}
