/*
 * Carries out a wall post menu choice using the post, id, list position and share and report flags
 * captured at construction. Forward and the post action check the network first and show a toaster
 * message when offline. Opening the author's wall and opening the post run without that check. No
 * delete action exists in this menu.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.model.MyWall;

/**
 * Post menu without server delete: 1 opens the author's wall, 2 forward, 4 post action, 8 open the post. Item 3
 * is ignored here.
 */
class WallMenuRepostListener implements ActionMenu.ActionListener {
   final WallActivity activity;
   final MyWall wall;
   final long postId;
   final int position;
   /**
    * canShare and canReport are read only when item 8 opens the post.
    */
   final boolean canShare;
   final boolean canReport;

   WallMenuRepostListener(WallActivity activity, MyWall wall, long postId, int position, boolean canShare, boolean canReport) {
      this.activity = activity;
      this.wall = wall;
      this.postId = postId;
      this.position = position;
      this.canShare = canShare;
      this.canReport = canReport;
   }

   @Override
   public void onAction(ActionMenu am, int index, int itemId) {
      if (itemId == 1) {

         this.activity.openProfile(this.wall);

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
            // The hide task gets the literal type "post" together with the numeric id and list
            // position.
            activity.startHideTask(this.postId, "post", this.position, this.wall);
         } else {
            activity.toaster.show(AppUtils.getStringResource(activity.context, R.string.internetRequiredMsg));
         }

      } else if (itemId == 8) {
         activity.startPostTask(this.postId + "", this.position, this.wall, this.canShare, this.canReport);
      }
   }
}
