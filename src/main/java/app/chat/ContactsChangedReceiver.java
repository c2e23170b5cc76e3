/*
 * Redraws the contacts list from the adapter's current data on any broadcast it receives, without
 * reloading anything from the database.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that refreshes the contacts adapter.
 */
class ContactsChangedReceiver extends BroadcastReceiver {

    final ContactsFragment2 host;

    ContactsChangedReceiver(ContactsFragment2 host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The adapter may still be null, and in that case the broadcast is ignored.
        if (host.contactsAdapter != null) {
            host.contactsAdapter.notifyDataSetChanged();
        }
    }
}
