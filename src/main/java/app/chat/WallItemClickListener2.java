package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallItemClickListener2 implements View.OnClickListener{

    final WallListFragment.WallAdapter holder;
    final MyWall wall;
    final int position;
    final WallListFragment.WallViewHolder viewHolder;

    WallItemClickListener2(WallListFragment.WallAdapter holder, MyWall wall, int position, WallListFragment.WallViewHolder viewHolder){
        this.holder = holder;
        this.wall = wall;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        holder.fragment.showWallItem(wall.getWallId(),position,wall,viewHolder.thumbView);
    }
}
