package app.chat;

import android.content.Intent;
import android.view.View;

/**
 * Starts the group creation flow at GroupChatActivity.
 */
class CreateGroupListener
		implements View.OnClickListener {
	final SearchHost owner;

	CreateGroupListener(SearchHost paramSearchHost) {
		owner = paramSearchHost;
	}

	public void onClick(View paramView) {
		Intent localIntent = new Intent(owner.context,
				GroupChatActivity.class);
		owner.startActivity(localIntent);
	}
}
