/*
 * Handles the like tap for one wall post, mirroring DislikeClickListener. It calls the host's
 * likePost with false as its flag, or shows a lost-connection message when there is no network.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class LikeClickListener implements View.OnClickListener {
    final WallFragment.WallAdapter holder;
    final MyWall wall;
    final int position;

    LikeClickListener(WallFragment.WallAdapter adapter, MyWall wall, int position) {
        holder = adapter;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A share count of exactly 0 ends the click silently, while the dislike handler stops on 1
        // instead.
        if (wall.getShareCount() == 0) {
            return;
        }
        if (AppUtils.isNetworkConnected(((WallFragment) holder.context).context)) {
            ((WallFragment) holder.context).likePost(wall, position, false);
        } else {
            ((WallFragment) holder.context).messenger.show(AppUtils.getStringResource(((WallFragment) holder.context).context, R.string.network_lost_connectivity));
        }
    }
}
