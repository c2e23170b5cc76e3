/*
 * Updates the owner's status view from the STATUS extra, compared without regard to case.
 * NO_CONNECTION and CONNECTION each show the view with their own background and message, and
 * CONNECTION also schedules HideStatusRunnable2 to hide it again. CONNECTING shows its message but
 * keeps whatever background was set last. A null or unknown status changes nothing.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

/*
 * Shows the broadcast connection state in the status view
 */
class ConnectionStatusReceiver5 extends BroadcastReceiver
{
    final SettingsActivity2 owner;

	ConnectionStatusReceiver5(SettingsActivity2 owner) {
		this.owner = owner;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
		String status = intent.getExtras().getString("STATUS");
		if ((status != null)
				&& (status.equalsIgnoreCase("NO_CONNECTION"))) {

			this.owner.connectionStatusView.setVisibility(View.VISIBLE);
			this.owner.connectionStatusView.setBackgroundColor(Color
					.parseColor("#FF3F34"));
			this.owner.connectionStatusView.setText(AppUtils
					.getStringResource(this.owner,
							R.string.connection_off));
		} else if ((status != null)
				&& (status.equalsIgnoreCase("CONNECTION"))) {

			try {
				this.owner.connectionStatusView.setVisibility(View.VISIBLE);
				this.owner.connectionStatusView.setBackgroundColor(Color
						.parseColor("#4BCC1F"));
				this.owner.connectionStatusView.setText(AppUtils
						.getStringResource(this.owner,
								R.string.connection_on));

				// A Handler built without a looper argument binds to the calling thread's looper.
				// The hide therefore runs 1000 ms later on the same thread that delivered the
				// broadcast.
				Handler handler = new Handler();

				try {
					handler.postDelayed(new HideStatusRunnable2(ConnectionStatusReceiver5.this),
							1000L);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ((status != null)
				&& (status.equalsIgnoreCase("CONNECTING"))) {

			this.owner.connectionStatusView.setVisibility(View.VISIBLE);
			this.owner.connectionStatusView.setText(AppUtils
					.getStringResource(this.owner,
							R.string.connection_connecting));
		}
    }
}
