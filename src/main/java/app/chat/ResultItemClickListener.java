/*
 * Returns the tapped row's venue to the calling activity as a RESULT_OK intent with name, address
 * text and coordinates, then finishes. searchDone picks the source list: searchResult when it is
 * set, venueResult otherwise. The text watchers clear searchDone when they show venueResult.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ResultItemClickListener implements AdapterView.OnItemClickListener
{
	final VenueSearchActivity activity;

	ResultItemClickListener(final VenueSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View vw, final int position, final long id)
	{
		if(activity.searchDone)
		{
			Intent intent = new Intent();
			// Row 0 of the search results sends the venue's getAddress() as its name; every other
			// row sends the venue name.
			if (position == 0)
				intent.putExtra("locatinName", activity.searchResult.response.venues.get(position).getAddress());
			else
				intent.putExtra("locatinName", activity.searchResult.response.venues.get(position).name);

			String venAddress = "";
			Venue venue = activity.searchResult.response.venues.get(position);
			// address and crossStreet are appended in that order with nothing between them; when
			// both are null the extra is an empty string.
			if (venue.location.address != null || venue.location.crossStreet != null)
			{
				if (venue.location.address != null)
					venAddress += venue.location.address;
				if (venue.location.crossStreet != null)
					venAddress += venue.location.crossStreet;
			}
			intent.putExtra("locatinAddress",venAddress);
			// Coordinates travel as strings; for example, lat 40.7 becomes "40.7".
			intent.putExtra("latitude", Double.toString(activity.searchResult.response.venues.get(position).location.lat));
			intent.putExtra("longitude",Double.toString(activity.searchResult.response.venues.get(position).location.lng));
			activity.setResult(Activity.RESULT_OK, intent);
		}
		else
		{
			Intent intent = new Intent();
			String locName = activity.venueResult.response.venues.get(position).name;
			String locAddress = activity.venueResult.response.venues.get(position).name;

			String venAddress = "";
			Venue venue = activity.venueResult.response.venues.get(position);
			if(venue.location.address != null || venue.location.crossStreet != null)
			{
				if(venue.location.address!=null)
					venAddress += venue.location.address;
				if(venue.location.crossStreet != null)
					venAddress += venue.location.crossStreet;
			}
			intent.putExtra("locatinName", locName);
			intent.putExtra("locatinAddress", venAddress);
			intent.putExtra("latitude", Double.toString(activity.venueResult.response.venues.get(position).location.lat));
			intent.putExtra("longitude",Double.toString(activity.venueResult.response.venues.get(position).location.lng));
			activity.setResult(Activity.RESULT_OK, intent);
		}
		// This runs after either branch's setResult, so the caller receives the intent set above.
		activity.finish();
	}
}
