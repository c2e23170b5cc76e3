/*
 * Maps menu item ids for one post to host actions: 1 opens the author's profile, 2 forwards it
 * through ForwardTabPager, 4 hides it, and 5 deletes it when editing is allowed. Forwarding and
 * hiding need the network and otherwise show a no-internet toast; any other id, including 3, does
 * nothing.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

/** Handles the quick-action menu items of a wall post that may be deleted. */
 class WallActionListener implements ActionMenu.ActionListener
{
 
	final long wallID;
	
	final MyWall wall;
	final int pos;
	final WallActivity host;
	final boolean isEditAllowed;
	WallActionListener(final WallActivity host, final MyWall wall, final long wallID, final int pos, final boolean isEditAllowed)
	{
		this.host = host;
		this.wallID = wallID;
		this.wall = wall;
		this.pos = pos;
		this.isEditAllowed = isEditAllowed;
		
	}
	
	@Override
	public void onAction(final ActionMenu menu, final int index , final int itemId ) {
		if(itemId == 1) {
			host.openProfile(this.wall);
		} 
		
		
		else if(itemId == 2) {
			
			if(AppUtils.isNetworkAvailable(host.context)) {
				final Intent intent=new Intent(host.context,ForwardTabPager.class);
				intent.putExtra("mywall", this.wall);
	        	host.startActivity(intent);	
			} else {
				host.toaster.show(AppUtils.getString(host.context,R.string.no_internet));
			}
            
		}
		
		else if(itemId == 4){
			if(AppUtils.isNetworkAvailable(host.context)) {
				host.startHideTask(this.wallID,"post",this.pos,this.wall);
			}else {
				host.toaster.show(AppUtils.getString(host.context,R.string.no_internet));
			}
		}
		
		else if(itemId == 5){
			if(this.isEditAllowed)
			{
				// The numeric id becomes a string by concatenation, for example 42 becomes "42",
				// and no network check is made before deleting.
				host.startDeleteTask("" + this.wallID,this.pos,this.wall);
			}
		}
	}
}
