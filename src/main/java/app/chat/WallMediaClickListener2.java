/*
 * Click listener for a wall post's media. A "location" type opens LocationActivity with the post's
 * coordinates. An image or profile-picture type opens ImageViewerActivity with the post's image
 * URL. Other types do nothing.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallMediaClickListener2 implements View.OnClickListener {
    final WallListFragment.WallAdapter holder;
    final String type;
    final MyWall wall;

    WallMediaClickListener2(WallListFragment.WallAdapter holder, String type, MyWall wall){
        this.holder = holder;
        this.type = type;
        this.wall = wall;
    }

    @Override
    public void onClick(View view) {
        if(type.equalsIgnoreCase("location")){
            // Latitude and longitude come from the cover URL and address fields, and both must be
            // non-empty.
            String lat = wall.getCoverUrl();
            String lng = wall.getAddress();
            if(lat != null && !TextUtils.isEmpty(lat) && lng != null && !TextUtils.isEmpty(lng)){
                String latLng = lat+","+lng;
                String loc = latLng;
                // Whitespace-only parts can still fail this check, e.g. " " and " " trim to just
                // ",".
                if(loc.trim().length()>1){
                    // The location name comes from the reply-to field, and a null value is sent as
                    // empty.
                    String lName = wall.getReplyTo();
                    if(lName==null){
                        lName="";
                    }

                    Intent locationIntent = new Intent(holder.context, LocationActivity.class);
                    locationIntent.putExtra("latlng",latLng);
                    locationIntent.putExtra("contactname","Location");
                    locationIntent.putExtra("lname",lName);
                    holder.context.startActivity(locationIntent);
                }
            }
        }
        else if(type.equalsIgnoreCase("image") || type.equalsIgnoreCase(MessageType.PROFILE_PIC.toString())){
            String imageUrl = wall.getDescription();
            // A null image URL makes the click do nothing.
            if(imageUrl != null){
                Intent imageViewer = new Intent(holder.context, ImageViewerActivity.class);
                imageViewer.putExtra("pic", imageUrl);
                holder.fragment.startActivity(imageViewer);
            }
        }
    }
}
