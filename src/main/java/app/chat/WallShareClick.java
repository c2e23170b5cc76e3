/*
 * Click listener that shares a wall post to Facebook by starting ShareIntentService with extras
 * chosen from the post type. Each request carries the post object, its list position and the
 * activity's statusReceiver, and names "Facebook" as the cloud. Without a Facebook login, the user
 * sees a toast, the login screen opens and the wall activity is finished.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallShareClick implements View.OnClickListener {
    final MyWallActivity.WallAdapter owner;
    final String type;
    final MyWall wall;
    final int position;

    WallShareClick(MyWallActivity.WallAdapter wa, String typ, MyWall w, int pos) {
        owner = wa;
        type = typ;
        wall = w;
        position = pos;
    }
    @Override
    public void onClick(View view) {
        boolean isFaceLoggedIn = LoginStatus.isFacebookLoggedIn(owner.activity.getApplicationContext());
        if (isFaceLoggedIn) {
            // This YouTube check is a separate if, so the chain below is still tested against the
            // same type afterwards. The description is sent as the path and the thumbnail URL as
            // the data.
            if (type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                Intent msgIntent = new Intent(owner.context, ShareIntentService.class);
                msgIntent.putExtra("imgpath", wall.getDescription());
                msgIntent.putExtra("data", wall.getThumbnailUrl());
                msgIntent.putExtra("receiver", owner.activity.statusReceiver);
                // Putting the post object in the intent requires MyWall to be Parcelable or
                // Serializable.
                msgIntent.putExtra("wallid", wall);
                msgIntent.putExtra("position", position);
                msgIntent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                msgIntent.putExtra("cloudname", "Facebook");
                owner.activity.startService(msgIntent);
            }

            if (type.equalsIgnoreCase("video")) {
                Intent msgIntent = new Intent(owner.context, ShareIntentService.class);
                // A video is shared only when the description holds a non-empty path; otherwise
                // this click starts nothing for it.
                if (wall.getDescription() != null
                        && wall.getDescription().length() > 0) {
                    msgIntent.putExtra("imgpath", wall.getDescription());
                    msgIntent.putExtra("data", wall.getThumbnailUrl());
                    msgIntent.putExtra("receiver", owner.activity.statusReceiver);
                    msgIntent.putExtra("wallid", wall);
                    msgIntent.putExtra("position", position);
                    msgIntent.putExtra("filetype", "video");
                    msgIntent.putExtra("cloudname", "Facebook");
                    owner.activity.startService(msgIntent);
                }
            } else if ((type != null && type.equalsIgnoreCase("image")
                    || type.equalsIgnoreCase("profilepic")
                    || type.equalsIgnoreCase("sticker"))) {

                // Images, profile pictures and stickers are all sent with file type "image". The
                // description is the path and the thumbnail URL is the data.
                String imgPath = wall.getDescription();
                String statusText = wall.getThumbnailUrl();

                Intent msgIntent = new Intent(owner.context, ShareIntentService.class);
                // A null or empty path sends nothing.
                if (imgPath != null
                        && imgPath.length() > 0) {
                    msgIntent.putExtra("imgpath", imgPath);
                    msgIntent.putExtra("data", statusText);
                    msgIntent.putExtra("wallid", wall);
                    msgIntent.putExtra("position", position);
                    msgIntent.putExtra("receiver", owner.activity.statusReceiver);
                    msgIntent.putExtra("filetype", "image");
                    msgIntent.putExtra("cloudname", "Facebook");
                    owner.activity.startService(msgIntent);
                }
            } else if ((type != null && type.equalsIgnoreCase("text") || type.equalsIgnoreCase("status"))) {
                Intent msgIntent = new Intent(owner.context, ShareIntentService.class);
                // Text and status posts send no path; the status extra is set to true instead. A
                // type that matches none of these branches starts no service.
                msgIntent.putExtra("status", true);
                msgIntent.putExtra("data", wall.getThumbnailUrl());
                msgIntent.putExtra("wallid", wall);
                msgIntent.putExtra("receiver", owner.activity.statusReceiver);
                msgIntent.putExtra("position", position);
                msgIntent.putExtra("filetype", "text");
                msgIntent.putExtra("cloudname", "Facebook");
                owner.activity.startService(msgIntent);
            }
        } else {
            String message = AppUtils.getStringResource(owner.activity.context, R.string.not_facebook_connected);
            AppUtils.showToast(owner.activity.context, message);
            owner.activity.startActivity(new Intent(owner.activity.getApplicationContext(), FacebookLoginActivity.class));
            // The wall activity is closed while the login screen opens.
            owner.activity.finish();
        }
    }
}
