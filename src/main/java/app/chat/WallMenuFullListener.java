/*
 * Carries out the chosen entry of a wall post's action menu, using the post, its id, its list
 * position and permission flags captured at construction. Forward, delete and the post action
 * check the network first and show a message when offline. Opening the author's wall and opening
 * the post run with no check. Deletion goes through the activity's DeleteWallTask, and only when
 * canDelete is true.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.model.MyWall;

/**
 * Post menu with delete rights: 1 opens the author's wall, 2 forward, 3 server delete, 4 post action, 8 open
 * the post. Other ids are ignored.
 */
class WallMenuFullListener implements ActionMenu.ActionListener {
   final WallActivity activity;
   final MyWall wall;
   final boolean canDelete;
   /**
    * Sent as a decimal string to the delete and post tasks, and as a long to startHideTask.
    */
   final long postId;
   final int position;
   final boolean canShare;
   final boolean canReport;

   WallMenuFullListener(WallActivity activity, MyWall wall, boolean canDelete, long postId, int position, boolean canShare, boolean canReport) {
      this.activity = activity;
      this.wall = wall;
      this.canDelete = canDelete;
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

      } else if (itemId == 3) {

         // Without delete rights, item 3 does nothing and shows nothing.
         if (this.canDelete) {
            if (AppUtils.isNetworkConnected(activity.context)) {
               this.activity.new DeleteWallTask("" + this.postId, this.position, this.wall).execute(false);
            } else {
               AppUtils.showToast(activity.context, AppUtils.getStringResource(activity.context, R.string.chat_delete_network_required));
            }
         }

      } else if (itemId == 4) {

         if (AppUtils.isNetworkConnected(activity.context)) {
            activity.startHideTask(this.postId, "post", this.position, this.wall);
         } else {
            activity.toaster.show(AppUtils.getStringResource(activity.context, R.string.internetRequiredMsg));
         }

      } else if (itemId == 8) {
         // This is the only place canShare and canReport are read.
         activity.startPostTask(this.postId + "", this.position, this.wall, this.canShare, this.canReport);
      }
   }
}
