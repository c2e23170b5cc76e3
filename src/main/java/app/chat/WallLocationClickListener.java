/*
 * Opens LocationActivity for a wall post of type "location" (any case) when its cover URL and
 * address are both non-empty. It passes the two joined by a comma, plus the reply-to name or an
 * empty string.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallLocationClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback owner;
    final String type;
    final MyWall wall;

    WallLocationClickListener(WallActivity.ActionCallback actionCallback, String s, MyWall myWall) {
        owner = actionCallback;
        type = s;
        wall = myWall;
    }

    @Override
    public void onClick(View view) {
        // Any other type ignores the click.
        if (type.equalsIgnoreCase("location")) {
            String coverUrl = wall.getCoverUrl();
            String address = wall.getAddress();
            if (coverUrl != null && !TextUtils.isEmpty(coverUrl) && address != null && !TextUtils.isEmpty(address)) {
                String latLng = coverUrl + "," + address;
                // Both parts can be blank: " " and " " give " , ", which trims to "," of length 1,
                // so nothing opens.
                if (latLng.trim().length() > 1) {
                    String replyTo = wall.getReplyTo();
                    String locationName = replyTo == null ? "" : replyTo;
                    Intent intent = new Intent(owner.context, LocationActivity.class);
                    intent.putExtra("latlng", latLng);
                    intent.putExtra("contactname", "Location");
                    intent.putExtra("lname", locationName);
                    owner.context.startActivity(intent);
                }
            }
        }
    }
}
