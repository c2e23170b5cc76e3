package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the contact search box. Each change re-filters the owner's lists and installs a fresh
 * ContactAdapter.
 */
class SearchTextWatcher22
		implements TextWatcher {
	final ChatListFragment2 owner;

	SearchTextWatcher22(ChatListFragment2 paramChatListFragment) {
		owner = paramChatListFragment;
	}

	public void afterTextChanged(Editable paramEditable) {
	}

	public void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
		// Only the trimmed text decides whether a search runs, so whitespace alone restores the
		// full lists.
		if (this.owner.searchInput != null) {
			String str;
			if ((this.owner.userKey != null)
					&& (!this.owner.userKey.equals(""))) {
				str = this.owner.searchInput.getText().toString().trim();
			} else {
				str = this.owner.searchInput.getText().toString().trim();
			}
			if (str.length() > 0) {
				// Every result list is cleared first, so results never carry over from the
				// previous query.
				this.owner.filteredFriends.clear();
				this.owner.searchGroups.clear();
				this.owner.filteredRecent.clear();
				this.owner.filteredFavorites.clear();
				this.owner.filteredGroups.clear();
				// In "coworker" mode only the group-creation member list is searched; otherwise
				// recent, groups, friends and favorites are searched.
				if (!this.owner.friendsTag.equalsIgnoreCase("coworker")) {
					int i = this.owner.recentContacts.size();
					for (int j = 0; j < i; j++) {
						ContactData localContactData = (ContactData) this.owner.recentContacts
								.get(j);
						if (localContactData != null) {
							String str2 = localContactData.getNumber();
							String str3 = localContactData.getName();
							String str4 = this.owner.searchInput.getText()
									.toString();
							// Names match case-insensitively against the trimmed query. Numbers
							// match against the raw, untrimmed text, so "555 " matches no number.
							if ((str3.toLowerCase().contains(str.toLowerCase()))
									|| ((str2 != null) && (str2
											.contains(str4)))) {
								this.owner.filteredRecent.add(this.owner.recentContacts
										.get(j));
							}
						}
					}
					int m = this.owner.groups.size();
					for (int i1 = 0; i1 < m; i1++) {
						GroupData localGroupData = (GroupData) this.owner.groups.get(i1);
						if (localGroupData != null) {
							this.owner.searchInput.getText().toString();
							// Groups match by name only, case-insensitively.
							if (localGroupData.getGroupName().toLowerCase()
									.contains(str.toLowerCase())) {
								this.owner.searchGroups.add(localGroupData);
							}
						}
					}
					int i2 = this.owner.friendContacts.size();
					for (int i3 = 0; i3 < i2; i3++) {
						ContactData localContactData = (ContactData) this.owner.friendContacts
								.get(i3);
						if (localContactData != null) {
							String str7 = localContactData.getNumber();
							String str8 = localContactData.getName();
							String str9 = this.owner.searchInput.getText()
									.toString();
							if ((str8.toLowerCase().contains(str.toLowerCase()))
									|| ((str7 != null) && (str7
											.contains(str9)))) {
								this.owner.filteredFriends
										.add(this.owner.friendContacts.get(i3));
							}
						}
					}
					int i4 = this.owner.favoriteContacts.size();
					for (int i5 = 0; i5 < i4; i5++) {
						ContactData localContactData = (ContactData) this.owner.favoriteContacts
								.get(i5);
						if (localContactData != null) {
							String str10 = localContactData.getNumber();
							String str11 = localContactData.getName();
							String str12 = this.owner.searchInput.getText()
									.toString();
							if ((str11.toLowerCase().contains(str.toLowerCase()))
									|| ((str10 != null) && (str10
											.contains(str12)))) {
								this.owner.filteredFavorites
										.add(this.owner.favoriteContacts.get(i5));
							}
						}
					}
				} else {
					int i = GroupCreateActivity.memberList.size();
					int j = 0;
					while (j < i) {
						ContactData localContactData = (ContactData) GroupCreateActivity.memberList
								.get(j);
						if (localContactData != null) {
							String str1 = localContactData.getNumber();
							String str5 = localContactData.getName();
							String str6 = this.owner.searchInput.getText()
									.toString();
							if ((str5.toLowerCase().contains(str.toLowerCase()))
									|| ((str1 != null) && (str1
											.contains(str6)))) {
								this.owner.filteredGroups
										.add((ContactData) GroupCreateActivity.memberList
												.get(j));
							}
						}
						j++;
					}
				}
				// The empty view shows only when every result list is empty. Visibility 8 is
				// View.GONE and 0 is View.VISIBLE.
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
					this.owner.recyclerView.setVisibility(8);
					this.owner.emptyText.setVisibility(0);
				} else {
					this.owner.recyclerView.setVisibility(0);
					this.owner.emptyText.setVisibility(8);
				}
				// The query is passed on so the adapter gets the search term along with the three
				// filtered contact lists.
				this.owner.adapter = this.owner.new ContactAdapter(
						this.owner.filteredRecent,
						this.owner.filteredFriends,
						this.owner.filteredFavorites, str);
				this.owner.recyclerView
						.setAdapter(this.owner.adapter);
			} else {
				// Empty query: back to the full lists with a null query, and the list is always
				// visible.
				this.owner.adapter = this.owner.new ContactAdapter(this.owner.recentContacts,
						this.owner.friendContacts, this.owner.favoriteContacts,
						null);
				this.owner.recyclerView.setAdapter(this.owner.adapter);
				this.owner.recyclerView.setVisibility(0);
				this.owner.emptyText.setVisibility(8);
			}
		}
	}
}
