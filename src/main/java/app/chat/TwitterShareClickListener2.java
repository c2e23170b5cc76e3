/*
 * Click handler that starts a Twitter share for a post. When both coordinate fields are non-empty,
 * the image URL is replaced with a static map URL for that point. The chosen URL is saved under
 * "imgpath" in shared preferences, then TwitterActivity opens for result with request code 333.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.twitter.TwitterActivity;

class TwitterShareClickListener2 implements View.OnClickListener {
	final WallActivity2.WallViewHolder parent;
	final MyWall wall;
	final int position;

	TwitterShareClickListener2(WallActivity2.WallViewHolder parent, MyWall wall, int position) {
		this.parent = parent;
		this.wall = wall;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		String imgUrl = wall.getDescription();
		String title = wall.getThumbnailUrl();
		String lat = wall.getCoverUrl();
		String lng = wall.getAddress();
		String mapUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=100x100&sensor=false"
				+ "&maptype=roadmap&markers=color:red|";
		// Example: lat "12.5" and lng "7.25" give a URL ending in "markers=color:red|12.5,7.25".
		if (lat != null && lng != null && lat.length() > 0 && lng.length() > 0) {
			mapUrl = mapUrl + lat + "," + lng;
			imgUrl = mapUrl;
		}

		SharedPreferences mySharedPreferences = parent.context
				.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("imgpath", imgUrl);
		// commit writes synchronously, so the stored path is in place before TwitterActivity
		// starts.
		editor.commit();

		Intent intent = new Intent(parent.context, TwitterActivity.class);
		// With an image URL, update is false. With none, update is true and invite is false.
		if (imgUrl != null && imgUrl.length() > 0) {
			intent.putExtra("update", false);
			intent.putExtra("data", title);
			intent.putExtra("wallid", wall);
			intent.putExtra("position", position);

		} else {
			intent.putExtra("update", true);
			intent.putExtra("invite", false);
			intent.putExtra("data", title);
			intent.putExtra("wallid", wall);
			intent.putExtra("position", position);
		}
		parent.wallActivity.startActivityForResult(intent, 333);
	}
}
