package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

/**
 * Handles a choice in the share menu for one wall row. Each network first checks its login state;
 * when logged out it shows a toast, opens that network's login screen and finishes the host
 * activity.
 */
class ShareChoiceListener4 implements ActionMenu.ActionListener {
    final WallFragment.WallAdapter holder;
    final String type;
    final MyWall wall;
    final int position;

    ShareChoiceListener4(WallFragment.WallAdapter adapter, String type, MyWall wall, int position) {
        holder = adapter;
        this.type = type;
        this.wall = wall;
        this.position = position;
    }

    @Override
    public void onOptionSelected(ActionMenu actionMenu, int item, int id) {
        // The chosen item is marked before any branch runs, so it stays selected even when nothing
        // ends up shared.
        holder.this$0.actionMenu.select(item);
        // Ids are compared against option fields on the host; an id matching none of them does
        // nothing.
        if (id == holder.this$0.twitterOption) {
            if (LoginStatus.isTwitterLoggedIn(holder.this$0.getApplicationContext())) {
                // Type matching ignores case. YouTube items are sent without the empty-path check
                // that video and image apply.
                if(type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())){
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    // For wall items getDescription() carries the media path and getThumbnailUrl()
                    // the text to post; the service receives them as "imgpath" and "data".
                    intent.putExtra("imgpath", wall.getDescription());
                    intent.putExtra("data", wall.getThumbnailUrl());
                    // The receiver lets the service report back; "wallid" carries the whole wall
                    // object and "position" the row to refresh.
                    intent.putExtra("receiver", holder.this$0.receiver);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                    intent.putExtra("cloudname", "Twitter");
                    holder.this$0.startService(intent);
                } else if (type.equalsIgnoreCase("video")) {
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    // A video with a null or empty path is dropped silently: no service starts and
                    // no message is shown.
                    if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                        intent.putExtra("imgpath", wall.getDescription());
                        intent.putExtra("data", wall.getThumbnailUrl());
                        intent.putExtra("receiver", holder.this$0.receiver);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "video");
                        intent.putExtra("cloudname", "Twitter");
                        holder.this$0.startService(intent);
                    }
                } else if (type.equalsIgnoreCase("image")) {
                    final String imgPath = wall.getDescription();
                    final String data = wall.getThumbnailUrl();
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    // An image with no path is dropped the same silent way.
                    if (imgPath != null && imgPath.length() > 0) {
                        intent.putExtra("imgpath", imgPath);
                        intent.putExtra("data", data);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("receiver", holder.this$0.receiver);
                        intent.putExtra("filetype", "image");
                        intent.putExtra("cloudname", "Twitter");
                        holder.this$0.startService(intent);
                    }
                } else {
                    final String data = wall.getThumbnailUrl();
                    // Text over 140 characters is refused with a toast; exactly 140 is sent. data
                    // must be non-null, since length() is called on it.
                    if(data.length() <= 140) {
                        Intent intent = new Intent(holder.context, ShareIntentService.class);
                        intent.putExtra("status", true);
                        intent.putExtra("data", data);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("receiver", holder.this$0.receiver);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "text");
                        intent.putExtra("cloudname", "Twitter");
                        holder.this$0.startService(intent);
                    }
                    else{
                        AppUtils.showToast(holder.this$0.appContext, AppUtils.getStringResource(holder.this$0.appContext, R.string.twitter_character_limit));
                    }
                }
            } else {
                AppUtils.showToast(holder.this$0.appContext, AppUtils.getStringResource(holder.this$0.appContext, R.string.twitter_not_logged_in));
                holder.this$0.startActivity(new Intent(holder.this$0.getApplicationContext(), TwitterLoginActivity.class));
                // Finishing the host means the current screen is closed once the login screen
                // opens.
                holder.this$0.finish();
            }
        } else if (id == holder.this$0.shareOption) {
            if (LoginStatus.isGooglePlusLoggedIn(holder.this$0.getApplicationContext())) {
                // The pending wall and position are stored before the chooser opens, so the result
                // for request code 444 can be matched to this row.
                holder.this$0.pendingWall = wall;
                holder.this$0.pendingPosition = position;
                String imgPath = wall.getDescription();
                String data = wall.getThumbnailUrl();
                try {
                    ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder((Context) holder.this$0.appContext);
                    // With a path, the image is loaded, turned into a Uri and attached alongside
                    // the text; without one, only text is shared.
                    if (imgPath != null && imgPath.length() > 0) {
                        Bitmap bitmap = holder.this$0.loadBitmap(imgPath);
                        Uri bitmapUri = holder.this$0.bitmapToUri(holder.context, bitmap);
                        builder.setType("image/*, text/plain").setText(data).addStream(bitmapUri);
                    } else {
                        builder.setType("text/plain").setText(data);
                    }
                    holder.this$0.startActivityForResult(builder.build(), 444);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppUtils.showToast(holder.this$0.appContext, AppUtils.getStringResource(holder.this$0.appContext, R.string.google_plus_not_logged_in));
                holder.this$0.startActivity(new Intent(holder.this$0.getApplicationContext(), GoogleLoginActivity.class));
                holder.this$0.finish();
            }
        } else if (id == holder.this$0.tumblrOption) {
            if (LoginStatus.isTumblrLoggedIn(holder.this$0.getApplicationContext())) {

                if (type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    intent.putExtra("imgpath", wall.getDescription());
                    intent.putExtra("data", wall.getThumbnailUrl());
                    intent.putExtra("receiver", holder.this$0.receiver);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                    intent.putExtra("cloudname", "Tumblr");
                    holder.this$0.startService(intent);
                } else if (type.equalsIgnoreCase("video")) {
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                        intent.putExtra("imgpath", wall.getDescription());
                        intent.putExtra("data", wall.getThumbnailUrl());
                        intent.putExtra("receiver", holder.this$0.receiver);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "video");
                        intent.putExtra("cloudname", "Tumblr");
                        holder.this$0.startService(intent);
                    }
                } else if (type.equalsIgnoreCase("image")) {
                    final String imgPath = wall.getDescription();
                    final String data = wall.getThumbnailUrl();
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    if (imgPath != null && imgPath.length() > 0) {
                        intent.putExtra("imgpath", imgPath);
                        intent.putExtra("data", data);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("receiver", holder.this$0.receiver);
                        intent.putExtra("filetype", "image");
                        intent.putExtra("cloudname", "Tumblr");
                        holder.this$0.startService(intent);
                    }
                } else {
                    // Unlike the Twitter branch, Tumblr text gets no length check.
                    final String data = wall.getThumbnailUrl();
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    intent.putExtra("status", true);
                    intent.putExtra("data", data);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("receiver", holder.this$0.receiver);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", "text");
                    intent.putExtra("cloudname", "Tumblr");
                    holder.this$0.startService(intent);
                }
            } else {
                AppUtils.showToast(holder.this$0.appContext, AppUtils.getStringResource(holder.this$0.appContext, R.string.tumblr_not_logged_in));
                holder.this$0.startActivity(new Intent(holder.this$0.getApplicationContext(), TumblrLoginActivity.class));
                holder.this$0.finish();
            }
        } else if (id == holder.this$0.linkedinOption) {

            if (LoginStatus.isLinkedInLoggedIn(holder.this$0.getApplicationContext())) {

                // Only "video" is refused; every other type, YouTube included, takes the
                // image-or-text path below.
                if (type.equalsIgnoreCase("video")) {
                    holder.this$0.showMessage("Linkedin doesn't supports,video sharing");
                } else {
                    final String imgPath = wall.getDescription();
                    final String data = wall.getThumbnailUrl();
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    // A non-empty path is sent as an image; otherwise the text is sent as a status
                    // with filetype "text".
                    if (imgPath != null && imgPath.length() > 0) {
                        intent.putExtra("imgpath", imgPath);
                        intent.putExtra("data", data);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("receiver", holder.this$0.receiver);
                        intent.putExtra("filetype", "image");
                        intent.putExtra("cloudname", "Linkedin");
                        holder.this$0.startService(intent);
                    } else {
                        intent.putExtra("status", true);
                        intent.putExtra("data", data);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("receiver", holder.this$0.receiver);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "text");
                        intent.putExtra("cloudname", "Linkedin");
                        holder.this$0.startService(intent);
                    }
                }
            } else {
                AppUtils.showToast(holder.this$0.appContext,AppUtils.getStringResource(holder.this$0.appContext,R.string.tumblr_not_logged_in));
                holder.this$0.startActivity(new Intent(holder.this$0.getApplicationContext(), LinkedInLoginActivity.class));
                holder.this$0.finish();
            }
        }
    }
}
