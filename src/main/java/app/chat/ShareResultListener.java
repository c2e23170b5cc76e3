/*
 * Handles a tap in a chat image's action menu by comparing the chosen action index with the ids
 * held by the ChatImageRow controller. Four branches hand the local image path to
 * SocialShareService for a named network when the user is logged in to it, and otherwise open that
 * network's login screen. One branch builds a share intent, and the last downloads the media
 * through the controller's DownloadTask2. All six branches first clear
 * ChatScreenActivity.shouldRefresh. Each share that starts also reports points through
 * ChatHelper.updatePointsAsync, using a value from the "points" preferences.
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

class ShareResultListener implements ActionMenu.ActionListener {

    /**
     * Supplies the action ids, the path lookup, bitmap saving, the reward flag and the download
     * task that the branches use.
     */
    final ChatImageRow controller;
    /**
     * The chat message the menu was opened for. Its message, media type and compose flag resolve
     * the local file path.
     */
    final ChatData event;

    ShareResultListener(ChatImageRow controller, ChatData event) {
        this.controller = controller;
        this.event = event;
    }

    @Override
    public void onAction(ActionMenu actionMenu, int menuIndex, int actionIndex) {
        if (actionIndex == controller.forwardId) {
            ChatScreenActivity.shouldRefresh = false;
            String path = controller.getImagePath(event.getMessage(), event.getMediaType(), event.isCompose(), ChatImageRow.appContext);
            // The path is saved to the "MyPref" preferences under "imgpath" before the login
            // check, so it is stored even when the user must log in first. commit writes the value
            // synchronously.
            SharedPreferences.Editor editor = ChatImageRow.appContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();
            editor.putString("imgpath", path);
            editor.commit();
            // The upload starts only with a non-empty path. A null or empty path ends the branch
            // with no points and no toast.
            if (LoginStatus.isTwitterLoggedIn(ChatImageRow.appContext)) {
                Intent uploadCloudDrive = new Intent(ChatImageRow.appContext, SocialShareService.class);
                if (path != null && path.length() > 0) {
                    uploadCloudDrive.putExtra("imgpath", path);
                    uploadCloudDrive.putExtra("filetype", "image");
                    uploadCloudDrive.putExtra("cloudname", "Twitter");
                    ChatImageRow.appContext.startService(uploadCloudDrive);
                    SharedPreferences sharedPreferences = ChatImageRow.appContext.getSharedPreferences("points", Context.MODE_PRIVATE);
                    // The points key comes from the "points" preferences and defaults to the empty
                    // string when it is absent.
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(ChatImageRow.appContext), ChatHelper.getMasterContact(ChatImageRow.appContext), sharedPreferences.getString("SHARE_MEDIA_TWITTER", ""), "false");
                    // checkRewardsEnabled must run before hasRewards is read, because the flag
                    // chooses between the earned and the not-earned toast.
                    controller.checkRewardsEnabled();
                    if (controller.hasRewards) {
                        Toast.makeText(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.points_earn), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.no_points_earn), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                AppUtils.showToast(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.please_login_to_twitter));
                // Without a login, a toast prompts the user and the login activity starts with a
                // flag saying it came from the chat.
                Intent intent = new Intent(ChatImageRow.appContext, TwitterLoginActivity.class);
                intent.putExtra("isfromchat", true);
                ChatImageRow.appContext.startActivity(intent);
            }
        } else if (actionIndex == controller.copyId) {
            ChatScreenActivity.shouldRefresh = false;
            String path = controller.getImagePath(event.getMessage(), event.getMediaType(), event.isCompose(), ChatImageRow.appContext);
            // Same flow as the Twitter branch but for Facebook. Here the path is not saved to
            // preferences, and the earned-points toast is always shown without a rewards check.
            if (LoginStatus.isFacebookLoggedIn(ChatImageRow.appContext)) {
                Intent uploadCloudDrive = new Intent(ChatImageRow.appContext, SocialShareService.class);
                if (path != null && path.length() > 0) {
                    uploadCloudDrive.putExtra("imgpath", path);
                    uploadCloudDrive.putExtra("filetype", "image");
                    uploadCloudDrive.putExtra("cloudname", "Facebook");
                    ChatImageRow.appContext.startService(uploadCloudDrive);
                    SharedPreferences sharedPreferences = ChatImageRow.appContext.getSharedPreferences("points", Context.MODE_PRIVATE);
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(ChatImageRow.appContext), ChatHelper.getMasterContact(ChatImageRow.appContext), sharedPreferences.getString("SHARE_MEDIA_FACEBOOK", ""), "false");
                    Toast.makeText(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.points_earn), Toast.LENGTH_LONG).show();

                }
            } else {
                AppUtils.showToast(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.please_login_facebook));
                Intent intent = new Intent(ChatImageRow.appContext, FacebookLoginActivity.class);
                intent.putExtra("isFromChat", true);
                ChatImageRow.appContext.startActivity(intent);

            }
        } else if (actionIndex == controller.deleteId) {
            ChatScreenActivity.shouldRefresh = false;
            String path = controller.getImagePath(event.getMessage(), event.getMediaType(), event.isCompose(), ChatImageRow.appContext);
            String caption = event.getCaption();
            try {
                ShareIntentHelper.ShareIntentBuilder intentBuilder = new ShareIntentHelper.ShareIntentBuilder(ChatImageRow.appContext);
                if (path != null && path.length() > 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    Uri bmpUri = controller.saveBitmapToUri(ChatImageRow.appContext, bitmap);
                    intentBuilder.setType("image/*").setText(caption).setStream(bmpUri);
                }
                ((Activity) ChatImageRow.appContext).startActivityForResult(intentBuilder.build(), 444);
                SharedPreferences sharedPreferences = ChatImageRow.appContext.getSharedPreferences("points", Context.MODE_PRIVATE);
                ChatHelper.updatePointsAsync(ChatHelper.getImei(ChatImageRow.appContext), ChatHelper.getMasterContact(ChatImageRow.appContext), sharedPreferences.getString("SHARE_MEDIA_GPLUS", ""), "false");

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(ChatImageRow.appContext, "Unable to share this image");
            }

        } else if (actionIndex == controller.starId) {
            ChatScreenActivity.shouldRefresh = false;
            String path = controller.getImagePath(event.getMessage(), event.getMediaType(), event.isCompose(), ChatImageRow.appContext);
            // LinkedIn upload, with the same login check, path check and rewards toast as the
            // Twitter branch, but without the preference write.
            if (LoginStatus.isLinkedInLoggedIn(ChatImageRow.appContext)) {
                Intent uploadCloudDrive = new Intent(ChatImageRow.appContext, SocialShareService.class);
                if (path != null && path.length() > 0) {
                    uploadCloudDrive.putExtra("imgpath", controller.message.getMessage());
                    uploadCloudDrive.putExtra("filetype", "image");
                    uploadCloudDrive.putExtra("cloudname", "Linkedin");
                    ChatImageRow.appContext.startService(uploadCloudDrive);
                    SharedPreferences sharedPreferences = ChatImageRow.appContext.getSharedPreferences("points", Context.MODE_PRIVATE);
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(ChatImageRow.appContext), ChatHelper.getMasterContact(ChatImageRow.appContext), sharedPreferences.getString("SHARE_MEDIA_LINKEDIN", ""), "false");
                    controller.checkRewardsEnabled();
                    if (controller.hasRewards) {
                        Toast.makeText(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.points_earn), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.no_points_earn), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                AppUtils.showToast(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.please_login_to_linkedin));
                Intent intent = new Intent(ChatImageRow.appContext, LinkedInLoginActivity.class);
                intent.putExtra("isFromChat", true);
                ChatImageRow.appContext.startActivity(intent);
            }
        } else if (actionIndex == controller.shareId) {
            ChatScreenActivity.shouldRefresh = false;
            String path = controller.getImagePath(event.getMessage(), event.getMediaType(), event.isCompose(), ChatImageRow.appContext);
            // Tumblr upload, following the LinkedIn branch step for step.
            if (LoginStatus.isTumblrLoggedIn(ChatImageRow.appContext)) {
                Intent uploadCloudDrive = new Intent(ChatImageRow.appContext, SocialShareService.class);
                if (path != null && path.length() > 0) {
                    uploadCloudDrive.putExtra("imgpath", controller.message.getMessage());
                    uploadCloudDrive.putExtra("filetype", "image");
                    uploadCloudDrive.putExtra("cloudname", "Tumblr");
                    ChatImageRow.appContext.startService(uploadCloudDrive);
                    SharedPreferences sharedPreferences = ChatImageRow.appContext.getSharedPreferences("points", Context.MODE_PRIVATE);
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(ChatImageRow.appContext), ChatHelper.getMasterContact(ChatImageRow.appContext), sharedPreferences.getString("SHARE_MEDIA_TUMBLR", ""), "false");
                    controller.checkRewardsEnabled();
                    if (controller.hasRewards) {
                        Toast.makeText(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.points_earn), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.no_points_earn), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                AppUtils.showToast(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.please_login_to_tumblr));
                Intent intent = new Intent(ChatImageRow.appContext, TumblrLoginActivity.class);
                intent.putExtra("isFromChat", true);
                ChatImageRow.appContext.startActivity(intent);

            }
        } else if (actionIndex == controller.mywallId) {
            ChatScreenActivity.shouldRefresh = false;
            String m_receiverStatus = event.getMessageStatus();
            // Media whose status matches MessageStatus.WAITING's string form (case-insensitive)
            // cannot be saved yet, so the branch stops with a toast.
            if (m_receiverStatus != null && m_receiverStatus.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                AppUtils.showToast(ChatImageRow.appContext, AppUtils.getStringResource(ChatImageRow.appContext, R.string.media_not_saved));
                return;
            }

            if (AppUtils.isNetworkConnected(ChatImageRow.appContext)) {
                // DownloadTask2 is an inner class of ChatImageRow, hence the controller.new form.
                // It starts only with a network connection; otherwise a toast is shown.
                controller.new DownloadTask2(event).execute();
            } else {
                AppUtils.showToast(ChatImageRow.appContext, "" + AppUtils.getStringResource(ChatImageRow.appContext, R.string.internet_constant));
            }

        }
    }
}
