/*
 * Carries out a wall post menu choice for a post captured at construction along with its id and
 * list position. Forwarding and the post action need a network connection and show a toaster
 * message without one. Opening the profile and deleting call the activity directly, with no check
 * here.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.model.MyWall;

/**
 * Post menu actions: 1 opens the author's wall, 2 forwards, 4 runs the post action and 5 deletes the post. Other
 * item ids are ignored, and index is not read.
 */
class WallMenuListener implements ActionMenu.ActionListener {
   final WallActivity activity;
   final MyWall wall;
   final long postId;
   final int position;

   WallMenuListener(WallActivity activity, MyWall wall, long postId, int position) {
      this.activity = activity;
      this.wall = wall;
      this.postId = postId;
      this.position = position;
   }

   @Override
   public void onAction(ActionMenu am, int index, int itemId) {
      if (itemId == 1) {
         activity.openProfile(this.wall);
      } else if (itemId == 2) {

         if (AppUtils.isNetworkConnected(activity.context)) {
            Intent intent = new Intent(activity.context, ForwardTabPager.class);
            intent.putExtra("mywall", this.wall);
            activity.startActivity(intent);
         } else {
            activity.toaster.show(AppUtils.getStringResource(activity.context, R.string.internetRequiredMsg));
         }

      } else if (itemId == 4) {

         if (AppUtils.isNetworkConnected(activity.context)) {
            activity.startHideTask(this.postId, "post", this.position, this.wall);
         } else {
            activity.toaster.show(AppUtils.getStringResource(activity.context, R.string.internetRequiredMsg));
         }
      } else if (itemId == 5) {
         // Deletion goes through startDeleteTask with no canDelete or network check here, unlike
         // the DeleteWallTask path in the full menus.
         activity.startDeleteTask("" + this.postId, this.position, this.wall);
      }
   }
}
