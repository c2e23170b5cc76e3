/*
 * Redraws the activity's contact list on any broadcast it receives by telling the current adapter
 * its data changed; the intent itself is ignored.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ContactListRefreshReceiver extends BroadcastReceiver {

	final FreeSmsActivity	owner;

	ContactListRefreshReceiver(
			final FreeSmsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(
			final Context context,
			final Intent intent) {
		if (owner.adapter != null) {
			owner.adapter.notifyDataSetChanged();
		}
	}

}
