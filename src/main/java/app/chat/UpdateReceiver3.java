/*
 * Refreshes the EmojiconsView whenever a broadcast it is registered for arrives, ignoring the
 * intent's contents.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateReceiver3 extends BroadcastReceiver{
	final EmojiconsView owner;
	UpdateReceiver3(EmojiconsView owner){
		this.owner=owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.refresh();
	}

}
