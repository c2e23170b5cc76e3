/*
 * Toggles one contact's selection in the second ("All Contacts") section when its checkbox or row
 * is tapped, updating the activity's shared selectedCount and blockSelected flag and mirroring the
 * new state onto the row's checkbox.
 */
package app.chat;

import android.view.View;

class BlockCheckListener implements View.OnClickListener {
    final ContactBlockActivity.ContactListAdapter adapter;
    final ContactData contact;
    final ContactBlockActivity.ViewHolder holder;

    BlockCheckListener(ContactBlockActivity.ContactListAdapter adapter, ContactData contact, ContactBlockActivity.ViewHolder holder) {
        this.adapter = adapter;
        this.contact = contact;
        this.holder = holder;

    }

    @Override
    public void onClick(View v) {
        if(contact.isSelected()){
            adapter.activity.selectedCount--;
            // The count is floored at zero, and blockSelected is cleared once no ticks remain.
            if(adapter.activity.selectedCount < 1) {
                adapter.activity.selectedCount = 0;
                adapter.activity.blockSelected = false;
            }
            contact.setSelected(false);

        }else{
           adapter.activity.selectedCount++;
            adapter.activity.blockSelected = true;
            contact.setSelected(true);
        }
        holder.checkBox.setChecked(contact.isSelected());

    }
}
