/*
 * Click listener that starts TwitterActivity for result, with request code 333, to share a wall
 * post. It writes the image path to the "MyPref" preferences before the activity starts, and its
 * extras tell the activity whether an image is included.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.galsano.gwc.model.MyWall;
import com.galsano.gwc.twitter.TwitterActivity;

class WallTwitterClick implements View.OnClickListener {
    final MyWallActivity.WallAdapter owner;
    final MyWall wall;
    final int position;

    WallTwitterClick(MyWallActivity.WallAdapter wa, MyWall w, int pos) {
        owner = wa;
        wall = w;
        position = pos;
    }

    @Override
    public void onClick(View view) {
        String imgPath = wall.getDescription();
        String statusText = wall.getThumbnailUrl();
        String latitude = wall.getCoverUrl();
        String longitude = wall.getAddress();

        // When the post has both coordinates, the image becomes a 100x100 roadmap at zoom 15 with
        // a red marker. For example, "10.5" and "20.25" end the URL with
        // markers=color:red|10.5,20.25.
        if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0) {
            imgPath = "http://maps.googleapis.com/maps/api/staticmap?zoom=15&" +
                    "size=100x100&sensor=false&maptype=roadmap&markers=color:red|" +
                    latitude + "," + longitude;
        }

        SharedPreferences mSharedPrefs = owner.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString("imgpath", imgPath);
        // commit writes synchronously, so the path is stored before the activity starts; putting a
        // null path removes the key.
        prefsEditor.commit();

        Intent msgIntent = new Intent(owner.context, TwitterActivity.class);

        // With an image, update is false. Without one, update is true and invite is false. Both
        // cases send the status text, the post and its position.
        if (imgPath != null
                && imgPath.length() > 0) {
            msgIntent.putExtra("update", false);
            msgIntent.putExtra("data", statusText);
            msgIntent.putExtra("wallid", wall);
            msgIntent.putExtra("position", position);

        } else {
            msgIntent.putExtra("update", true);
            msgIntent.putExtra("invite", false);
            msgIntent.putExtra("data", statusText);
            msgIntent.putExtra("wallid", wall);
            msgIntent.putExtra("position", position);
        }

        owner.activity.startActivityForResult(msgIntent, 333);

    }
}
