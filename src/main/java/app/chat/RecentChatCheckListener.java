/*
 * Toggles one recent-chat contact when its row check box is clicked. It keeps the contact's
 * selected flag, the activity's selectedFlags entry at the same position, and the selectedContacts
 * and checkedContacts lists in step. It then sets the select-all box from the checked count.
 * Clicks in lists with any other listType are ignored.
 */
package app.chat;

import android.view.View;

import java.util.ArrayList;

class RecentChatCheckListener implements View.OnClickListener {
	
	final SettingsActivity2.RecentChatAdapter adapter;
	final int position;
	final SettingsActivity2.ViewHolder holder;

	RecentChatCheckListener(SettingsActivity2.RecentChatAdapter adapter,int position,SettingsActivity2.ViewHolder holder)
	{
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// adapter.contact is shared adapter state and is overwritten with the clicked row's
		// contact on every click.
		adapter.contact = adapter.contacts.get(position);
		if (adapter.listType.equalsIgnoreCase("recentChat"))
		{
			if (!adapter.contact.isSelected()) {
				adapter.activity.selectedFlags[position] =  true;
				adapter.contact.setSelected(true);
			} else {
				adapter.activity.selectedFlags[position] =  false;
				adapter.contact.setSelected(false);
			}
			
			if (adapter.activity.selectedFlags != null)
			{
				if (adapter.activity.selectedFlags[position])
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
			}
			
			// Both lists are created together, so checkedContacts is non-null whenever
			// selectedContacts is.
			if (adapter.activity.selectedContacts == null)
			{
				adapter.activity.selectedContacts = new ArrayList<ContactData>();
				adapter.activity.checkedContacts = new ArrayList<ContactData>();
			}

			if (adapter.contact.isSelected()) {
				adapter.activity.selectedContacts.add(adapter.contact);
				adapter.activity.checkedContacts.add(adapter.contact);
			}
			else if (adapter.activity.selectedContacts.contains(adapter.contact))
				adapter.activity.selectedContacts.remove(adapter.contact);	
			
				
			if (!adapter.contact.isSelected())
				adapter.activity.checkedContacts.remove(adapter.contact);
				
			// The first two branches both check the box, so only the count decides the result.
			// With 5 contacts, picking the fifth checks select-all, and unpicking any one clears
			// it.
			if (adapter.activity.checkedContacts.size() == adapter.contacts.size() && adapter.activity.friendsLabel.getText().toString().equalsIgnoreCase("Friends")) {
				 adapter.activity.selectAllCheckBox.setChecked(true);
			}
			else if (adapter.activity.checkedContacts.size() == adapter.contacts.size() && !adapter.activity.friendsLabel.getText().toString().equalsIgnoreCase("Friends")) {
				 adapter.activity.selectAllCheckBox.setChecked(true);
			}else {
				 adapter.activity.selectAllCheckBox.setChecked(false);
			}
		}
	}

}
