/*
 * Carries out the share action picked from a wall row's share menu. For Twitter, Tumblr and
 * LinkedIn it first checks the stored login for that network. When logged out it shows a toast,
 * opens that network's login screen and finishes the current activity. When logged in it branches
 * on shareType and starts ShareIntentService with the item's text and image path, a result
 * receiver, the item, its index, a file type and the network name. Google+ instead goes through a
 * system share intent started for a result, followed by a points update.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class ShareMenuListener implements ActionMenu.ActionListener {

    final WallActivity.ActionCallback holder;
    /**
     * Compared case-insensitively against fixed type names; a null value makes the logged-in
     * Twitter, Tumblr and LinkedIn paths send nothing.
     */
    final String shareType;
    /**
     * The row's wall and index let the Google+ branch reset the activity's selection, and position
     * is also sent as the position extra in some branches.
     */
    final MyWall wall;
    final int position;

    ShareMenuListener(WallActivity.ActionCallback holder, String type, MyWall wall, int position) {
        this.holder = holder;
        this.shareType = type;
        this.wall = wall;
        this.position = position;
    }

    /**
     * actionId 9 is Twitter, 10 Google+, 12 Tumblr and 11 LinkedIn; any other id does nothing. The
     * content always comes from holder.items at the activity's selectedPosition, not from the wall
     * field, so that index must already point at the row the menu was opened for.
     */
    @Override
    public void onAction(ActionMenu menu, int selectedIndex, int actionId) {

        // Twitter
        if (actionId == 9) {

            // Login state is read through the application context; false leads to the login
            // redirect at the end of this branch.
            if (LoginStatus.isTwitterLoggedIn(holder.activity.getApplicationContext())) {
                String imgPath;
                String thumbImageData;

                if (shareType != null) {
                    // This is a separate if, not part of the chain below, so the same type is
                    // afterwards also tested against video, image and the rest.
                    if (shareType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        // In every service request the item's description goes out as imgpath and
                        // its thumbnail URL as data.
                        shareIntent.putExtra("imgpath", holder.items.get(holder.activity.selectedPosition).getDescription());
                        shareIntent.putExtra("data", holder.items.get(holder.activity.selectedPosition).getThumbnailUrl());
                        // The activity's statusReceiver travels with each service request.
                        shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                        // wallid carries the whole item object rather than an id, and position
                        // carries the current selection index.
                        shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                        shareIntent.putExtra("position", holder.activity.selectedPosition);
                        shareIntent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                        shareIntent.putExtra("cloudname", "Twitter");
                        holder.activity.startService(shareIntent);
                    }

                    // Twitter gets no service call for video, only this toast.
                    if (shareType.equalsIgnoreCase("video")) {
                        holder.activity.showToast("Sorry you can't share video in twitter");

                    } else if (shareType.equalsIgnoreCase("image") || shareType.equalsIgnoreCase("sticker")) {
                        // Images and stickers both go to Twitter with filetype image.
                        imgPath = holder.items.get(holder.activity.selectedPosition).getDescription();
                        thumbImageData = holder.items.get(holder.activity.selectedPosition).getThumbnailUrl();
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        // A null or empty description ends this case with nothing sent and no
                        // toast.
                        if (imgPath != null && imgPath.length() > 0) {
                            shareIntent.putExtra("imgpath", imgPath);
                            shareIntent.putExtra("data", thumbImageData);
                            shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                            shareIntent.putExtra("position", holder.activity.selectedPosition);
                            shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                            shareIntent.putExtra("filetype", "image");
                            shareIntent.putExtra("cloudname", "Twitter");
                            holder.activity.startService(shareIntent);
                        }
                    } else if (shareType.equalsIgnoreCase("profilepic")) {
                        String uri = holder.items.get(holder.activity.selectedPosition).getDescription();
                        String status = holder.items.get(holder.activity.selectedPosition).getThumbnailUrl();
                        // A non-null thumbnail text is replaced by the fixed caption, while a null
                        // one is passed on as null.
                        if (status != null) {
                            status = "shared via uandme";
                        }
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        // The profile picture is sent only when its description path is non-empty.
                        if (uri != null && uri.length() > 0) {
                            shareIntent.putExtra("imgpath", uri);
                            shareIntent.putExtra("data", status);
                            shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                            shareIntent.putExtra("position", holder.activity.selectedPosition);
                            shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                            shareIntent.putExtra("filetype", "profilepic");
                            shareIntent.putExtra("cloudname", "Twitter");
                            holder.activity.startService(shareIntent);
                        }
                    } else if (shareType.equalsIgnoreCase("text") || shareType.equalsIgnoreCase("status") || shareType.equalsIgnoreCase("")) {

                        thumbImageData = holder.items.get(holder.activity.selectedPosition).getThumbnailUrl();
                        // Text goes to Twitter only at 140 characters or fewer; 141 characters
                        // shows the share_twitter_limit toast and nothing is sent.
                        if (thumbImageData.length() <= 140) {
                            Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                            // The boolean status extra is set only on text shares, which carry no
                            // imgpath.
                            shareIntent.putExtra("status", true);
                            shareIntent.putExtra("data", thumbImageData);
                            shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                            shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                            shareIntent.putExtra("position", holder.activity.selectedPosition);
                            shareIntent.putExtra("filetype", "text");
                            shareIntent.putExtra("cloudname", "Twitter");
                            holder.activity.startService(shareIntent);
                        } else {
                            AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.share_twitter_limit));
                        }
                    }
                }
            } else {

                // The toast is followed by the Twitter login screen flagged with
                // myWallTwitterCheck, and finish closes this activity; nothing is shared on this
                // path.
                AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.login_to_twitter));
                Intent in = new Intent(holder.context, TwitterLoginActivity.class);
                in.putExtra("myWallTwitterCheck", true);
                holder.activity.startActivity(in);
                holder.activity.finish();
            }

        // Google+ through the system share sheet
        } else if (actionId == 10) {

            // Unlike the other actions, Google+ first resets the selection to this listener's wall
            // and row, so the reads below do not depend on an earlier click.
            holder.activity.selectedWall = wall;
            holder.activity.selectedPosition = position;
            String imgPath;
            String imageData;


            Uri uri;
            imgPath = holder.items.get(holder.activity.selectedPosition).getDescription();

            imageData = holder.items.get(holder.activity.selectedPosition).getThumbnailUrl();

            try {
                ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder(holder.activity.context);

                if (imgPath != null && imgPath.length() > 0) {
                    Bitmap bitImage = WallActivity.downloadBitmap(imgPath);
                    uri = holder.activity.saveBitmap(holder.context, bitImage);


                    builder
                            .setType("image/*")
                            .setText(imageData)
                            .addStream(uri);


                } else {
                    // Without an image path only the text is shared, as text/plain.
                    builder
                            .setType("text/plain")
                            .setText(imageData);

                }
                // Request code 444 is what the activity's result handling sees when the share
                // screen returns.
                holder.activity.startActivityForResult(builder.build(), 444);

                // Points are requested as soon as the share screen starts, not when it returns.
                // The amount key comes from the points preferences under SHARE_MEDIA_GPLUS, with
                // an empty string if it is absent.
                ChatHelper.updatePointsAsync(ChatHelper.getImei(holder.activity), ChatHelper.getMasterContact(holder.activity),
                        holder.activity.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_GPLUS", ""), "false");


            } catch (Exception e) {
                // A failure while downloading, saving or starting the share is only printed, and
                // because it comes before the points call, no points are requested then.
                e.printStackTrace();
            }

        // Tumblr
        } else if (actionId == 12) {
            String imgPath;
            String imageData;
            if (LoginStatus.isTumblrLoggedIn(holder.activity.getApplicationContext())) {
                // A sticker shows this toast and then matches none of the video, image, profilepic
                // or text branches below, so nothing is sent to Tumblr.
                if (shareType != null && shareType.equalsIgnoreCase("sticker")) {
                    AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.share_sticker));
                }
                if (shareType != null) {
                    if (shareType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        shareIntent.putExtra("imgpath", holder.items.get(holder.activity.selectedPosition).getDescription());
                        shareIntent.putExtra("data", holder.items.get(holder.activity.selectedPosition).getThumbnailUrl());
                        shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                        shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                        shareIntent.putExtra("position", holder.activity.selectedPosition);
                        shareIntent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                        shareIntent.putExtra("cloudname", "Tumblr");
                        holder.activity.startService(shareIntent);
                    }

                    if (shareType.equalsIgnoreCase("video")) {
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        // Video goes to Tumblr only when the description, used as its path, is
                        // non-empty.
                        if (holder.items.get(holder.activity.selectedPosition).getDescription() != null && holder.items.get(holder.activity.selectedPosition).getDescription().length() > 0) {

                            shareIntent.putExtra("imgpath", holder.items.get(holder.activity.selectedPosition).getDescription());
                            shareIntent.putExtra("data", holder.items.get(holder.activity.selectedPosition).getThumbnailUrl());
                            shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                            shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                            shareIntent.putExtra("position", holder.activity.selectedPosition);
                            shareIntent.putExtra("filetype", "video");
                            shareIntent.putExtra("cloudname", "Tumblr");
                            holder.activity.startService(shareIntent);
                        }

                    } else if (shareType.equalsIgnoreCase("image") || shareType.equalsIgnoreCase("profilepic")) {
                        // Profile pictures take this branch and go to Tumblr with filetype image,
                        // only with a non-empty path.
                        imgPath = holder.items.get(holder.activity.selectedPosition).getDescription();
                        imageData = holder.items.get(holder.activity.selectedPosition).getThumbnailUrl();
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        if (imgPath != null && imgPath.length() > 0) {
                            shareIntent.putExtra("imgpath", imgPath);
                            shareIntent.putExtra("data", imageData);
                            shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                            shareIntent.putExtra("position", holder.activity.selectedPosition);
                            shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                            shareIntent.putExtra("filetype", "image");
                            shareIntent.putExtra("cloudname", "Tumblr");
                            holder.activity.startService(shareIntent);
                        }
                    } else if (shareType.equalsIgnoreCase("text") || shareType.equalsIgnoreCase("status") || shareType.equalsIgnoreCase("")) {
                        // Tumblr text has no length check, unlike the 140-character limit applied
                        // for Twitter.
                        imageData = holder.items.get(holder.activity.selectedPosition).getThumbnailUrl();
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        shareIntent.putExtra("status", true);
                        shareIntent.putExtra("data", imageData);
                        shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                        shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                        shareIntent.putExtra("position", holder.activity.selectedPosition);
                        shareIntent.putExtra("filetype", "text");
                        shareIntent.putExtra("cloudname", "Tumblr");
                        holder.activity.startService(shareIntent);
                    } else if (shareType.equalsIgnoreCase("profilepic")) {
                        String uri = holder.items.get(holder.activity.selectedPosition).getDescription();
                        String status = holder.items.get(holder.activity.selectedPosition).getThumbnailUrl();
                        if (status != null) {
                            status = "shared via uandme";
                        }
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        if (uri != null && uri.length() > 0) {
                            shareIntent.putExtra("imgpath", uri);
                            shareIntent.putExtra("data", status);
                            shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                            shareIntent.putExtra("position", position);
                            shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                            shareIntent.putExtra("filetype", "profilepic");
                            shareIntent.putExtra("cloudname", "Tumblr");
                            holder.activity.startService(shareIntent);
                        }
                    }
                }
            } else {

                // Same redirect as for Twitter: a toast, then the Tumblr login screen flagged with
                // myWalltumblrCheck, then this activity is finished.
                AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.login_to_tumblr));
                Intent in = new Intent(holder.context, TumblrLoginActivity.class);
                in.putExtra("myWalltumblrCheck", true);
                holder.activity.startActivity(in);
                holder.activity.finish();
            }

        // LinkedIn
        } else if (actionId == 11) {
            String imgPath;
            String imageData;
            if (LoginStatus.isLinkedInLoggedIn(holder.activity.getApplicationContext())) {
                if (shareType != null) {
                    if (shareType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        shareIntent.putExtra("imgpath", holder.items.get(holder.activity.selectedPosition).getDescription());
                        shareIntent.putExtra("data", holder.items.get(holder.activity.selectedPosition).getThumbnailUrl());
                        shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                        shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                        shareIntent.putExtra("position", holder.activity.selectedPosition);
                        shareIntent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                        shareIntent.putExtra("cloudname", "Linkedin");
                        holder.activity.startService(shareIntent);
                    }


                    // A sticker only gets this toast; no branch below sends it to LinkedIn.
                    if (shareType.equalsIgnoreCase("sticker")) {
                        AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.share_sticker));
                    }
                    if (shareType.equalsIgnoreCase("video")) {

                        // LinkedIn video is sent without the non-empty path check that Tumblr
                        // applies.
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        shareIntent.putExtra("imgpath", holder.items.get(holder.activity.selectedPosition).getDescription());
                        shareIntent.putExtra("data", holder.items.get(holder.activity.selectedPosition).getThumbnailUrl());
                        shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                        shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                        shareIntent.putExtra("position", holder.activity.selectedPosition);
                        shareIntent.putExtra("filetype", "video");
                        shareIntent.putExtra("cloudname", "Linkedin");
                        holder.activity.startService(shareIntent);

                    } else if (shareType.equalsIgnoreCase("image") || shareType.equalsIgnoreCase("profilepic")) {
                        // Profile pictures go to LinkedIn as filetype image, and only with a
                        // non-empty path.
                        imgPath = holder.items.get(holder.activity.selectedPosition).getDescription();
                        imageData = holder.items.get(holder.activity.selectedPosition).getThumbnailUrl();
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        if (imgPath != null && imgPath.length() > 0) {
                            shareIntent.putExtra("imgpath", imgPath);
                            shareIntent.putExtra("data", imageData);
                            shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                            // This branch sends the listener's own row index as position, while
                            // the item itself is read at selectedPosition.
                            shareIntent.putExtra("position", position);
                            shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                            shareIntent.putExtra("filetype", "image");
                            shareIntent.putExtra("cloudname", "Linkedin");
                            holder.activity.startService(shareIntent);
                        }
                    } else if (shareType.equalsIgnoreCase("text") || shareType.equalsIgnoreCase("status") || shareType.equalsIgnoreCase("")) {
                        // Text for LinkedIn is sent with no length check.
                        Intent shareIntent = new Intent(holder.context, ShareIntentService.class);
                        shareIntent.putExtra("status", true);
                        shareIntent.putExtra("data", holder.items.get(holder.activity.selectedPosition).getThumbnailUrl());
                        shareIntent.putExtra("wallid", holder.items.get(holder.activity.selectedPosition));
                        shareIntent.putExtra("receiver", holder.activity.statusReceiver);
                        shareIntent.putExtra("position", holder.activity.selectedPosition);
                        shareIntent.putExtra("filetype", "text");
                        shareIntent.putExtra("cloudname", "Linkedin");
                        holder.activity.startService(shareIntent);
                    }
                }
            } else {

                // A toast, then the LinkedIn login screen flagged with myWalllinkCheck, then this
                // activity is finished.
                AppUtils.showToast(holder.activity.context, AppUtils.getStringResource(holder.activity.context, R.string.login_to_linkedin));
                Intent in = new Intent(holder.context, LinkedInLoginActivity.class);
                in.putExtra("myWalllinkCheck", true);
                holder.activity.startActivity(in);
                holder.activity.finish();
            }
        }
    }
}
