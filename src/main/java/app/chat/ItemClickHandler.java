/*
 * List item handler for VenueListActivity. With a network connection it navigates to the venue at
 * the clicked position; without one it shows a no-connection message in a MessageDialog.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHandler implements
		android.widget.AdapterView.OnItemClickListener {
	final VenueListActivity outerActivity;

	ItemClickHandler(VenueListActivity ref) {
		outerActivity = ref;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {

		if (AppUtils.isNetworkConnected(outerActivity)) {
			outerActivity.navigateToVenue(i);
		} else {
			(outerActivity.new MessageDialog(
					outerActivity))
					.showMessage(AppUtils.getStringResource(outerActivity,
							R.string.no_internet_connection));
		}

	}
}
