package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;

/**
 * Selects a wall by its display name, then asks the host to refresh.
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
        	// The wall is selected before the broadcast, so the refresh sees the new choice.
        	owner.wallHelper.select(displayWallName);
    		
    		Intent intent = new Intent(
					WallActivity.REFRESH_ACTION);
			LocalBroadcastManager.getInstance(owner.context).sendBroadcast(intent);		
        			
        }
}
