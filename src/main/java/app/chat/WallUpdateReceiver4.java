/*
 * Keeps the activity's post list in step with broadcasts. Only one extra is acted on, checked in
 * the order "deleted", "isMyPost", "refresh". Posts are found with contains and indexOf, so MyWall
 * equality decides which entry is removed or replaced, and the adapter, if any, is told to redraw
 * after each change.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsano.gwc.model.MyWall;

import java.util.ArrayList;

class WallUpdateReceiver4 extends BroadcastReceiver {
		final MyWallActivity activity;

		WallUpdateReceiver4(MyWallActivity activity){
			this.activity = activity;

		}

    @Override
    public void onReceive(Context context, Intent intent) {
      if(intent == null) return;
      if(intent.hasExtra("deleted"))
      {
        MyWall wall = (MyWall)intent.getExtras().getParcelable("deleted");
        if(activity.walls!=null && wall!=null) {
          if (activity.walls.contains(wall))
            activity.walls.remove(wall);
          if(activity.adapter!=null)
            activity.adapter.notifyDataSetChanged();
        }
      }
      else if (intent.hasExtra("isMyPost")) {

        boolean isMyPost = intent.getBooleanExtra("isMyPost", false);
        // A false or absent flag drops the broadcast, even if it also carries a "refresh" post,
        // because the else-if chain stops at this branch.
        if (isMyPost) {
          MyWall wall = (MyWall) intent.getExtras().getParcelable("wall");
          // With no list yet, one is created so the post can still be added.
          if (activity.walls == null) {
            activity.walls = new ArrayList<MyWall>();
          }

          if(activity.walls!=null && wall!=null) {
            if (activity.walls.contains(wall)) {
              int position = activity.walls.indexOf(wall);
              if(position!=-1) {
                activity.walls.set(position, wall);
                if (activity.adapter != null) {
                  activity.adapter.notifyDataSetChanged();
                }
              }
            }
            else {
              // New posts go to index 0, the head of the list.
              activity.walls.add(0, wall);

              if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
              } else {
                // Without an adapter, the activity builds the display from the list through
                // showWalls.
                activity.showWalls(activity.walls, false);
              }
            }
          }
        }

      }
      else if(intent.hasExtra("refresh"))
      {
        MyWall wall = (MyWall)intent.getExtras().getParcelable("refresh");
        // A refreshed post not already in the list is ignored rather than added.
        if(activity.walls!=null && wall!=null) {
          if (activity.walls.contains(wall)) {
            int position = activity.walls.indexOf(wall);
            if(position!=-1) {
              activity.walls.set(position, wall);
              if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
              }
            }
          }
        }
      }

    }
  }
