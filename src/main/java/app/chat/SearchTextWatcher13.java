/*
 * Filters the forward picker's lists as the search text changes. Only onTextChanged acts: it
 * rereads and trims searchText instead of using the callback arguments, then clears and refills
 * five filtered lists by substring match. It then switches between the list and the empty view and
 * sets a new ContactListAdapter. On the tab named "coworker" it searches nearbyUsers only. Other
 * tabs search recentChats, groups, favorites and suggestedContacts.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher13 implements TextWatcher {
  final ForwardPickerFragment fragment;

  SearchTextWatcher13(final ForwardPickerFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void afterTextChanged(final Editable s) {
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
  }

  @Override
  public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
    // Trimming means a query of only spaces counts as empty and restores the full list in the else
    // branch.
    final String query = this.fragment.searchText.getText().toString().trim();
    if (query.length() > 0) {
      // Cleared again by the search collapse listener.
      this.fragment.needsRefresh = true;
      // All five lists are cleared on each change so results from the previous keystroke do not
      // accumulate.
      this.fragment.filteredFavorites.clear();
      this.fragment.filteredGroups.clear();
      this.fragment.filteredRecent.clear();
      this.fragment.filteredFriends.clear();
      this.fragment.filteredSuggested.clear();
      // The comparison ignores case, so "Coworker" also selects the nearby-only search.
      if (!this.fragment.tabName.equalsIgnoreCase("coworker")) {
        final int size = this.fragment.recentChats.size();
        int n;
        int listSize;
        String s;
        String favoriteNumberQuery;
        for (n = 0; n < size; ++n) {
          final ContactData contactData = this.fragment.recentChats.get(n);
          // Null entries are skipped, but the name must not be null or toLowerCase throws.
          if (contactData != null) {
            final String number = contactData.getNumber();
            final String name = contactData.getName();
            final String recentNumberQuery = this.fragment.searchText.getText().toString().trim();
            // Names are compared lowercase against the trimmed query, and numbers against the
            // trimmed text. For example, "555 " with a trailing space can match a name or a
            // number containing "555".
            if (name.toLowerCase().contains(query.toLowerCase()) || (number != null && number.contains(recentNumberQuery))) {
              this.fragment.filteredRecent.add(this.fragment.recentChats.get(n));
            }
          }
        }
        // Groups match on name only. They have no number test.
        listSize = this.fragment.groups.size();
        for (n = 0; n < listSize; ++n) {
          final GroupData groupData = this.fragment.groups.get(n);
          if (groupData != null) {
            s = groupData.getGroupName();
            this.fragment.searchBar.getText().toString();
            if (s.toLowerCase().contains(query.toLowerCase())) {
              this.fragment.filteredGroups.add(groupData);
            }
          }
        }
        listSize = this.fragment.favorites.size();
        for (n = 0; n < listSize; ++n) {
          final ContactData contactData2 = this.fragment.favorites.get(n);
          if (contactData2 != null) {
            final String number2 = contactData2.getNumber();
            s = contactData2.getName();
            favoriteNumberQuery = this.fragment.searchText.getText().toString().trim();
            if (s.toLowerCase().contains(query.toLowerCase()) || (number2 != null && number2.contains(favoriteNumberQuery))) {
              this.fragment.filteredFavorites.add(this.fragment.favorites.get(n));
            }
          }
        }
        // Matches from suggestedContacts go into filteredFriends, not filteredSuggested.
        listSize = this.fragment.suggestedContacts.size();
        for (n = 0; n < listSize; ++n) {
          final ContactData contactData3 = this.fragment.suggestedContacts.get(n);
          if (contactData3 != null) {
            final String number3 = contactData3.getNumber();
            final String name2 = contactData3.getName();
            final String suggestedNumberQuery = this.fragment.searchText.getText().toString().trim();
            if (name2.toLowerCase().contains(query.toLowerCase()) || (number3 != null && number3.contains(suggestedNumberQuery))) {
              this.fragment.filteredFriends.add(this.fragment.suggestedContacts.get(n));
            }
          }
        }
      }
      else {
        // On the coworker tab, nearbyUsers matches are the only ones collected, into
        // filteredSuggested.
        final int size2 = this.fragment.nearbyUsers.size();
        for (int i = 0; i < size2; ++i) {
          final ContactData contactData4 = this.fragment.nearbyUsers.get(i);
          if (contactData4 != null) {
            final String number4 = contactData4.getNumber();
            final String name3 = contactData4.getName();
            final String nearbyNumberQuery = this.fragment.searchText.getText().toString().trim();
            if (name3.toLowerCase().contains(query.toLowerCase()) || (number4 != null && number4.contains(nearbyNumberQuery))) {
              this.fragment.filteredSuggested.add(this.fragment.nearbyUsers.get(i));
            }
          }
        }
      }
      // The list is hidden only when all five filtered lists are empty. For example, a query like
      // "zz" matching nothing anywhere shows the empty view.
      if (this.fragment.filteredGroups != null && this.fragment.filteredGroups.size() == 0 && this.fragment.filteredFavorites != null && this.fragment.filteredFavorites.size() == 0 && this.fragment.filteredRecent != null && this.fragment.filteredRecent.size() == 0 && this.fragment.filteredFriends != null && this.fragment.filteredFriends.size() == 0 && this.fragment.filteredSuggested != null && this.fragment.filteredSuggested.size() == 0) {
        this.fragment.chatListView.setVisibility(View.GONE);
        this.fragment.emptyView.setVisibility(View.VISIBLE);
      }
      else {
        this.fragment.chatListView.setVisibility(View.VISIBLE);
        this.fragment.emptyView.setVisibility(View.GONE);
      }
      // Only filteredRecent, filteredFavorites and filteredFriends are passed to this adapter.
      // filteredGroups and filteredSuggested count only toward the empty check above.
      // fragment.contactAdapter is not replaced here.
      final ForwardPickerFragment.ContactListAdapter filteredAdapter = this.fragment.new ContactListAdapter(this.fragment.filteredRecent, this.fragment.filteredFavorites, this.fragment.filteredFriends, query);
      this.fragment.chatListView.setAdapter(filteredAdapter);
    }
    else {
      // Rebuilds the unfiltered adapter, the same way the collapse listener does, and stores it in
      // contactAdapter.
      this.fragment.contactAdapter = this.fragment.new ContactListAdapter(this.fragment.recentChats, this.fragment.favorites, this.fragment.suggestedContacts, null);
      this.fragment.chatListView.setAdapter(this.fragment.contactAdapter);
      this.fragment.chatListView.setVisibility(View.VISIBLE);
      this.fragment.emptyView.setVisibility(View.GONE);
    }
  }
}
