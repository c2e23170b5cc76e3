/*
 * Handles the dislike tap for one wall post. It calls the host's likePost with true as its flag,
 * or shows a lost-connection message through the host's messenger when there is no network.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class DislikeClickListener implements View.OnClickListener {
    final WallFragment.WallAdapter holder;
    final MyWall wall;
    final int position;

    DislikeClickListener(WallFragment.WallAdapter adapter, MyWall wall, int position) {
        holder = adapter;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A share count of exactly 1 ends the click here, with no request and no message.
        if (wall.getShareCount() == 1) {
            return;
        }
        if (AppUtils.isNetworkConnected(((WallFragment) holder.context).context)) {
            ((WallFragment) holder.context).likePost(wall, position, true);
        } else {
            ((WallFragment) holder.context).messenger.show(AppUtils.getStringResource(((WallFragment) holder.context).context, R.string.network_lost_connectivity));
        }
    }
}
