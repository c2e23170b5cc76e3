/*
 * Hides the owner's connection status view. ConnectionStatusReceiver5 posts it one second after a
 * CONNECTION status.
 */
package app.chat;

import android.view.View;

class HideStatusRunnable2 implements Runnable {
    final ConnectionStatusReceiver5 receiver;

	HideStatusRunnable2(ConnectionStatusReceiver5 receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		this.receiver.owner.connectionStatusView.setVisibility(View.GONE);
	}
}
