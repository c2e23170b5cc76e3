/*
 * Reloads the host's notifications on every broadcast it receives, whatever the intent's action or
 * extras.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * receiver for reloading notifications
 */
class ReloadReceiver2 extends BroadcastReceiver {

    final ContactsFragment2 host;

    ReloadReceiver2(ContactsFragment2 host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        host.loadNotifications();
    }
}
