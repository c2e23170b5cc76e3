package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

/**
 * Reacts to a changed official account whose id, compared as text ignoring case, matches the
 * fragment's targetOwnerId.
 */
class ItemUpdateReceiver extends BroadcastReceiver
{
    final WallFragment owner;

    ItemUpdateReceiver(WallFragment fragment)
    {
        super();
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any exception, including a different class under the "item" extra, is printed and the
        // broadcast is ignored.
        try
        {
            if(intent != null && intent.hasExtra("item"))
            {
                OfficialAccountsItem officialAccountsItem = (OfficialAccountsItem)intent.getSerializableExtra("item");
                if(officialAccountsItem != null)
                {
                    String s = officialAccountsItem.getAccountId() + "";
                    if(owner.accountId != null && s != null && owner.accountId.equalsIgnoreCase(s))
                    {
                        String s1 = intent.getStringExtra("type");
                        if(s1 != null && !TextUtils.isEmpty(s1))
                        {
                            // The account is replaced only when a non-empty type is present.
                            // "officialAccLogo" reloads the walls from the store and rebuilds the
                            // adapter. "officialAccCoverPageLogo" loads the cover picture at
                            // 180x180. Other types only replace the account.
                            owner.account = officialAccountsItem;
                            if(s1.equalsIgnoreCase("officialAccLogo")){
                                owner.wallPosts = owner.wallCache.loadWalls(owner.accountId);
                                owner.displayPosts(((List) (owner.wallPosts)), false);
                            } else
                                if(s1.equalsIgnoreCase("officialAccCoverPageLogo")){
                                    String s2 = officialAccountsItem.getCoverPicPath();
                                    if(s2 != null && !TextUtils.isEmpty(s2))
                                        MainApplication.loadAvatar(owner.context, s2, owner.accountLogo, false, false, 180, 180, null);
                                }
                        }
                    }
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
