/*
 * Click listener that calls the activity's updateLike with true for one post when the device is
 * online, and shows a no-internet notice otherwise.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class VoteClickListener implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;
    final MyWall wall;
    final int position;

    VoteClickListener(WallAdapter.PostListAdapter holder, MyWall wall, int position) {
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A share count of 1 makes the click do nothing, so updateLike(true) is called only when
        // the count is not 1.
        if (wall.getShareCount() == 1) {
            return;
        }
        if (AppUtils.isNetworkConnected(holder.adapter)) {
            holder.adapter.updateLike(wall, position, true);
        } else {
            holder.adapter.notifier.show(AppUtils.getStringResource(holder.adapter, R.string.illegal_no_internet));
        }
    }
}
