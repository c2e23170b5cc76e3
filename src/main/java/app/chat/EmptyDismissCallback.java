/*
 * A dismiss listener for the wall adapter's action menu that does nothing when the menu closes.
 */
package app.chat;

class EmptyDismissCallback implements ActionMenu.DismissListener
{
	final WallListFragment.WallAdapter owner;

	EmptyDismissCallback( WallListFragment.WallAdapter owner )
	{
		this.owner =  owner;
	}

	@Override
	public void onDismiss()
	{

	}
}
