/*
 * Handles a choice in a post's share menu by sending the post to Twitter, Google Plus, Tumblr or
 * LinkedIn. It first marks the chosen button, then matches the action id against ids held by the
 * wall activity. Twitter, Tumblr and LinkedIn shares are handed to ShareIntentService with the
 * post, its row position and the activity's status receiver; Google Plus builds a share intent and
 * starts it for a result. When the chosen network is not logged in, the user is told, sent to that
 * network's login screen, and the wall activity finishes.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class ShareOptionListener implements ActionMenu.ActionListener {
    final WallActivity2.WallViewHolder holder;
    /**
     * Post type string, compared case-insensitively against video, image and MessageType names to
     * pick the kind of share.
     */
    final String type;
    final MyWall wall;
    /**
     * The post's position as given when the row was bound, passed on to the service and to
     * pendingPosition.
     */
    final int position;

    ShareOptionListener(WallActivity2.WallViewHolder wallViewHolder, String type2, MyWall currWall, int pos) {
        this.holder = wallViewHolder;
        this.type = type2;
        this.wall = currWall;
        this.position = pos;
    }

    @Override
    public void onAction(ActionMenu button, int buttonId, int actionId) {
        // Selection happens before any checks, so the button stays marked even when the share
        // stops at a login prompt or a size limit; an action id matching none of the four ids only
        // does this.
        holder.wallActivity.shareMenu.select(buttonId);

        // Each network branch begins with its own LoginStatus check, read through the application
        // context.
        if (actionId == holder.wallActivity.twitterId) {
            if (LoginStatus.isTwitterLoggedIn(holder.wallActivity.getApplicationContext())) {
                //twitter share
                if (type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                    Intent iin = new Intent(holder.context, ShareIntentService.class);
                    // Across these service intents, imgpath carries the post's description field
                    // as the media path, data its thumbnail URL field, wallid the post itself and
                    // position its row, so the service gets both the post and where it sits.
                    iin.putExtra("imgpath", wall.getDescription());
                    iin.putExtra("data", wall.getThumbnailUrl());
                    iin.putExtra("receiver", holder.wallActivity.statusReceiver);
                    iin.putExtra("wallid", wall);
                    iin.putExtra("position", position);
                    iin.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                    iin.putExtra("cloudname", "Twitter");
                    holder.wallActivity.startService(iin);
                }
                if (type.equalsIgnoreCase("video")) {
                    Intent iin = new Intent(holder.context, ShareIntentService.class);
                    //we have to send video over twitter
                    if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                        iin.putExtra("imgpath", wall.getDescription());
                        iin.putExtra("data", wall.getThumbnailUrl());
                        iin.putExtra("receiver", holder.wallActivity.statusReceiver);
                        iin.putExtra("wallid", wall);
                        iin.putExtra("position", position);
                        iin.putExtra("filetype", "video");
                        iin.putExtra("cloudname", "Twitter");
                        holder.wallActivity.startService(iin);
                    }
                } else if (type.equalsIgnoreCase("image")) {
                    String imgpath = wall.getDescription();
                    String data = wall.getThumbnailUrl();

                    Intent iin = new Intent(holder.context, ShareIntentService.class);
                    // Same rule for images: the service is only started when the path is
                    // non-empty.
                    if (imgpath != null && imgpath.length() > 0) {
                        iin.putExtra("imgpath", imgpath);
                        iin.putExtra("data", data);
                        iin.putExtra("wallid", wall);
                        iin.putExtra("position", position);
                        iin.putExtra("receiver", holder.wallActivity.statusReceiver);
                        iin.putExtra("filetype", "image");
                        iin.putExtra("cloudname", "Twitter");
                        holder.wallActivity.startService(iin);
                    }

                } else {
                    String data = wall.getThumbnailUrl();
                    // For any other type the thumbnail field is the text, and the limit is
                    // inclusive: 140 characters are sent, 141 get the ContentExceedsMaxSize toast
                    // and nothing is started.
                    if (data.length() <= 140) {
                        Intent iin = new Intent(holder.context, ShareIntentService.class);
                        // Text shares set status to true and carry no imgpath extra.
                        iin.putExtra("status", true);
                        iin.putExtra("data", data);
                        iin.putExtra("wallid", wall);
                        iin.putExtra("receiver", holder.wallActivity.statusReceiver);
                        iin.putExtra("position", position);
                        iin.putExtra("filetype", "text");
                        iin.putExtra("cloudname", "Twitter");
                        holder.wallActivity.startService(iin);
                    } else { // if content is longer than 140 characters it can't be sent on twitter
                        AppUtils.showToast(holder.wallActivity.getApplicationContext(), AppUtils.getStringResource(holder.wallActivity.getApplicationContext(), R.string.ContentExceedsMaxSize));
                    }
                }
            } else {
                // Without a Twitter login the user is redirected to TwitterLoginActivity and this
                // wall screen finishes; nothing of this share is stored before it does.
                AppUtils.showToast(holder.wallActivity.getApplicationContext(), AppUtils.getStringResource(holder.wallActivity.getApplicationContext(), R.string.First_You_have_login_into_twitter));
                holder.wallActivity.startActivity(new Intent(holder.wallActivity.getApplicationContext(), TwitterLoginActivity.class));
                holder.wallActivity.finish();
            }
        } else if (actionId == holder.wallActivity.googlePlusId) {
            // google plus share
            if (!LoginStatus.isGooglePlusLoggedIn(holder.wallActivity.getApplicationContext())) {
                // Google Plus checks the login first and, when absent, redirects and finishes just
                // like the other networks.
                AppUtils.showToast(holder.wallActivity.getApplicationContext(), AppUtils.getStringResource(holder.wallActivity.getApplicationContext(), R.string.First_You_have_login_into_google));
                holder.wallActivity.startActivity(new Intent(holder.wallActivity.getApplicationContext(), GoogleLoginActivity.class));
                holder.wallActivity.finish();
            } else {
                // The post and its row are stored on the activity before the share screen starts,
                // so they are available while it runs under request code 444.
                holder.wallActivity.pendingWall = wall;
                holder.wallActivity.pendingPosition = position;
                try {
                    ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(holder.wallActivity.getApplicationContext());
                    String imgpath = wall.getDescription();
                    String data = wall.getThumbnailUrl();
                    if (imgpath != null && imgpath.length() > 0) {
                        Bitmap b = holder.wallActivity.downloadBitmap(imgpath);
                        Uri uri = holder.wallActivity.bitmapToUri(holder.context, b);
                        builder.setType("image/*").setText(data).addStream(uri);
                    } else
                        builder.setType("text/plain").setText(data);

                    Intent shareIntent = builder.build();
                    // Request code 444 identifies this share when its result reaches the activity.
                    holder.wallActivity.startActivityForResult(shareIntent, 444);
                    SharedPreferences points = holder.wallActivity.getSharedPreferences("points", Context.MODE_PRIVATE);
                    // The points update is sent right after the share screen starts, not after its
                    // result, using the stored SHARE_MEDIA_GPLUS value or an empty string when
                    // none is stored.
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(holder.wallActivity), ChatHelper.getMasterContact(holder.wallActivity), points.getString("SHARE_MEDIA_GPLUS", ""), "false");
                } catch (Exception e) {
                    // Any exception in these steps is only printed; when it happens before the
                    // points call, that call is skipped.
                    e.printStackTrace();
                }
            }

        } else if (actionId == holder.wallActivity.tumblrId) {
            // Tumblr follows the Twitter flow with the same extras and cloudname Tumblr, except
            // that text posts have no 140-character limit.
            if (LoginStatus.isTumblrLoggedIn(holder.wallActivity.getApplicationContext())) {

                if (type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                    Intent iin = new Intent(holder.context, ShareIntentService.class);
                    iin.putExtra("imgpath", wall.getDescription());
                    iin.putExtra("data", wall.getThumbnailUrl());
                    iin.putExtra("receiver", holder.wallActivity.statusReceiver);
                    iin.putExtra("wallid", wall);
                    iin.putExtra("position", position);
                    iin.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                    iin.putExtra("cloudname", "Tumblr");
                    holder.wallActivity.startService(iin);
                }

                if (type.equalsIgnoreCase("video")) {
                    Intent iin = new Intent(holder.context, ShareIntentService.class);
                    if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                        iin.putExtra("imgpath", wall.getDescription());
                        iin.putExtra("data", wall.getThumbnailUrl());
                        iin.putExtra("receiver", holder.wallActivity.statusReceiver);
                        iin.putExtra("wallid", wall);
                        iin.putExtra("position", position);
                        iin.putExtra("filetype", "video");
                        iin.putExtra("cloudname", "Tumblr");
                        holder.wallActivity.startService(iin);
                    }
                } else if (type.equalsIgnoreCase("image")) {
                    String imgpath = wall.getDescription();
                    String data = wall.getThumbnailUrl();

                    Intent iin = new Intent(holder.context, ShareIntentService.class);
                    if (imgpath != null && imgpath.length() > 0) {
                        iin.putExtra("imgpath", imgpath);
                        iin.putExtra("data", data);
                        iin.putExtra("wallid", wall);
                        iin.putExtra("position", position);
                        iin.putExtra("receiver", holder.wallActivity.statusReceiver);
                        iin.putExtra("filetype", "image");
                        iin.putExtra("cloudname", "Tumblr");
                        holder.wallActivity.startService(iin);
                    }
                } else {
                    String data = wall.getThumbnailUrl();
                    // A text share carries status true and no imgpath, so the service gets only
                    // the text.
                    Intent iin = new Intent(holder.context, ShareIntentService.class);
                    iin.putExtra("status", true);
                    iin.putExtra("data", data);
                    iin.putExtra("wallid", wall);
                    iin.putExtra("receiver", holder.wallActivity.statusReceiver);
                    iin.putExtra("position", position);
                    iin.putExtra("filetype", "text");
                    iin.putExtra("cloudname", "Tumblr");
                    holder.wallActivity.startService(iin);
                }

            } else {
                AppUtils.showToast(holder.wallActivity.getApplicationContext(), AppUtils.getStringResource(holder.wallActivity.getApplicationContext(), R.string.First_You_have_login_into_tumblr));
                holder.wallActivity.startActivity(new Intent(holder.wallActivity.getApplicationContext(), TumblrLoginActivity.class));
                holder.wallActivity.finish();
            }

        } else if (actionId == holder.wallActivity.linkedinId) {
            if (LoginStatus.isLinkedInLoggedIn(holder.wallActivity.getApplicationContext())) {

                // LinkedIn refuses only the type video, case-insensitively, with a fixed toast;
                // every other type takes the path below.
                if (type.equalsIgnoreCase("video"))
                    holder.wallActivity.showToast("Linkedin doesn't supports,video sharing");
                else {
                    String imgpath = wall.getDescription();
                    String data = wall.getThumbnailUrl();
                    Intent iin = new Intent(holder.context, ShareIntentService.class);
                    // Here the choice depends on the data, not the type: a non-empty description
                    // is sent as an image, otherwise the thumbnail field as text, with no length
                    // limit.
                    if (imgpath != null && imgpath.length() > 0) {
                        iin.putExtra("imgpath", imgpath);
                        iin.putExtra("data", data);
                        iin.putExtra("wallid", wall);
                        iin.putExtra("position", position);
                        iin.putExtra("receiver", holder.wallActivity.statusReceiver);
                        iin.putExtra("filetype", "image");
                        iin.putExtra("cloudname", "Linkedin");
                        holder.wallActivity.startService(iin);
                    } else {
                        iin.putExtra("status", true);
                        iin.putExtra("data", data);
                        iin.putExtra("wallid", wall);
                        iin.putExtra("receiver", holder.wallActivity.statusReceiver);
                        iin.putExtra("position", position);
                        iin.putExtra("filetype", "text");
                        iin.putExtra("cloudname", "Linkedin");
                        holder.wallActivity.startService(iin);
                    }

                }
            } else {
                // As with the other networks, a missing LinkedIn login sends the user to
                // LinkedInLoginActivity and finishes the wall screen.
                AppUtils.showToast(holder.wallActivity.getApplicationContext(), AppUtils.getStringResource(holder.wallActivity.getApplicationContext(), R.string.First_You_have_login_into_linkedin));
                holder.wallActivity.startActivity(new Intent(holder.wallActivity.getApplicationContext(), LinkedInLoginActivity.class));
                holder.wallActivity.finish();
            }
        }
    }
}
