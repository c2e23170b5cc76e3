/*
 * Reloads and redraws the contact list when a reload broadcast arrives. It first hides the
 * progress bar. Once the activity context exists, it also clears the filtered list and the search
 * text. Only intents with a "number" extra reload contacts, end the pull-to-refresh and show
 * either a new full panel or the empty view. Exceptions are printed and do not leave the receiver.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class ContactsReloadReceiver extends BroadcastReceiver {

	final FreeSmsActivity	owner;

	ContactsReloadReceiver(
			final FreeSmsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(
			final Context context,
			final Intent intent) {
		try {
			if (owner.progressBar != null)
				owner.progressBar.setVisibility(View.GONE);
			if (owner.context != null) {
				if (owner.filteredAll != null)
					owner.filteredAll.clear();
				if (owner.searchField != null)
					owner.searchField.setText("");
				// An extra with an empty value still passes, since hasExtra only checks that the
				// key is present.
				if (intent.hasExtra("number")) {
					owner.loadContacts();
					owner.swipeRefresh.onRefreshComplete();
					// A null or empty contact list shows the empty view instead of the list.
					if (owner.contactsList != null && owner.contactsList.size() > 0) {
						owner.swipeRefresh.setVisibility(View.VISIBLE);
						owner.emptyView.setVisibility(View.GONE);
						try {
							final FreeSmsActivity.ContactsPanel adp = owner.new ContactsPanel(owner.getApplicationContext(),
									owner.contactsList, owner.otherContacts, true, owner.friendsList, owner.familyList, owner.coworkerList,
									null);
							// Example of the shift: a saved index of 3 with two friends selects
							// row 5.
							owner.swipeRefresh.setAdapter(adp);
							// -1 means no saved position. Otherwise the position is shifted by the
							// size of the friends list.
							if (owner.selectedIndex != -1)
								owner.swipeRefresh.getRefreshableView().setSelection(owner.selectedIndex + owner.friendsList.size());
						} catch (final IllegalStateException e) {
							e.printStackTrace();
						}
					} else {
						owner.swipeRefresh.setVisibility(View.GONE);
						owner.emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
