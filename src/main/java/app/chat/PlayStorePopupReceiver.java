/*
 * Broadcast receiver tied to one PlayStorePopupActivity. On any broadcast it builds a new rating
 * dialog, stores it in that activity's dialog field and shows it through that activity's fragment
 * manager.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayStorePopupReceiver extends BroadcastReceiver {
    final PlayStorePopupActivity owner;

    PlayStorePopupReceiver(PlayStorePopupActivity activity) {
        super();
        this.owner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.dialog = new PlayStorePopupActivity.PlayStoreRatingDialog();
        this.owner.dialog.show(this.owner.getFragmentManager(), (String) null);
    }
}
