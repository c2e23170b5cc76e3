/*
 * Broadcast receiver that keeps WallActivity2's wall list in step with changes made elsewhere. It
 * checks the extras in a fixed order, deleted, isMyPost, refresh, and handles only the first one
 * present. Posts are matched by MyWall equality through contains, remove and indexOf, and the
 * adapter is told to rebind after a change.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsano.gwc.model.MyWall;

class WallUpdateReceiver6 extends BroadcastReceiver {
    final WallActivity2 owner;

    WallUpdateReceiver6(WallActivity2 wallActivity) {
        this.owner = wallActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("deleted")) {
            MyWall wall = intent.getExtras().getParcelable("deleted");
            if ((owner.walls != null) &&
                    (wall != null) && (owner.walls.contains(wall))) {
                // remove(Object) drops the first element equal to the received copy.
                owner.walls.remove(wall);
                if (owner.adapter != null)
                    owner.adapter.notifyDataSetChanged();
            }
            return;
        }

        if (intent.hasExtra("isMyPost")) {
            intent.getBooleanExtra("isMyPost", false);
            return;
        }

        if (intent.hasExtra("refresh")) {
            MyWall wall = intent.getExtras().getParcelable("refresh");
            if ((owner.walls != null) &&
                    (wall != null) && (owner.walls.contains(wall))) {
                int wallIndex = owner.walls.indexOf(wall);
                if (wallIndex != -1) {
                    // The received copy replaces the stored one at its index so the row binds the
                    // updated data.
                    owner.walls.set(wallIndex, wall);
                    if (owner.adapter != null)
                        owner.adapter.notifyDataSetChanged();
                }
            }
            return;
        }
    }
}
