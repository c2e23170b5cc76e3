/*
 * Delayed task posted by ConnectionStatusReceiver that hides the host's banner with GONE, freeing
 * its layout space, unless the banner is null.
 */
package app.chat;

import android.view.View;

class HideBannerTask implements Runnable {// Task to hide banner
	final ConnectionStatusReceiver receiver;

	HideBannerTask(final ConnectionStatusReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		if (this.receiver.host.offlineBanner != null)
			this.receiver.host.offlineBanner.setVisibility(View.GONE);

	}
}
