package app.chat;

import android.view.View;

/**
 * Hides OfficialAccountsActivity's status banner; StatusReceiver3 posts it 1000 ms after a
 * CONNECTION status.
 */
class ReconnectRunnable implements Runnable {
    final StatusReceiver3 receiver;

    ReconnectRunnable(StatusReceiver3 receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (receiver.activity.statusView != null) {
            receiver.activity.statusView.setVisibility(View.GONE);
        }
    }
}
