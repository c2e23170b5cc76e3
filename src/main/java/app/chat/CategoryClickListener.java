/*
 * Click handler for a category entry. It matches the entry's display name, ignoring case, to an
 * activity and opens that activity through the owning WallActivity. After every click, matched or
 * not, it sends a local REFRESH_ACTION broadcast.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;

/** Opens the screen matching the selected category and asks the wall to refresh. */
class CategoryClickListener implements View.OnClickListener
{
  
	final String displayWallName;
		
    final WallActivity owner;

        /**
         * displayWallName must not be null, because onClick calls equalsIgnoreCase on it.
         */
        CategoryClickListener(final WallActivity owner,final String displayWallName)
        {
            this.owner=owner;
            this.displayWallName=displayWallName;
        }

        public void onClick(final View view)
        {
        	
        	
        	// A name other than the eight listed opens nothing, but the refresh broadcast below is
        	// still sent; "Profile pic" and "Status Update" both lead to ProfileEditActivity.
        	if(displayWallName.equalsIgnoreCase("Broadcast"))
        	{
        		
        		owner.openActivity(BroadcastData.class);
        	}
        	else if(displayWallName.equalsIgnoreCase("Free SMS"))
        	{
        		
        		owner.openActivity(FreeSmsActivity.class);        		
        	}
        	else if(displayWallName.equalsIgnoreCase("Group Chat"))
        	{
        		
        		owner.openActivity(GroupChatActivity.class);
        	}
        	else if(displayWallName.equalsIgnoreCase("Invitation"))
        	{
        		
        		owner.openActivity(InvitationActivity.class);        		
        	}
        	else if(displayWallName.equalsIgnoreCase("Profile pic"))
        	{
        		
        		owner.openActivity(ProfileEditActivity.class);        		
        	}
        	else if(displayWallName.equalsIgnoreCase("Single Chat"))
        	{

        		owner.openActivity(MainActivity.class);
        	}
        	else if(displayWallName.equalsIgnoreCase("Status Update"))
        	{        		
				owner.openActivity(ProfileEditActivity.class);
        	}
        	else if(displayWallName.equalsIgnoreCase("Stickers"))
        	{        		
				owner.openActivity(StickerActivity.class);
        	}

        	// LocalBroadcastManager delivers this only to receivers in this app process that are
        	// registered for REFRESH_ACTION.
        	Intent intent = new Intent(
					WallActivity.REFRESH_ACTION);
			LocalBroadcastManager.getInstance(owner.context).sendBroadcast(intent);		
        			
        }
    
}
