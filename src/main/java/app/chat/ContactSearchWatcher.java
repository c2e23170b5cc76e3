/*
 * Filters the contact lists of a ContactListFragment as the user types, then installs a new
 * ContactAdapter over the matches with the search text for highlighting. All state it reads and
 * writes lives on the owning fragment and in GroupCreateActivity.memberList. Clearing the text
 * restores the full member list.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ContactSearchWatcher implements TextWatcher
{
	final ContactListFragment owner; // fragment whose contact lists are filtered
	
	ContactSearchWatcher(ContactListFragment fragment) {owner = fragment;}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) 
	{
		// Nothing happens until the options menu has created searchEdit, or after onDestroy has
		// cleared it.
		if(owner.searchEdit != null)
		{
			String searchText;
			// The text comes from the toolbar search field when a company account is set and from
			// searchField otherwise, and it is trimmed before use.
			if(owner.accountId != null && !owner.accountId.equals(""))
				searchText = owner.searchEdit.getText().toString().trim();
			else
				searchText = owner.searchField.getText().toString().trim();
			if(searchText.length() > 0)
			{
				// All five result lists are cleared on every keystroke, so each search starts
				// empty instead of adding to the previous matches.
				owner.filteredPersons.clear();
				owner.filteredGroups.clear();
				owner.filteredCoworkers.clear();
				owner.filteredRecent.clear();
				owner.filteredAll.clear();
				// For any list type other than "coworker", four source lists are filtered into
				// their own result lists. For "coworker", only memberList is filtered, into
				// filteredAll.
				if(!owner.listType.equalsIgnoreCase("coworker"))
				{

					int size_ = owner.coworkerContacts.size();
					for (int a=0; a<size_; a++)
					{
						ContactData rItem = owner.coworkerContacts.get(a);
						if(rItem != null)
						{
							String rNo = rItem.getNumber();
							String rName = rItem.getName();
							String number = owner.searchEdit.getText().toString();
							// A contact matches when its lower-cased name contains the lower-cased
							// search text, or when its number contains the raw search field text.
							// For example, "ann" matches "Joanna", and "555" matches the number
							// "15551234".
							if(rName.toLowerCase().contains(searchText.toLowerCase()) || (rNo != null && rNo.contains(number)))
							{
								owner.filteredCoworkers.add(owner.coworkerContacts.get(a));
							}
						}
					}
					int pSize_ = owner.groups.size();
					for (int a=0; a<pSize_; a++)
					{
						GroupData rItem = owner.groups.get(a);
						if(rItem != null)
						{
							String rName = rItem.getGroupName();
							String number = owner.searchField.getText().toString();
							// Groups match on name only, with the same case-insensitive contains
							// test.
							if(rName.toLowerCase().contains(searchText.toLowerCase()))
							{
								owner.filteredGroups.add(rItem);
							}
						}
					}

					int mSize_ = owner.personContacts.size();
					for (int a=0; a<mSize_; a++)
					{
						ContactData rItem = owner.personContacts.get(a);
						if(rItem != null)
						{
							String rNo = rItem.getNumber();
							String rName = rItem.getName();
							String number = owner.searchEdit.getText().toString();
							if(rName.toLowerCase().contains(searchText.toLowerCase()) || (rNo != null && rNo.contains(number)))
							{
								owner.filteredPersons.add(owner.personContacts.get(a));
							}
						}
					}
					int aSize_ = owner.recentContacts.size();
					for (int a=0; a<aSize_; a++)
					{
						ContactData rItem = owner.recentContacts.get(a);
						if(rItem != null)
						{
							String rNo = rItem.getNumber();
							String rName = rItem.getName();
							String number = owner.searchEdit.getText().toString();
							if(rName.toLowerCase().contains(searchText.toLowerCase()) || (rNo != null && rNo.contains(number)))
							{
								owner.filteredRecent.add(owner.recentContacts.get(a));
							}
						}
					}

				}
				else
				{
					int aSize_ = GroupCreateActivity.memberList.size();
					for (int a=0; a<aSize_; a++)
					{
						ContactData rItem = GroupCreateActivity.memberList.get(a);
						if(rItem != null)
						{  
							String rNo = rItem.getNumber();
							String rName = rItem.getName();
							String number = owner.searchEdit.getText().toString();
							if(rName.toLowerCase().contains(searchText.toLowerCase()) || (rNo != null && rNo.contains(number)))
							{
								owner.filteredAll.add(GroupCreateActivity.memberList.get(a));
							}
						}
					}
				}
					// The empty message is shown only when every result list is empty; one match
					// in any list keeps the RecyclerView visible.
					if((owner.filteredGroups != null && owner.filteredGroups.size() == 0) && (owner.filteredPersons != null && owner.filteredPersons.size() == 0) &&
					 (owner.filteredCoworkers != null && owner.filteredCoworkers.size() == 0) && (owner.filteredRecent != null && owner.filteredRecent.size() == 0) && (owner.filteredAll != null && owner.filteredAll.size() == 0))
					{
						owner.recyclerView.setVisibility(View.GONE);
						owner.emptyView.setVisibility(View.VISIBLE);
					}
					else
					{
						owner.recyclerView.setVisibility(View.VISIBLE);
						owner.emptyView.setVisibility(View.GONE);
					}
	            
				// The adapter shows filteredAll, and passing searchText makes bindContact
				// highlight the matched part of each name.
				owner.contactAdapter = owner.new ContactAdapter(owner.filteredAll,searchText);
				owner.recyclerView.setAdapter(owner.contactAdapter);
			}
			else
			{
				// Empty text after trimming, for example only spaces, brings back the full member
				// list and hides the empty message.
				owner.contactAdapter = owner.new ContactAdapter(GroupCreateActivity.memberList,null);
				owner.recyclerView.setAdapter(owner.contactAdapter);
				owner.recyclerView.setVisibility(View.VISIBLE);
				owner.emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only onTextChanged does any work; the other two TextWatcher callbacks are empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
	}
}
