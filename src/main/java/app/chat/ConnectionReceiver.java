/*
 * Updates BalanceActivity's connection banner from local broadcasts that carry a STATUS extra,
 * compared case-insensitively. NO_CONNECTION and CONNECTING show the banner with their own text,
 * while CONNECTION shows a connected message and schedules HideBannerRunnable to hide it one
 * second later. Any other or missing status changes nothing.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

class ConnectionReceiver extends BroadcastReceiver{
    final BalanceActivity activity;

    ConnectionReceiver(BalanceActivity balanceActivity){
        activity = balanceActivity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // The intent must carry extras, since getExtras returns null for an intent without them.
        String connectionStatus = extras.getString("STATUS");
        if (connectionStatus != null
                && connectionStatus.equalsIgnoreCase("NO_CONNECTION")) {
            activity.bannerText.setVisibility(View.VISIBLE);
            activity.bannerText.setBackgroundColor(Color.parseColor("#FF3F34"));
            activity.bannerText.setText(AppUtils.getStringResource(activity,
                    R.string.str_no_connection_text));
        } else if (connectionStatus != null && connectionStatus.equalsIgnoreCase("CONNECTION")) {
            try {
                activity.bannerText.setVisibility(View.VISIBLE);
                activity.bannerText.setBackgroundColor(Color.parseColor("#4BCC1F"));
                activity.bannerText.setText(AppUtils.getStringResource(activity,
                        R.string.str_connected_text));
                // new Handler() binds to the looper of the thread running onReceive, the main
                // thread for asynchronous local broadcasts, so the hide runs on the UI thread.
                Handler handler = new Handler();
                try {
                    handler.postDelayed(new HideBannerRunnable(this), 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (connectionStatus != null && connectionStatus.equalsIgnoreCase("CONNECTING")) {
            // Only the text changes, so the banner keeps the background color set by the previous
            // status.
            activity.bannerText.setVisibility(View.VISIBLE);
            activity.bannerText.setText(AppUtils.getStringResource(activity
                    , R.string.str_connecting_text));
        }
    }
}
