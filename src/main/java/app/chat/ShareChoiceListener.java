/*
 * Handles a video row's action menu choices. The share item sends the row's media path to
 * SocialShareService for Facebook, requests share points and confirms with a toast. If there is no
 * Facebook login, it opens FacebookLoginActivity instead. The delete item starts the row's
 * ShareStatusTask unless the message is WAITING or the device is offline. Any other action id does
 * nothing.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;

class ShareChoiceListener implements ActionMenu.ActionListener {
    final VideoChatRow row;
    final ChatData data;

    ShareChoiceListener(VideoChatRow row, ChatData data) {
        this.row = row;
        this.data = data;
    }

    @Override
    public void onAction(ActionMenu menu, int index, int actionId) {
        // Item ids come from the row's shareItemId and deleteItemId fields, not from fixed
        // constants.
        if(actionId == this.row.shareItemId){
            ChatScreenActivity.shouldRefresh = false;
            String path = row.buildMediaPath(data.getMessage(), data.getMediaType(), data.isCompose(), this.row.context);
            if(LoginStatus.isFacebookLoggedIn(this.row.context)){
                Intent service = new Intent(this.row.context, SocialShareService.class);
                // With a null or empty path, nothing is started, no points are requested and no
                // toast is shown.
                if (path != null && path.length() > 0) {
                    service.putExtra("imgpath", path);
                    service.putExtra("filetype", "image");
                    service.putExtra("cloudname", "Facebook");
                    this.row.context.startService(service);

                    // The points value is read from the SHARE_MEDIA_FACEBOOK key in the points
                    // preferences, defaulting to an empty string when absent.
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(this.row.context),
                            ChatHelper.getMasterContact(this.row.context),
                            this.row.context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_FACEBOOK", ""),
                            "false");

                    Toast.makeText(this.row.context, AppUtils.getStringResource(this.row.context,R.string.share_requestaccepted), Toast.LENGTH_LONG).show();
                }
            } else {
                AppUtils.showToast(this.row.context, AppUtils.getStringResource(this.row.context, R.string.label_facebooklogin_firsttime));
                Intent intent = new Intent(this.row.context, FacebookLoginActivity.class);
                // Flags the login launch with isFromChat set to true.
                intent.putExtra("isFromChat", true);
                this.row.context.startActivity(intent);
            }
        } else if(actionId == this.row.deleteItemId){
            ChatScreenActivity.shouldRefresh = false;
            String status = data.getMessageStatus();
            // WAITING messages are already queued, so only a toast is shown.
            if (status != null && status.equalsIgnoreCase(MessageStatus.WAITING.toString())) {
                AppUtils.showToast(this.row.context, AppUtils.getStringResource(this.row.context, R.string.label_message_queued));
                return;
            }
            if (AppUtils.isNetworkConnected(this.row.context)) {
                this.row.new ShareStatusTask(data).execute(new Boolean[0]);
                return;
            }
            AppUtils.showToast(this.row.context, "" + AppUtils.getStringResource(this.row.context, R.string.chat_noconnection_retrylater));
        }
    }
}
