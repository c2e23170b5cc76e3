/*
 * Toggles the selection of a contact in the recommended list when the adapter runs in mode 3. It
 * does the same work as ContactActionListener's mode 3 path, but it neither closes the drawer nor
 * finishes any screen. In any other mode a click does nothing.
 */
package app.chat;

import android.view.View;

class SelectionToggleListener implements View.OnClickListener {
	final int mMode;
	final VisibilityActivity.ViewHolder viewHolder;
	final VisibilityActivity.ContactsAdapter contactsHolder;

	SelectionToggleListener(VisibilityActivity.ContactsAdapter contactsHolder2,
			int mode, VisibilityActivity.ViewHolder viewHolder) {
		this.contactsHolder = contactsHolder2;
		this.mMode = mode;
		this.viewHolder = viewHolder;
	}

	@Override
	public void onClick(View v) {

		// The current item must already be non-null, even though it is replaced right away;
		// otherwise the click is ignored.
		if (mMode == 3
				&& contactsHolder.currentItem != null) {
			int id = v.getId();
			contactsHolder.currentItem = contactsHolder.recommendedItems.get(id);
			// Removing before clearing the flag, and setting the flag before adding, keeps the
			// flag and list membership in step.
			if (contactsHolder.currentItem.isSelected()) {
				contactsHolder.fragment.selectedContacts
						.remove(contactsHolder.currentItem);
				contactsHolder.currentItem.setSelected(false);
			} else {
				contactsHolder.currentItem.setSelected(true);
				contactsHolder.fragment.selectedContacts
						.add(contactsHolder.currentItem);
			}
			viewHolder.selectBox
					.setChecked(contactsHolder.currentItem.isSelected());
			// Select-all ends up checked only when the selected count equals the size of the
			// recommended list, for example 4 of 4.
			contactsHolder.fragment.selectAllFlag = false;
			contactsHolder.fragment.selectAllCheckbox
					.setChecked(contactsHolder.fragment.selectAllFlag);
			if (contactsHolder.fragment.selectedContacts.size() == contactsHolder.recommendedItems
					.size()) {
				contactsHolder.fragment.selectAllFlag = true;
				contactsHolder.fragment.selectAllCheckbox
						.setChecked(contactsHolder.fragment.selectAllFlag);
			} else {
				contactsHolder.fragment.selectAllCheckbox.setChecked(false);
			}

			// With no selection the label starts with "0 "; otherwise it starts with the selected
			// count.
			if (contactsHolder.fragment.selectedContacts.size() < 1) {
				contactsHolder.fragment.selectionCountText.setText("0 "
						+ AppUtils.getStringResource(contactsHolder.fragment,
								R.string.contacts) + " "
						+ AppUtils.getStringResource(contactsHolder.fragment,
								R.string.selected));
			} else {
				contactsHolder.fragment.selectionCountText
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
