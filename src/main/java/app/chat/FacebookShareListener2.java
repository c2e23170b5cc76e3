/*
 * Starts a Facebook share of one wall post when its share button is tapped. With a Facebook login
 * present, it picks a file type from the row's type string and hands the post to
 * ShareIntentService. The intent carries the description as "imgpath", the thumbnail URL as
 * "data", the post, its position and the host's statusReceiver. Without a login it shows a toast,
 * opens the Facebook login screen and finishes the host.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class FacebookShareListener2 implements View.OnClickListener {
    final WallFragment.WallAdapter holder;
    /**
     * Matched case-insensitively. Any value other than the YouTube type name or "video" is handled
     * as an image or text post, and a null value would throw.
     */
    final String type;
    final MyWall wall;
    final int position;

    FacebookShareListener2(WallFragment.WallAdapter adapter, String type, MyWall wall, int position) {
        holder = adapter;
        this.type = type;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (LoginStatus.isFacebookLoggedIn(((WallFragment) holder.context).getApplicationContext())) {
            // YouTube posts are sent without checking the description, so an empty link still
            // reaches the service.
            if(type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())){
                Intent intent = new Intent(holder.context, ShareIntentService.class);
                intent.putExtra("imgpath", wall.getDescription());
                intent.putExtra("data", wall.getThumbnailUrl());
                intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                intent.putExtra("wallid", wall);
                intent.putExtra("position", position);
                intent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                intent.putExtra("cloudname", "Facebook");
                ((WallFragment) holder.context).startService(intent);
            } else if (type.equalsIgnoreCase("video")) {
                Intent intent = new Intent(holder.context, ShareIntentService.class);
                // A video with a null or empty description starts nothing, and no message is
                // shown.
                if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                    intent.putExtra("imgpath", wall.getDescription());
                    intent.putExtra("data", wall.getThumbnailUrl());
                    intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", "video");
                    intent.putExtra("cloudname", "Facebook");
                    ((WallFragment) holder.context).startService(intent);
                }
            } else {
                final String imgPath = wall.getDescription();
                final String data = wall.getThumbnailUrl();
                Intent intent = new Intent(holder.context, ShareIntentService.class);
                // A description holding a path makes this an image share, and anything else makes
                // it a text-only share, so a post of type "image" with no path still goes out as
                // text.
                if (imgPath != null && imgPath.length() > 0) {
                    intent.putExtra("imgpath", imgPath);
                    intent.putExtra("data", data);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                    intent.putExtra("filetype", "image");
                    intent.putExtra("cloudname", "Facebook");
                    ((WallFragment) holder.context).startService(intent);
                } else {
                    // Text shares carry "status" set to true and no "imgpath" extra.
                    intent.putExtra("status", true);
                    intent.putExtra("data", data);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", "text");
                    intent.putExtra("cloudname", "Facebook");
                    ((WallFragment) holder.context).startService(intent);
                }
            }
        } else {
            // The host is finished right after the login screen starts, so going back from the
            // login screen does not return to this host.
            AppUtils.showToast(((WallFragment) holder.context).context, AppUtils.getStringResource(((WallFragment) holder.context).context, R.string.facebook_not_logged_in));
            ((WallFragment) holder.context).startActivity(new Intent(((WallFragment) holder.context).getApplicationContext(), FacebookLoginActivity.class));
            ((WallFragment) holder.context).finish();
        }
    }
}
