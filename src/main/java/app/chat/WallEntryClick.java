package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

/**
 * Click handler for a wall entry's menu icon. The position is fixed when the listener is built, so
 * it is the adapter position at bind time.
 */
class WallEntryClick implements View.OnClickListener {
    final WallActivity.WallAdapter owner;
    final MyWall wall;
    final int position;
    final WallActivity.ViewHolder holder;

    WallEntryClick(WallActivity.WallAdapter wa, MyWall w, int pos, WallActivity.ViewHolder h) {
        owner = wa;
        wall = w;
        position = pos;
        holder = h;
    }

    @Override
    public void onClick(View view) {
        String givenPhone = wall.getAuthor();
        // The menu is told whether wallDb counts this post's author as the owner.
        boolean isMine = owner.activity.wallDb.isOwnedBy(givenPhone);
        owner.activity.showPostMenu(wall.getWallId(), position, wall.isPinned(),
                wall, isMine, holder.menuIcon);
    }
}
