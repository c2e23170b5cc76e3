/*
 * Reflects connection state in the status banner of an OfficialAccountsActivity by reading the
 * STATUS extra, compared case-insensitively. NO_CONNECTION shows the red network error, CONNECTION
 * shows a green connection notice and posts a ReconnectRunnable built with this receiver one
 * second later, and CONNECTING shows the connecting text. Any other value changes nothing.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

class StatusReceiver3 extends BroadcastReceiver {
    final OfficialAccountsActivity activity;

    StatusReceiver3(OfficialAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = intent.getExtras().getString("STATUS");
        if (status != null && status.equalsIgnoreCase("NO_CONNECTION")) {
            activity.statusView.setVisibility(View.VISIBLE);
            activity.statusView.setBackgroundColor(Color.parseColor("#FF3F34"));
            activity.statusView.setText(AppUtils.getStringResource(activity, R.string.errorNetworkMsg));
        } else if (status != null && status.equalsIgnoreCase("CONNECTION")) {
            try {
                activity.statusView.setVisibility(View.VISIBLE);
                activity.statusView.setBackgroundColor(Color.parseColor("#4BCC1F"));
                activity.statusView.setText(AppUtils.getStringResource(activity, R.string.connection));

                // Registered through LocalBroadcastManager in OfficialAccountsActivity, so
                // onReceive runs on the main thread and this Handler posts to the main looper.
                Handler handler = new Handler();

                try {
                    handler.postDelayed(new ReconnectRunnable(this), 1 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (status != null && status.equalsIgnoreCase("CONNECTING")) {
            // Unlike the other two states, the background colour is left as it was.
            activity.statusView.setVisibility(View.VISIBLE);
            activity.statusView.setText(AppUtils.getStringResource(activity, R.string.connecting));
        }
    }
}
