/*
 * Forwards a tap on a wall row to the host reached through the adapter's context, asking it to
 * open the detail view for the captured post and its position.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class DetailClickListener implements View.OnClickListener {
    final WallFragment.WallAdapter holder;
    final MyWall wall;
    final int position;

    DetailClickListener(WallFragment.WallAdapter adapter, MyWall wall, int position) {
        holder = adapter;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((WallFragment) holder.context).openPostDetail(wall, position);
    }
}
