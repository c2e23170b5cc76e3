/*
 * Finishes every activity registered in AppUtils.activityGroupFour when its view is clicked;
 * GroupChatActivity adds itself to that collection in onCreate.
 */
package app.chat;

import android.app.Activity;
import android.view.View;

import java.util.Iterator;

class CloseAllListener implements View.OnClickListener {
	final GroupChatActivity owner;

	CloseAllListener(GroupChatActivity groupChatActivity) {
		owner = groupChatActivity;
	}

	public void onClick(View v) {
		Iterator<Activity> activityIterator = AppUtils.activityGroupFour
				.iterator();
		while (activityIterator.hasNext())
			activityIterator.next().finish();
	}
}
