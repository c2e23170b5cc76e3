/*
 * Opens either the map screen or the full-size image viewer for a wall post. The choice depends on
 * whether its type is "location" or an image or profile picture type, and any other type does
 * nothing.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class LocationClickListener2 implements View.OnClickListener {
    final WallFragment.WallAdapter holder;
    final String type;
    final MyWall wall;

    LocationClickListener2(WallFragment.WallAdapter adapter, String type, MyWall wall) {
        holder = adapter;
        this.type = type;
        this.wall = wall;
    }

    @Override
    public void onClick(View view) {
        // type must not be null here, since equalsIgnoreCase is called on it directly.
        if (type.equalsIgnoreCase("location")) {
            // Latitude is read from getCoverUrl and longitude from getAddress.
            final String lat = wall.getCoverUrl();
            final String lng = wall.getAddress();
            if (lat != null && !TextUtils.isEmpty(lat) && lng != null && !TextUtils.isEmpty(lng)) {
                final String latlng = lat + "," + lng;
                // Both parts are non-empty by now, so this only rejects whitespace. For example,
                // lat " " and lng " " join to " , ", which trims to "," of length 1 and opens
                // nothing.
                if (latlng.trim().length() > 1) {
                    String lname = wall.getReplyTo();
                    // A missing place name is sent as an empty string rather than left out.
                    if (lname == null) {
                        lname = "";
                    }
                    Intent intent = new Intent(holder.context, LocationActivity.class);
                    intent.putExtra("latlng", latlng);
                    intent.putExtra("contactname", "Location");
                    intent.putExtra("lname", lname);
                    holder.context.startActivity(intent);
                }
            }
        } else if (type.equalsIgnoreCase("image") || type.equalsIgnoreCase(MessageType.PROFILE_PIC.toString())) {
            final String pic = wall.getDescription();
            // Only null is rejected, so an empty description still opens the viewer. The post's
            // author goes along as "number".
            if (pic != null) {
                Intent intent = new Intent(((WallFragment) holder.context).context, ImageViewerActivity.class);
                intent.putExtra("pic", pic);
                intent.putExtra("number", wall.getAuthor());
                ((WallFragment) holder.context).startActivity(intent);
            }

        }
    }
}
