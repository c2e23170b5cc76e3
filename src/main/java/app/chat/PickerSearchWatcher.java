/*
 * Filters the broadcast recipients in BroadcastData.selectedContacts by name or number as the user
 * types, and swaps a new ContactsAdapter over the matches into the owning BroadcastFragment.
 * Clearing the text restores the full list.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PickerSearchWatcher implements TextWatcher
{  
	final BroadcastFragment owner; // fragment whose recipient list is filtered
	
	PickerSearchWatcher(BroadcastFragment fragment)	{owner = fragment;}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) 
	{
		if(owner.searchEdit != null)
		{
			String searchText;
			// With a user id set, the search text comes from searchEdit; otherwise it comes from
			// emptyView's text, trimmed either way.
			if(owner.userId != null && !owner.userId.equals(""))
				searchText = owner.searchEdit.getText().toString().trim();
			else
				searchText = owner.emptyView.getText().toString().trim();
			if(searchText.length() > 0)
			{
				// Every result list on the fragment is cleared, so only selectedExtras holds
				// matches after this keystroke.
				owner.pendingContacts.clear();
				owner.selectedContacts.clear();
				owner.otherContacts.clear();
				owner.groups.clear();
				owner.selectedExtras.clear();
				int size_ = BroadcastData.selectedContacts.size();
				for (int a=0; a<size_; a++) 
				{
					ContactData rItem = BroadcastData.selectedContacts.get(a);
					if(rItem != null)
					{
						String rNo = rItem.getNumber();
						String rName = rItem.getName();
						String number = owner.searchEdit.getText().toString();
						// For example, "jo" matches "John" ignoring case, and "12" matches any
						// number containing "12".
						if(rName.toLowerCase().contains(searchText.toLowerCase()) || (rNo != null && rNo.contains(number)))
						{
							owner.selectedExtras.add(BroadcastData.selectedContacts.get(a));
						}
					}
				}
				if(owner.selectedExtras.size() == 0)
				{
					owner.recyclerView.setVisibility(View.GONE);
					owner.emptyText.setVisibility(View.VISIBLE);
				}
				else
				{
					owner.recyclerView.setVisibility(View.VISIBLE);
					owner.emptyText.setVisibility(View.GONE);
				}
				// searchText is passed so matching name parts are highlighted in the new adapter.
				BroadcastFragment.adapter = owner.new ContactsAdapter(owner.selectedExtras,searchText);
				owner.recyclerView.setAdapter(BroadcastFragment.adapter);
			}
			else
			{
				BroadcastFragment.adapter = owner.new ContactsAdapter(BroadcastData.selectedContacts,null);
				owner.recyclerView.setAdapter(BroadcastFragment.adapter);
				owner.recyclerView.setVisibility(View.VISIBLE);
				owner.emptyText.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}
}
