/*
 * Handles a tap anywhere on a first-section row with the same logic as the checkbox listener: it
 * flips the contact's selected flag, moves the shared selectedCount up or down with a floor of
 * zero, sets or clears unblockSelected, and syncs the checkbox.
 */
package app.chat;

import android.view.View;

class UnblockRowListener implements View.OnClickListener {
    final ContactBlockActivity.ContactListAdapter adapter;
    final ContactData contact;
    final ContactBlockActivity.ViewHolder holder;

    UnblockRowListener(ContactBlockActivity.ContactListAdapter adapter, ContactData contact, ContactBlockActivity.ViewHolder holder) {
        this.adapter = adapter;
        this.contact = contact;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if(contact.isSelected()){
            adapter.activity.selectedCount--;
            if(adapter.activity.selectedCount < 1) {
                adapter.activity.selectedCount = 0;
                adapter.activity.unblockSelected = false;
            }
            contact.setSelected(false);

        }else{
            adapter.activity.selectedCount++;
            contact.setSelected(true);
            adapter.activity.unblockSelected = true;

        }
        holder.checkBox.setChecked(contact.isSelected());

    }
}
