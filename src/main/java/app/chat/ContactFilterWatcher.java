/*
 * Filters the contacts fragment's lists each time the search text changes, then swaps in a new
 * adapter holding the matches. The owner's listType chooses the sources: "contacts" searches
 * registeredContacts and coworkerList, "invite" searches selectedContacts, and any other value
 * searches nonCoworkerList and mergedContacts. Results go into the owner's shared result lists,
 * which each pass clears first. The searchActive flag records that a filtered adapter is showing,
 * so that clearing the text restores the unfiltered one once. Any exception is printed and ends
 * the pass.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class ContactFilterWatcher implements TextWatcher {
	final ContactsFragment2 owner;
	
	ContactFilterWatcher(ContactsFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			// Without both views the change is ignored and the lists stay as they were.
			if (owner.views.searchField != null && owner.views.recyclerView != null) {
				// A query of only spaces trims to empty and is handled like cleared text.
				if (owner.views.searchField.getText().toString().trim().length() > 0) {
					owner.views.inviteLayout.setVisibility(View.GONE);
					String highlight = owner.views.searchField.getText().toString().trim();
					// Set before filtering so that a later empty query knows it must rebuild the
					// full list.
					owner.searchActive = true;
					if (owner.filteredContacts != null) {
						owner.filteredContacts.clear();
					}
					// All result lists are cleared, even those the chosen listType never fills, so
					// the empty test below sees only this pass's matches.
					owner.friendContacts.clear();
					owner.otherContacts.clear();
					owner.pendingContacts.clear();
					owner.inviteContacts.clear();
					owner.recommendedContacts.clear();

					if (owner.listType.equalsIgnoreCase("contacts")) {
						for (int i = 0, a = owner.registeredContacts.size(); i < a; i++) {
							ContactData contactItem = owner.registeredContacts.get(i);
							if (contactItem != null) {
								String contactNum = contactItem.getNumber();
								String contactName = contactItem.getName();
								// A row matches when its lower-cased name contains the trimmed,
								// lower-cased query, or when its number contains the raw,
								// untrimmed text. For the query " ann ", the name "Joanna"
								// matches, but the number test looks for " ann " with its spaces.
								if (contactName.toLowerCase(Locale.ENGLISH).contains(
										owner.views.searchField.getText().toString()
												.toLowerCase(Locale.ENGLISH).trim())
										|| (contactNum != null && contactNum
												.contains(owner.views.searchField.getText()
														.toString())))
									if ((!owner.registeredContacts.get(i).getName()
											.equals("Favorites"))
											&& (!owner.registeredContacts.get(i).getName()
													.equals("U&Me Friends"))) {
										owner.filteredContacts.add(owner.registeredContacts
												.get(i));
									}
							}
						}
						for (int i = 0, a = owner.coworkerList.size(); i < a; i++) {
							ContactData contactItem = owner.coworkerList.get(i);
							if (contactItem != null) {
								String contactNum = contactItem.getNumber();
								String contactName = contactItem.getName();
								if (contactName.toLowerCase(Locale.ENGLISH).contains(
										owner.views.searchField.getText().toString()
												.toLowerCase(Locale.ENGLISH).trim())
										|| (contactNum != null && contactNum
												.contains(owner.views.searchField.getText()
														.toString())))
									if ((!owner.coworkerList.get(i).getName()
											.equals("Favorites"))
											&& (!owner.coworkerList.get(i).getName()
													.equals("U&Me Friends"))) {
										// Coworker matches go to pendingContacts, which becomes
										// the adapter's second list.
										owner.pendingContacts.add(owner.coworkerList.get(i));
									}
							}
						}
					} else if (owner.listType.equalsIgnoreCase("invite")) {
						for (int i = 0, a = owner.selectedContacts.size(); i < a; i++) {
							ContactData contactItem = owner.selectedContacts.get(i);
							if (contactItem != null) {
								String contactNum = contactItem.getNumber();
								String contactName = contactItem.getName();

								if (contactName.toLowerCase(Locale.ENGLISH).contains(
										owner.views.searchField.getText().toString()
												.toLowerCase(Locale.ENGLISH).trim())
										|| (contactNum != null && contactNum
												.contains(owner.views.searchField.getText()
														.toString())))
									if ((!owner.selectedContacts.get(i).getName()
											.equals("Favorites"))
											&& (!owner.selectedContacts.get(i).getName()
													.equals("U&Me Friends"))) {
										owner.friendContacts.add(owner.selectedContacts
												.get(i));
									}
							}
						}

					} else {
						// This branch does not exclude the Favorites and U&Me Friends names.
						for (int i = 0, a = owner.nonCoworkerList.size(); i < a; i++) {
							ContactData contactItem = owner.nonCoworkerList.get(i);
							if (contactItem != null) {
								String contactNum = contactItem.getNumber();
								String contactName = contactItem.getName();

								if (contactName.toLowerCase(Locale.ENGLISH).contains(
										owner.views.searchField.getText().toString()
												.toLowerCase(Locale.ENGLISH).trim())
										|| (contactNum != null && contactNum
												.contains(owner.views.searchField.getText()
														.toString())))
									owner.otherContacts.add(owner.nonCoworkerList.get(i));
							}
						}
						for (int i = 0, a = owner.mergedContacts.size(); i < a; i++) {
							ContactData contactItem = owner.mergedContacts.get(i);
							if (contactItem != null) {
								String contactNum = contactItem.getNumber();
								String contactName = contactItem.getName();

								if (contactName.toLowerCase(Locale.ENGLISH).contains(
										owner.views.searchField.getText().toString()
												.toLowerCase(Locale.ENGLISH).trim())
										|| (contactNum != null && contactNum
												.contains(owner.views.searchField.getText()
														.toString())))
									owner.recommendedContacts.add(owner.mergedContacts.get(i));
							}
						}
					}
					// The empty view shows only when all six lists exist and are empty; a null
					// list sends the code to the else branch.
					if (owner.filteredContacts != null
							&& owner.filteredContacts.size() == 0
							&& owner.friendContacts != null
							&& owner.friendContacts.size() == 0
							&& owner.inviteContacts != null
							&& owner.inviteContacts.size() == 0
							&& owner.pendingContacts != null
							&& owner.pendingContacts.size() == 0
							&& owner.otherContacts != null
							&& owner.otherContacts.size() == 0
							&& owner.recommendedContacts != null
							&& owner.recommendedContacts.size() == 0) {

						owner.views.recyclerView.setVisibility(View.GONE);
						owner.views.emptyView.setVisibility(View.VISIBLE);
						owner.views.progressView.setVisibility(View.GONE);
					} else {
						// Coworker lists stay hidden until the user's email is verified, even when
						// there are matches.
						if (owner.listType.equals("coworker")) {
							if (!AppUtils.isEmailVerified(owner.context))
								owner.views.recyclerView.setVisibility(View.GONE);
							else
								owner.views.recyclerView.setVisibility(View.VISIBLE);
						} else {
							owner.views.recyclerView.setVisibility(View.VISIBLE);
						}
						owner.views.emptyView.setVisibility(View.GONE);
						owner.views.progressView.setVisibility(View.GONE);
					}
					if (owner.progressDialog != null) {
						owner.progressDialog.dismiss();
					}
					// The adapter gets the lists this pass filled for listType, plus the trimmed
					// query for highlighting.
					if (owner.listType.equalsIgnoreCase("contacts")) {
						owner.contactsAdapter = new ChatListAdapter2(owner.context,
								owner.filteredContacts, owner.pendingContacts, true,
								highlight);
					} else if (owner.listType.equalsIgnoreCase("invite")) {
						owner.contactsAdapter = new ChatListAdapter2(owner.context,
								owner.friendContacts, null, true, highlight);
					} else {
						owner.contactsAdapter = new ChatListAdapter2(owner.context,
								owner.otherContacts, owner.recommendedContacts, true,
								highlight);
					}
					// A new adapter is built on every keystroke instead of refreshing the old one.
					owner.views.recyclerView.setAdapter(owner.contactsAdapter);

				} else {
					// The invite layout returns only for the invite list, and only while the query
					// is empty.
					if (owner.listType.equalsIgnoreCase("invite")) {
						owner.views.inviteLayout.setVisibility(View.VISIBLE);
					} else {
						owner.views.inviteLayout.setVisibility(View.GONE);
					}
					// Restoring runs once after a search; further empty edits do nothing more
					// because the flag is now false.
					if (owner.searchActive) {
						owner.searchActive = false;
						if (owner.filteredContacts != null) {
							owner.filteredContacts.clear();
						}

						// Only filteredContacts and friendContacts are cleared here; the other
						// result lists keep their last matches.
						owner.friendContacts.clear();

						owner.views.emptyView.setVisibility(View.GONE);
						if (owner.listType.equals("coworker")) {
							if (!AppUtils.isEmailVerified(owner.context))
								owner.views.recyclerView.setVisibility(View.GONE);
							else
								owner.views.recyclerView.setVisibility(View.VISIBLE);
						} else {
							owner.views.recyclerView.setVisibility(View.VISIBLE);
						}
						if (owner.progressDialog != null) {
							owner.progressDialog.dismiss();
						}
						// The unfiltered adapter always shows registeredContacts and coworkerList
						// with no highlight, whatever listType is.
						owner.contactsAdapter = new ChatListAdapter2(owner.context,
								owner.registeredContacts, owner.coworkerList, true,
								null);
						owner.views.recyclerView.setAdapter(owner.contactsAdapter);
					}
				}

			}
		} catch (IllegalStateException e) {
			// Failures here, such as a null name reaching toLowerCase, are only printed, so the
			// result lists may be left partly filled.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
