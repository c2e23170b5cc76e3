/*
 * Shows a toast for a favorite being added or removed, then sends the same local refresh broadcast
 * as the coworker receiver. Unlike that receiver, it does not check the intent's action.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FavoriteChangeReceiver extends BroadcastReceiver {

	final FreeSmsActivity	owner;

	FavoriteChangeReceiver(
			final FreeSmsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(
			final Context context,
			final Intent intent) {
		final String name = intent.getStringExtra("name");
		AppUtils.showToast(
				owner.context,
				intent.getStringExtra("flag").equals("ADD") ? name + " added as favorite" : name + " removed from favourite");
		final Intent refreshIntent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
		refreshIntent.putExtra("number", "");
		LocalBroadcastManager.getInstance(owner.context).sendBroadcast(refreshIntent);
	}
}
