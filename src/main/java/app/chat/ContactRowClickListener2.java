/*
 * Toggles a blocked contact's selection when its row checkbox is clicked. It adjusts
 * BlockedContactsActivity's selectedCount, never letting it go below zero, and sets the checkbox
 * to the new state.
 */
package app.chat;

import android.view.View;

class ContactRowClickListener2 implements View.OnClickListener {
	final ContactData contact;
	final BlockedContactsActivity.ContactViewHolder holder;
	final BlockedContactsActivity.ContactAdapter adapter;

	ContactRowClickListener2(BlockedContactsActivity.ContactAdapter contactAdapter,
			ContactData contactData, BlockedContactsActivity.ContactViewHolder viewholder) {
		adapter = contactAdapter;
		contact = contactData;
		holder = viewholder;
	}

	@Override
	public void onClick(View view) {
		if (contact.isSelected()) {
			adapter.activity.selectedCount--;
			if (adapter.activity.selectedCount < 1) {
				adapter.activity.selectedCount = 0;
			}
			contact.setSelected(false);
		} else {
			adapter.activity.selectedCount++;
			contact.setSelected(true);
		}
		holder.checkBox.setChecked(contact.isSelected());
	}
}
