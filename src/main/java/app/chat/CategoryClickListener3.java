/*
 * Handles a tap on a category row. With network and location both on, it opens VenueListActivity
 * with the row's label as name and its index as pos. With no network it shows the no-internet
 * message, and with network but no location it asks the user to enable location.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class CategoryClickListener3 implements View.OnClickListener {

	final CategoryAdapter adapter;
	final int position;

	CategoryClickListener3(CategoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		if (AppUtils.isNetworkConnected(adapter.context)) {

			if (AppUtils.isNetworkLocationEnabled(adapter.context)) {

				Intent intent = new Intent(adapter.context,
						VenueListActivity.class);

				intent.putExtra("name", adapter.labels[position]);
				intent.putExtra("pos", position);

				adapter.context.startActivity(intent);

			} else {

				AppUtils.showEnableLocationDialogWithCallback(adapter.context,
						true);
			}

		} else {

			MessageDialog helper = new MessageDialog(adapter.context);
			helper.showMessage(AppUtils.getStringResource(adapter.context,
					R.string.no_internet_msg));

		}
	}
}
