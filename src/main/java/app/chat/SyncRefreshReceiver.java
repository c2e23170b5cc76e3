/*
 * On each broadcast, calls showFilter(4) and stores the event store's recent events in
 * MainActivity's static pendingIds. It then updates MainActivity's tab strip.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncRefreshReceiver extends BroadcastReceiver {

    final EventListFragment activity;
    SyncRefreshReceiver(EventListFragment eventListFragment) {
        this.activity = eventListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.showFilter(4);
        MainActivity.pendingIds = activity.eventStore.getRecentEvents();
        // update() runs after pendingIds is assigned, and MainActivity.tabStrip must be non-null
        // when this broadcast arrives.
        MainActivity.tabStrip.update();
    }
}
