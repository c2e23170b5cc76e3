/*
 * Click handler that shares a post to Facebook through ShareIntentService when the user is logged
 * in. Each service intent carries the post, its position, the activity's status receiver and a
 * filetype chosen from the post type and whether an image path is present. Without a login it
 * shows a prompt, opens FacebookLoginActivity and closes the wall activity.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class ShareWallClickListener implements View.OnClickListener {
	final WallActivity2.WallViewHolder parent;
	final String type;
	final int position;
	final MyWall wall;

	ShareWallClickListener(WallActivity2.WallViewHolder parent, String type, MyWall wall, int position) {
		this.parent = parent;
		this.type = type;
		this.wall = wall;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (LoginStatus.isFacebookLoggedIn(parent.wallActivity
				.getApplicationContext())) {
			// The type is matched ignoring case against the YouTube type's string form.
			if (type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
				Intent intent = new Intent(parent.context,
						ShareIntentService.class);
				intent.putExtra("imgpath", wall.getDescription());
				intent.putExtra("data", wall.getThumbnailUrl());
				intent.putExtra("receiver", parent.wallActivity.statusReceiver);
				intent.putExtra("wallid", wall);
				intent.putExtra("position", position);
				intent.putExtra("filetype",
						MessageType.VIDEO_YOUTUBE.toString());
				intent.putExtra("cloudname", "Facebook");
				parent.wallActivity.startService(intent);
			}
			// A video post with a null or empty description starts no service.
			if (type.equalsIgnoreCase("video")) {
				Intent intent = new Intent(parent.context,
						ShareIntentService.class);
				if (wall.getDescription() != null
						&& wall.getDescription().length() > 0) {
					intent.putExtra("imgpath", wall.getDescription());
					intent.putExtra("data", wall.getThumbnailUrl());
					intent.putExtra("receiver",
							parent.wallActivity.statusReceiver);
					intent.putExtra("wallid", wall);
					intent.putExtra("position", position);
					intent.putExtra("filetype", "video");
					intent.putExtra("cloudname", "Facebook");
					parent.wallActivity.startService(intent);
				}
			} else {
				String imgPath = wall.getDescription();
				String data = wall.getThumbnailUrl();
				Intent intent = new Intent(parent.context,
						ShareIntentService.class);
				// With an image path the service is told filetype image and gets the path;
				// otherwise it gets the status flag and only the text, as filetype text.
				if (imgPath != null && imgPath.length() > 0) {
					intent.putExtra("imgpath", imgPath);
					intent.putExtra("data", data);
					intent.putExtra("wallid", wall);
					intent.putExtra("position", position);
					intent.putExtra("receiver",
							parent.wallActivity.statusReceiver);
					intent.putExtra("filetype", "image");
					intent.putExtra("cloudname", "Facebook");
					parent.wallActivity.startService(intent);

				} else {
					intent.putExtra("status", true);
					intent.putExtra("data", data);
					intent.putExtra("wallid", wall);
					intent.putExtra("receiver",
							parent.wallActivity.statusReceiver);
					intent.putExtra("position", position);
					intent.putExtra("filetype", "text");
					intent.putExtra("cloudname", "Facebook");
					parent.wallActivity.startService(intent);
				}

			}

		} else {
			AppUtils.showToast(parent.wallActivity.getApplicationContext(),
					AppUtils.getStringResource(parent.wallActivity
							.getApplicationContext(), R.string.ask_fb_login));
			parent.wallActivity.startActivity(new Intent(
					parent.wallActivity.getApplicationContext(),
					FacebookLoginActivity.class));
			// The wall activity is finished after the login screen is started, so the user does
			// not come back to it.
			parent.wallActivity.finish();
		}
	}
}
