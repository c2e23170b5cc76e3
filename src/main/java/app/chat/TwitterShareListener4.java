/*
 * Opens TwitterActivity for result with request code 333 to tweet a wall post. The image path goes
 * through shared preferences, while the text, the post and its position go as extras.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.twitter.TwitterActivity;

class TwitterShareListener4 implements View.OnClickListener {
    final WallFragment.WallAdapter holder;
    final MyWall wall;
    final int position;

    TwitterShareListener4(WallFragment.WallAdapter adapter, MyWall wall, int position) {
        holder = adapter;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String imgPath = wall.getDescription();
        final String data = wall.getThumbnailUrl();
        // Coordinates come from getCoverUrl and getAddress. Both must be non-null and non-empty
        // for the map image to replace the description.
        final String lat = wall.getCoverUrl();
        final String lng = wall.getAddress();
        if (lat != null && lng != null && lat.length() > 0 && lng.length() > 0) {
            // A wall with coordinates is shared as a static map image
            imgPath = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&size=100x100&sensor=false&maptype=roadmap&markers=color:red|"
                    + lat + "," + lng;
        }
        // The path is written to "MyPref" under "imgpath" with commit, which finishes writing
        // before TwitterActivity starts. A null path removes the key, since putString with null
        // acts as remove.
        SharedPreferences foo = holder.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = foo.edit();
        editor.putString("imgpath", imgPath);
        editor.commit();
        Intent intent = new Intent(holder.context, TwitterActivity.class);
        // With a path, "update" is false. Without one, "update" is true and "invite" is false.
        if (imgPath != null && imgPath.length() > 0) {
            intent.putExtra("update", false);
            intent.putExtra("data", data);
            intent.putExtra("wallid", wall);
            intent.putExtra("position", position);
        } else {
            intent.putExtra("update", true);
            intent.putExtra("invite", false);
            intent.putExtra("data", data);
            intent.putExtra("wallid", wall);
            intent.putExtra("position", position);
        }
        ((WallFragment) holder.context).startActivityForResult(intent, 333);
    }
}
