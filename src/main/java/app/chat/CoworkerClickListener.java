package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Sends the same request as FamilyClickListener, but with flag "COWORKER". When offline, only a
 * toast is shown.
 */
class CoworkerClickListener implements View.OnClickListener {
	final VisibilityActivity.ContactsHolder contactsHolder;

	CoworkerClickListener(VisibilityActivity.ContactsHolder contactsHolder2) {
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
			// The service receives this flag as its only marker of the coworker case.
			intentService.putExtra("flag", "COWORKER");

			contactsHolder.fragment.activity.startService(intentService);
		} else {
			contactsHolder.fragment.toast.show(AppUtils.getStringResource(
					contactsHolder.fragment.activity,
					R.string.you_are_not_connected_to_the_internet));
		}

	}

}
