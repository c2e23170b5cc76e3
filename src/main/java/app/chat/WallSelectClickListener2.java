/*
 * On a click, opens the wall detail screen for its entry and row index, after a database lookup
 * shows the author is not blocked. A blocked author gets no message at all.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallSelectClickListener2 implements View.OnClickListener {

    final WallActivity.ActionCallback holder;
    final MyWall wall;
    final int position;

    WallSelectClickListener2(WallActivity.ActionCallback holder, MyWall wall, int position) {
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final String author = wall.getAuthor();

        //if in pending list skip.
        final boolean isPending = holder.activity.database.isWallBlocked(author);

        if (!isPending) {
            holder.activity.openWallDetail(wall, position);
        }
    }
}
