/*
 * Posted after the online banner is shown. When run, it hides the fragment's banner text and then
 * asks the fragment's event store for its raw events.
 */
package app.chat;

import android.view.View;

class ConnectionHideRunnable implements Runnable {
    final ConnectionStatusReceiver4 receiver;
    ConnectionHideRunnable(ConnectionStatusReceiver4 connectionStatusReceiver) {
        receiver = connectionStatusReceiver;
    }

    @Override
    public void run() {
        receiver.activity.bannerText.setVisibility(View.GONE);
        receiver.activity.eventStore.getRawEvents();
    }
}
