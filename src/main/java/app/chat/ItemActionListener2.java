/*
 * Click listener bound to one post that forwards each click to the hosting activity's openPost,
 * together with that post and its list position.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class ItemActionListener2 implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;
    final MyWall wall;
    final int position;

    ItemActionListener2(WallAdapter.PostListAdapter holder, MyWall wall, int position) {
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.openPost(wall, position);
    }
}
