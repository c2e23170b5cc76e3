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
		// The current wall is reread from the helper, so the field and the update use the same
		// wall.
		this.host.currentWall=this.host.wallHelper.getCurrentWall();

		WallActivity.updateWall(this.host, this.host.currentWall, false);
	
	}

}
