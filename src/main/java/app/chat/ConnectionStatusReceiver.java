/*
 * Turns the STATUS extra of a connection broadcast into the host's banner. It shows red with a
 * no-connection message, green with a connected message that hides itself after one second, or a
 * connecting message. Status is matched ignoring case, and nothing changes when the status is
 * missing or unknown or the banner is null.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.galsano.gwc.R;

/** Shows the connection state in the activity's banner. */
class ConnectionStatusReceiver extends BroadcastReceiver {
	final WallActivity host;

	ConnectionStatusReceiver(final WallActivity host) {
		
		this.host = host;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final Bundle e = intent.getExtras();
		// The intent must carry extras; the STATUS value itself may be null, which each branch
		// below checks.
		final String status = e.getString("STATUS");

		if (status!=null && status.equalsIgnoreCase("NO_CONNECTION") && host.offlineBanner != null ) {
			host.offlineBanner.setVisibility(View.VISIBLE);
			host.offlineBanner.setBackgroundColor(Color
					.parseColor("#FF3F34"));
			host.offlineBanner
			.setText(AppUtils.getString(host,R.string.no_connection));

		} else if (status!=null &&  status.equalsIgnoreCase("CONNECTION") && host.offlineBanner != null) {
			try  {
				host.offlineBanner.setVisibility(View.VISIBLE);
				host.offlineBanner.setBackgroundColor(Color
						.parseColor("#4BCC1F"));
				host.offlineBanner.setText(AppUtils.getString(host,R.string.connected));
				// HideBannerTask runs 1000 ms later on this Handler and sets the banner to GONE;
				// exceptions here are printed and swallowed.
				final Handler handler = new Handler();
				try  {
					handler.postDelayed(new HideBannerTask(this), 1000);
                } catch(Exception e2) {
                	e2.printStackTrace();
                }
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		} else if (status!=null &&  status.equalsIgnoreCase("CONNECTING") && host.offlineBanner != null ) {
			host.offlineBanner.setVisibility(View.VISIBLE);
			host.offlineBanner.setText(AppUtils.getString(host,R.string.connecting));
		}

	}

}
