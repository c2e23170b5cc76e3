/*
 * Reacts to broadcasts with the action "change" by showing a toast that the named contact was
 * added to coworkers, or to family for any other flag. It then sends a local refresh-contacts-list
 * broadcast with an empty "number" extra.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * receiver for coworker changes
 */
class CoworkerChangedReceiver extends BroadcastReceiver {

    final ContactsFragment2 host;

    CoworkerChangedReceiver(ContactsFragment2 host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("change")) {
            String name = intent.getStringExtra("name");
            // The flag extra must be present, because equals is called on it directly.
            String flag = intent.getStringExtra("flag");
            AppUtils.showToast(host.context, flag.equals("COWORKER") ? name + " added to coworker" : name + " added to family");
            Intent intent1 = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
            intent1.putExtra("number", "");
            LocalBroadcastManager.getInstance(host.context).sendBroadcast(intent1);
        }

    }
}
