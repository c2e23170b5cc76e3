/*
 * Click listener that calls the activity's startLikePost with false when the device is online, and
 * shows the not-online toast when it is not.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallUnlikeClick implements View.OnClickListener {
    final MyWallActivity.WallAdapter owner;
    final MyWall wall;
    final int position;

    WallUnlikeClick(MyWallActivity.WallAdapter wa, MyWall w, int pos) {
        owner = wa;
        wall = w;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when the post's share count is already 0, so a repeated tap sends no
        // request.
        if (wall.getShareCount() == 0)
            return;
        boolean isOnline = AppUtils.isNetworkConnected(owner.activity.context);
        if (isOnline) {
            owner.activity.startLikePost(wall, position, false);
        } else {
            String message = AppUtils.getStringResource(owner.activity.context, R.string.not_online);
            owner.activity.messageHelper.showToast(message);
        }
    }
}
