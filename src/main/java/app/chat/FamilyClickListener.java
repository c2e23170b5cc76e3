/*
 * Sends the friend row at the clicked view's id to MakeFavouriteService with flag FAMILY. The
 * user's number, device id, the friend's global number and name, and the calling class go with it.
 * Offline, it shows a not-connected alert instead. Unlike the ADD path, it neither updates the
 * local contact store nor broadcasts.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class FamilyClickListener implements View.OnClickListener {

	final VisibilityActivity.ContactsAdapter contactsHolder;

	FamilyClickListener(VisibilityActivity.ContactsAdapter contactsHolder2) {
		this.contactsHolder = contactsHolder2;
	}

	@Override
	public void onClick(View v) {

		int pos = v.getId();
		ContactData contact = contactsHolder.friendItems.get(pos);
		// selectedIndex is set before the network check, so it also changes when the device is
		// offline.
		contactsHolder.fragment.selectedIndex = pos;
		boolean isNetworkConnected = AppUtils
				.isNetworkConnected(contactsHolder.fragment);
		if (isNetworkConnected) {
			Intent intentService = new Intent(contactsHolder.fragment,
					MakeFavouriteService.class);
			intentService.putExtra("mobileno", ChatHelper.getMasterContact((Context) contactsHolder.fragment));
			intentService
					.putExtra("imei", ChatHelper.getImei(contactsHolder.fragment));
			intentService.putExtra("favphone", contact.getGlobalNumber());
			intentService.putExtra("name", contact.getName());
			intentService.putExtra("class", VisibilityActivity.class.getName());
			intentService.putExtra("flag", "FAMILY");
			contactsHolder.fragment.startService(intentService);
		} else {
			contactsHolder.fragment.alertPresenter.show(AppUtils.getStringResource(
					contactsHolder.fragment,
					R.string.you_are_not_connected_to_the_internet));
		}

	}
}
