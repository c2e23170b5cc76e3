/*
 * On a "change" broadcast, shows a toast saying the named contact was added to coworkers or to
 * family. It then sends a local refresh broadcast so the contact list reloads.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CoworkerChangeReceiver extends BroadcastReceiver {

	final FreeSmsActivity	owner;

	CoworkerChangeReceiver(
			final FreeSmsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(
			final Context context,
			final Intent intent) {
		if (intent.getAction().equals("change")) {
			final String name = intent.getStringExtra("name");
			AppUtils.showToast(
					owner.context,
					intent.getStringExtra("flag").equals("COWORKER") ? name + " added to coworker" : name + " added to family");
			final Intent refreshIntent = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
			// An empty "number" extra is enough for a receiver that checks hasExtra("number"), as
			// ContactsReloadReceiver does.
			refreshIntent.putExtra("number", "");
			LocalBroadcastManager.getInstance(owner.context)
					.sendBroadcast(refreshIntent);
		}
	}
}
