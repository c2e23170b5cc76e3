/*
 * Hides BalanceActivity's banner, reaching it through the activity held by the ConnectionReceiver
 * that posted this runnable.
 */
package app.chat;

import android.view.View;

class HideBannerRunnable implements Runnable {
    final ConnectionReceiver receiver;

    HideBannerRunnable(ConnectionReceiver connectionReceiver){
        receiver = connectionReceiver;
    }
    @Override
    public void run() {
        receiver.activity.bannerText.setVisibility(View.GONE);
    }
}
