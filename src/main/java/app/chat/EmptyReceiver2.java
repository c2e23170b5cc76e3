/*
 * Receives broadcasts and does nothing with them; the stored host reference is never read here.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Empty receiver.
 */
class EmptyReceiver2 extends BroadcastReceiver {

    final ContactsFragment2 host;

    EmptyReceiver2(ContactsFragment2 host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
