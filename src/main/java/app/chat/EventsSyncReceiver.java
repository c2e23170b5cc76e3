/*
 * After a sync broadcast, reloads events and stamps the "events" notification-update rows with the
 * current time. If there is no such row, it inserts one. Either way, it then logs the cached
 * events.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

class EventsSyncReceiver extends BroadcastReceiver {

    final EventListFragment activity;
    EventsSyncReceiver(EventListFragment eventListFragment) {
        this.activity = eventListFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadEvents();
        Cursor syncCur = activity.eventStore.getNotificationUpdatesByDescription("events");
        if (syncCur.getCount() > 0) {
            for (int i = 0; i < syncCur.getCount(); i++) {
                syncCur.moveToPosition(i);
                // messageId is stored as text and must parse as an int, or NumberFormatException
                // propagates out of onReceive.
                int messageId = Integer.parseInt(syncCur.getString(syncCur.getColumnIndex("messageId")));
                // Every matching row is refreshed, so duplicate rows all get the same timestamp.
                activity.eventStore.updateNotificationUpdate(messageId, "events", "", "events", activity.currentTimestamp());
            }
            activity.logCachedEvents();
        } else {
            activity.eventStore.insertNotificationUpdate("events", "", "events", activity.currentTimestamp());
            activity.logCachedEvents();
        }
        syncCur.close();
    }
}
