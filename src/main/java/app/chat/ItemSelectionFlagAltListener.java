/*
 * Toggles one contact's selection in ProfileActivity2's list, updating the activity's shared
 * selectedCount and hasBlocked flag, then syncs the row's checkbox.
 */
package app.chat;

import android.view.View;

class ItemSelectionFlagAltListener implements View.OnClickListener {
    final ProfileActivity2.ContactListAdapter contactAdapter;
    final ContactData contact;
    final ProfileActivity2.ContactViewHolder viewHolder;

    ItemSelectionFlagAltListener(ProfileActivity2.ContactListAdapter contactAdapter2, ContactData contact2, ProfileActivity2.ContactViewHolder viewHolder2) {
        this.contactAdapter = contactAdapter2;
        this.contact = contact2;
        this.viewHolder = viewHolder2;
    }

    @Override
    public void onClick(View v) {
        // Deselecting lowers the count; below 1 it is clamped to 0 and hasBlocked cleared, so
        // going from 1 selected leaves 0 and false.
        if (this.contact.isSelected()) {
            ProfileActivity2 profileActivity2 = this.contactAdapter.owner;
            profileActivity2.selectedCount--;
            if (this.contactAdapter.owner.selectedCount < 1) {
                this.contactAdapter.owner.selectedCount = 0;
                this.contactAdapter.owner.hasBlocked = false;
            }
            this.contact.setSelected(false);
        } else {
            this.contactAdapter.owner.selectedCount++;
            // Selecting any contact sets hasBlocked, whatever the count was.
            this.contactAdapter.owner.hasBlocked = true;
            this.contact.setSelected(true);
        }
        // The checkbox is driven by the contact's stored flag, so the view matches the model after
        // each tap.
        this.viewHolder.checkBox.setChecked(this.contact.isSelected());
    }
}
