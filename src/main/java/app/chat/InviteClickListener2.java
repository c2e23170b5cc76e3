package app.chat;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

class InviteClickListener2 implements View.OnClickListener {

	final FreeSmsActivity	owner;
	final String			number;

	InviteClickListener2(
			final FreeSmsActivity owner,
			final String number) {
		this.owner = owner;
		this.number = number;
	}

	@Override
	public void onClick(
			final View v) {
		// Deletes the notification first, then broadcasts the refresh action so the list is refreshed.
		owner.categoryDb.deleteNotification(number);
		final Intent refreshIntent = new Intent(FreeSmsActivity.REFRESH_LIST_ACTION);
		LocalBroadcastManager.getInstance(owner.context).sendBroadcast(refreshIntent);
	}
}
