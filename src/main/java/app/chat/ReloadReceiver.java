/*
 * Broadcast receiver that ignores the intent's contents and tells the fragment's current adapter
 * to redraw every row.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {
    final FriendsFragment2 owner;

    ReloadReceiver(FriendsFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads owner.adapter at delivery time, so it reaches whichever adapter the search code
        // last installed.
        owner.adapter.notifyDataSetChanged();
    }
}
