/*
 * Click handler that opens LocationActivity for a wall post carrying a position. The latitude text
 * is read from the post's cover URL field and the longitude from its address field; both must be
 * non-empty, and they are joined with a comma, so "12.5" and "77.1" become "12.5,77.1".
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class LocationClickListener3 implements View.OnClickListener {
    final WallActivity2.WallViewHolder holder;
    final MyWall wall;

    LocationClickListener3(WallActivity2.WallViewHolder wallViewHolder, MyWall currWall) {
        this.holder = wallViewHolder;
        this.wall = currWall;
    }

    @Override
    public void onClick(View v) {
        String latitude = wall.getCoverUrl();
        String longitude = wall.getAddress();
        if (latitude != null && !TextUtils.isEmpty(latitude)
                && longitude!= null && !TextUtils.isEmpty(longitude)) {
            String latlng = latitude + "," + longitude;
            if (latlng.trim().length() > 1) {
                String number = wall.getReplyTo();
                // A missing reply-to value becomes an empty string, so the lname extra is never
                // null.
                if (number == null)
                    number = "";
                Intent locIntent = new Intent(holder.context, LocationActivity.class);
                locIntent.putExtra("latlng", latlng);
                locIntent.putExtra("contactname", "Location");
                locIntent.putExtra("lname", number);
                holder.context.startActivity(locIntent);
            }
        }

    }
}
