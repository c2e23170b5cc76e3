package app.chat;

import android.view.View;

/**
 * An action click opens the contact editor for the stored number or for the row's contact.
 */
class AddContactClickListener implements View.OnClickListener {
	final int mMode;
	final VisibilityActivity.ViewHolder viewHolder;
	final VisibilityActivity.ContactsAdapter contactsHolder;

	AddContactClickListener(VisibilityActivity.ContactsAdapter contactsHolder2,
			int mode, VisibilityActivity.ViewHolder viewHolder) {
		this.contactsHolder = contactsHolder2;
		this.mMode = mode;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {

		if (mMode == 2
				&& contactsHolder.currentItem != null) {

			int id = v.getId();
			if (contactsHolder.fragment.listMode.equals("coworker")) {
				contactsHolder.currentItem = contactsHolder.coworkerInviteItems.get(id);
			} else {
				contactsHolder.currentItem = contactsHolder.friendItems.get(id);
			}
			contactsHolder.fragment.selectedMobile = contactsHolder.currentItem.getNumber();
			// A number already in the database opens the editor for that number only when the
			// button text, trimmed and compared case-insensitively, is "Add". Otherwise, or when
			// the number is unknown, the editor opens for the row's contact.
			if (contactsHolder.fragment.selectedMobile != null
					&& contactsHolder.fragment.contactDao.getContactByNumber(contactsHolder.fragment.selectedMobile) != null) {

				if (viewHolder.inviteAction.getText().toString().trim()
						.equalsIgnoreCase("Add")) {

					contactsHolder.fragment.startContactInsert(contactsHolder.fragment,
							contactsHolder.fragment.selectedMobile, contactsHolder.fragment.selectedCountryCode);
				} else {
					contactsHolder.fragment.startContactInsert(contactsHolder.fragment, contactsHolder.currentItem.getNumber(), contactsHolder.currentItem.getCountryCode());
				}
			} else {
				contactsHolder.fragment.startContactInsert(contactsHolder.fragment, contactsHolder.currentItem.getNumber(), contactsHolder.currentItem.getCountryCode());
			}

		} else if (contactsHolder.fragment.selectedMobile != null
				&& contactsHolder.fragment.contactDao
						.getContactByNumber(contactsHolder.fragment.selectedMobile) != null) {
			// Outside mode 2 the previously stored selectedNumber is reused. A known number whose
			// button does not read "Add" leads to no action.
			if (viewHolder.inviteAction.getText().toString().trim()
					.equalsIgnoreCase("Add")) {
				contactsHolder.fragment.startContactInsert(contactsHolder.fragment,
						contactsHolder.fragment.selectedMobile, contactsHolder.fragment.selectedCountryCode);
			}
		} else if (contactsHolder.currentItem != null) {

			contactsHolder.fragment.startContactInsert(contactsHolder.fragment, contactsHolder.currentItem.getNumber(), contactsHolder.currentItem.getCountryCode());
		}
	}
}
