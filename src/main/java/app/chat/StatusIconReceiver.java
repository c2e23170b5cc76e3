/*
 * Handles the local refreshheader broadcast by switching the bell menu icon to active and setting
 * the activity's hasNotifications flag, which later menu builds read.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsano.gwc.R;

class StatusIconReceiver extends BroadcastReceiver {
    final MainActivity activity;

    StatusIconReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.notifMenuItem.setIcon(R.drawable.ic_notifications_active_24dp);
        activity.hasNotifications = true;
    }
}
