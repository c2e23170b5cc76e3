/*
 * Filters the coworker fragment's lists as the search text changes. It runs only after contacts
 * have synced, and only when both the search field and the list exist. A non-empty query fills
 * contactsList from coworkers and filteredContacts from recommended, then shows them in a new
 * highlighted adapter. An empty query puts back the full coworkers and recommended lists. Errors
 * are printed and end the pass.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class SearchTextWatcher21 implements TextWatcher {
	final CoworkerListFragment owner;
	
	SearchTextWatcher21(CoworkerListFragment owner) {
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

			if (owner.searchEdit != null) {
				if (owner.recyclerView != null) {

					if (owner.contactsSynced) {

						if (owner.searchEdit.getText().toString().trim().length() > 0) {

							// Marks that search results, not the full list, are showing;
							// collapsing the search menu clears this flag.
							owner.showInviteList = true;
							String highlight = owner.searchEdit.getText()
									.toString().trim();
							// Both result lists are emptied first so that matches from the
							// previous keystroke do not remain.
							owner.contactsList.clear();
							owner.filteredContacts.clear();

							for (int i = 0, a = owner.coworkers.size(); i < a; i++) {
								ContactData contactItem = owner.coworkers.get(i);
								if (contactItem != null) {
									String contactNum = contactItem.getNumber();
									String contactName = contactItem.getName();
									// Names match the trimmed query ignoring case; numbers match
									// the trimmed text exactly.
									if (contactName.toLowerCase(Locale.ENGLISH)
											.contains(
													owner.searchEdit.getText()
															.toString()
															.toLowerCase(
																	Locale.ENGLISH)
															.trim())
											|| (contactNum != null && contactNum
													.contains(owner.searchEdit
															.getText()
															.toString().trim())))
										owner.contactsList
												.add(owner.coworkers.get(i));
								}
							}

							// Recommended contacts use the same matching rule but go to
							// filteredContacts, the adapter's second list.
							for (int i = 0, a = owner.recommended.size(); i < a; i++) {
								ContactData contactItem = owner.recommended
										.get(i);
								if (contactItem != null) {
									String contactNum = contactItem.getNumber();
									String contactName = contactItem.getName();
									if (contactName.toLowerCase(Locale.ENGLISH)
											.contains(
													owner.searchEdit.getText()
															.toString()
															.toLowerCase(
																	Locale.ENGLISH)
															.trim())
											|| (contactNum != null && contactNum
													.contains(owner.searchEdit
															.getText()
															.toString().trim())))
										owner.filteredContacts.add(owner.recommended
												.get(i));
								}
							}
							// The message text replaces the list only when both result lists are
							// empty.
							if (owner.contactsList != null
									&& owner.contactsList.size() == 0
									&& owner.filteredContacts != null
									&& owner.filteredContacts.size() == 0) {

								owner.recyclerView.setVisibility(View.GONE);
								owner.messageText.setVisibility(View.VISIBLE);
							} else {
								// For coworker lists, matches stay hidden until the email is
								// verified; messageText is hidden either way.
								if (owner.contactType.equals("coworker")) {
									if (!AppUtils
											.isEmailVerified(owner.context))
										owner.recyclerView
												.setVisibility(View.GONE);
									else
										owner.recyclerView
												.setVisibility(View.VISIBLE);
								} else {
									owner.recyclerView
											.setVisibility(View.VISIBLE);
								}
								owner.messageText.setVisibility(View.GONE);
							}
							// A fresh adapter is built on each change, and the trimmed query is
							// passed in for highlighting.
							CoworkerListFragment.CoworkerAdapter cuContactsAdapter = owner.new CoworkerAdapter(
									owner.context, owner.contactsList,
									owner.filteredContacts, true, highlight);
							owner.recyclerView
									.setAdapter(cuContactsAdapter);

						} else if (owner.contactsSynced) {
							// Empty or all-space text shows the full lists again, with no
							// highlight.
							CoworkerListFragment.CoworkerAdapter cuContactsAdapter = owner.new CoworkerAdapter(
									owner.context, owner.coworkers,
									owner.recommended, true, null);

							owner.recyclerView
									.setAdapter(cuContactsAdapter);

							owner.recyclerView
									.setVisibility(View.VISIBLE);
							owner.messageText.setVisibility(View.GONE);
						} else {
							owner.recyclerView.setVisibility(View.GONE);
							owner.inviteLayout.setVisibility(View.VISIBLE);

						}
					}
				}
			}
		} catch (IllegalStateException e) {
			// Exceptions here, such as a null name reaching toLowerCase, are only printed.
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
