/*
 * Acts on the option chosen in a venue's share dialog. Index 0 builds a location-type MyWall post
 * from the venue and the user's own details and opens ForwardTabPager with it. Index 1 posts the
 * venue to the user's wall through VenueAdapter.startShare, and index 2 does nothing. Both sharing
 * options first check the network and, when offline, show the no-internet message through the
 * adapter's MessageDialog.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.model.MyWall;

class ShareOptionListener2 implements IntResultCallback {

	final VenueAdapter adapter;
	final Context context;
	final Venue venue;

	ShareOptionListener2(VenueAdapter adapter, Context context, Venue venue) {
		this.adapter = adapter;
		this.context = context;
		this.venue = venue;
	}

	@Override
	public void onSuccess(int result) {

		switch (result) {

		case 0: {

			if (AppUtils.isNetworkConnected(context)) {

				// The venue name is the post text, the coordinates are turned into strings, and
				// the name plus the address form the location caption; the current time in
				// milliseconds is passed as a string.
				MyWall wall = new MyWall(111L, "" + System.currentTimeMillis(),
						venue.getName(), "", "0",
						ChatHelper.getMyName(context),
						ChatHelper.getMasterContact(context),
						ChatHelper.getImei(context),
						ChatHelper.getProfilePicUrl(context), "", "",
						MessageType.LOCATION.toString(), 0, 0, 0, true, false,
						"0", "", "" + venue.getLatitude(),
						"" + venue.getLongitude(), false, venue.getName()
								+ ". \n" + venue.getAddress(), false, 0, false);

				Intent forwardIntent = new Intent(context,
						ForwardTabPager.class);

				forwardIntent.putExtra("mywall", wall);

				context.startActivity(forwardIntent);

			} else {

				adapter.messageHelper.showMessage(AppUtils.getStringResource(
						context, R.string.no_internet_msg));
			}

			break;

		}
		case 1: {
			if (AppUtils.isNetworkConnected(context)) {
				adapter.startShare(context, venue);
			} else {

				adapter.messageHelper.showMessage(AppUtils.getStringResource(
						context, R.string.no_internet_msg));
			}
		}
			break;
		case 2:
			break;
		}
	}
}
