/*
 * On each broadcast, reloads events from the server through the fragment, then rereads the stored
 * events to choose between the list and the empty view. When stored events exist, even an empty
 * list, a DelayedPanelHideRunnable calls showFilter(4) two seconds later.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

class EventsLoadReceiver extends BroadcastReceiver {

    final EventListFragment activity;

    EventsLoadReceiver(EventListFragment eventListFragment) {
        this.activity = eventListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An edit or answer lands at the server: fetched from there, as after a new event.
        activity.pendingRefresh = true;
        activity.loadEvents();

        // With a null eventStore, storedEvents keeps its previous value, so the visibility check
        // below may use an older list.
        if(activity.eventStore != null) {
            activity.storedEvents = activity.eventStore.getEvents();
        }
        if (activity.storedEvents != null && activity.storedEvents.size() > 0) {
            activity.eventList.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.eventList.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
        if (activity.storedEvents != null) {
            DelayedPanelHideRunnable loadingRunnable =
                    new DelayedPanelHideRunnable(this);
            // new Handler() posts to the looper of the thread running onReceive.
            Handler handler = new Handler();
            handler.postDelayed(loadingRunnable, 2000);
        }
    }
}
