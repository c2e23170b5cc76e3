package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsano.gwc.model.MyWall;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the owner's wall list in step with broadcasts: "deleted" removes, "isMyPost" adds or
 * replaces, and "refresh" replaces in place. Matching relies on MyWall equality through contains
 * and indexOf.
 */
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
        // A null intent only shows the empty view (0 is View.VISIBLE).
        if(intent == null)
        {
            if(owner.emptyView != null)
                owner.emptyView.setVisibility(0);
            return;
        }
        // Keys are checked in this order, so an intent carrying several of them is handled by the
        // first one only.
        if(intent.hasExtra("deleted")){
            MyWall myWall = (MyWall)intent.getExtras().getParcelable("deleted");
            if(owner.walls != null && myWall != null && owner.walls.contains(myWall)){
                owner.walls.remove(myWall);
                if(owner.adapter != null)
                    owner.adapter.notifyDataSetChanged();
            }
        } else
            if(intent.hasExtra("isMyPost")){
            // Someone else's post is not inserted. It only sets hasNewPosts and shows the empty
            // view when its category matches targetOwnerId, ignoring case.
            if(!intent.getBooleanExtra("isMyPost", false)){
                MyWall myWall2 = (MyWall)intent.getExtras().getParcelable("wall");
                if(myWall2 != null){
                    String s = myWall2.getCategory();
                    if(s != null && owner.targetOwnerId != null && owner.targetOwnerId.equalsIgnoreCase(s))
                    {
                        owner.hasNewPosts = true;
                        if(owner.emptyView != null)
                            owner.emptyView.setVisibility(0);
                    }
                }
            } else{
                MyWall myWall3 = (MyWall)intent.getExtras().getParcelable("wall");
                // For the user's own post the list is created if null. A known wall is replaced at
                // its index and a new one goes to the top. With no adapter yet, rebuildAdapter
                // creates one.
                if(owner.walls == null)
                    owner.walls = new ArrayList();
                if(owner.walls != null && myWall3 != null){
                    if(owner.walls.contains(myWall3)){
                        int k = owner.walls.indexOf(myWall3);
                        if(k != -1){
                            owner.walls.set(k, myWall3);
                            if(owner.adapter != null)
                                owner.adapter.notifyDataSetChanged();
                        }
                    } else{
                        owner.walls.add(0, myWall3);
                        if(owner.adapter != null)
                            owner.adapter.notifyDataSetChanged();
                        else
                            owner.rebuildAdapter(((List) (owner.walls)), false);
                    }
                }
            }
        } else
            if(intent.hasExtra("refresh")){
            MyWall myWall = (MyWall)intent.getExtras().getParcelable("refresh");
            if(owner.walls != null && myWall != null && owner.walls.contains(myWall)){
                int i = owner.walls.indexOf(myWall);
                if(i != -1){
                    owner.walls.set(i,  myWall);
                    if(owner.adapter != null)
                        owner.adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
