/*
 * Keeps the wall fragment's list in step with broadcasts. A "deleted" extra removes the matching
 * post. An "isMyPost" or "refresh" extra replaces the matching post in place with the received
 * copy. The adapter is notified after each change. Only the first of these extras found, checked
 * in that order, is handled.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsano.gwc.model.MyWall;

class WallUpdateReceiver2 extends BroadcastReceiver{

    final WallListFragment owner;

    WallUpdateReceiver2(WallListFragment owner){
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null){
            return;
        }
        if(intent.hasExtra("deleted")){
            MyWall mWall = (MyWall)intent.getExtras().getParcelable("deleted");
            // Matching uses MyWall's equals, so a parcelled copy finds its list entry only if
            // equals compares content rather than identity.
            if(owner.wallItems != null && mWall != null && owner.wallItems.contains(mWall)){
                owner.wallItems.remove(mWall);
                if(owner.adapter!=null) {
                    owner.adapter.notifyDataSetChanged();
                }
            }
        }
        else if(intent.hasExtra("isMyPost")){
            boolean isMyPost = intent.getBooleanExtra("isMyPost", false);
            MyWall newWall = (MyWall)intent.getExtras().getParcelable("wall");
            if(owner.wallItems != null && newWall != null && owner.wallItems.contains(newWall)){
                int position = owner.wallItems.indexOf(newWall);
                if(position != -1){
                    // Setting at the found index keeps the post at the same list position.
                    owner.wallItems.set(position,newWall);
                    if(owner.adapter!=null) {
                        owner.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        else if(intent.hasExtra("refresh")){
            MyWall newWall = (MyWall) intent.getExtras().getParcelable("refresh");
            // A post not already in the list is ignored rather than added.
            if(owner.wallItems != null && newWall != null && owner.wallItems.contains(newWall)){
                int position = owner.wallItems.indexOf(newWall);
                if(position != -1){
                    owner.wallItems.set(position,newWall);
                    if(owner.adapter!=null) {
                        owner.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
