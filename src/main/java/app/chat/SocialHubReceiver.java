package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SocialHubReceiver extends BroadcastReceiver {
	final WallActivity host;

	SocialHubReceiver(final WallActivity host) {
		
		this.host = host;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		ChatHelper.noOpLog("notifysocialhubReceiver in mywallist", "notifysocialhubReceiver in mywallist================");
		// The posts are reread from the database, so the field and the update use the same list.
		this.host.cachedPosts=this.host.database.getVisibleMyWalls();

		this.host.showPosts(this.host.cachedPosts, false);
	
	}

}
