package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Reloads the header and logo when a broadcast concerns the official account this screen shows,
 * and only while the screen is active.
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
                OfficialAccountsItem item = (OfficialAccountsItem) intent.getSerializableExtra("item");
                if (item != null && owner.active) {
                    // Concatenating with "" turns the account id into a string so it can be
                    // compared case-insensitively with the stored id.
                    String _currAccountId = "" + item.getAccountId();
                    if (owner.officialAccountId != null && _currAccountId != null && owner.officialAccountId.equalsIgnoreCase(_currAccountId)) {
                        owner.officialAccountId = _currAccountId;
                        String _type = intent.getStringExtra("type");
                        if (_type != null && !TextUtils.isEmpty(_type)) {
                            if (_type.equalsIgnoreCase("officialAccLogo")) {
                                owner.refreshHeader();

                                String _accName = item.getAccountName();
                                if (_accName != null && !TextUtils.isEmpty(_accName)) {
                                    owner.accountName = _accName;
                                    // loadOfficialLogo is given "" rather than null when no
                                    // placeholder text has been set.
                                    if (owner.placeholderText == null) {
                                        owner.placeholderText = "";
                                    }
                                    WallActivity2.loadOfficialLogo(owner, owner.accountName, owner.logoUrl, owner.logoFallback, owner.placeholderText);
                                }
                            } else if (_type.equalsIgnoreCase("officialAccCoverPageLogo")) {

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as the "item" extra not being an OfficialAccountsItem, is printed
            // and the broadcast is dropped.
            e.printStackTrace();
        }
    }


}
