/*
 * Click listener that asks the wall fragment to start a like task for a post when the network is
 * connected, and shows a network error toast otherwise.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class WallLikeClickListener implements View.OnClickListener {

    final WallListFragment.WallAdapter holder;
    final MyWall wall;
    final int position;

    WallLikeClickListener(WallListFragment.WallAdapter holder, MyWall wall, int position){
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(wall.getShareCount()==1){ //Dont allow user to like already liked wall;
            return;
        }
        if(AppUtils.isNetworkConnected(holder.context)) {
            // The true flag selects liking; the unlike listener passes false to the same task.
            holder.fragment.startLikeTask(wall,position,true);
        }
        else{
            holder.fragment.toaster.show(AppUtils.getStringResource(holder.context, R.string.network_error));
        }
    }
}
