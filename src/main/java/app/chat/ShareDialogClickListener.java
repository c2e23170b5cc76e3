/*
 * Opens the given action menu, anchored to the tapped share view, when that view is clicked.
 */
package app.chat;

import android.view.View;

class ShareDialogClickListener implements View.OnClickListener
{
	final WallListFragment.WallAdapter owner;
	final ActionMenu sharer;

	ShareDialogClickListener( WallListFragment.WallAdapter owner , ActionMenu sharer )
	{
		this.owner = owner;
		this.sharer = sharer;
	}

	@Override
	public void onClick( View share )
	{
		sharer.show(share);
	}
}
