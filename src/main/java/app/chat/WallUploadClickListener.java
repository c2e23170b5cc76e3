/*
 * Starts a Facebook upload of a wall post through ShareIntentService when the user is logged in to
 * Facebook; otherwise it sends them to FacebookLoginActivity. The post type decides the extras:
 * YouTube video, "video", image-like types and text-like types each start the service with the
 * description path, thumbnail URL, the wall object, its position, WallActivity's statusReceiver, a
 * file type and the cloud name "Facebook". The four type checks are separate ifs, and a null type
 * starts nothing.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.model.MyWall;

class WallUploadClickListener implements View.OnClickListener {

    final WallActivity.ActionCallback owner;
    final int position;
    final String type;
    final MyWall wall;

    WallUploadClickListener(WallActivity.ActionCallback actionCallback, String s, MyWall myWall, int i) {
        owner = actionCallback;
        type = s;
        wall = myWall;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // The login check uses the application context of the WallActivity held in owner.context.
        if (LoginStatus.isFacebookLoggedIn(((WallActivity) owner.context).getApplicationContext())) {
            // The YouTube case starts even with an empty description, unlike the video and image
            // cases.
            if (type != null && type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                Intent intent = new Intent(owner.context, ShareIntentService.class);
                intent.putExtra("imgpath", wall.getDescription());
                intent.putExtra("data", wall.getThumbnailUrl());
                intent.putExtra("receiver", ((WallActivity) owner.context).statusReceiver);
                intent.putExtra("wallid", wall);
                intent.putExtra("position", position);
                intent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                intent.putExtra("cloudname", "Facebook");
                ((WallActivity) owner.context).startService(intent);
            }
            if (type != null && type.equalsIgnoreCase("video")) {
                Intent intent = new Intent(owner.context, ShareIntentService.class);
                // A null or empty description skips the upload for this type.
                if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                    intent.putExtra("imgpath", wall.getDescription());
                    intent.putExtra("data", wall.getThumbnailUrl());
                    intent.putExtra("receiver", ((WallActivity) owner.context).statusReceiver);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", "video");
                    intent.putExtra("cloudname", "Facebook");
                    ((WallActivity) owner.context).startService(intent);
                }
            }
            // Profile pictures and stickers are sent with file type "image"; for example, type
            // "Sticker" uploads as an image.
            if (type != null && (type.equalsIgnoreCase("image") || type.equalsIgnoreCase("profilepic") || type.equalsIgnoreCase("sticker"))) {
                String description = wall.getDescription();
                String thumbnailUrl = wall.getThumbnailUrl();
                Intent intent = new Intent(owner.context, ShareIntentService.class);
                if (description != null && description.length() > 0) {
                    intent.putExtra("imgpath", description);
                    intent.putExtra("data", thumbnailUrl);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("receiver", ((WallActivity) owner.context).statusReceiver);
                    intent.putExtra("filetype", "image");
                    intent.putExtra("cloudname", "Facebook");
                    ((WallActivity) owner.context).startService(intent);
                }
            }
            // Text, status and the empty type send "status" as true and no image path; the
            // description is not used.
            if (type != null && (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("status") || type.equalsIgnoreCase(""))) {
                Intent intent1 = new Intent(owner.context, ShareIntentService.class);
                intent1.putExtra("status", true);
                intent1.putExtra("data", wall.getThumbnailUrl());
                intent1.putExtra("wallid", wall);
                intent1.putExtra("receiver", ((WallActivity) owner.context).statusReceiver);
                intent1.putExtra("position", position);
                intent1.putExtra("filetype", "text");
                intent1.putExtra("cloudname", "Facebook");
                ((WallActivity) owner.context).startService(intent1);
            }
        } else {
            // When not logged in, a toast shows, the login screen opens with "mywallFbCheck" set
            // to true, and WallActivity finishes, so going back does not return to it.
            AppUtils.showToast(((WallActivity) owner.context).context, AppUtils.getStringResource(((WallActivity) owner.context).context, 2131165855));
            Intent intent2 = new Intent(owner.context, FacebookLoginActivity.class);
            intent2.putExtra("mywallFbCheck", true);
            ((WallActivity) owner.context).startActivity(intent2);
            ((WallActivity) owner.context).finish();
        }
    }
}
