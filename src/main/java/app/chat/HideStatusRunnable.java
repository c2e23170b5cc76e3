/*
 * Hides the status banner of the receiver's activity; ConnectionStatusReceiver3 posts it one
 * second after showing the connected state.
 */
package app.chat;

import android.view.View;

class HideStatusRunnable implements Runnable {
    final ConnectionStatusReceiver3 receiver;

    HideStatusRunnable(ConnectionStatusReceiver3 receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.statusText.setVisibility(View.GONE);
    }
}
