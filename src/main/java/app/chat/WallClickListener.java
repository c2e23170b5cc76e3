package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

/**
 * Share button of a WallAdapter row: records the row as the selected one (the Google+ result 444
 * reads it) and shows the share menu at the button.
 */
class WallClickListener implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;
    final MyWall wall;
    final int position;

    WallClickListener(WallAdapter.PostListAdapter holder, MyWall wall, int position) {
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.selectedWall = wall;
        holder.adapter.selectedPosition = position;
        holder.adapter.shareMenu.show(v);
    }
}
