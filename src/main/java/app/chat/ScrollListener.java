/*
 * Watches vertical scrolling of a RecyclerView and calls onShow or onHide after roughly 20 pixels
 * of movement in one direction, alternating between the two.
 */
package app.chat;

import android.support.v7.widget.RecyclerView;

public abstract class ScrollListener extends RecyclerView.OnScrollListener
{
	private final int threshold = 20;
	private int accumulatedDy = 0;
	private boolean visible = true;

	@Override
	public void onScrolled( RecyclerView recyclerView , int dx , int dy )
	{
		super.onScrolled( recyclerView , dx , dy );
		// The check runs before this event's dy is added. With steps of 15 and 10 the total
		// reaches 25, so the callback fires on the third event.
		if( accumulatedDy > threshold && visible )
		{
			onShow();
			visible = false;
			accumulatedDy = 0;
		}
		else if( accumulatedDy < -threshold && !visible )
		{
			onHide();
			visible = true;
			accumulatedDy = 0;
		}
		// Only movement toward the next callback is summed, and movement the other way is ignored
		// rather than subtracted.
		if( ( visible && dy > 0 ) || ( !visible && dy < 0 ) )
		{
			accumulatedDy += dy;
		}
	}

	/// On show and hide
	public abstract void onShow();
	public abstract void onHide();
}
