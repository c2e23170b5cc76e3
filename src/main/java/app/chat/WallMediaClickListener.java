/*
 * Handles taps on a wall post's media according to its type. "location" opens LocationActivity the
 * same way WallLocationClickListener does. "image" or the PROFILE_PIC type string opens
 * ImageViewerActivity with the description as the picture. Other types do nothing.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallMediaClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback owner;
    final MyWall wall;
    final String type;

    WallMediaClickListener(WallActivity.ActionCallback actionCallback, String s, MyWall myWall) {
        owner = actionCallback;
        type = s;
        wall = myWall;
    }

    @Override
    public void onClick(View view) {
        if (type.equalsIgnoreCase("location")) {
            String coverUrl = wall.getCoverUrl();
            String address = wall.getAddress();
            if (coverUrl != null && !TextUtils.isEmpty(coverUrl) && address != null && !TextUtils.isEmpty(address)) {
                String latLng = coverUrl + "," + address;
                // Blank parts, such as " , " trimmed to ",", skip the launch.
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
        } else if (type.equalsIgnoreCase("image") || type.equalsIgnoreCase(MessageType.PROFILE_PIC.toString())) {
            String description = wall.getDescription();
            // A null description opens nothing.
            if (description != null) {
                // owner.context must be a WallActivity, or these casts throw ClassCastException;
                // the intent is built from that activity's own context field.
                Intent intent = new Intent(((WallActivity) owner.context).context, ImageViewerActivity.class);
                // The "number" extra is left out when the post has no author.
                if (wall.getAuthor() != null)
                    intent.putExtra("number", wall.getAuthor());
                intent.putExtra("pic", description);
                ((WallActivity) owner.context).startActivity(intent);
            }
        }
    }
}
