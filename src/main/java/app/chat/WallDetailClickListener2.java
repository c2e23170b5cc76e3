/*
 * Opens the host's post menu for a wall post. It passes the wall id, the position, the pinned
 * state, the post itself and whether the host's wallCache reports the post's author as blocked.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallDetailClickListener2 implements View.OnClickListener {
    final WallFragment.WallAdapter holder;
    final MyWall wall;
    final int position;

    WallDetailClickListener2(WallFragment.WallAdapter adapter, MyWall wall, int position) {
        holder = adapter;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String wallId = wall.getAuthor();
        // The blocked check uses the author from getAuthor, not the post's wall id.
        boolean _isLiked = ((WallFragment) holder.context).wallCache.isWallBlocked(wallId);
        ((WallFragment) holder.context).showPostMenu(wall.getWallId(), position, wall.isPinned(), wall, _isLiked);
    }
}
