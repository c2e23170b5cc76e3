/*
 * Broadcast receiver tied to a WallActivity2 that reads an OfficialAccountsItem from the item
 * extra and compares its account id with the screen's number. On a match with type officialAccLogo
 * it reloads the walls and, when the item has a name, refreshes the avatar with it.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Reloads the walls and logo when a broadcast concerns the official account this screen shows,
 * and only when the screen shows an official account.
 */
class OfficialAccLogoReceiver extends BroadcastReceiver {
    final WallActivity2 owner;

    OfficialAccLogoReceiver(WallActivity2 wallActivity) {
        this.owner = wallActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ((intent != null) && (intent.hasExtra("item"))) {
                // A failed cast or any other exception in this block is caught below and only
                // printed.
                OfficialAccountsItem item = (OfficialAccountsItem) intent.getSerializableExtra("item");
                if (item != null && owner.isOfficial) {
                    // Concatenating with an empty string turns the id into text, so an id of 42
                    // compares as "42" against number, ignoring case.
                    String _currAccountId = "" + item.getAccountId();
                    if (owner.number != null && _currAccountId != null && owner.number.equalsIgnoreCase(_currAccountId)) {
                        owner.number = _currAccountId;
                        String _type = intent.getStringExtra("type");
                        if (_type != null && !TextUtils.isEmpty(_type)) {
                            if (_type.equalsIgnoreCase("officialAccLogo")) {
                                owner.loadWalls();

                                String _accName = item.getAccountName();
                                if (_accName != null && !TextUtils.isEmpty(_accName)) {
                                    owner.name = _accName;
                                    // The avatar reloads with the existing picture URL and views;
                                    // only the displayed name changes.
                                    owner.loadAvatar(owner.picUrl, owner.avatarView, owner.initialsView, owner.name);
                                }
                            } else if (_type.equalsIgnoreCase("officialAccCoverPageLogo")) {

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
