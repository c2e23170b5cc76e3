/*
 * Click handler that opens one post's detail screen by passing the post and its list position to
 * the wall activity's openPostDetail.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallClickListener2 implements View.OnClickListener {
	final WallActivity2.WallViewHolder parent;
	final MyWall wall;
	final int position;

	WallClickListener2(WallActivity2.WallViewHolder parent, MyWall wall, int position) {
		this.parent = parent;
		this.wall = wall;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		parent.wallActivity.openPostDetail(wall, position);
	}
};
