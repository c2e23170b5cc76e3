/*
 * On a click, calls the activity's likeWall with false for this entry and row. It does nothing
 * when the entry's share count is 0, and it checks the network and whether the author is blocked
 * first.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class WallItemClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback holder;
    final MyWall wall;
    final int position;

    WallItemClickListener(WallActivity.ActionCallback holder, MyWall wall, int position) {
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final String author = wall.getAuthor();

        // The blocked lookup runs before the share-count test, so the database is queried on every
        // click.
        final boolean isPending = holder.activity.database.isWallBlocked(author);

        if (wall.getShareCount() == 0) {
            return;
        }

        // A blocked author gets no response; an unblocked one with no network sees check_network.
        if (AppUtils.isNetworkConnected(holder.activity.context) && !isPending) {

            holder.activity.likeWall(wall, position, false);
        } else if (!isPending) {
            String mResponse = AppUtils.getStringResource(holder.activity.context, R.string.check_network);
            holder.activity.toaster.show(mResponse);
        }
    }
}
