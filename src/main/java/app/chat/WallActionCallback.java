/*
 * Handles a choice from a wall post's action menu. Action 1 starts a hide task for the post and
 * action 2 starts a delete task, each only while the network is connected. Otherwise, it shows a
 * network error toast.
 */
package app.chat;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class WallActionCallback implements ActionMenu.ActionListener {

    final WallListFragment owner;
    final long wallId;
    final int position;
    final MyWall wall;

    WallActionCallback(WallListFragment owner, long wallId, int position, MyWall wall){
        this.owner = owner;
        this.wallId = wallId;
        this.position = position;
        this.wall = wall;
    }

    @Override
    public void onAction(final ActionMenu actionDialog, int selected, int action) {
        // Records the chosen row on the owner's popup menu before acting, for every action value.
        owner.popupMenu.select(selected);
        if(action == 1){
            if(AppUtils.isNetworkConnected(owner.context)) {
                owner.startHideTask(wallId,"post",position,wall);
            }
            else{
                owner.toaster.show(AppUtils.getStringResource(owner.context,R.string.network_error));
            }
        }
        else if(action == 2){
            if(AppUtils.isNetworkConnected(owner.context)) {
                // The delete task takes the id as text, e.g. 42 becomes "42".
                owner.startDeleteTask("" + wallId, position, wall);
            }
            else{
                owner.toaster.show(AppUtils.getStringResource(owner.context,R.string.network_error));
            }
        }
    }
}
