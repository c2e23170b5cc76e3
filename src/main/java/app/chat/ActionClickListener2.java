/*
 * Handles a tap on a labelled action row. It opens the screen that matches the action text, then
 * deletes the stored notification for the label and sends a local broadcast. Matching ignores
 * case, and an unknown action opens nothing but still does both follow-up steps.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
	final ContactsFragment2 owner;
	final String action;
	final String label;
	
	ActionClickListener2(ContactsFragment2 owner, String action, String label) {
		this.owner = owner;
		this.action = action;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		if (action.equalsIgnoreCase("Broadcast")) {
			owner.openActivity(FriendsFragment.class);
		} else if (action.equalsIgnoreCase("Free SMS")) {
			owner.openActivity(FreeSmsActivity.class);
		} else if (action.equalsIgnoreCase("Group Chat")) {
			owner.openActivity(GroupChatActivity2.class);
		} else if (action.equalsIgnoreCase("Invitation")) {
			owner.openActivity(InvitationActivity.class);
		} else if (action.equalsIgnoreCase("Profile pic")) {
			owner.openActivity(ProfileEditActivity.class);
		} else if (action.equalsIgnoreCase("Single Chat")) {
			owner.openActivity(ChatListFragment.class);
		} else if (action.equalsIgnoreCase("Status Update")) {
			owner.openActivity(ProfileEditActivity.class);
		} else if (action.equalsIgnoreCase("Stickers")) {
			owner.openActivity(StickerActivity.class);
		}
		// Runs for every action, matched or not, so the label's notification is removed even when
		// no screen opened.
		owner.badgeDb.deleteNotification(label);
		Intent intent = new Intent(ContactsFragment2.chatListAction);
		LocalBroadcastManager.getInstance(owner.context)
				.sendBroadcast(intent);
	}
}
