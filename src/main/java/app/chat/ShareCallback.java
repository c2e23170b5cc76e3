/*
 * Handles a pick from a chat item's share menu by comparing the chosen index with the renderer's
 * six menu ids. Four entries pass the item's local file path to SocialShareService after a login
 * check, or open that service's login screen instead. One entry builds a system share intent from
 * a re-saved bitmap. After a share starts, points are requested through
 * ChatHelper.updatePointsAsync with a key read from the "points" preferences; the sixth entry
 * resends the item with the same checks as SendClickListener.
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

class ShareCallback implements ActionMenu.ActionListener {
    final ChatRowRenderer owner;
    final ChatData item;

    ShareCallback(ChatRowRenderer owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onAction(final ActionMenu actionMenu, final int itemId, final int itemIndex) {

        // Only itemIndex is compared and itemId is not read; an index matching none of the six ids
        // does nothing.
        if (itemIndex == owner.menuIdFirst) {
            // Each branch clears ChatScreenActivity.shouldRefresh first, whatever happens next.
            ChatScreenActivity.shouldRefresh = false;
            String path;
            // buildFilePath turns the stored message, media type and compose flag into the local
            // path that is shared.
            path = owner.buildFilePath(item.getMessage(), item.getMediaType(), item.isCompose(), owner.context);
            // The path is committed to "MyPref" under "imgpath" before the login check, so it is
            // stored even when the user is sent to log in; commit writes synchronously.
            SharedPreferences.Editor editor = owner.context.getSharedPreferences(
                    "MyPref", Context.MODE_PRIVATE).edit();
            editor.putString("imgpath", path);
            editor.commit();
            if (LoginStatus.isTwitterLoggedIn(owner.context)) {

                Intent msgIntent = new Intent(owner.context, SocialShareService.class);
                String imagePath = path;
                // A null or empty path starts nothing, requests no points and shows no toast.
                if (imagePath != null && imagePath.length() > 0) {
                    msgIntent.putExtra("imgpath", imagePath);
                    msgIntent.putExtra("filetype", "image");
                    msgIntent.putExtra("cloudname", "Twitter");
                    owner.context.startService(msgIntent);
                    SharedPreferences sharedPreferences = owner.context.getSharedPreferences("points", owner.context.MODE_PRIVATE);
                    // The points key comes from the "points" preferences; a missing key is sent as
                    // an empty string.
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context), ChatHelper.getMasterContact(owner.context),
                            sharedPreferences.getString("SHARE_MEDIA_TWITTER", ""), "false");
                    // Called just before hasRewardsChannel is read to choose between the points
                    // toast and the plain success toast.
                    owner.checkRewardsChannel();
                    if (owner.hasRewardsChannel)
                        Toast.makeText(owner.context, AppUtils.getStringResource(owner.context, R.string.msgs_sharedsuccesspoints), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(owner.context, AppUtils.getStringResource(owner.context, R.string.msgs_sharedsuccess), Toast.LENGTH_LONG).show();
                }

            } else {
                // When not logged in, a toast is shown and the login screen opens, flagged as
                // coming from chat; nothing is shared and no points are requested.
                AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.do_twitter_login));
                Intent intent = new Intent(owner.context, TwitterLoginActivity.class);
                intent.putExtra("isfromchat", true);
                owner.context.startActivity(intent);
            }
        } else if (itemIndex == owner.menuIdSecond) {
            ChatScreenActivity.shouldRefresh = false;
            // This branch writes no path to preferences.
            String path = owner.buildFilePath(item.getMessage(), item.getMediaType(), item.isCompose(), owner.context);
            if (LoginStatus.isFacebookLoggedIn(owner.context)) {
                Intent msgIntent = new Intent(owner.context, SocialShareService.class);
                String imagePath = path;
                if (imagePath != null && imagePath.length() > 0) {
                    msgIntent.putExtra("imgpath", imagePath);
                    msgIntent.putExtra("filetype", "image");
                    msgIntent.putExtra("cloudname", "Facebook");
                    owner.context.startService(msgIntent);
                    SharedPreferences sharedPreferences = owner.context.getSharedPreferences("points", owner.context.MODE_PRIVATE);
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context), ChatHelper.getMasterContact(owner.context),
                            sharedPreferences.getString("SHARE_MEDIA_FACEBOOK", ""), "false");
                    // Here the points toast is shown without a rewards-channel check.
                    Toast.makeText(owner.context, AppUtils.getStringResource(owner.context, R.string.msgs_sharedsuccesspoints), Toast.LENGTH_LONG).show();
                }
            } else {
                AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.do_fb_login));
                Intent intent = new Intent(owner.context, FacebookLoginActivity.class);
                intent.putExtra("isFromChat", true);
                owner.context.startActivity(intent);
            }
        } else if (itemIndex == owner.menuIdThird) {
            ChatScreenActivity.shouldRefresh = false;
            String path = owner.buildFilePath(item.getMessage(), item.getMediaType(), item.isCompose(), owner.context);
            // The caption becomes the shared text when an image is attached.
            String itemcaption = item.getCaption();
            // Everything below sits in one try: a decode failure, or a context that is not an
            // Activity, is printed and ends the branch before points are requested.
            try {
                String imagePath = path;
                ShareIntentHelper.ShareIntentBuilder aBuilder = new ShareIntentHelper
                        .ShareIntentBuilder(owner.context);

                // Without a path, the builder gets no type, text or stream but is still launched.
                if (imagePath != null && imagePath.length() > 0) {
                    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                    // Default options decode the file at full size; the bitmap is then re-saved
                    // through the renderer to get the Uri added as the share stream.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, bmpFactoryOptions);
                    Uri imageUri = owner.saveBitmapToUri(owner.context, bitmap);
                    aBuilder.setType("image/*").setText(itemcaption)
                            .addStream(imageUri);
                }
                ((Activity) owner.context).startActivityForResult(aBuilder.build(),
                        444);
                // Points are requested right after the share screen is launched, before its result
                // arrives under request code 444, whether or not the user completes the share.
                SharedPreferences sharedPreferences = owner.context.getSharedPreferences("points", owner.context.MODE_PRIVATE);
                ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context), ChatHelper.getMasterContact(owner.context),
                        sharedPreferences.getString("SHARE_MEDIA_GPLUS", ""), "false");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemIndex == owner.menuIdFourth) {
            ChatScreenActivity.shouldRefresh = false;
            String path = owner.buildFilePath(item.getMessage(), item.getMediaType(), item.isCompose(), owner.context);
            // Follows the same flow as the first entry, minus the preference write.
            if (LoginStatus.isLinkedInLoggedIn(owner.context)) {

                Intent msgIntent = new Intent(owner.context, SocialShareService.class);
                String imagePath = path;
                if (imagePath != null && imagePath.length() > 0) {
                    msgIntent.putExtra("imgpath", imagePath);
                    msgIntent.putExtra("filetype", "image");
                    msgIntent.putExtra("cloudname", "Linkedin");
                    owner.context.startService(msgIntent);
                    SharedPreferences sharedPreferences = owner.context.getSharedPreferences("points", owner.context.MODE_PRIVATE);
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context), ChatHelper.getMasterContact(owner.context),
                            sharedPreferences.getString("SHARE_MEDIA_LINKEDIN", ""), "false");
                    owner.checkRewardsChannel();
                    if (owner.hasRewardsChannel)
                        Toast.makeText(owner.context, AppUtils.getStringResource(owner.context, R.string.msgs_sharedsuccesspoints), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(owner.context, AppUtils.getStringResource(owner.context, R.string.msgs_sharedsuccess), Toast.LENGTH_LONG).show();
                }
            } else {
                AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.do_linkedin_login));
                Intent intent = new Intent(owner.context, LinkedInLoginActivity.class);
                intent.putExtra("isFromChat", true);
                owner.context.startActivity(intent);
            }
        } else if (itemIndex == owner.menuIdFifth) {
            ChatScreenActivity.shouldRefresh = false;
            String path = owner.buildFilePath(item.getMessage(), item.getMediaType(), item.isCompose(), owner.context);
            // Follows the same flow as the entry above; an empty path again starts nothing.
            if (LoginStatus.isTumblrLoggedIn(owner.context)) {

                Intent msgIntent = new Intent(owner.context, SocialShareService.class);
                if (path != null && path.length() > 0) {
                    msgIntent.putExtra("imgpath", path);
                    msgIntent.putExtra("filetype", "image");
                    msgIntent.putExtra("cloudname", "Tumblr");
                    owner.context.startService(msgIntent);
                    SharedPreferences sharedPreferences = owner.context.getSharedPreferences("points", owner.context.MODE_PRIVATE);
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context), ChatHelper.getMasterContact(owner.context),
                            sharedPreferences.getString("SHARE_MEDIA_TUMBLR", ""), "false");
                    owner.checkRewardsChannel();
                    if (owner.hasRewardsChannel)
                        Toast.makeText(owner.context, AppUtils.getStringResource(owner.context, R.string.msgs_sharedsuccesspoints), Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(owner.context, AppUtils.getStringResource(owner.context, R.string.msgs_sharedsuccess), Toast.LENGTH_LONG).show();
                }
            } else {
                AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.do_tumblr_login));
                Intent intent = new Intent(owner.context, TumblrLoginActivity.class);
                intent.putExtra("isFromChat", true);
                owner.context.startActivity(intent);
            }
        } else if (itemIndex == owner.menuIdSixth) {
            ChatScreenActivity.shouldRefresh = false;
            String itemStatus = item.getMessageStatus();
            // Uses the same checks as SendClickListener: a WAITING item only gets a toast, and
            // without a network connection no SendTask is started.
            if (itemStatus != null && itemStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.msg_please_wait_for_media_to_compose));
            } else {
                if (!AppUtils.isNetworkConnected(owner.context)) {
                    AppUtils.showToast(owner.context, AppUtils.getStringResource(owner.context, R.string.check_network) + "");
                } else {
                    owner.new SendTask(item).execute();
                }
            }
        }
    }
}
