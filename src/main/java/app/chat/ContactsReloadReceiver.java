package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Clears any search, then reloads every contact section from the repository and rebuilds the list.
 */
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
			if (owner.loadingView != null)
				owner.loadingView.setVisibility(View.GONE);
			if (owner.context != null) {
				if (owner.filteredAll != null)
					owner.filteredAll.clear();
				if (owner.searchEditText != null)
					owner.searchEditText.setText("");
				// Data reloads only when the intent has a "number" extra, even an empty one.
				// Otherwise only the search state is reset.
				if (intent.hasExtra("number")) {
					owner.allContacts = owner.repository.getAllContacts();
					owner.coworkerList = owner.repository.getCoworkerContacts();
					owner.recommendedList = owner.repository.getRecommendedContacts();
					owner.favoriteList = owner.repository.getFavoriteContacts();
					owner.familyList = owner.repository.getFamilyContacts();
					owner.contactsList.refreshList();
					// A null or empty contact list shows the empty view instead of the list.
					if (owner.allContacts != null && owner.allContacts.size() > 0) {
						owner.contactsList.setVisibility(View.VISIBLE);
						owner.emptyView.setVisibility(View.GONE);
						try {
							final FreeSmsActivity.ContactsPanel adp = owner.new ContactsPanel(owner.getApplicationContext(),
									owner.allContacts, owner.coworkerList, true, owner.recommendedList, owner.favoriteList, owner.familyList,
									null);
							owner.contactsList.setAdapter(adp);
							// -1 means no saved position. Otherwise the position is shifted by the
							// size of the recommended list.
							if (owner.scrollPosition != -1)
								owner.contactsList.getRefreshableView().setSelection(owner.scrollPosition + owner.recommendedList.size());
						} catch (final IllegalStateException e) {
							e.printStackTrace();
						}
					} else {
						owner.contactsList.setVisibility(View.GONE);
						owner.emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
