/*
 * Filters the forward screen's contacts, groups and recent chats as the query changes, writing the
 * results into lists owned by ForwardFragment. Which lists are searched depends on coworkerLabel:
 * for "coworker" only recent chats are searched, otherwise selected contacts, selected groups, all
 * contacts and other contacts. An empty query restores the recent-contacts adapter and hides the
 * empty view.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Re-runs the forward-screen search on every keystroke and installs a new ContactAdapter.
 */
class FilterTextWatcher2 implements TextWatcher {
    final  ForwardFragment forwardFragment;

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    FilterTextWatcher2(ForwardFragment forwardFragment2) {
        this.forwardFragment = forwardFragment2;
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String strGroupName;
        // With no own number stored, the query is read from headerView; otherwise it is read from
        // searchField.
        if (this.forwardFragment.ownNumber == null || this.forwardFragment.ownNumber.equals("")) {
            strGroupName = this.forwardFragment.headerView.getText().toString().trim();
        } else {
            strGroupName = this.forwardFragment.searchField.getText().toString().trim();
        }
        if (strGroupName.length() > 0) {
            // Marks the fragment as showing search results; SearchMenuListener13 clears this flag
            // when the search item collapses.
            this.forwardFragment.needsRefresh = true;
            // All five result lists are emptied first, so matches from the previous keystroke do
            // not linger.
            this.forwardFragment.filteredContacts.clear();
            this.forwardFragment.pendingGroups.clear();
            this.forwardFragment.pendingContacts.clear();
            this.forwardFragment.filteredGroups.clear();
            this.forwardFragment.filteredChats.clear();
            // coworkerLabel must be non-null. Any value other than "coworker", ignoring case,
            // searches the four non-chat lists.
            if (!this.forwardFragment.coworkerLabel.equalsIgnoreCase("coworker")) {
                for (int i = 0; i < this.forwardFragment.selectedContacts.size(); i++) {
                    ContactData nameContacts = this.forwardFragment.selectedContacts.get(i);
                    if (nameContacts != null) {
                        String strPhone = nameContacts.getNumber();
                        String strContact = nameContacts.getName();
                        // Name checks use the trimmed, lower-cased query. Phone checks use the
                        // trimmed query as typed, from whichever view it was read.
                        String strQuery = strGroupName;
                        // For example, the query "ann" matches the name "Joanna", and the query
                        // "555" matches the number "+1 555 0100".
                        if (strContact.toLowerCase().contains(strGroupName.toLowerCase()) || (strPhone != null && strPhone.contains(strQuery))) {
                            this.forwardFragment.pendingContacts.add(this.forwardFragment.selectedContacts.get(i));
                        }
                    }
                }
                for (int j = 0; j < this.forwardFragment.selectedGroups.size(); j++) {
                    GroupData groupData = this.forwardFragment.selectedGroups.get(j);
                    // Groups are matched on their name only, case-insensitively.
                    if (groupData != null && groupData.getGroupName().toLowerCase().contains(strGroupName.toLowerCase())) {
                        this.forwardFragment.pendingGroups.add(groupData);
                    }
                }
                for (int k = 0; k < this.forwardFragment.allContacts.size(); k++) {
                    ContactData nameContacts2 = this.forwardFragment.allContacts.get(k);
                    // Contacts from allContacts and otherContacts are matched on name only;
                    // numbers are not compared.
                    if (nameContacts2 != null && nameContacts2.getName().toLowerCase().contains(strGroupName.toLowerCase())) {
                        this.forwardFragment.filteredContacts.add(this.forwardFragment.allContacts.get(k));
                    }
                }
                for (int k2 = 0; k2 < this.forwardFragment.otherContacts.size(); k2++) {
                    ContactData nameContacts3 = this.forwardFragment.otherContacts.get(k2);
                    if (nameContacts3 != null) {
                        nameContacts3.getNumber();
                        if (nameContacts3.getName().toLowerCase().contains(strGroupName.toLowerCase())) {
                            // Matching entries from otherContacts are collected into
                            // filteredGroups.
                            this.forwardFragment.filteredGroups.add(this.forwardFragment.otherContacts.get(k2));
                        }
                    }
                }
            } else {
                // Coworker mode searches only recent chats, by name or number, and collects
                // matches into filteredChats.
                for (int l = 0; l < this.forwardFragment.recentContacts.size(); l++) {
                    ContactData nameContacts4 = this.forwardFragment.recentContacts.get(l);
                    if (nameContacts4 != null) {
                        String strPhone3 = nameContacts4.getNumber();
                        String strContact3 = nameContacts4.getName();
                        String strQuery3 = strGroupName;
                        if (strContact3.toLowerCase().contains(strGroupName.toLowerCase()) || (strPhone3 != null && strPhone3.contains(strQuery3))) {
                            this.forwardFragment.filteredChats.add(this.forwardFragment.recentContacts.get(l));
                        }
                    }
                }
            }
            // Show the empty view only when no list has any match
            if (this.forwardFragment.pendingGroups == null || this.forwardFragment.pendingGroups.size() != 0 || this.forwardFragment.filteredContacts == null || this.forwardFragment.filteredContacts.size() != 0 || this.forwardFragment.pendingContacts == null || this.forwardFragment.pendingContacts.size() != 0 || this.forwardFragment.filteredGroups == null || this.forwardFragment.filteredGroups.size() != 0 || this.forwardFragment.filteredChats == null || this.forwardFragment.filteredChats.size() != 0) {
                this.forwardFragment.recyclerView.setVisibility(View.VISIBLE);
                this.forwardFragment.emptyView.setVisibility(View.GONE);
            } else {
                this.forwardFragment.recyclerView.setVisibility(View.GONE);
                this.forwardFragment.emptyView.setVisibility(View.VISIBLE);
            }
            // The adapter is built from filteredChats with the query, whichever branch ran; the
            // other result lists are not passed to it here.
            this.forwardFragment.adapter = this.forwardFragment.new ContactAdapter(this.forwardFragment.filteredChats, strGroupName);
            this.forwardFragment.recyclerView.setAdapter(this.forwardFragment.adapter);
            // Returning here skips the empty-query reset below.
            return;
        }
        // An empty query goes back to the recent contacts with a null query, and the list is made
        // visible again.
        this.forwardFragment.adapter = this.forwardFragment.new ContactAdapter(this.forwardFragment.recentContacts, null);
        this.forwardFragment.recyclerView.setAdapter(this.forwardFragment.adapter);
        this.forwardFragment.recyclerView.setVisibility(View.VISIBLE);
        this.forwardFragment.emptyView.setVisibility(View.GONE);
    }
}
