/*
 * Reloads the host's contact lists from the contacts database and rebinds the contacts list view
 * when a broadcast carries a "number" extra. Before that it hides the loading view, clears the
 * filtered list and empties the search text. Afterwards it chooses between the list and the empty
 * view by whether any non-favorite or favorite contacts were found. Any exception is printed and
 * swallowed, so a failure stops the refresh at that step with no error shown.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * receiver for refreshing contacts
 */
class ContactsRefreshReceiver extends BroadcastReceiver {

    final ContactsFragment2 host;

    ContactsRefreshReceiver(ContactsFragment2 host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            if (host.views.loadingView != null)
                host.views.loadingView.setVisibility(View.GONE);
            if (host.context != null) {
                if (host.filteredContacts != null) {
                    host.filteredContacts.clear();
                }
                if (host.views.searchEdit != null) {
                    host.views.searchEdit.setText("");
                }
                // Only broadcasts with a "number" extra reload data; an empty string still counts,
                // because hasExtra checks presence only.
                if (intent.hasExtra("number")) {
                    host.registeredContacts = host.contactsDb.getNonFavoriteAddedContacts();
                    host.selectedContacts = host.contactsDb.getInvitedContacts();
                    host.unregisteredContacts = host.contactsDb.getInvitedContacts();
                    host.nonCoworkerList = host.contactsDb.getAddedUnblockedContacts();
                    host.mergedContacts = host.contactsDb.getAppContacts();
                    host.coworkerList = host.contactsDb.getFavorites();
                    host.refreshCoworkerList();
                    AppUtils.writeBooleanPref("contacts_refreshed", true, host.context);
                    AppUtils.broadcastRecommendedContactUpdate(context, intent.getStringExtra("number"));
                    // The list is shown if the non-favorite list or the favorite list has at least
                    // one entry; when both are null or empty, the empty view replaces it.
                    if ((host.registeredContacts != null && host.registeredContacts.size() > 0) || (host.coworkerList != null && host.coworkerList.size() > 0)) {

                        // In the coworker list type the list stays hidden until the email is
                        // verified, while the empty view is hidden as well.
                        if (host.listType.equals("coworker") && !AppUtils.isEmailVerified(host.context)) {
                            host.views.contactsList.setVisibility(View.GONE);
                        } else {
                            host.views.contactsList.setVisibility(View.VISIBLE);
                        }
                        host.views.emptyView.setVisibility(View.GONE);
                        try {
                            if (host.listType.equals("invite")) {
                                host.selectAll = true;
                                host.toggleSelectAll();
                            } else {
                                if (host.progressDialog != null)
                                    host.progressDialog.dismiss();
                                // A new adapter is built because the host's list fields now point
                                // at the newly loaded lists.
                                host.contactsAdapter = new ChatListAdapter2(host.context, host.registeredContacts, host.coworkerList, true, null);
                                host.views.contactsList.setAdapter(host.contactsAdapter);
                            }
                            int pos = host.selectedPosition;
                        } catch (IllegalStateException stateException) {
                            stateException.printStackTrace();
                        }

                    } else {
                        if (host.progressDialog != null)
                            host.progressDialog.dismiss();
                        host.views.contactsList.setVisibility(View.GONE);
                        host.views.emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
