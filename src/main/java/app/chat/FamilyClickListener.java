package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Sends the contact to MakeFavouriteService with flag "FAMILY" when online, or shows a toast when
 * offline. Unlike AddFavoriteClickListener, it changes nothing in the local database.
 */
class FamilyClickListener implements View.OnClickListener {

	final VisibilityActivity.ContactsHolder contactsHolder;

	FamilyClickListener(VisibilityActivity.ContactsHolder contactsHolder2) {
		this.contactsHolder = contactsHolder2;
	}

	@Override
	public void onClick(View v) {

		int pos = v.getId();
		ContactData contact = contactsHolder.familyById.get(pos);
		contactsHolder.fragment.clickedId = pos;
		boolean isNetworkConnected = AppUtils
				.isNetworkConnected(contactsHolder.fragment.activity);
		if (isNetworkConnected) {
			Intent intentService = new Intent(contactsHolder.fragment.activity,
					MakeFavouriteService.class);
			intentService.putExtra("mobileno", ChatHelper.getMasterContact((Context) contactsHolder.fragment.activity));
			intentService
					.putExtra("imei", ChatHelper.getImei(contactsHolder.fragment.activity));
			intentService.putExtra("favphone", contact.getGlobalNumber());
			intentService.putExtra("name", contact.getName());
			intentService.putExtra("class", VisibilityActivity.class.getName());
			// This flag is the only extra that differs from CoworkerClickListener's request.
			intentService.putExtra("flag", "FAMILY");
			contactsHolder.fragment.activity.startService(intentService);
		} else {
			contactsHolder.fragment.toast.show(AppUtils.getStringResource(
					contactsHolder.fragment.activity,
					R.string.you_are_not_connected_to_the_internet));
		}

	}
}
