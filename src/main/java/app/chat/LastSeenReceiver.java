/*
 * Refreshes the static BroadcastFragment adapter on each broadcast received; the fragment
 * registers it for "UPDATE_LASTSEEN" and unregisters it in onDestroyView.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LastSeenReceiver extends BroadcastReceiver {

    final BroadcastFragment fragment;

    LastSeenReceiver(BroadcastFragment broadcastfragment) {
        fragment = broadcastfragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.adapter.notifyDataSetChanged();
    }
}
