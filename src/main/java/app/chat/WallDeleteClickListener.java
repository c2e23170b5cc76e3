/*
 * Click listener for a wall row that calls openPost on the adapter's fragment with the stored post
 * and its list position, and does nothing else.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallDeleteClickListener implements View.OnClickListener {

    final WallListFragment.WallAdapter holder;
    final MyWall wall;
    final int position;

    WallDeleteClickListener(WallListFragment.WallAdapter holder, MyWall wall, int position){
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        holder.fragment.openPost(wall,position);
    }
}
