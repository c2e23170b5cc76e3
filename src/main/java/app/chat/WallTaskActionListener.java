package app.chat;

import android.content.Intent;

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

/** Handles the quick-action menu items of a wall post, including the background wall task. */
 class WallTaskActionListener implements ActionMenu.ActionListener
{
 
	final long wallID;
	final boolean isDeleteAllowed;
	final boolean isEditAllowed;
	final MyWall wall;
	final int pos;
	final WallActivity host;
	WallTaskActionListener(final WallActivity host, final MyWall wall, final long wallID, final int pos, final boolean isEditAllowed, final boolean isDeleteAllowed)
	{
		this.host = host;
		this.wallID = wallID;
		this.wall = wall;
		this.pos = pos;
		this.isEditAllowed = isEditAllowed;
		this.isDeleteAllowed = isDeleteAllowed;
		
	}
	
	/**
	 * Handles ids 1 to 5. Item 5 deletes only when editing is allowed. Item 3 runs ShareImageTask only
	 * when deleting is allowed.
	 */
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
			}else{
				host.toaster.show(AppUtils.getString(host.context,R.string.no_internet));
			}
		}
		
		else if(itemId == 5){
			if(this.isEditAllowed)
			{
				host.startDeleteTask("" + this.wallID,this.pos,this.wall);
			}
		}
		else if(itemId == 3){
			// Without a network, item 3 shows a toast, while items 2 and 4 show an alert.
			if(this.isDeleteAllowed)
			{
				if(AppUtils.isNetworkAvailable(host.context)) {
				// ShareImageTask is an inner class of the host, so it is created through that instance.
				// It runs with no string arguments.
				this.host.new ShareImageTask(this.wall).execute( new String[0] );
				}
				else
				{
					AppUtils.showToast(host.context,AppUtils.getString(host.context,R.string.no_connection));
				}
			}
		}
		
	}
	
	
}
