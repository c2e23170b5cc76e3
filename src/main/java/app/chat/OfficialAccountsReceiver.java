package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Reacts in WallAdapter to a changed official account (local broadcast
 * "com.galsano.gwc.OfficialAccounts", extras "item" and "type") when it is the account shown:
 * "officialAccLogo" reloads the stored posts, "officialAccCoverPageLogo" loads the new cover into
 * the list header.
 */
class OfficialAccountsReceiver extends BroadcastReceiver {
    final WallAdapter owner;

    OfficialAccountsReceiver(WallAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null || !intent.hasExtra("item")) {
                return;
            }
            OfficialAccountsItem item = (OfficialAccountsItem) intent.getSerializableExtra("item");
            OfficialAccountsItem shown = owner.wallStore.getOfficialAccount();
            if (item == null || shown == null || item.getAccountId() != shown.getAccountId()) {
                return;
            }
            String type = intent.getStringExtra("type");
            if (type == null || TextUtils.isEmpty(type)) {
                return;
            }
            if (type.equalsIgnoreCase("officialAccLogo")) {
                owner.posts = owner.wallStore.getClientWalls();
                owner.showPosts(owner.posts, false);
            } else if (type.equalsIgnoreCase("officialAccCoverPageLogo")) {
                String cover = item.getCoverPicPath();
                if (cover != null && !TextUtils.isEmpty(cover)) {
                    MainApplication.loadAvatar(owner.context, cover, owner.headerImage, false, false, 180, 180, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
