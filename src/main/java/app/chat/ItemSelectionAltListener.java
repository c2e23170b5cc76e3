/*
 * Toggles one contact's selection in ProfileActivity2's list and keeps the activity's shared
 * selectedCount and hasAll flag in step, then syncs the row's checkbox.
 */
package app.chat;

import android.view.View;

class ItemSelectionAltListener implements View.OnClickListener {
    final ProfileActivity2.ContactListAdapter contactAdapter;
    final ContactData contact;
    final ProfileActivity2.ContactViewHolder viewHolder;

    ItemSelectionAltListener(ProfileActivity2.ContactListAdapter contactAdapter2, ContactData contact2, ProfileActivity2.ContactViewHolder viewHolder2) {
        this.contactAdapter = contactAdapter2;
        this.contact = contact2;
        this.viewHolder = viewHolder2;
    }

    @Override
    public void onClick(View v) {
        // Deselecting decrements the count and, once it falls below 1, pins it at 0 and clears
        // hasAll; from 1 it becomes 0 and hasAll turns false.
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
            // Any selection sets hasAll, whatever the count was.
            this.contactAdapter.owner.hasAll = true;
        }
        // The checkbox is set from the model flag rather than toggled, so it shows the state just
        // stored.
        this.viewHolder.checkBox.setChecked(this.contact.isSelected());
    }
}
