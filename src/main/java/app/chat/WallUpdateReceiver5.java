/*
 * Keeps WallFragment's list of posts in step with broadcasts. The extras are checked in a fixed
 * order: "deleted" removes a post, "isMyPost" inserts or replaces one or flags new posts, and
 * "refresh" replaces a post in place; only the first extra found is handled. Posts are found with
 * contains and indexOf, so matching follows MyWall's equals. The adapter is notified only when it
 * already exists.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsano.gwc.model.MyWall;

import java.util.ArrayList;
import java.util.List;

class WallUpdateReceiver5 extends BroadcastReceiver
{
    final WallFragment owner;

    WallUpdateReceiver5(WallFragment fragment)
    {
        super();
        owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null intent only reveals the empty view.
        if(intent == null)
        {
            if(owner.emptyLayout != null)
                owner.emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        if(intent.hasExtra("deleted")){
            MyWall myWall = (MyWall)intent.getExtras().getParcelable("deleted");
            // A deleted post that is not in the list, or a list that is still null, is ignored.
            if(owner.wallPosts != null && myWall != null && owner.wallPosts.contains(myWall)){
                owner.wallPosts.remove(myWall);
                if(owner.wallAdapter != null)
                    owner.wallAdapter.notifyDataSetChanged();
            }
        } else
            if(intent.hasExtra("isMyPost")){
            // Someone else's post is not inserted. It only sets hasNewPosts and shows the empty
            // view when its category matches accountId, ignoring case.
            if(!intent.getBooleanExtra("isMyPost", false)){
                MyWall myWall2 = (MyWall)intent.getExtras().getParcelable("wall");
                if(myWall2 != null){
                    String s = myWall2.getCategory();
                    if(s != null && owner.accountId != null && owner.accountId.equalsIgnoreCase(s))
                    {
                        owner.hasNewPosts = true;
                        if(owner.emptyLayout != null)
                            owner.emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else{
                MyWall myWall3 = (MyWall)intent.getExtras().getParcelable("wall");
                // For the user's own post the list is created if null. A known wall is replaced at
                // its index and a new one goes to the top. With no adapter yet, displayPosts
                // creates one.
                if(owner.wallPosts == null)
                    owner.wallPosts = new ArrayList();
                if(owner.wallPosts != null && myWall3 != null){
                    if(owner.wallPosts.contains(myWall3)){
                        int k = owner.wallPosts.indexOf(myWall3);
                        if(k != -1){
                            owner.wallPosts.set(k, myWall3);
                            if(owner.wallAdapter != null)
                                owner.wallAdapter.notifyDataSetChanged();
                        }
                    } else{
                        owner.wallPosts.add(0, myWall3);
                        if(owner.wallAdapter != null)
                            owner.wallAdapter.notifyDataSetChanged();
                        else
                            owner.displayPosts(((List) (owner.wallPosts)), false);
                    }
                }
            }
        } else
            if(intent.hasExtra("refresh")){
            MyWall myWall = (MyWall)intent.getExtras().getParcelable("refresh");
            // A refresh for a post not already in the list is ignored rather than added.
            if(owner.wallPosts != null && myWall != null && owner.wallPosts.contains(myWall)){
                int i = owner.wallPosts.indexOf(myWall);
                if(i != -1){
                    owner.wallPosts.set(i,  myWall);
                    if(owner.wallAdapter != null)
                        owner.wallAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}
