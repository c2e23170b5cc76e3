/*
 * Toggles a contact's selection when its checkbox in ContactBlockActivity's list is clicked. It
 * keeps that activity's selectedCount and blockSelected flag in step, then sets the checkbox to
 * the new state.
 */
package app.chat;

import android.view.View;

class ContactCheckListener implements View.OnClickListener {
    final ContactData contact;
    final ContactBlockActivity.ViewHolder holder;
    final ContactBlockActivity.ContactListAdapter adapter;

    ContactCheckListener(ContactBlockActivity.ContactListAdapter contactListAdapter, ContactData contactdata, ContactBlockActivity.ViewHolder viewholder) {
        adapter = contactListAdapter;
        contact = contactdata;
        holder = viewholder;
    }

    @Override
    public void onClick(View view) {
        if (contact.isSelected()) {
	  adapter.activity.selectedCount--;
            // The count is clamped at zero, and blockSelected is cleared once nothing is selected.
            if (adapter.activity.selectedCount < 1) {
	      adapter.activity.selectedCount = 0;
	      adapter.activity.blockSelected = false;
	    }
            contact.setSelected(false);
        } else {
	  adapter.activity.selectedCount++;
	  adapter.activity.blockSelected = true;
            contact.setSelected(true);
        }
        holder.checkBox.setChecked(contact.isSelected());
    }
}
