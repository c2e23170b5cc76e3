/*
 * Acts on a choice made in a wall post's share menu, routing the post to Twitter, Google Plus,
 * Tumblr or LinkedIn by the chosen item's id. It first marks the chosen item on the host's share
 * popup, then tests the id against the host's share-type ids in turn; an id matching none does
 * nothing. For Twitter, Tumblr and LinkedIn, a logged-in user's post goes to ShareIntentService
 * with a "cloudname" naming the service. Google Plus instead builds a share intent and starts it
 * for result with request code 444. A missing login shows a toast, opens that service's login
 * screen and finishes the host.
 */
package app.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class ShareChoiceListener4 implements ActionMenu.ActionListener {
    final WallFragment.WallAdapter holder;
    /**
     * Compared case-insensitively against the YouTube type name, "video" and "image", and the set
     * of cases differs per service. Google Plus ignores it, and a null value would throw in any
     * branch that tests it.
     */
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
    public void onAction(ActionMenu actionMenu, int item, int id) {
        ((WallFragment) holder.context).sharePopup.select(item);
        // Twitter branch, taken only after a Twitter login check.
        if (id == ((WallFragment) holder.context).shareTypeTwitter) {
            if (LoginStatus.isTwitterLoggedIn(((WallFragment) holder.context).getApplicationContext())) {
                // YouTube posts go out without checking the description, so an empty link still
                // reaches the service.
                if(type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())){
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    intent.putExtra("imgpath", wall.getDescription());
                    intent.putExtra("data", wall.getThumbnailUrl());
                    intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                    intent.putExtra("cloudname", "Twitter");
                    ((WallFragment) holder.context).startService(intent);
                } else if (type.equalsIgnoreCase("video")) {
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    // A video with a null or empty description starts nothing and shows no
                    // message.
                    if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                        intent.putExtra("imgpath", wall.getDescription());
                        intent.putExtra("data", wall.getThumbnailUrl());
                        intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "video");
                        intent.putExtra("cloudname", "Twitter");
                        ((WallFragment) holder.context).startService(intent);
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
                        intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                        intent.putExtra("filetype", "image");
                        intent.putExtra("cloudname", "Twitter");
                        ((WallFragment) holder.context).startService(intent);
                    }
                } else {
                    // Any other type is shared as text taken from the thumbnail URL field and
                    // limited to 140 characters. For example, 140 characters go through, while 141
                    // show the character-limit toast instead.
                    final String data = wall.getThumbnailUrl();
                    if(data.length() <= 140) {
                        Intent intent = new Intent(holder.context, ShareIntentService.class);
                        intent.putExtra("status", true);
                        intent.putExtra("data", data);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "text");
                        intent.putExtra("cloudname", "Twitter");
                        ((WallFragment) holder.context).startService(intent);
                    }
                    else{
                        AppUtils.showToast(((WallFragment) holder.context).context, AppUtils.getStringResource(((WallFragment) holder.context).context, R.string.twitter_character_limit));
                    }
                }
            } else {
                // Without a Twitter login, the toast is shown, the login screen starts and the
                // host finishes.
                AppUtils.showToast(((WallFragment) holder.context).context, AppUtils.getStringResource(((WallFragment) holder.context).context, R.string.twitter_not_logged_in));
                ((WallFragment) holder.context).startActivity(new Intent(((WallFragment) holder.context).getApplicationContext(), TwitterLoginActivity.class));
                ((WallFragment) holder.context).finish();
            }
        } else if (id == ((WallFragment) holder.context).shareTypeGooglePlus) {
            // The post and position are stored on the host before launching. ShareIntentListener
            // records the same pair before its own launch with the same request code 444.
            if (LoginStatus.isGooglePlusLoggedIn(((WallFragment) holder.context).getApplicationContext())) {
                ((WallFragment) holder.context).pendingWall = wall;
                ((WallFragment) holder.context).pendingPosition = position;
                String imgPath = wall.getDescription();
                String data = wall.getThumbnailUrl();
                try {
                    ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(((WallFragment) holder.context).context);
                    if (imgPath != null && imgPath.length() > 0) {
                        // With an image path, the bitmap is downloaded and saved to the gallery
                        // through the host, and the saved image's Uri is attached as a stream next
                        // to the text. All of this runs inside the click call, before the share
                        // activity starts.
                        Bitmap bitmap = ((WallFragment) holder.context).downloadBitmap(imgPath);
                        Uri bitmapUri = ((WallFragment) holder.context).saveImageToGallery(holder.context, bitmap);
                        builder.setType("image/*").setText(data).addStream(bitmapUri);
                    } else {
                        // Without a path, only the text is shared, as plain text.
                        builder.setType("text/plain").setText(data);
                    }
                    ((WallFragment) holder.context).startActivityForResult(builder.build(), 444);
                } catch (Exception e) {
                    // A failure in the download, the save or the build is only printed, so no
                    // share starts and the user sees no message.
                    e.printStackTrace();
                }
            } else {
                AppUtils.showToast(((WallFragment) holder.context).context, AppUtils.getStringResource(((WallFragment) holder.context).context, R.string.google_plus_not_logged_in));
                ((WallFragment) holder.context).startActivity(new Intent(((WallFragment) holder.context).getApplicationContext(), GoogleLoginActivity.class));
                ((WallFragment) holder.context).finish();
            }
        } else if (id == ((WallFragment) holder.context).shareTypeTumblr) {
            // Tumblr follows the same type cases as Twitter, except that text shares have no
            // length limit.
            if (LoginStatus.isTumblrLoggedIn(((WallFragment) holder.context).getApplicationContext())) {

                if (type.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    intent.putExtra("imgpath", wall.getDescription());
                    intent.putExtra("data", wall.getThumbnailUrl());
                    intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                    intent.putExtra("cloudname", "Tumblr");
                    ((WallFragment) holder.context).startService(intent);
                } else if (type.equalsIgnoreCase("video")) {
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    // A video with a null or empty description starts nothing, as in the Twitter
                    // branch.
                    if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                        intent.putExtra("imgpath", wall.getDescription());
                        intent.putExtra("data", wall.getThumbnailUrl());
                        intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "video");
                        intent.putExtra("cloudname", "Tumblr");
                        ((WallFragment) holder.context).startService(intent);
                    }
                } else if (type.equalsIgnoreCase("image")) {
                    final String imgPath = wall.getDescription();
                    final String data = wall.getThumbnailUrl();
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    // An image post with no path starts nothing, as in the Twitter branch.
                    if (imgPath != null && imgPath.length() > 0) {
                        intent.putExtra("imgpath", imgPath);
                        intent.putExtra("data", data);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                        intent.putExtra("filetype", "image");
                        intent.putExtra("cloudname", "Tumblr");
                        ((WallFragment) holder.context).startService(intent);
                    }
                } else {
                    // Text is sent whatever its length, unlike the 140-character check for
                    // Twitter.
                    final String data = wall.getThumbnailUrl();
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    intent.putExtra("status", true);
                    intent.putExtra("data", data);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", "text");
                    intent.putExtra("cloudname", "Tumblr");
                    ((WallFragment) holder.context).startService(intent);
                }
            } else {
                // Without a Tumblr login, the toast is shown, the Tumblr login screen starts and
                // the host finishes.
                AppUtils.showToast(((WallFragment) holder.context).context, AppUtils.getStringResource(((WallFragment) holder.context).context, R.string.tumblr_not_logged_in));
                ((WallFragment) holder.context).startActivity(new Intent(((WallFragment) holder.context).getApplicationContext(), TumblrLoginActivity.class));
                ((WallFragment) holder.context).finish();
            }
        } else if (id == ((WallFragment) holder.context).shareTypeLinkedin) {

            if (LoginStatus.isLinkedInLoggedIn(((WallFragment) holder.context).getApplicationContext())) {

                // Only the type "video", in any case, is refused with a toast. A YouTube-typed
                // post falls through to the else branch and is sent as an image or text share.
                if (type.equalsIgnoreCase("video")) {
                    ((WallFragment) holder.context).showToast("Linkedin doesn't supports,video sharing");
                } else {
                    final String imgPath = wall.getDescription();
                    final String data = wall.getThumbnailUrl();
                    Intent intent = new Intent(holder.context, ShareIntentService.class);
                    // As in the Facebook handler, a non-empty description makes an image share and
                    // anything else a text share, whatever the type.
                    if (imgPath != null && imgPath.length() > 0) {
                        intent.putExtra("imgpath", imgPath);
                        intent.putExtra("data", data);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                        intent.putExtra("filetype", "image");
                        intent.putExtra("cloudname", "Linkedin");
                        ((WallFragment) holder.context).startService(intent);
                    } else {
                        // Text shares carry "status" set to true and no "imgpath" extra.
                        intent.putExtra("status", true);
                        intent.putExtra("data", data);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("receiver", ((WallFragment) holder.context).statusReceiver);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "text");
                        intent.putExtra("cloudname", "Linkedin");
                        ((WallFragment) holder.context).startService(intent);
                    }
                }
            } else {
                // Without a LinkedIn login, the toast is shown, the LinkedIn login screen starts
                // and the host finishes.
                AppUtils.showToast(((WallFragment) holder.context).context,AppUtils.getStringResource(((WallFragment) holder.context).context,R.string.linkedin_login_required));
                ((WallFragment) holder.context).startActivity(new Intent(((WallFragment) holder.context).getApplicationContext(), LinkedInLoginActivity.class));
                ((WallFragment) holder.context).finish();
            }
        }
    }
}
