/*
 * Filters ChatListFragment2's contact lists as its search field changes. A non-empty trimmed query
 * clears the five result lists and refills them by case-insensitive substring match on names, and
 * for contacts also on numbers. The "coworker" tab searches GroupCreateActivity.memberList instead
 * of the recent, group, friend and favourite lists. The results decide whether the list or the
 * empty text shows, and a new ContactAdapter is built from the filtered recent, friend and
 * favourite lists plus the query. An empty query restores an adapter over the full lists.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher22
		implements TextWatcher {
	final ChatListFragment2 owner;

	SearchTextWatcher22(ChatListFragment2 fragment) {
		owner = fragment;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence charSequence,
			int start, int count, int after) {
	}

	public void onTextChanged(CharSequence charSequence, int start,
			int before, int count) {
		// Nothing happens while the fragment has no search field.
		if (this.owner.searchInput != null) {
			String query;
			if ((this.owner.userKey != null)
					&& (!this.owner.userKey.equals(""))) {
				query = this.owner.searchInput.getText().toString().trim();
			} else {
				query = this.owner.searchInput.getText().toString().trim();
			}
			// Input of only whitespace trims to empty and takes the unfiltered branch below.
			if (query.length() > 0) {
				this.owner.filteredFriends.clear();
				this.owner.searchGroups.clear();
				this.owner.filteredRecent.clear();
				this.owner.filteredFavorites.clear();
				this.owner.filteredGroups.clear();
				// friendsTag must not be null, since equalsIgnoreCase is called on it; "coworker"
				// in any letter case selects the member search.
				if (!this.owner.friendsTag.equalsIgnoreCase("coworker")) {
					int recentCount = this.owner.recentContacts.size();
					for (int j = 0; j < recentCount; j++) {
						ContactData contact = this.owner.recentContacts
								.get(j);
						if (contact != null) {
							String number = contact.getNumber();
							String name = contact.getName();
							String rawQuery = this.owner.searchInput.getText()
									.toString();
							// Names are lower-cased and matched against the trimmed query; numbers
							// are matched exactly against the untrimmed text. Typing " ann"
							// matches the name "Joanna", but a number only if it contains " ann"
							// with the space. getName must not return null.
							if ((name.toLowerCase().contains(query.toLowerCase()))
									|| ((number != null) && (number
											.contains(rawQuery)))) {
								this.owner.filteredRecent.add(this.owner.recentContacts
										.get(j));
							}
						}
					}
					int groupCount = this.owner.groups.size();
					for (int j = 0; j < groupCount; j++) {
						GroupData group = this.owner.groups.get(j);
						if (group != null) {
							this.owner.searchInput.getText().toString();
							// Groups are matched by name only, and group names must not be null.
							if (group.getGroupName().toLowerCase()
									.contains(query.toLowerCase())) {
								this.owner.searchGroups.add(group);
							}
						}
					}
					int friendCount = this.owner.friendContacts.size();
					for (int j = 0; j < friendCount; j++) {
						ContactData contact = this.owner.friendContacts
								.get(j);
						if (contact != null) {
							String number = contact.getNumber();
							String name = contact.getName();
							String rawQuery = this.owner.searchInput.getText()
									.toString();
							if ((name.toLowerCase().contains(query.toLowerCase()))
									|| ((number != null) && (number
											.contains(rawQuery)))) {
								this.owner.filteredFriends
										.add(this.owner.friendContacts.get(j));
							}
						}
					}
					int favoriteCount = this.owner.favoriteContacts.size();
					for (int j = 0; j < favoriteCount; j++) {
						ContactData contact = this.owner.favoriteContacts
								.get(j);
						if (contact != null) {
							String number = contact.getNumber();
							String name = contact.getName();
							String rawQuery = this.owner.searchInput.getText()
									.toString();
							if ((name.toLowerCase().contains(query.toLowerCase()))
									|| ((number != null) && (number
											.contains(rawQuery)))) {
								this.owner.filteredFavorites
										.add(this.owner.favoriteContacts.get(j));
							}
						}
					}
				} else {
					// Member matches go into filteredGroups; the other four result lists stay
					// empty on this tab.
					int memberCount = GroupCreateActivity.memberList.size();
					int j = 0;
					while (j < memberCount) {
						ContactData contact = GroupCreateActivity.memberList
								.get(j);
						if (contact != null) {
							String number = contact.getNumber();
							String name = contact.getName();
							String rawQuery = this.owner.searchInput.getText()
									.toString();
							if ((name.toLowerCase().contains(query.toLowerCase()))
									|| ((number != null) && (number
											.contains(rawQuery)))) {
								this.owner.filteredGroups
										.add(GroupCreateActivity.memberList
												.get(j));
							}
						}
						j++;
					}
				}
				// The empty view shows only when every result list is empty.
				if ((this.owner.searchGroups != null)
						&& (this.owner.searchGroups.size() == 0)
						&& (this.owner.filteredFriends != null)
						&& (this.owner.filteredFriends.size() == 0)
						&& (this.owner.filteredRecent != null)
						&& (this.owner.filteredRecent.size() == 0)
						&& (this.owner.filteredFavorites != null)
						&& (this.owner.filteredFavorites.size() == 0)
						&& (this.owner.filteredGroups != null)
						&& (this.owner.filteredGroups.size() == 0)) {
					this.owner.recyclerView.setVisibility(View.GONE);
					this.owner.emptyText.setVisibility(View.VISIBLE);
				} else {
					this.owner.recyclerView.setVisibility(View.VISIBLE);
					this.owner.emptyText.setVisibility(View.GONE);
				}
				// A new adapter is built on every change, with the query passed along with the
				// three filtered lists.
				this.owner.adapter = this.owner.new ContactAdapter(
						this.owner.filteredRecent,
						this.owner.filteredFriends,
						this.owner.filteredFavorites, query);
				this.owner.recyclerView
						.setAdapter(this.owner.adapter);
			} else {
				// A null query over the full lists shows everything, and the list is made visible
				// even if those lists are empty.
				this.owner.adapter = this.owner.new ContactAdapter(this.owner.recentContacts,
						this.owner.friendContacts, this.owner.favoriteContacts,
						null);
				this.owner.recyclerView.setAdapter(this.owner.adapter);
				this.owner.recyclerView.setVisibility(View.VISIBLE);
				this.owner.emptyText.setVisibility(View.GONE);
			}
		}
	}
}
