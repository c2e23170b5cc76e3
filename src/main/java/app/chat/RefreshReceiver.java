/*
 * Reloads the host's categories through loadCategories on any broadcast it receives; the intent's
 * action and extras are ignored.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final WallActivity host;

	RefreshReceiver(final WallActivity host) {
		
		this.host = host;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		this.host.loadCategories();
		
	}

}
