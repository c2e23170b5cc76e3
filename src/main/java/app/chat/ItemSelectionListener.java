/*
 * Switches one contact between selected and unselected in ProfileActivity2's list, keeping the
 * activity's selectedCount and hasAll flag in step, and updates the row's checkbox.
 */
package app.chat;

import android.view.View;

class ItemSelectionListener implements View.OnClickListener {
    final ProfileActivity2.ContactListAdapter contactAdapter;
    final ContactData contact;
    final ProfileActivity2.ContactViewHolder viewHolder;

    ItemSelectionListener(ProfileActivity2.ContactListAdapter contactAdapter2, ContactData contact2, ProfileActivity2.ContactViewHolder viewHolder2) {
        this.contactAdapter = contactAdapter2;
        this.contact = contact2;
        this.viewHolder = viewHolder2;
    }

    @Override
    public void onClick(View v) {
        // Unselecting lowers the count; under 1 it is clamped to 0 and hasAll cleared, so from 1
        // the count reaches 0 and hasAll becomes false.
        if (this.contact.isSelected()) {
            ProfileActivity2 profileActivity2 = this.contactAdapter.owner;
            profileActivity2.selectedCount--;
            if (this.contactAdapter.owner.selectedCount < 1) {
                this.contactAdapter.owner.selectedCount = 0;
                this.contactAdapter.owner.hasAll = false;
            }
            this.contact.setSelected(false);
        } else {
            this.contactAdapter.owner.selectedCount++;
            this.contact.setSelected(true);
            // Any selection turns hasAll on, whatever the count.
            this.contactAdapter.owner.hasAll = true;
        }
        // The checkbox takes the contact's stored flag instead of toggling, so view and model
        // agree after the tap.
        this.viewHolder.checkBox.setChecked(this.contact.isSelected());
    }
}
