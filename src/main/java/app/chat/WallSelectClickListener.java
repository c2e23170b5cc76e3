package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;

/**
 * Removes the drawer notification with this MessageId, then asks the host to refresh.
 */
class WallSelectClickListener implements View.OnClickListener
{
  
	final String displayWallName;

	final WallActivity owner;

        WallSelectClickListener(final WallActivity owner,final String displayWallName)
        {
            this.owner=owner;
            this.displayWallName=displayWallName;
        }

        public void onClick(final View view)
        {
        	// The notification is removed before the broadcast, so the refresh no longer sees it.
        	owner.database.deleteNotification(displayWallName);
    		
    		Intent intent = new Intent(
					WallActivity.REFRESH_ACTION);
			LocalBroadcastManager.getInstance(owner.context).sendBroadcast(intent);		
        			
        }
}
