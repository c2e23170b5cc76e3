/*
 * Toggles a contact's selection in the first section when its checkbox is tapped, adjusting the
 * activity's shared selectedCount, raising unblockSelected on select and clearing it once the
 * count falls below one, then syncing the checkbox.
 */
package app.chat;

import android.view.View;

class UnblockCheckListener implements View.OnClickListener {
    final ContactBlockActivity.ContactListAdapter adapter;
    final ContactData contact;
    final ContactBlockActivity.ViewHolder holder;

    UnblockCheckListener(ContactBlockActivity.ContactListAdapter adapter, ContactData contact, ContactBlockActivity.ViewHolder holder) {
        this.adapter = adapter;
        this.contact = contact;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if(contact.isSelected()){
            adapter.activity.selectedCount--;
            // Floors the count at zero, so extra deselects cannot drive it negative.
            if(adapter.activity.selectedCount < 1){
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
