package app.chat;

import android.app.Activity;
import android.view.View;

import java.util.Iterator;

/**
 * Finishes every activity registered in activityGroupFour.
 */
class CloseAllListener implements View.OnClickListener {
	final GroupChatActivity owner;

	CloseAllListener(GroupChatActivity paramGroupChatActivity) {
		owner = paramGroupChatActivity;
	}

	public void onClick(View paramView) {
		Iterator<Activity> localIterator = AppUtils.activityGroupFour
				.iterator();
		while (localIterator.hasNext())
			localIterator.next().finish();
	}
}
