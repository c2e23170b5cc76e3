package app.chat;

import android.view.View;

/**
 * Decides whether an action click opens the add-contact dialog or puts the contact on the top bar.
 */
class AddContactClickListener implements View.OnClickListener {
	final int mMode;
	final VisibilityActivity.ContactsViewHolder viewHolder;
	final VisibilityActivity.ContactsHolder contactsHolder;

	AddContactClickListener(VisibilityActivity.ContactsHolder contactsHolder2,
			int mode, VisibilityActivity.ContactsViewHolder viewHolder) {
		this.contactsHolder = contactsHolder2;
		this.mMode = mode;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {

		if (mMode == 2
				&& contactsHolder.selectedContact != null) {

			int id = v.getId();
			if (contactsHolder.fragment.contactFilter.equals("coworker")) {
				contactsHolder.selectedContact = contactsHolder.coworkersById.get(id);
			} else {
				contactsHolder.selectedContact = contactsHolder.familyById.get(id);
			}
			contactsHolder.fragment.selectedNumber = contactsHolder.selectedContact.getNumber();
			// A number already in chatDatabase opens the dialog only when the button text, trimmed
			// and compared case-insensitively, is "Add". Otherwise, or when the number is unknown,
			// the contact goes to the top bar.
			if (contactsHolder.fragment.selectedNumber != null
					&& contactsHolder.fragment.chatDatabase.getContactByNumber(contactsHolder.fragment.selectedNumber) != null) {

				if (viewHolder.actionButton.getText().toString().trim()
						.equalsIgnoreCase("Add")) {

					contactsHolder.fragment.addContactToDialog(contactsHolder.fragment.activity,
							contactsHolder.fragment.selectedNumber, contactsHolder.fragment.selectedName);
				} else {
					contactsHolder.fragment.addContactTopBar(contactsHolder.selectedContact);
				}
			} else {
				contactsHolder.fragment.addContactTopBar(contactsHolder.selectedContact);
			}

		} else if (contactsHolder.fragment.selectedNumber != null
				&& contactsHolder.fragment.chatDatabase
						.getContactByNumber(contactsHolder.fragment.selectedNumber) != null) {
			// Outside mode 2 the previously stored selectedNumber is reused. A known number whose
			// button does not read "Add" leads to no action.
			if (viewHolder.actionButton.getText().toString().trim()
					.equalsIgnoreCase("Add")) {
				contactsHolder.fragment.addContactToDialog(contactsHolder.fragment.activity,
						contactsHolder.fragment.selectedNumber, contactsHolder.fragment.selectedName);
			}
		} else {

			contactsHolder.fragment.addContactTopBar(contactsHolder.selectedContact);
		}
	}
}
