/*
 * Click handler whose action depends on the post type given when the row was bound, compared
 * case-insensitively. A location post opens LocationActivity with the same latitude, longitude and
 * reply-to extras as LocationClickListener3; an image or profile-picture post opens
 * ImageViewerActivity. Any other type does nothing.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class LocationOrImageClickListener2 implements View.OnClickListener {
    final WallActivity2.WallViewHolder holder;
    final String type;
    final MyWall wall;

    LocationOrImageClickListener2(WallActivity2.WallViewHolder wallViewHolder, String type2, MyWall currWall) {
        this.holder = wallViewHolder;
        this.type = type2;
        this.wall = currWall;
    }

    @Override
    public void onClick(View v) {
        if (type.equalsIgnoreCase("location")) {
            String latitude = wall.getCoverUrl();
            String longitude = wall.getAddress();
            if (latitude != null && !TextUtils.isEmpty(latitude)
                    && longitude!= null && !TextUtils.isEmpty(longitude)) {
                String latlng = latitude + "," + longitude;
                if (latlng.trim().length() > 1) {
                    String number = wall.getReplyTo();
                    if (number == null)
                        number = "";
                    Intent locIntent = new Intent(holder.context, LocationActivity.class);
                    locIntent.putExtra("latlng", latlng);
                    locIntent.putExtra("contactname", "Location");
                    locIntent.putExtra("lname", number);
                    holder.context.startActivity(locIntent);
                }
            }
        } else if (type.equalsIgnoreCase("image")||type.equalsIgnoreCase(MessageType.PROFILE_PIC.toString())) {
            // For image posts the description field holds the picture path, sent as the pic extra
            // together with the author as number; a null path means no viewer is started.
            String imgpath = wall.getDescription();
            if (imgpath != null) {
                Intent iin = new Intent(holder.context, ImageViewerActivity.class);
                iin.putExtra("pic", imgpath);
                iin.putExtra("number", wall.getAuthor());
                // Unlike the location branch, which starts from the holder's context, this launch
                // goes through the wall activity.
                holder.wallActivity.startActivity(iin);
            }
        }
    }
}
