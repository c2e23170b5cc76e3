/*
 * Handles the chat adapter's action menu for one message by comparing the chosen item id with the
 * menu ids held on ChatAdapter2. The save, share, delete and reply ids share the image through
 * SocialShareService to Twitter, Facebook, LinkedIn and Tumblr when logged in. When not logged in,
 * they open that network's login screen. The copy id builds a system share intent. The star id
 * sends the message through SendToMywallTask. Every branch first sets
 * ChatScreenActivity.shouldRefresh to false.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

class ShareTargetListener implements ActionMenu.ActionListener {

    final ChatAdapter2 owner;

    final ChatData item;

    ShareTargetListener(ChatAdapter2 owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onAction(ActionMenu actionMenu, int category,
                              int itemId) {
        // The ids are tested in if/else order with ==, so if two of the owner's ids were equal,
        // only the first matching branch would run. An id that matches none of the six does
        // nothing.
        if (itemId == owner.menuIdSave) {
            ChatScreenActivity.shouldRefresh = false;
            // This branch shares to Twitter.
            String imgPath = owner.buildMediaPath(item.getMessage(),
                    item.getMediaType(),
                    item.isCompose(),
                    owner.context);


            // The resolved path is written to "MyPref" under "imgpath" with a synchronous commit
            // before the login check. It is therefore stored even when the login screen opens
            // instead.
            SharedPreferences pref = owner.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("imgpath", imgPath);
            editor.commit();

            if (LoginStatus.isTwitterLoggedIn(owner.context)) {
                Intent i = new Intent(owner.context, SocialShareService.class);
                // With a null or empty path, nothing is shared, no points are sent and no toast
                // appears, although the path was already written to preferences above.
                if (imgPath != null && imgPath.length() > 0) {
                    i.putExtra("imgpath", imgPath);
                    i.putExtra("filetype", "image");
                    i.putExtra("cloudname", "Twitter");
                    owner.context.startService(i);
                    SharedPreferences pointPrefs = owner.context
                            .getSharedPreferences("points", Context.MODE_PRIVATE);
                    // The passcode falls back to an empty string when the key is absent and is
                    // sent to updatePointsAsync unchanged.
                    String passCode = pointPrefs.getString("SHARE_MEDIA_TWITTER", "");
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context), ChatHelper.getMasterContact(owner.context),
                            passCode,
                            "false");

                    // loadRewards is called right before owner.hasRewards is read, so the choice
                    // of toast uses whatever state it leaves.
                    owner.loadRewards();

                    if (owner.hasRewards) {
                        Toast.makeText(
                                owner.context,
                                AppUtils.getStringResource(owner.context,
                                        R.string.share_success_msg),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(
                                owner.context,
                                AppUtils.getStringResource(owner.context,
                                        R.string.share_nonpoints_success_msg),
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                AppUtils.showToast(owner.context,
                        AppUtils.getStringResource(owner.context,
                                R.string.twitter_login_text));
                Intent i = new Intent(owner.context, TwitterLoginActivity.class);
                // The Twitter login screen gets the extra key "isfromchat" in lower case, while
                // the other login screens here get "isFromChat"; keys are case-sensitive.
                i.putExtra("isfromchat", true);
                owner.context.startActivity(i);
            }

        } else if (itemId == owner.menuIdShare) {
            ChatScreenActivity.shouldRefresh = false;
            String imgPath = owner.buildMediaPath(item.getMessage(),
                    item.getMediaType(),
                    item.isCompose(),
                    owner.context);

            // This branch shares to Facebook. It writes nothing to "MyPref", and its success toast
            // is shown without checking hasRewards.
            if (LoginStatus.isFacebookLoggedIn(owner.context)) {
                Intent i = new Intent(owner.context,
                        SocialShareService.class);
                if (imgPath != null && imgPath.length() > 0) {
                    i.putExtra("imgpath", imgPath);
                    i.putExtra("filetype", "image");
                    i.putExtra("cloudname", "Facebook");
                    owner.context.startService(i);
                    SharedPreferences pointPrefs = owner.context
                            .getSharedPreferences("points", Context.MODE_PRIVATE);
                    String passCode = pointPrefs.getString("SHARE_MEDIA_FACEBOOK", "");
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context), ChatHelper.getMasterContact(owner.context),
                            passCode, "false");

                    Toast.makeText(owner.context,
                            AppUtils.getStringResource(owner.context,
                                    R.string.share_success_msg),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                AppUtils.showToast(owner.context,
                        AppUtils.getStringResource(owner.context,
                                R.string.facebook_login_text));
                Intent i = new Intent(owner.context,
                        FacebookLoginActivity.class);
                i.putExtra("isFromChat", true);
                owner.context.startActivity(i);

            }
        } else if (itemId == owner.menuIdCopy) {
            ChatScreenActivity.shouldRefresh = false;
            String imgPath = owner.buildMediaPath(item.getMessage(),
                    item.getMediaType(),
                    item.isCompose(),
                    owner.context);
            // The caption is only used when an image path exists. Without a path, the intent is
            // built with no type, text or stream.
            String caption = item.getCaption();

            try {
                // owner.context is cast to Activity to start the share intent with request code
                // 444. A non-Activity context throws, the catch below logs and shows it, and no
                // points are requested.
                ShareIntentHelper.ShareIntentBuilder sh = new ShareIntentHelper.ShareIntentBuilder(
                        owner.context);

                if (imgPath != null && imgPath.length() > 0) {
                    BitmapFactory.Options bitMapOpt = new BitmapFactory.Options();

                    // decodeFile uses default options, so the full image is loaded. It returns
                    // null when the file cannot be decoded, and that result is passed to saveImage
                    // unchanged.
                    Bitmap imgData = BitmapFactory.decodeFile(
                            imgPath,
                            bitMapOpt);
                    // saveImage turns the decoded Bitmap into the Uri that is attached as the
                    // share stream.
                    Uri imageUri = owner
                            .saveImage(owner.context, imgData);
                    sh.setType("image/*")
                            .setText(caption)
                            .addStream(imageUri);

                }
                ((Activity) owner.context).startActivityForResult(sh.build(), 444);

                // Points are requested as soon as the share activity is launched, before any
                // result comes back for request code 444.
                SharedPreferences pointPrefs = owner.context
                        .getSharedPreferences("points", Context.MODE_PRIVATE);

                String passCode = pointPrefs.getString("SHARE_MEDIA_GPLUS", "");
                ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context),
                        ChatHelper.getMasterContact(owner.context),
                        passCode, "false");

            } catch (Exception e) {
                // Any failure here, including a decode, save or cast failure, is logged and shown.
                e.printStackTrace();
                AppUtils.showToast(owner.context, "Unable to share this image");
            }
        } else if (itemId == owner.menuIdDelete) {
            ChatScreenActivity.shouldRefresh = false;
            String imgPath = owner.buildMediaPath(item.getMessage(),
                    item.getMediaType(),
                    item.isCompose(),
                    owner.context);

            // This branch shares to LinkedIn with the cloud name "Linkedin" and shows its own
            // R.string.msg_linkedin_shr prompt when not logged in.
            if (LoginStatus.isLinkedInLoggedIn(owner.context)) {
                Intent i = new Intent(owner.context,
                        SocialShareService.class);
                if (imgPath != null && imgPath.length() > 0) {
                    i.putExtra("imgpath", imgPath);
                    i.putExtra("filetype", "image");
                    i.putExtra("cloudname", "Linkedin");
                    owner.context.startService(i);

                    SharedPreferences pointPrefs = owner.context
                            .getSharedPreferences("points", Context.MODE_PRIVATE);
                    String passCode = pointPrefs.getString("SHARE_MEDIA_LINKEDIN", "");
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context), ChatHelper.getMasterContact(owner.context),
                            passCode,
                            "false");

                    // The toast choice here also depends on the state loadRewards leaves in
                    // hasRewards.
                    owner.loadRewards();

                    if (owner.hasRewards) {
                        Toast.makeText(
                                owner.context,
                                AppUtils.getStringResource(owner.context,
                                        R.string.share_success_msg),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(
                                owner.context,
                                AppUtils.getStringResource(owner.context,
                                        R.string.share_nonpoints_success_msg),
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                AppUtils.showToast(owner.context,
                        AppUtils.getStringResource(owner.context,
                                R.string.msg_linkedin_shr));
                Intent i = new Intent(owner.context,
                        LinkedInLoginActivity.class);
                i.putExtra("isFromChat", true);
                owner.context.startActivity(i);
            }

        } else if (itemId == owner.menuIdReply) {
            ChatScreenActivity.shouldRefresh = false;
            String imgPath = owner.buildMediaPath(item.getMessage(),
                    item.getMediaType(),
                    item.isCompose(),
                    owner.context);

            // This branch shares to Tumblr, gated on the resolved path being non-empty.
            if (LoginStatus.isTumblrLoggedIn(owner.context)) {
                Intent i = new Intent(owner.context,
                        SocialShareService.class);
                if (imgPath != null && imgPath.length() > 0) {
                    i.putExtra("imgpath", item.getMessage());
                    i.putExtra("filetype", "image");
                    i.putExtra("cloudname", "Tumblr");
                    owner.context.startService(i);

                    SharedPreferences pointPrefs = owner.context
                            .getSharedPreferences("points", Context.MODE_PRIVATE);
                    String passCode = pointPrefs.getString("SHARE_MEDIA_TUMBLR", "");
                    // The points update uses the SHARE_MEDIA_TUMBLR passcode.
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context), ChatHelper.getMasterContact(owner.context), passCode,
                            "false");

                    owner.loadRewards();

                    if (owner.hasRewards) {
                        Toast.makeText(
                                owner.context,
                                AppUtils.getStringResource(owner.context,
                                        R.string.share_success_msg),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(
                                owner.context,
                                AppUtils.getStringResource(owner.context,
                                        R.string.share_nonpoints_success_msg),
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                AppUtils.showToast(owner.context,
                        AppUtils.getStringResource(owner.context,
                                R.string.tumblr_login_text));
                Intent i = new Intent(owner.context,
                        TumblrLoginActivity.class);
                i.putExtra("isFromChat", true);
                owner.context.startActivity(i);
            }
        } else if (itemId == owner.menuIdStar) {
            ChatScreenActivity.shouldRefresh = false;
            // A status equal to WAITING, ignoring case, is refused with a toast before the network
            // check. A null status goes on to that check.
            String status = item.getMessageStatus();
            if (status != null && status.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                AppUtils.showToast(owner.context,
                        AppUtils.getStringResource(owner.context, R.string.msg_error_upload_wait));
                return;
            }

            if (AppUtils.isNetworkConnected(owner.context)) {
                // SendToMywallTask is an inner class of ChatAdapter2, so it is created with
                // owner.new and bound to that adapter instance.
                owner.new SendToMywallTask(item).execute();
            } else {
                // Prefixing "" makes the toast argument a String whatever getStringResource
                // returns, including null.
                AppUtils.showToast(owner.context, "" + AppUtils
                        .getStringResource(owner.context, R.string.msg_network_error));
            }
        }

    }

}
