/*
 * Handles a choice from a post's action menu. The activity's popup is always dismissed first.
 * Action 2 forwards the post and action 3 hides it, each only while the network is connected and
 * otherwise with a connection-error toast. Action 4 deletes the post only when the flag given at
 * construction is set. Any other id only closes the popup.
 */
package app.chat;

import android.content.Intent;

import com.galsano.gwc.ForwardTabPager;
import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class ForwardWallActionListener implements ActionMenu.ActionListener{

		final MyWallActivity activity;
		final MyWall wall;
		final long wallId;
		/**
		 * Gates deletion; when false, action 4 does nothing beyond closing the popup.
		 */
		final boolean flag;

		ForwardWallActionListener(MyWallActivity activity,final MyWall wall,final  long wallId, final boolean flag){
			this.activity = activity;
			this.wall = wall;
			this.wallId = wallId;
			this.flag = flag;

		}


        @Override
        public void onAction(ActionMenu dialog, final int position, int actionId) {
      activity.popupMenu.dismiss();

            if(actionId==2){

	            if (AppUtils.isNetworkConnected(activity.context)) {

		            Intent forwardIntent = new Intent(activity.context,
			            ForwardTabPager.class);
		            // The whole post object travels to the forwarding screen as an extra.
		            forwardIntent.putExtra("mywall", wall);
		            activity.startActivity(forwardIntent);

	            }
	            else {
		            activity.messageHelper.showToast(AppUtils.getStringResource(
			            activity.context, R.string.connection_error));
	            }

            }
            else if(actionId == 3){
              //hide the post
	            if (AppUtils.isNetworkConnected(activity.context)) {

                activity.startHidePost(wallId, "post",position,wall);
	            }
	            else {
		            activity.messageHelper.showToast(AppUtils.getStringResource(
			            activity.context, R.string.connection_error));
	            }
            }
            else if(actionId==4){

                //delete post
                if(flag){

                  // The id is sent as a decimal string, e.g. 42 becomes "42".
                  activity.startDeletePost("" + wallId, position,wall);
                }

            }


        }
      }
