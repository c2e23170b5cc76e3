/*
 * Applies broadcasts about an updated official account to the WallFragment that owns this
 * receiver. A broadcast is acted on only when its item's account id equals the fragment's
 * accountId, ignoring case, and it carries a non-empty "type". "officialAccLogo" reloads the posts
 * from the fragment's wall cache and redisplays them; "officialAccCoverPageLogo" loads the cover
 * picture into the account logo view at 180x180. Any exception is printed and the broadcast is
 * dropped.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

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
        try
        {
            if(intent != null && intent.hasExtra("item"))
            {
                OfficialAccountsItem officialAccountsItem = (OfficialAccountsItem)intent.getSerializableExtra("item");
                if(officialAccountsItem != null)
                {
                    // Concatenating with "" turns the id into a string of any type, so accountId
                    // here is never null.
                    String accountId = officialAccountsItem.getAccountId() + "";
                    if(owner.accountId != null && accountId != null && owner.accountId.equalsIgnoreCase(accountId))
                    {
                        String type = intent.getStringExtra("type");
                        if(type != null && !TextUtils.isEmpty(type))
                        {
                            // The fragment's account is replaced for any non-empty type, even one
                            // matching neither branch below.
                            owner.account = officialAccountsItem;
                            if(type.equalsIgnoreCase("officialAccLogo")){
                                owner.wallPosts = owner.wallCache.loadWalls(owner.accountId);
                                owner.displayPosts(((List) (owner.wallPosts)), false);
                            } else
                                if(type.equalsIgnoreCase("officialAccCoverPageLogo")){
                                    String coverPicPath = officialAccountsItem.getCoverPicPath();
                                    if(coverPicPath != null && !TextUtils.isEmpty(coverPicPath))
                                        MainApplication.loadAvatar(owner.context, coverPicPath, owner.accountLogo, false, false, 180, 180, null);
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
