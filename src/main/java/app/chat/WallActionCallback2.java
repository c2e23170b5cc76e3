package app.chat;

import android.content.Intent;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.ForwardTabPager;

/**
 * Choice of WallAdapter's post dialog: 0 hides, 1 deletes the user's own post or blocks or
 * unblocks the account, 2 opens the forward picker. Each needs the network; offline a message is
 * shown instead.
 */
class WallActionCallback2 implements IntResultCallback {
    final WallAdapter owner;
    final long wallId;
    final MyWall wall;
    final boolean myWall;
    final boolean blocked;

    WallActionCallback2(WallAdapter owner, long wallId, MyWall wall, boolean myWall, boolean blocked) {
        this.owner = owner;
        this.wallId = wallId;
        this.wall = wall;
        this.myWall = myWall;
        this.blocked = blocked;
    }

    @Override
    public void onSuccess(int choice) {
        if (choice < 0 || choice > 2) {
            return;
        }
        if (!AppUtils.isNetworkConnected(owner.context)) {
            owner.notifier.showMessage(AppUtils.getStringResource(owner.context, R.string.text_no_network));
            return;
        }
        if (choice == 0) {
            owner.startHideTask(wallId, "post", choice, wall);
        } else if (choice == 1) {
            if (myWall) {
                owner.startDeleteTask(wallId + "", choice, wall);
            } else {
                // The account is the post's category, the USERID from the feed.
                owner.startBlockTask(wall.getCategory(), choice, wall, blocked);
            }
        } else {
            Intent intent = new Intent(owner.context, ForwardTabPager.class);
            intent.putExtra("mywall", wall);
            owner.startActivity(intent);
        }
    }
}
