/*
 * Click listener for a wall row's menu button. It checks whether the post's author is
 * wall-blocked, then asks the activity to show the post menu with the post's id, list position,
 * pinned state, the post itself, that blocked flag and the row's menu button.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallEntryClick implements View.OnClickListener {
    final MyWallActivity.WallAdapter owner;
    final MyWall wall;
    final int position;
    final MyWallActivity.ViewHolder holder;

    WallEntryClick(MyWallActivity.WallAdapter wa, MyWall w, int pos, MyWallActivity.ViewHolder h) {
        owner = wa;
        wall = w;
        position = pos;
        holder = h;
    }

    @Override
    public void onClick(View view) {
        String givenPhone = wall.getAuthor();
        // The menu is told whether this post's author is blocked from the wall.
        boolean blocked = owner.activity.wallDb.isWallBlocked(givenPhone);
        owner.activity.showPostMenu(wall.getWallId(), position, wall.isPinned(),
                wall, blocked, holder.menuButton);
    }
}
