/*
 * Click handler that calls the activity's toggleLike with true for a post, unless its share count
 * is exactly 1. Without a network connection it shows a load-failure message in the activity's
 * loader instead.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallDownloadClickListener implements View.OnClickListener {
	final WallActivity2.WallViewHolder parent;
	final MyWall wall;
	final int position;

	WallDownloadClickListener(WallActivity2.WallViewHolder parent, MyWall wall, int position) {
		this.parent = parent;
		this.wall = wall;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (wall.getShareCount() == 1) {
			return;
		}
		if (AppUtils.isNetworkConnected(parent.context)) {
			parent.wallActivity.toggleLike(wall, position, true);
		} else {
			parent.wallActivity.loader.show(AppUtils.getStringResource(
					parent.context, R.string.fail_load_message));
		}
	}
}
