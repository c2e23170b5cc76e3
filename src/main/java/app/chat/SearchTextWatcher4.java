/*
 * Filters FriendsFragment2's contact lists as the search text changes and installs a new adapter
 * over the matches. In "coworker" mode friendContacts is scanned into pendingContacts; otherwise
 * recent, selected and cached contacts are scanned into favorite, blocked and suggested lists. An
 * empty query clears every result list and restores the adapter over the full lists. The
 * empty-result hint is shown or hidden after each pass, and any exception is only printed.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class SearchTextWatcher4 implements TextWatcher {
    final FriendsFragment2 owner;

    SearchTextWatcher4(FriendsFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // Nothing happens until both the search field and the list view exist.
            if (!(owner.searchEdit == null || owner.recyclerView == null)) {
                // A query of only spaces counts as empty and takes the restore path below.
                if (owner.searchEdit.getText().toString().trim().length() > 0) {
                    String searchText = owner.searchEdit.getText().toString().trim();
                    // Result lists are cleared before each pass so matches from the previous query
                    // do not carry over; only favoriteContacts is checked for null.
                    if (owner.favoriteContacts != null) {
                        owner.favoriteContacts.clear();
                    }
                    owner.blockedContacts.clear();
                    owner.suggestedContacts.clear();
                    owner.pendingContacts.clear();
                    // filterMode is compared ignoring case, so "Coworker" also selects this
                    // branch; filterMode must not be null.
                    if (owner.filterMode.equalsIgnoreCase("coworker")) {
                        int pendingSize = owner.friendContacts.size();
                        for (int i = 0; i < pendingSize; i++) {
                            ContactData contactData = owner.friendContacts.get(i);
                            if (contactData != null) {
                                String number = contactData.getNumber();
                                String name = contactData.getName();
                                String searchEditText = owner.searchEdit.getText().toString();
                                // A contact matches if its name contains the trimmed query,
                                // ignoring case with English rules, or its number contains the
                                // trimmed query. For example, typing " 55" matches a name or a
                                // number containing "55". Names must not be null here.
                                if (name.toLowerCase(Locale.ENGLISH).contains(searchEditText.toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(searchEditText.trim()))) {
                                    owner.pendingContacts.add(owner.friendContacts.get(i));
                                }
                            }
                        }
                        // In this mode the hint depends only on whether pendingContacts found any
                        // match.
                        if (owner.pendingContacts != null && owner.pendingContacts.size() == 0) {
                            owner.emptyHint.setVisibility(View.VISIBLE);
                        } else {
                            owner.emptyHint.setVisibility(View.GONE);
                        }
                    } else {
                        // Recent contacts that match are collected into favoriteContacts.
                        int favoriteSize = owner.recentContacts.size();
                        for (int i = 0; i < favoriteSize; i++) {
                            ContactData userContactDTO = owner.recentContacts.get(i);
                            if (userContactDTO != null) {
                                String number = userContactDTO.getNumber();
                                String name = userContactDTO.getName();
                                String searchEditText = owner.searchEdit.getText().toString();
                                if (name.toLowerCase(Locale.ENGLISH).contains(searchEditText.toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(searchEditText.trim()))) {
                                    owner.favoriteContacts.add(owner.recentContacts.get(i));
                                }
                            }
                        }
                        // Selected contacts that match are collected into blockedContacts.
                        int selectedSize = owner.selectedContacts.size();
                        for (int i = 0; i < selectedSize; i++) {
                            ContactData contactData = owner.selectedContacts.get(i);
                            if (contactData != null) {
                                String number = contactData.getNumber();
                                String name = contactData.getName();
                                String searchEditText = owner.searchEdit.getText().toString();
                                if (name.toLowerCase(Locale.ENGLISH).contains(searchEditText.toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(searchEditText.trim()))) {
                                    owner.blockedContacts.add(owner.selectedContacts.get(i));
                                }
                            }
                        }
                        // Cached contacts that match are collected into suggestedContacts.
                        int sectionSize = owner.cachedContacts.size();
                        for (int i = 0; i < sectionSize; i++) {
                            ContactData userContactDTO = owner.cachedContacts.get(i);
                            if (userContactDTO != null) {
                                String number = userContactDTO.getNumber();
                                String name = userContactDTO.getName();
                                String searchEditText = owner.searchEdit.getText().toString();
                                if (name.toLowerCase(Locale.ENGLISH).contains(searchEditText.toLowerCase(Locale.ENGLISH).trim()) || (number != null && number.contains(searchEditText.trim()))) {
                                    owner.suggestedContacts.add(owner.cachedContacts.get(i));
                                }
                            }
                        }
                        // The hint is shown only when all three result lists are non-null and
                        // empty; one match in any list hides it.
                        if (!(owner.favoriteContacts == null || owner.favoriteContacts.size() != 0 || owner.blockedContacts == null || owner.blockedContacts.size() != 0 || owner.suggestedContacts == null || owner.suggestedContacts.size() != 0)) {
                            owner.emptyHint.setVisibility(View.VISIBLE);
                        } else {
                            owner.emptyHint.setVisibility(View.GONE);
                        }
                    }
                    // The arguments follow the unfiltered order selected, cached, recent, and the
                    // trimmed query is passed along.
                    owner.adapter = owner.new FriendsAdapter(owner.blockedContacts, owner.suggestedContacts, owner.favoriteContacts, searchText);
                    owner.recyclerView.setAdapter(owner.adapter);
                    return;
                }
                // Empty query: hint hidden, all result lists cleared, and a new adapter built over
                // the full lists with a null query.
                owner.emptyHint.setVisibility(View.GONE);
                if (owner.favoriteContacts != null) {
                    owner.favoriteContacts.clear();
                }
                owner.suggestedContacts.clear();
                owner.blockedContacts.clear();
                owner.pendingContacts.clear();
                owner.adapter = owner.new FriendsAdapter(owner.selectedContacts, owner.cachedContacts, owner.recentContacts, null);
                owner.recyclerView.setAdapter(owner.adapter);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Filtering runs only in afterTextChanged; this callback is left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Left empty; the whole query is read again in afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
