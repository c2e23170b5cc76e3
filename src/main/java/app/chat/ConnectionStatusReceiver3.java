/*
 * Reflects connection-state broadcasts in the activity's status banner. A STATUS extra of
 * NO_CONNECTION shows the no-network text, and CONNECTING shows the connecting text. CONNECTION
 * shows the connected text and schedules HideStatusRunnable to hide the banner one second later.
 * Matching ignores case, and any other or missing STATUS leaves the banner unchanged.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

class ConnectionStatusReceiver3 extends BroadcastReceiver {
    final StickerActivity activity;

    ConnectionStatusReceiver3(StickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = "";
        Bundle b = intent.getExtras();
        status = b.getString("STATUS");
        if (status != null && status.equalsIgnoreCase("NO_CONNECTION")) {
            activity.statusText.setVisibility(View.VISIBLE);
            activity.statusText.setBackgroundColor(Color.parseColor("#FF3F34"));
            activity.statusText.setText(AppUtils.getStringResource(activity, R.string.no_network));

        } else if (status != null && status.equalsIgnoreCase("CONNECTION")) {
            try {
                activity.statusText.setVisibility(View.VISIBLE);
                activity.statusText.setBackgroundColor(Color.parseColor("#4BCC1F"));
                activity.statusText.setText(AppUtils.getStringResource(activity, R.string.connection_text));

                // The hide is posted to the looper of the thread delivering this broadcast and
                // runs 1000 ms later.
                Handler handler = new Handler();

                try {
                    handler.postDelayed(new HideStatusRunnable(this), 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status != null && status.equalsIgnoreCase("CONNECTING")) {
            // CONNECTING sets no background color, so the banner keeps whichever color an earlier
            // state gave it.
            activity.statusText.setVisibility(View.VISIBLE);
            activity.statusText.setText(AppUtils.getStringResource(activity, R.string.connecting_text));
        }

    }
}
