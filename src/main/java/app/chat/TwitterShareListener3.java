/*
 * Sends one post to TwitterActivity for result, with request code 333. When the post carries both
 * coordinates, the image path is replaced by a static map image centred on them. The chosen path
 * is also saved under imgpath in the MyPref shared preferences before the activity starts.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.twitter.TwitterActivity;

class TwitterShareListener3 implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;
    final MyWall wall;
    final int position;

    TwitterShareListener3(WallAdapter.PostListAdapter holder, MyWall wall, int position) {
        this.holder = holder;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String file_path = wall.getDescription();
        String caption = wall.getThumbnailUrl();
        String latitude = wall.getCoverUrl();
        String longitude = wall.getAddress();
        // Both the cover URL value and the address value must be non-null and non-empty. For
        // example, 12.5 and 77.1 place the map marker at 12.5,77.1.
        if (!(latitude == null || longitude == null || latitude.length() <= 0 || longitude.length() <= 0)) {
            file_path = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=100x100&sensor=false&maptype=roadmap&markers=color:red|" + latitude + "," + longitude;
        }
        SharedPreferences.Editor spe = holder.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
        spe.putString("imgpath", file_path);
        // commit writes synchronously, so the stored path is saved before TwitterActivity is
        // launched. A null path removes the key.
        spe.commit();
        Intent intent = new Intent(holder.context, TwitterActivity.class);
        // An empty path means a text-only update (update true, invite false). Otherwise update is
        // false and no invite flag is sent.
        if (file_path == null || file_path.length() <= 0) {
            intent.putExtra("update", true);
            intent.putExtra("invite", false);
            intent.putExtra("data", caption);
            intent.putExtra("wallid", wall);
            intent.putExtra("position", position);
        } else {
            intent.putExtra("update", false);
            intent.putExtra("data", caption);
            intent.putExtra("wallid", wall);
            intent.putExtra("position", position);
        }
        holder.adapter.startActivityForResult(intent, 333);
    }
}
