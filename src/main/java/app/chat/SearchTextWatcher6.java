/*
 * Filters the coworker fragment's two lists as the search text changes. It acts only when the
 * search field and list exist and email is verified. A non-empty trimmed query marks an invite
 * pending and refills recommended from coworkers and allItems from contacts. It then shows either
 * the list or the info text and sets an adapter built from the matches and the query. An empty
 * query restores the full adapter; exceptions are printed and swallowed.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class SearchTextWatcher6 implements TextWatcher {

	final CoworkerFragment	owner;

	SearchTextWatcher6(final CoworkerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int count, final int after) {

	}

	@Override
	public void afterTextChanged(final Editable s) {
		try {
			if (owner.searchEditText != null
					&& owner.recyclerView != null
					&& owner.emailVerified) {

				// Whitespace-only text counts as empty and restores the full lists.
				if (owner.searchEditText.getText().toString().trim().length() > 0) {
					owner.invitePending = true;
					final String name = owner.searchEditText.getText()
							.toString().trim();
					owner.recommended.clear();
					owner.allItems.clear();
					for (int i = 0, size = owner.coworkers.size(); i < size; i++) {
						final ContactData contact = owner.coworkers.get(i);
						if (contact != null) {
							final String number = contact.getNumber();
							final String contactName = contact.getName();
							// Names compare on the lowercased, trimmed query, so "  bob " matches
							// "Bobby Ray".
							if (contactName
									.toLowerCase(Locale.ENGLISH)
									.contains(
											owner.searchEditText.getText()
													.toString()
													.toLowerCase(
															Locale.ENGLISH)
													.trim())
									|| (number != null && number
											.contains(owner.searchEditText
													.getText().toString())))
								owner.recommended.add(owner.coworkers.get(i));
						}
					}
					for (int i = 0, size = owner.contacts.size(); i < size; i++) {
						final ContactData contact = owner.contacts.get(i);
						if (contact != null) {
							final String number = contact.getNumber();
							final String contactName = contact.getName();
							if (contactName
									.toLowerCase(Locale.ENGLISH)
									.contains(
											owner.searchEditText.getText()
													.toString()
													.toLowerCase(
															Locale.ENGLISH)
													.trim())
									|| (number != null && number
											.contains(owner.searchEditText
													.getText().toString())))
								owner.allItems.add(owner.contacts.get(i));
						}
					}
					// With no match in either list, the list is hidden and the info text shown.
					if (owner.recommended != null
							&& owner.recommended.size() == 0
							&& owner.allItems != null
							&& owner.allItems.size() == 0) {
						owner.recyclerView.setVisibility(View.GONE);
						owner.infoText.setVisibility(View.VISIBLE);
					} else {
						// With matches, a "coworker" contact type still hides the list when
						// AppUtils reports email as unverified; this is checked again here, not
						// taken from emailVerified.
						if (owner.contactType.equals("coworker")
								&& !AppUtils.isEmailVerified(owner.context))
							owner.recyclerView.setVisibility(View.GONE);
						else
							owner.recyclerView.setVisibility(View.VISIBLE);
						owner.infoText.setVisibility(View.GONE);
					}
					// Set even when nothing matched, so the hidden list holds only the empty
					// results.
					final CoworkerFragment.CoworkerAdapter adp = owner.new CoworkerAdapter(
							owner.context, owner.recommended, owner.allItems,
							true, name);
					owner.recyclerView.setAdapter(adp);
				} else if (owner.emailVerified) {
					final CoworkerFragment.CoworkerAdapter adp = owner.new CoworkerAdapter(
							owner.context, owner.coworkers, owner.contacts,
							true, null);
					owner.recyclerView.setAdapter(adp);
					owner.recyclerView.setVisibility(View.VISIBLE);
					owner.infoText.setVisibility(View.GONE);
				} else {
					owner.recyclerView.setVisibility(View.GONE);
					owner.emptyLayout.setVisibility(View.VISIBLE);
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
