/*
 * Updates the fragment's connection banner from the STATUS extra of each broadcast, matching three
 * status values without regard to case. A lost connection shows the offline message and a pending
 * one the connecting message. A restored one shows the online message, which a
 * ConnectionHideRunnable hides again a second later, and events are reloaded when the network is
 * up.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

class ConnectionStatusReceiver4 extends BroadcastReceiver {
    final EventListFragment activity;
    ConnectionStatusReceiver4(EventListFragment fragment) {
        activity = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras() is read without a null check, so a broadcast with no extras throws here. A
        // missing or unknown STATUS matches no branch and changes nothing.
        String status = intent.getExtras().getString("STATUS");
        if(status != null && status.equalsIgnoreCase("NO_CONNECTION")) {
            activity.bannerText.setVisibility(View.VISIBLE);
            activity.bannerText.setBackgroundColor(Color.parseColor("#FF3F34"));
            activity.bannerText.setText(AppUtils.getStringResource(EventListFragment.context, R.string.connection_offline_message));
        } else if (status != null && status.equalsIgnoreCase("CONNECTION")){
            try {
                activity.bannerText.setVisibility(View.VISIBLE);
                activity.bannerText.setBackgroundColor(Color.parseColor("#4BCC1F"));
                activity.bannerText.setText(AppUtils.getStringResource(EventListFragment.context, R.string.connection_online_message));
                // new Handler() binds to the looper of the thread running onReceive, so the hide
                // runs on that thread 1000 ms later.
                Handler handler = new Handler();
                try {
                    handler.postDelayed(new ConnectionHideRunnable(this), 1000);
                    // The reload needs AppUtils to report a network as well. Otherwise the online
                    // banner still shows and hides, but nothing is reloaded.
                    if(AppUtils.isNetworkConnected(EventListFragment.context)) {
                        activity.pendingRefresh = true;
                        activity.loadEvents();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(status != null && status.equalsIgnoreCase("CONNECTING")) {
            // Unlike the other two states, the background color is not set, so the connecting text
            // keeps whatever color the banner last had.
            activity.bannerText.setVisibility(View.VISIBLE);
            activity.bannerText.setText(AppUtils.getStringResource(EventListFragment.context, R.string.connection_connecting_message));
        }
    }
}
