/*
 * Marks the friend row at the clicked view's id as a favorite. With a network connection it starts
 * FavoriteService with the user's number, device id, the friend's global number and name, the
 * calling class and flag ADD. It then marks the contact as a favorite in the local store and sends
 * a local broadcast. Without a connection it only shows a not-connected alert.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class AddFavoriteClickListener implements View.OnClickListener {
	final VisibilityActivity.ContactsAdapter contactsHolder;

	AddFavoriteClickListener(VisibilityActivity.ContactsAdapter contactsHolder2) {
		this.contactsHolder = contactsHolder2;
	}

	@Override
	public void onClick(View v) {

		int pos = v.getId();
		ContactData contact = contactsHolder.friendItems.get(pos);
		// This is stored before the network check, so it changes even when the click ends in the
		// offline alert.
		contactsHolder.fragment.selectedIndex = pos;
		boolean isNetworkConnected = AppUtils
				.isNetworkConnected(contactsHolder.fragment);
		if (isNetworkConnected) {
			Intent intentService = new Intent(contactsHolder.fragment,
					FavoriteService.class);
			intentService.putExtra("mobileno", ChatHelper.getMasterContact((Context) contactsHolder.fragment));
			intentService
					.putExtra("imei", ChatHelper.getImei(contactsHolder.fragment));
			intentService.putExtra("favphone", contact.getGlobalNumber());
			intentService.putExtra("name", contact.getName());
			intentService.putExtra("class", VisibilityActivity.class.getName());
			intentService.putExtra("flag", "ADD");

			contactsHolder.fragment.startService(intentService);
			// The local favorite flag is set right after the service starts, without waiting for
			// the service's result.
			contactsHolder.fragment.contactDao.setContactFavorite(contact.getGlobalNumber(),
					true);

			Intent intent = new Intent(VisibilityActivity.class.getName());
			intent.putExtra("name", contact.getName());
			intent.putExtra("flag", "ADD");
			LocalBroadcastManager
					.getInstance(contactsHolder.fragment.getApplicationContext())
					.sendBroadcast(intent);

		} else {
			contactsHolder.fragment.alertPresenter.show(AppUtils.getStringResource(
					contactsHolder.fragment,
					R.string.you_are_not_connected_to_the_internet));
		}

	}
}
