/*
 * Maps seek progress to metres as progress*9+100, so 0 gives 100 and 10 gives 190. The title shows
 * this value while dragging, and searchNearby runs once on release.
 */
package app.chat;

import android.widget.SeekBar;

class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final VenueSearchActivity activity;

	RadiusSeekListener(final VenueSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar)
	{
		int seekVal = (seekBar.getProgress() * 9) + 100;
		activity.searchNearby(seekVal);
    }

	@Override
    public void onStartTrackingTouch(final SeekBar seekBar) { }

	@Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
    {
    	activity.titleView.setText((progress * 9) + 100 + "m");
    }
}
