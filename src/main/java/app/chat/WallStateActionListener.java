/*
 * Routes menu item ids for one post to the host: 1 opens the profile, 2 forwards, 4 hides, and 7
 * starts the post task with both permission flags. Forwarding and hiding check the network first
 * and show a no-internet toast when it is down. There is no delete item, so ids 3, 5 and any
 * others do nothing.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

/** Handles the quick-action menu items of a wall post whose state can be updated. */
class WallStateActionListener implements ActionMenu.ActionListener
{
 
	final long wallID;
	final boolean isDeleteAllowed;
	final boolean isEditAllowed;
	final MyWall wall;
	final int pos;
	final WallActivity host;
	WallStateActionListener(final WallActivity host, final MyWall wall, final long wallID, final int pos, final boolean isEditAllowed, final boolean isDeleteAllowed)
	{
		this.host = host;
		this.wallID = wallID;
		this.wall = wall;
		this.pos = pos;
		this.isEditAllowed = isEditAllowed;
		this.isDeleteAllowed = isDeleteAllowed;
		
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
		 else if(itemId == 7){
			// No network check is made here; both flags are handed on unchanged, and the id goes
			// as a string such as "42".
			host.startPostTask("" + wallID,pos,wall,isEditAllowed,isDeleteAllowed);
		}
	}
}
