/*
 * Redraws the owning ChatListFragment2's rows on each UPDATE_LASTSEEN local broadcast;
 * owner.adapter must be set by then.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LastSeenReceiver2 extends BroadcastReceiver {
    final ChatListFragment2 owner;

    LastSeenReceiver2(ChatListFragment2 fragment) {
        super();
        this.owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.adapter.notifyDataSetChanged();
    }
}
