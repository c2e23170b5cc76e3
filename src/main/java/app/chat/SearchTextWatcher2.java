/*
 * Refilters FriendsFragment's lists on each edit of searchBox and installs a new adapter. For a
 * non-empty trimmed query, it clears the five result lists and refills them. Outside "coworker"
 * mode, recentChats fills invitedList, groupList fills groups, friendsList fills pendingList and
 * displayList fills selectedList. In "coworker" mode, BroadcastData.selectedContacts fills
 * blockedList. An empty query restores the full lists.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher2 implements TextWatcher {

    final FriendsFragment host;

    SearchTextWatcher2(FriendsFragment host) {
        this.host = host;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The query is read from searchBox itself, not from the CharSequence argument.
        if (host.searchBox != null) {

            String searchText = host.searchBox.getText().toString().trim();

            // Whitespace-only input trims to empty, so "   " restores the full lists.
            if (searchText.length() > 0) {

                // These lists are reused between keystrokes, so clearing first keeps earlier
                // matches from piling up.
                host.pendingList.clear();
                host.groups.clear();
                host.invitedList.clear();
                host.selectedList.clear();
                host.blockedList.clear();
                // The match ignores case, so "Coworker" also selects the coworker branch.
                // filterType must be non-null here.
                if(!host.filterType.equalsIgnoreCase("coworker")) {
                    for (int i = 0; i < host.recentChats.size(); i++) {

                        ContactData contactData = host.recentChats.get(i);

                        if (contactData != null) {
                            final String checkNumber = contactData.getNumber();
                            String name = contactData.getName();
                            // The number match uses the trimmed box text and the name match uses
                            // the trimmed, lowercased text. With " 12", both the name test and the
                            // number test look for "12".
                            String number = host.searchBox.getText()
                                    .toString().trim();
                            // A contact matches if its name contains the query ignoring case, or
                            // its number contains the trimmed text. For example, "ann" matches
                            // "Joanne". A null number just skips the number test, but getName must
                            // not return null.
                            if (name.toLowerCase().contains(searchText.toLowerCase())
                                    || (checkNumber != null && checkNumber
                                    .contains(number))) {
                                host.invitedList.add(host.recentChats.get(i));
                            }
                        }
                    }

                    // Groups match on name only, ignoring case, so "team" matches "Sales Team".
                    for (int i = 0; i < host.groupList.size(); i++) {

                        GroupData groupDatar = host.groupList.get(i);

                        if (groupDatar != null) {
                            final String checkName = groupDatar.getGroupName();
                            String n_n = host.searchBox.getText().toString();

                            if (checkName.toLowerCase().contains(searchText.toLowerCase())) {
                                host.groups.add(groupDatar);
                            }
                        }
                    }

                    // Uses the same name-or-number rule as recentChats, writing matches into
                    // pendingList.
                    for (int i = 0; i < host.friendsList.size(); i++) {

                        ContactData contactData = host.friendsList.get(i);

                        if (contactData != null) {
                            final String checkNumber = contactData.getNumber();
                            String name = contactData.getName();
                            String number = host.searchBox.getText()
                                    .toString().trim();
                            if (name.toLowerCase().contains(searchText.toLowerCase())
                                    || (checkNumber != null && checkNumber
                                    .contains(number))) {
                                host.pendingList.add(host.friendsList.get(i));
                            }
                        }
                    }

                    // Uses the same rule for displayList, writing matches into selectedList.
                    for (int i = 0; i < host.displayList.size(); i++) {

                        ContactData contactData = host.displayList.get(i);

                        if (contactData != null) {
                            final String checkNumber = contactData.getNumber();
                            String name = contactData.getName();
                            String number = host.searchBox.getText()
                                    .toString().trim();

                            if (name.toLowerCase().contains(searchText.toLowerCase())
                                    || (checkNumber != null && checkNumber
                                    .contains(number))) {
                                host.selectedList.add(host.displayList.get(i));
                            }
                        }
                    }
                } else {
                    // In coworker mode only the broadcast's selected contacts are searched, so the
                    // other four result lists stay empty.
                    for (int i = 0; i < BroadcastData.selectedContacts.size(); i++) {

                        ContactData contactData = BroadcastData.selectedContacts.get(i);

                        if (contactData != null) {
                            final String checkNumber = contactData.getNumber();
                            String name = contactData.getName();
                            String number = host.searchBox.getText()
                                    .toString().trim();

                            if (name.toLowerCase().contains(searchText.toLowerCase())
                                    || (checkNumber != null && checkNumber
                                    .contains(number))) {
                                host.blockedList.add(BroadcastData.selectedContacts.get(i));
                            }
                        }
                    }
                }
                // The empty view shows only when all five result lists are empty. groups and
                // blockedList count here even though they are not passed to the adapter below.
                if ((host.groups != null && host.groups.size() == 0)
                        && (host.pendingList != null && host.pendingList.size() == 0)
                        && (host.invitedList != null && host.invitedList.size() == 0)
                        && (host.selectedList != null && host.selectedList.size() == 0)
                        && (host.blockedList != null && host.blockedList.size() == 0)) {

                    host.recyclerView.setVisibility(View.GONE);
                    host.emptyView.setVisibility(View.VISIBLE);

                } else {
                    host.recyclerView.setVisibility(View.VISIBLE);
                    host.emptyView.setVisibility(View.GONE);
                }
                // FriendsFragment.adapter is static, and each keystroke replaces it with a new
                // adapter over the three filtered lists and the query text.
                FriendsFragment.adapter = host.new FriendsAdapter(host.invitedList,
                        host.pendingList, host.selectedList, searchText);
                host.recyclerView.setAdapter(FriendsFragment.adapter);
            } else {

                // Same unfiltered adapter, null query and visibility as SearchMenuListener's
                // collapse handler.
                FriendsFragment.adapter = host.new FriendsAdapter(host.recentChats,
                        host.friendsList, host.displayList, null);
                host.recyclerView.setAdapter(FriendsFragment.adapter);
                host.recyclerView.setVisibility(View.VISIBLE);

                host.emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
