/*
 * Filters the activity's contact sections against the search field after each edit and shows the
 * result. A non-empty trimmed query sets isRefreshing and refills five filtered lists from the
 * all, coworker, other, friends and family lists. It then toggles the empty view and installs a
 * panel built from those lists plus the query. An empty query restores the unfiltered panel only
 * while isRefreshing is set, so a field that never held a query keeps its current adapter.
 * Exceptions are printed and swallowed, leaving the last adapter in place.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class HeaderSearchTextWatcher implements TextWatcher {

	final FreeSmsActivity	owner;

	HeaderSearchTextWatcher(
			final FreeSmsActivity owner) {
		this.owner = owner;
	}

	/**
	 * Edits are handled only after they land in afterTextChanged; this callback and the next stay
	 * empty.
	 */
	@Override
	public void onTextChanged(
			final CharSequence s,
			final int start,
			final int before,
			final int count) {
	}

	@Override
	public void beforeTextChanged(
			final CharSequence s,
			final int start,
			final int count,
			final int after) {

	}

	@Override
	public void afterTextChanged(
			final Editable s) {
		try {
			if (owner.searchField != null && owner.swipeRefresh != null) {
				// Whitespace-only text counts as empty, so "   " takes the restore branch below.
				if (owner.searchField.getText().toString().trim().length() > 0) {
					final String name = owner.searchField.getText().toString().trim();
					// Tells the empty-query branch that a filtered panel is showing and must be
					// replaced.
					owner.isRefreshing = true;
					// Only filteredAll is null-checked; the four lists cleared below are used
					// directly and must already exist.
					if (owner.filteredAll != null)
						owner.filteredAll.clear();
					owner.filteredCoworkers.clear();
					owner.filteredFamily.clear();
					owner.filteredRecommended.clear();
					owner.filteredFavorites.clear();
					// Every section uses the same rule. A name matches if it contains the
					// lowercased, trimmed query. A number matches if it contains the trimmed text.
					// For " 555 ", names and numbers are checked for "555". A contact in several
					// sections shows in each section where it matches.
					for (int i = 0, size = owner.contactsList.size(); i < size; i++) {
						final ContactData contact = owner.contactsList.get(i);
						if (contact != null) {
							final String number = contact.getNumber();
							final String contactName = contact.getName();
							// Names compare case-insensitively, so "Ann Lee" matches the query
							// "LEE". A contact with a null name throws here, and the catch below
							// ends the whole filter pass.
							if (contactName.toLowerCase(Locale.ENGLISH).contains(owner.searchField.getText().toString()
									.toLowerCase(Locale.ENGLISH).trim())
									|| (number != null && number.contains(owner.searchField.getText().toString().trim())))
								owner.filteredAll.add(owner.contactsList.get(i));
						}
					}
					for (int i = 0, size = owner.coworkerList.size(); i < size; i++) {
						final ContactData contact = owner.coworkerList.get(i);
						if (contact != null) {
							final String number = contact.getNumber();
							final String contactName = contact.getName();
							if (contactName.toLowerCase(Locale.ENGLISH).contains(owner.searchField.getText().toString()
									.toLowerCase(Locale.ENGLISH).trim())
									|| (number != null && number.contains(owner.searchField.getText().toString().trim())))
								owner.filteredCoworkers.add(owner.coworkerList.get(i));
						}
					}
					for (int i = 0, size = owner.otherContacts.size(); i < size; i++) {
						final ContactData contact = owner.otherContacts.get(i);
						if (contact != null) {
							final String number = contact.getNumber();
							final String contactName = contact.getName();
							if (contactName.toLowerCase(Locale.ENGLISH).contains(owner.searchField.getText().toString()
									.toLowerCase(Locale.ENGLISH).trim())
									|| (number != null && number.contains(owner.searchField.getText().toString().trim())))
								owner.filteredRecommended.add(owner.otherContacts.get(i));
						}
					}
					for (int i = 0, size = owner.friendsList.size(); i < size; i++) {
						final ContactData contact = owner.friendsList.get(i);
						if (contact != null) {
							final String number = contact.getNumber();
							final String contactName = contact.getName();
							if (contactName.toLowerCase(Locale.ENGLISH).contains(owner.searchField.getText().toString()
									.toLowerCase(Locale.ENGLISH).trim())
									|| (number != null && number.contains(owner.searchField.getText().toString().trim())))
								owner.filteredFavorites.add(owner.friendsList.get(i));
						}
					}
					for (int i = 0, size = owner.familyList.size(); i < size; i++) {
						final ContactData contact = owner.familyList.get(i);
						if (contact != null) {
							final String number = contact.getNumber();
							final String contactName = contact.getName();
							if (contactName.toLowerCase(Locale.ENGLISH).contains(owner.searchField.getText().toString()
									.toLowerCase(Locale.ENGLISH).trim())
									|| (number != null && number.contains(owner.searchField.getText().toString().trim())))
								owner.filteredFamily.add(owner.familyList.get(i));
						}
					}
					// The empty view appears only when all five filtered lists came back empty;
					// any single match hides it. The list's own visibility is not changed here.
					if (owner.filteredAll != null
							&& owner.filteredAll.size() == 0
							&& owner.filteredCoworkers != null
							&& owner.filteredCoworkers.size() == 0
							&& owner.filteredRecommended != null
							&& owner.filteredRecommended.size() == 0
							&& owner.filteredFavorites != null
							&& owner.filteredFavorites.size() == 0
							&& owner.filteredFamily != null
							&& owner.filteredFamily.size() == 0)
						owner.emptyView.setVisibility(View.VISIBLE);
					else
						owner.emptyView.setVisibility(View.GONE);
					// Arguments sit in the same positions as the unfiltered call below, so each
					// filtered list takes the place of the list it was built from.
					final FreeSmsActivity.ContactsPanel adp = owner.new ContactsPanel(
							owner.getApplicationContext(), owner.filteredAll, owner.filteredRecommended, false, owner.filteredFavorites,
							owner.filteredFamily, owner.filteredCoworkers, name);
					owner.swipeRefresh.setAdapter(adp);
				} else {
					owner.emptyView.setVisibility(View.GONE);
					// Runs once per cleared search: the flag is reset, so later empty edits skip
					// rebuilding the panel.
					if (owner.isRefreshing) {
						owner.isRefreshing = false;
						if (owner.filteredAll != null)
							owner.filteredAll.clear();
						// Only the all and coworker filtered lists are cleared here; the others
						// keep their last matches until the next query clears them.
						owner.filteredCoworkers.clear();
						final FreeSmsActivity.ContactsPanel adp = owner.new ContactsPanel(owner.getApplicationContext(),
								owner.contactsList, owner.otherContacts, false, owner.friendsList, owner.familyList, owner.coworkerList,
								null);
						owner.swipeRefresh.setAdapter(adp);
					}
				}
			}
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final NullPointerException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
