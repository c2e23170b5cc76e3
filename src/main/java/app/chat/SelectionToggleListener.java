package app.chat;

import android.view.View;

/**
 * Mode-3-only copy of the selection toggle in ContactActionListener. It does not broadcast or
 * finish any activity, and any other mode does nothing.
 */
class SelectionToggleListener implements View.OnClickListener {
	final int mMode;
	final VisibilityActivity.ContactsViewHolder viewHolder;
	final VisibilityActivity.ContactsHolder contactsHolder;

	SelectionToggleListener(VisibilityActivity.ContactsHolder contactsHolder2,
			int mode, VisibilityActivity.ContactsViewHolder viewHolder) {
		this.contactsHolder = contactsHolder2;
		this.mMode = mode;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {

		if (mMode == 3
				&& contactsHolder.selectedContact != null) {
			int id = v.getId();
			contactsHolder.selectedContact = contactsHolder.contactItems.get(id);
			// The flag and the list are updated together so selectedContacts.size() stays equal to
			// the count of flagged items.
			if (contactsHolder.selectedContact.isSelected()) {
				contactsHolder.fragment.selectedContacts
						.remove(contactsHolder.selectedContact);
				contactsHolder.selectedContact.setSelected(false);
			} else {
				contactsHolder.selectedContact.setSelected(true);
				contactsHolder.fragment.selectedContacts
						.add(contactsHolder.selectedContact);
			}
			viewHolder.checkBox
					.setChecked(contactsHolder.selectedContact.isSelected());
			contactsHolder.fragment.allSelected = false;
			contactsHolder.fragment.selectAllBox
					.setChecked(contactsHolder.fragment.allSelected);
			// Select-all is checked only when the selected count equals the item count, e.g. 3 of
			// 3. With 2 of 3 it is unchecked.
			if (contactsHolder.fragment.selectedContacts.size() == contactsHolder.contactItems
					.size()) {
				contactsHolder.fragment.allSelected = true;
				contactsHolder.fragment.selectAllBox
						.setChecked(contactsHolder.fragment.allSelected);
			} else {
				contactsHolder.fragment.selectAllBox.setChecked(false);
			}

			// An empty selection shows "0" followed by the two strings. Otherwise the current
			// count is shown.
			if (contactsHolder.fragment.selectedContacts.size() < 1) {
				contactsHolder.fragment.selectionLabel.setText("0 "
						+ AppUtils.getStringResource(contactsHolder.fragment,
								R.string.contacts) + " "
						+ AppUtils.getStringResource(contactsHolder.fragment,
								R.string.selected));
			} else {
				contactsHolder.fragment.selectionLabel
						.setText(contactsHolder.fragment.selectedContacts.size()
								+ " "
								+ AppUtils
										.getStringResource(
												contactsHolder.fragment,
												R.string.contacts)
								+ " "
								+ AppUtils
										.getStringResource(
												contactsHolder.fragment,
												R.string.selected));
			}
		}
	}
}
