/*
 * Tracks how far a toolbar should slide out of view as a RecyclerView scrolls, up to one action
 * bar height. While the list scrolls it reports the clamped hidden distance through
 * onOffsetChanged. When scrolling stops it snaps the bar fully shown or fully hidden, and it calls
 * onShow or onHide only when the position actually changes.
 */
package app.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public abstract class SlideView extends RecyclerView.OnScrollListener
{

	private final float minDelta = 10;
	private final float maxDelta = 70;


	private int hiddenDistance = 0;
	private int scrolled;
	private int threshold;
	private boolean visible = true;

	public SlideView( Context context ) {
		// The threshold is both the largest hidden distance and the scroll depth below which the
		// bar is always shown.
		this.threshold = AppUtils.getActionBarSize( context );
	}

	@Override
	public void onScrollStateChanged( RecyclerView recyclerView , int newState ) {
		super.onScrollStateChanged( recyclerView , newState );

		if (newState == RecyclerView.SCROLL_STATE_IDLE ) {
			// Near the top of the list the bar is always shown. Otherwise a visible bar hides once
			// more than 10 pixels are hidden. A hidden bar reappears only when more than 70 pixels
			// are uncovered: with a threshold of 168 and 90 pixels hidden, 78 are uncovered, so it
			// shows.
			if( scrolled < threshold ) {
				show();
			} else if ( visible ) {
				if (hiddenDistance > minDelta)
				{
					hide();
				}
				else
				{
					show();
				}
			}
			else
			{
				if ((threshold - hiddenDistance) > maxDelta) {
					show();
				} else {
					hide();
				}
			}
		}
	}

	@Override
	public void onScrolled( RecyclerView recyclerView , int dx , int dy ) {
		super.onScrolled( recyclerView , dx , dy );

		// Clamping before the callback keeps the reported offset between 0 and threshold, even
		// though the addition below can overshoot until the next event.
		clampOffset();

		onOffsetChanged( hiddenDistance ) ;

		if( (hiddenDistance < threshold && dy > 0) || ( hiddenDistance > 0 && dy < 0 ) )
		{
			hiddenDistance += dy;
		}

		// Handle the scrolling at the top of the list
		if( scrolled < 0 )
		{
			// When the total has gone negative it is reset here, and this event's dy is dropped.
			scrolled = 0;
		}
		else
		{
		 	scrolled += dy;
		}
	}

	private void clampOffset()
	{
		if (hiddenDistance > threshold) {
			hiddenDistance = threshold;
		} else if (hiddenDistance < 0) {
			hiddenDistance = 0;
		}
	}


	private void show()
	{
		// onShow fires only when the bar was not already fully shown, and then the distance snaps
		// to zero.
		if ( hiddenDistance != 0 ) {
			onShow();
			hiddenDistance = 0;
		}
		visible = true;
	}

	private void hide()
	{
		if ( hiddenDistance != threshold ) {
			onHide();
			hiddenDistance = threshold ;
		}
		visible = false;
	}

	/// On toolbar in hide and show state
	public abstract void onShow();
	public abstract void onOffsetChanged( int offset );
	public abstract void onHide();
}
