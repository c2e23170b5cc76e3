/*
 * Click handler that records the post as the activity's pending share and builds a share intent
 * holding the post's text. When the post has an image path, that image is downloaded, turned into
 * a Uri and attached as a stream. The intent starts for result with request code 444.
 */
package app.chat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class ShareImageClickListener implements View.OnClickListener {
	final WallActivity2.WallViewHolder parent;
	final MyWall wall;
	final int position;
	
	ShareImageClickListener(WallActivity2.WallViewHolder parent, MyWall wall, int position) {
		this.parent = parent;
		this.wall = wall;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The post and its position are stored on the activity before the share intent is
		// launched.
		parent.wallActivity.pendingWall = wall;
		parent.wallActivity.pendingPosition = position;

		String imgPath = wall.getDescription();
		String data = wall.getThumbnailUrl();

		try {
			ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(
					parent.context);
			if (imgPath != null && imgPath.length() > 0) {


				Bitmap btm=parent.wallActivity.downloadBitmap(imgPath);
				Uri uri = parent.wallActivity.bitmapToUri(parent.context,btm);
				builder.setType("image/*, text/plain").setText(data)
						.addStream(uri);
			} else {
				builder.setType("text/plain").setText(data);
			}
			parent.wallActivity.startActivityForResult(builder.build(), 444);
		} catch (Exception ex) {
			// Any failure in downloading, converting or building the intent is only logged, and no
			// share starts.
			ex.printStackTrace();
		}
	}
}
