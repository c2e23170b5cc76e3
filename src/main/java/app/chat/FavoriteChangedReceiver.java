/*
 * Handles broadcasts whose action equals the ContactsFragment2 class name. It shows a toast that
 * the named contact was added as a favorite when the flag is "ADD", or removed otherwise. It then
 * sends a local refresh-contacts-list broadcast with an empty "number" extra.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * receiver for favorite changes
 */
class FavoriteChangedReceiver extends BroadcastReceiver {

    final ContactsFragment2 host;

    FavoriteChangedReceiver(ContactsFragment2 host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ContactsFragment2.class.getName())) {
            String name = intent.getStringExtra("name");
            // The flag extra must be present, because equals is called on it directly.
            String flag = intent.getStringExtra("flag");
            AppUtils.showToast(host.context, flag.equals("ADD") ? name + " added as favorite" : name + " removed from favourite");
            Intent intent1 = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
            intent1.putExtra("number", "");
            LocalBroadcastManager.getInstance(host.context).sendBroadcast(intent1);
        }
    }
}
