/*
 * On a tap, calls the activity's likeWall with true for this entry and row. It needs a network and
 * an author who is not blocked in the activity's database.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class WallTapClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback holder;
    final MyWall wall;
    final int position;

    WallTapClickListener(WallActivity.ActionCallback holder, MyWall wall, int position) {
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final String author = wall.getAuthor();

        final boolean isPending = holder.activity.database.isWallBlocked(author);

        // A share count of exactly 1 ends the tap here; WallItemClickListener instead stops at 0
        // and passes false to likeWall.
        if(wall.getShareCount() == 1) {
            return;
        }

        // An author whose wall is blocked gets no response. Otherwise, without a network the user sees
        // check_network.
        if(AppUtils.isNetworkConnected(holder.activity.context) && !isPending) {

            holder.activity.likeWall(wall, position, true);
        } else {
            if (!isPending) {
                String mResponse = AppUtils.getStringResource(holder.activity.context, R.string.check_network);
                holder.activity.toaster.show(mResponse);
            }
        }
    }
}
