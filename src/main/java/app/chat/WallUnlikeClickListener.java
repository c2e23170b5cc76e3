/*
 * Click listener that asks the wall fragment to start an unlike task by passing false to
 * startLikeTask. It does this only when the post's share count is not zero and the network is
 * connected. When offline, it shows a network error toast.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class WallUnlikeClickListener implements View.OnClickListener {

    final WallListFragment.WallAdapter holder;
    final MyWall wall;
    final int position;

    WallUnlikeClickListener(WallListFragment.WallAdapter holder, MyWall wall, int position){
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(wall.getShareCount()==0){ //don't allow user to unlike already unliked wall
            return;
        }
        if(AppUtils.isNetworkConnected(holder.context)) {
            holder.fragment.startLikeTask(wall,position,false);
        }
        else {
            holder.fragment.toaster.show(AppUtils.getStringResource(holder.context, R.string.network_error));
        }
    }
}
