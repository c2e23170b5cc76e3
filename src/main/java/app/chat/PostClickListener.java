/*
 * Click handler for a wall post that does nothing when the post's share count is zero; otherwise
 * it toggles the like through the wall activity when a network is connected, and shows the
 * network-not-active message on the loader when none is.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class PostClickListener implements View.OnClickListener {
    final WallActivity2.WallViewHolder holder;
    final MyWall wall;
    final int position;

    PostClickListener(WallActivity2.WallViewHolder wallViewHolder, MyWall currWall, int pos) {
        this.holder = wallViewHolder;
        this.wall = currWall;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        if (wall.getShareCount() == 0)
            return;
        if (AppUtils.isNetworkConnected(holder.context)) {
            holder.wallActivity.toggleLike(wall, position, false);
        } else
            holder.wallActivity.loader.show(AppUtils.getStringResource(holder.context, R.string.NetworkIsNotActive));
    }
}
