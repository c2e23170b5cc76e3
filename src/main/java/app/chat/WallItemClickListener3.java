/*
 * Click handler for a post in WallAdapter.PostListAdapter, matching the action case-insensitively.
 * "location" opens a map screen at coordinates read from the post's cover URL and address fields.
 * "image" or the profile-picture type opens an image viewer on the path in the post's description,
 * passing the author as "number". Other actions do nothing.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallItemClickListener3 implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;
    final String action;
    final MyWall wall;

    WallItemClickListener3(final WallAdapter.PostListAdapter adapter,final String action,final MyWall wall) {
      this.holder = adapter;
      this.action = action;
      this.wall = wall;
    }

    @Override
    public void onClick(View view) {

      if(action.equalsIgnoreCase("location")) {
        String latitude = wall.getCoverUrl();
        String longitude = wall.getAddress();
        // Both parts must be non-empty; "12.5" and "77.1" become "12.5,77.1", while
        // whitespace-only parts trim to "," and are skipped.
        if(latitude!=null && !TextUtils.isEmpty(latitude)
          && longitude!=null && !TextUtils.isEmpty(longitude)) {
          String values = latitude + "," + longitude;
          if(values.trim().length() > 1) {

            String name = wall.getReplyTo();
            if(name==null)
              name = "";

            Intent locationIntent = new Intent(holder.context,
                LocationActivity.class);
            locationIntent.putExtra("latlng", values);
            locationIntent.putExtra("contactname", "Location");
            locationIntent.putExtra("lname", name);
            holder.context.startActivity(locationIntent);
          }
        }
      }
      else if(action.equalsIgnoreCase("image") || action.equalsIgnoreCase(MessageType.PROFILE_PIC.toString())) {
        String filepath = wall.getDescription();
        // Only null is rejected, so an empty path still opens the viewer.
        if (filepath != null) {

          // The image branch uses holder.adapter for both the context and startActivity, while the
          // location branch uses holder.context.
          Intent imageIntent = new Intent(holder.adapter.context,
                ImageViewerActivity.class);
            imageIntent.putExtra("pic", filepath);
            imageIntent.putExtra("number", wall.getAuthor());
            holder.adapter.startActivity(imageIntent);
        }
      }

    }
  }
