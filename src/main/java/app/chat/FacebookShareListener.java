/*
 * Handles the Facebook share button for one post by starting ShareIntentService with the post, its
 * list position and the activity's status receiver as extras. If the user is not logged in to
 * Facebook, it shows a toast, opens FacebookLoginActivity and finishes the current activity
 * instead. The post's description is sent as the image path and its thumbnail URL as the data
 * text. The file type and whether a path is present decide whether the request is labelled
 * YouTube, video, text or image.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class FacebookShareListener implements View.OnClickListener {
    final WallAdapter.PostListAdapter holder;
    final String fileType;
    final MyWall wall;
    final int position;

    FacebookShareListener(WallAdapter.PostListAdapter holder, String fileType, MyWall wall, int position) {
        this.holder = holder;
        this.fileType = fileType;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Login is checked against the application context. Each request below carries the same
        // extras except filetype, and except that text requests set the status flag in place of
        // imgpath.
        if (LoginStatus.isFacebookLoggedIn(holder.adapter.getApplicationContext())) {
            Intent intent;
            if (fileType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                intent = new Intent(holder.context, ShareIntentService.class);
                intent.putExtra("imgpath", wall.getDescription());
                intent.putExtra("data", wall.getThumbnailUrl());
                intent.putExtra("receiver", holder.adapter.statusReceiver);
                intent.putExtra("wallid", wall);
                intent.putExtra("position", position);
                intent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                intent.putExtra("cloudname", "Facebook");
                holder.adapter.startService(intent);
            }
            // A video is shared only when the description holds a non-empty path. With a null or
            // empty one the click ends without starting the service or showing any message.
            if (fileType.equalsIgnoreCase("video")) {
                intent = new Intent(holder.context, ShareIntentService.class);
                if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                    intent.putExtra("imgpath", wall.getDescription());
                    intent.putExtra("data", wall.getThumbnailUrl());
                    intent.putExtra("receiver", holder.adapter.statusReceiver);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", "video");
                    intent.putExtra("cloudname", "Facebook");
                    holder.adapter.startService(intent);
                    return;
                }
                return;
            }
            String imgpath = wall.getDescription();
            String des = wall.getThumbnailUrl();
            intent = new Intent(holder.context, ShareIntentService.class);
            // A null or empty description marks the post as plain text, so status=true replaces
            // imgpath and filetype becomes "text".
            if (imgpath == null || imgpath.length() <= 0) {
                intent.putExtra("status", true);
                intent.putExtra("data", des);
                intent.putExtra("wallid", wall);
                intent.putExtra("receiver", holder.adapter.statusReceiver);
                intent.putExtra("position", position);
                intent.putExtra("filetype", "text");
                intent.putExtra("cloudname", "Facebook");
                holder.adapter.startService(intent);
                return;
            }
            intent.putExtra("imgpath", imgpath);
            intent.putExtra("data", des);
            intent.putExtra("wallid", wall);
            intent.putExtra("position", position);
            intent.putExtra("receiver", holder.adapter.statusReceiver);
            intent.putExtra("filetype", "image");
            intent.putExtra("cloudname", "Facebook");
            holder.adapter.startService(intent);
            return;
        }
        // When the user is not logged in, no share request is sent; the user is moved to the login
        // screen and this activity is closed.
        AppUtils.showToast(holder.adapter, AppUtils.getStringResource(holder.adapter, R.string.share_success_fb));
        holder.adapter.startActivity(new Intent(holder.adapter.getApplicationContext(), FacebookLoginActivity.class));
        holder.adapter.finish();
    }
}
