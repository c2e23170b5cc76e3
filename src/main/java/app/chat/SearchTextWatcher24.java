/*
 * Filters ProfileActivity2's contact list after each edit of its search box, replacing the list
 * adapter each time. Matches from allContacts are collected into the activity's pendingUnblock
 * list and shown together with pendingBlock. An empty query shows allContacts with
 * blockedContacts. blockedCountView is shown only when a non-empty query finds nothing, so it acts
 * as the no-results indicator.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class SearchTextWatcher24 implements TextWatcher {
    final  ProfileActivity2 profileActivity;

    SearchTextWatcher24(ProfileActivity2 profileActivity2) {
        this.profileActivity = profileActivity2;
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        try {
            // If either view is gone, only the indicator is hidden and the previous matches are
            // cleared.
            if (this.profileActivity.searchEdit != null && this.profileActivity.listView != null) {
                if (this.profileActivity.searchEdit.getText().toString().trim().length() > 0) {
                    // This query is trimmed for the emptiness test and is passed trimmed to the
                    // adapter.
                    String query = this.profileActivity.searchEdit.getText().toString().trim();
                    if (this.profileActivity.pendingUnblock != null) {
                        // Cleared before refilling, so each edit starts from an empty result list.
                        this.profileActivity.pendingUnblock.clear();
                    }
                    for (int i = 0; i < this.profileActivity.allContacts.size(); i++) {
                        ContactData nameContacts = this.profileActivity.allContacts.get(i);
                        if (nameContacts != null) {
                            String strPhone = nameContacts.getNumber();
                            String strContact = nameContacts.getName();
                            // The untrimmed text is used here. Name matching trims and lower-cases
                            // it in the English locale, while the number check uses it as typed,
                            // so "  555" matches names containing "555" but not the number
                            // "5551234".
                            String strQuery = this.profileActivity.searchEdit.getText().toString();
                            // Match on the contact name (case-insensitive) or on the phone number
                            if (strContact.toLowerCase(Locale.ENGLISH).contains(strQuery.toLowerCase(Locale.ENGLISH).trim()) || (strPhone != null && strPhone.contains(strQuery))) {
                                this.profileActivity.pendingUnblock.add(this.profileActivity.allContacts.get(i));
                            }
                        }
                    }
                    // Visible only when a non-null result list is empty.
                    if (this.profileActivity.pendingUnblock == null || this.profileActivity.pendingUnblock.size() != 0) {
                        this.profileActivity.blockedCountView.setVisibility(View.GONE);
                    } else {
                        this.profileActivity.blockedCountView.setVisibility(View.VISIBLE);
                    }
                    // Filtered mode pairs the matches with pendingBlock and gives the adapter the
                    // query.
                    ProfileActivity2.ContactListAdapter contactListAdapter = this.profileActivity.new ContactListAdapter(this.profileActivity, 0, this.profileActivity.pendingUnblock, this.profileActivity.pendingBlock, query);
                    this.profileActivity.listView.setAdapter(contactListAdapter);
                } else {
                    this.profileActivity.blockedCountView.setVisibility(View.GONE);
                    if (this.profileActivity.pendingUnblock != null) {
                        this.profileActivity.pendingUnblock.clear();
                    }
                    // With an empty query the full contacts are shown with their blocked list and
                    // no query.
                    ProfileActivity2.ContactListAdapter contactListAdapter = this.profileActivity.new ContactListAdapter(this.profileActivity, 0, this.profileActivity.allContacts, this.profileActivity.blockedContacts, null);
                    this.profileActivity.listView.setVisibility(View.VISIBLE);
                    this.profileActivity.listView.setAdapter(contactListAdapter);
                }
            } else {
                this.profileActivity.blockedCountView.setVisibility(View.GONE);
                if (this.profileActivity.pendingUnblock != null) {
                    this.profileActivity.pendingUnblock.clear();
                }
            }
        } catch (IllegalStateException e) {
            // Any exception is only logged, which leaves whatever adapter was set before.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
