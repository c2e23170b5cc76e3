/*
 * Reacts to a favorite being added or removed for the open chat. It shows a toast, asks the
 * contacts list to refresh, and updates ChatActivity's favorite flag and menu icon.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FavoriteChangeReceiver2 extends BroadcastReceiver {

    final ChatActivity owner;

    FavoriteChangeReceiver2(ChatActivity activity) {
        owner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String usrName = intent.getStringExtra("name");

        // Only the exact flag "ADD" counts as an addition; any other value is treated as a
        // removal, both here and below.
        String msg = intent.getStringExtra("flag").equals("ADD") ? usrName + " added as favorite" : usrName + " removed from favourite";
        AppUtils.showToast(owner, msg);

        Intent intent1 = new Intent("com.galsano.gwc.fragment.refreshcontactslist");
        // The refresh request carries an empty number.
        intent1.putExtra("number", "");
        LocalBroadcastManager.getInstance(owner).sendBroadcast(intent1);

        if (intent.getStringExtra("flag").equals("ADD")) {
            owner.isFavorite = true;
            owner.favoriteMenuItem.setIcon(R.drawable.ic_action_favorite_yellow);
        } else {
            owner.isFavorite = false;
            owner.favoriteMenuItem.setIcon(R.drawable.ic_action_favorite);
        }
    }
}
