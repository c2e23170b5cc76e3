/*
 * Click handler that opens a post's media: YouTube-type posts open their description as a URL,
 * unpublished posts play the description as a video, and published posts play their video URL.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallLinkClickListener implements View.OnClickListener {
	final WallActivity2.WallViewHolder parent;
	final String type;
	final MyWall wall;

	WallLinkClickListener(WallActivity2.WallViewHolder parent, String type, MyWall wall) {
		this.parent = parent;
		this.type = type;
		this.wall = wall;
	}

	@Override
	public void onClick(View v) {
		// A null type skips the YouTube check and goes straight to the published test.
		if (type != null
				&& type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
			String url = wall.getDescription();
			parent.wallActivity.openUrl(url);
		} else if (wall.isPublished() == false) {
			String url = wall.getDescription();
			parent.wallActivity.openVideo(url);
		} else {
			String url = wall.getVideoUrl();
			parent.wallActivity.openVideo(url);
		}
	}
}
