/*
 * Click listener for a wall row that opens the post menu through the adapter's fragment. It passes
 * the post's id, its list position, the post itself and the row's more button.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallItemClickListener2 implements View.OnClickListener{

    final WallListFragment.WallAdapter holder;
    final MyWall wall;
    final int position;
    final WallListFragment.ViewHolder viewHolder;

    WallItemClickListener2(WallListFragment.WallAdapter holder, MyWall wall, int position, WallListFragment.ViewHolder viewHolder){
        this.holder = holder;
        this.wall = wall;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        holder.fragment.showPostMenu(wall.getWallId(),position,wall,viewHolder.moreButton);
    }
}
