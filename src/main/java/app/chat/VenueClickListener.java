package app.chat;

import android.view.View;

/**
 * Share-button handler for one venue row; it opens the share options dialog for that venue using
 * the adapter's context.
 */
class VenueClickListener implements View.OnClickListener {
	
	final VenueAdapter adapter;
	final Venue venue;
	
	VenueClickListener(VenueAdapter adapter, Venue venue) {
		this.adapter = adapter;
		this.venue = venue;
	}

	@Override
	public void onClick(View view) {
		adapter.showShareOptions(adapter.context, venue);
	}
}
