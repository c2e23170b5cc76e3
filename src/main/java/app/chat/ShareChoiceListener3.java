/*
 * Handles a pick from the share menu for one post, marking the picked row in the menu and then
 * sharing to the network the choice code selects. Twitter, Tumblr and LinkedIn shares start
 * ShareIntentService with the post, its list position, the activity's status receiver and a file
 * type. Google+ instead builds a chooser intent and starts it for result with request code 444.
 * For each network the user must be logged in; otherwise a toast is shown, that network's login
 * activity opens and the current activity is finished. Other choice codes only change the menu
 * selection.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.galsano.gwc.R;
import com.galsano.gwc.model.MyWall;

class ShareChoiceListener3 implements ActionMenu.ActionListener {
    final WallAdapter.PostListAdapter holder;
    final String fileType;
    final MyWall wall;
    final int position;

    ShareChoiceListener3(WallAdapter.PostListAdapter holder, String fileType, MyWall wall, int position) {
        this.holder = holder;
        this.fileType = fileType;
        this.wall = wall;
        this.position = position;
    }

    // choice: 1 = Twitter, 2 = Google+, 12 = Tumblr, 11 = LinkedIn
    @Override
    public void onAction(ActionMenu actionMenu, int position2, int choice) {
        Intent intent;
        // position2 is the row in the menu, while the field position is the post's place in the
        // list. Only the field position goes into the share intents.
        holder.adapter.shareMenu.select(position2);
        if (choice == 1) {
            if (LoginStatus.isTwitterLoggedIn(holder.adapter.getApplicationContext())) {
                // For Twitter the file type picks one of four payloads. YouTube and video send the
                // description as imgpath, image sends it only when non-empty, and any other type
                // is sent as a text status built from the thumbnail URL value.
                if (fileType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                    intent = new Intent(holder.context, ShareIntentService.class);
                    intent.putExtra("imgpath", wall.getDescription());
                    intent.putExtra("data", wall.getThumbnailUrl());
                    intent.putExtra("receiver", holder.adapter.statusReceiver);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                    intent.putExtra("cloudname", "Twitter");
                    holder.adapter.startService(intent);
                } else if (fileType.equalsIgnoreCase("video")) {
                    intent = new Intent(holder.context, ShareIntentService.class);
                    // A video with a null or empty description is skipped: no service starts and
                    // no message is shown.
                    if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                        intent.putExtra("imgpath", wall.getDescription());
                        intent.putExtra("data", wall.getThumbnailUrl());
                        intent.putExtra("receiver", holder.adapter.statusReceiver);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "video");
                        intent.putExtra("cloudname", "Twitter");
                        holder.adapter.startService(intent);
                    }
                } else if (fileType.equalsIgnoreCase("image")) {
                    String imgpath = wall.getDescription();
                    String caption = wall.getThumbnailUrl();
                    intent = new Intent(holder.context, ShareIntentService.class);
                    // An image post with a null or empty path sends nothing to Twitter. LinkedIn,
                    // by contrast, falls back to text in that case.
                    if (imgpath != null && imgpath.length() > 0) {
                        intent.putExtra("imgpath", imgpath);
                        intent.putExtra("data", caption);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("receiver", holder.adapter.statusReceiver);
                        intent.putExtra("filetype", "image");
                        intent.putExtra("cloudname", "Twitter");
                        holder.adapter.startService(intent);
                    }
                } else {
                    String description = wall.getThumbnailUrl();
                    // Text longer than 140 characters is refused with a toast instead of being
                    // sent. For example, a 140-character caption is sent, while a 141-character
                    // one shows post_exccedes.
                    if (description.length() <= 140) {
                        intent = new Intent(holder.context, ShareIntentService.class);
                        intent.putExtra("status", true);
                        intent.putExtra("data", description);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("receiver", holder.adapter.statusReceiver);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "text");
                        intent.putExtra("cloudname", "Twitter");
                        holder.adapter.startService(intent);
                    } else {
                        AppUtils.showToast(holder.adapter, AppUtils.getStringResource(holder.adapter, R.string.post_exccedes));
                    }
                }
            } else {
                // When the user is not logged in to Twitter, nothing is shared: the user is sent
                // to TwitterLoginActivity and this activity is finished.
                AppUtils.showToast(holder.adapter, AppUtils.getStringResource(holder.adapter, R.string.share_success));
                holder.adapter.startActivity(new Intent(holder.adapter.getApplicationContext(), TwitterLoginActivity.class));
                holder.adapter.finish();
            }
        } else if (choice == 2) {
            if (LoginStatus.isGooglePlusLoggedIn(holder.adapter.getApplicationContext())) {
                // The post and its position are stored on the activity first, so they are set even
                // if building or starting the chooser fails below.
                holder.adapter.selectedWall = wall;
                holder.adapter.selectedPosition = position;
                String file_path = wall.getDescription();
                String caption = wall.getThumbnailUrl();
                try {
                    ShareIntentHelper.ShareIntentBuilder builder = new ShareIntentHelper.ShareIntentBuilder((Context) holder.adapter);
                    Uri uri;
                    Bitmap bitmap;
                    if (file_path == null || file_path.length() <= 0) {
                        builder.setType("text/plain").setText(caption);
                    } else {
                        bitmap = holder.adapter.downloadBitmap(file_path);
                        uri = holder.adapter.getImageUri(holder.context, bitmap);
                        builder.setType("image/*").setText(caption).addStream(uri);
                    }
                    holder.adapter.startActivityForResult(builder.createChooserIntent(), 444);
                } catch (Exception e) {
                    // Any failure here, such as a download error, is only logged; the user gets no
                    // message.
                    e.printStackTrace();
                }
            } else {
                AppUtils.showToast(holder.adapter, AppUtils.getStringResource(holder.adapter, R.string.share_success_gp));
                holder.adapter.startActivity(new Intent(holder.adapter.getApplicationContext(), GoogleLoginActivity.class));
                holder.adapter.finish();
            }
        } else if (choice == 12) {
            if (LoginStatus.isTumblrLoggedIn(holder.adapter.getApplicationContext())) {
                // Tumblr repeats the Twitter branches with cloudname "Tumblr", except that text
                // posts have no length limit.
                if (fileType.equalsIgnoreCase(MessageType.VIDEO_YOUTUBE.toString())) {
                    intent = new Intent(holder.context, ShareIntentService.class);
                    intent.putExtra("imgpath", wall.getDescription());
                    intent.putExtra("data", wall.getThumbnailUrl());
                    intent.putExtra("receiver", holder.adapter.statusReceiver);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", MessageType.VIDEO_YOUTUBE.toString());
                    intent.putExtra("cloudname", "Tumblr");
                    holder.adapter.startService(intent);
                } else if (fileType.equalsIgnoreCase("video")) {
                    intent = new Intent(holder.context, ShareIntentService.class);
                    if (wall.getDescription() != null && wall.getDescription().length() > 0) {
                        intent.putExtra("imgpath", wall.getDescription());
                        intent.putExtra("data", wall.getThumbnailUrl());
                        intent.putExtra("receiver", holder.adapter.statusReceiver);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("filetype", "video");
                        intent.putExtra("cloudname", "Tumblr");
                        holder.adapter.startService(intent);
                    }
                } else if (fileType.equalsIgnoreCase("image")) {
                    String imgpath = wall.getDescription();
                    String caption = wall.getThumbnailUrl();
                    intent = new Intent(holder.context, ShareIntentService.class);
                    if (imgpath != null && imgpath.length() > 0) {
                        intent.putExtra("imgpath", imgpath);
                        intent.putExtra("data", caption);
                        intent.putExtra("wallid", wall);
                        intent.putExtra("position", position);
                        intent.putExtra("receiver", holder.adapter.statusReceiver);
                        intent.putExtra("filetype", "image");
                        intent.putExtra("cloudname", "Tumblr");
                        holder.adapter.startService(intent);
                    }
                } else {
                    // A Tumblr text status is sent whatever its length.
                    String status = wall.getThumbnailUrl();
                    intent = new Intent(holder.context, ShareIntentService.class);
                    intent.putExtra("status", true);
                    intent.putExtra("data", status);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("receiver", holder.adapter.statusReceiver);
                    intent.putExtra("position", position);
                    intent.putExtra("filetype", "text");
                    intent.putExtra("cloudname", "Tumblr");
                    holder.adapter.startService(intent);
                }
            } else {
                AppUtils.showToast(holder.adapter, AppUtils.getStringResource(holder.adapter, R.string.share_success_tb));
                holder.adapter.startActivity(new Intent(holder.adapter.getApplicationContext(), TumblrLoginActivity.class));
                holder.adapter.finish();
            }
        } else if (choice == 11) {
            if (LoginStatus.isLinkedInLoggedIn(holder.adapter.getApplicationContext())) {
                // Only the "video" type is refused, with a message. Any other type is shared as an
                // image when the description is non-empty and as text otherwise.
                if (fileType.equalsIgnoreCase("video")) {
                    holder.adapter.showToast("Linkedin doesn't supports,video sharing");
                    return;
                }
                String imgpath = wall.getDescription();
                String caption = wall.getThumbnailUrl();
                intent = new Intent(holder.context, ShareIntentService.class);
                // The description is used as the image path; the thumbnail URL value travels as
                // the caption in both the image and text requests.
                if (imgpath != null && imgpath.length() > 0) {
                    intent.putExtra("imgpath", imgpath);
                    intent.putExtra("data", caption);
                    intent.putExtra("wallid", wall);
                    intent.putExtra("position", position);
                    intent.putExtra("receiver", holder.adapter.statusReceiver);
                    intent.putExtra("filetype", "image");
                    intent.putExtra("cloudname", "Linkedin");
                    holder.adapter.startService(intent);
                    return;
                }
                // With no path, the same intent is reused for a text status carrying the caption.
                intent.putExtra("status", true);
                intent.putExtra("data", caption);
                intent.putExtra("wallid", wall);
                intent.putExtra("receiver", holder.adapter.statusReceiver);
                intent.putExtra("position", position);
                intent.putExtra("filetype", "text");
                intent.putExtra("cloudname", "Linkedin");
                holder.adapter.startService(intent);
                return;
            }
            // When the user is not logged in to LinkedIn, nothing is shared: a toast is shown,
            // LinkedInLoginActivity opens and this activity is finished.
            AppUtils.showToast(holder.adapter, AppUtils.getStringResource(holder.adapter, R.string.share_success_tb));
            holder.adapter.startActivity(new Intent(holder.adapter.getApplicationContext(), LinkedInLoginActivity.class));
            holder.adapter.finish();
        }
    }
}
