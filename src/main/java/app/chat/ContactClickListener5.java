package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.Intent;
import android.view.View;

/**
 * Click listener that clears unread badge for one contact and sends a local broadcast.
 */
class ContactClickListener5 implements View.OnClickListener {

    final ContactsFragment2 host;
    final String contactName;

    ContactClickListener5(ContactsFragment2 host, String contactName) {
        this.host = host;
        this.contactName = contactName;
    }

    @Override
    public void onClick(View view) {

        // The badge is cleared before the broadcast, so receivers of chatListAction see it already
        // cleared.
        host.badgeDb.deleteNotification(contactName);
        Intent badgeIntent = new Intent(ContactsFragment2.chatListAction);
        LocalBroadcastManager.getInstance(host.context).sendBroadcast(badgeIntent);
    }
}
