/*
 * Action menu handler for a chat row that responds to two of the renderer's menu ids and ignores
 * all others. For menuIdSecond, it shares the message's media file to Facebook, or sends the user
 * to log in. For menuIdSixth, it resends the message through the renderer's SendTask unless the
 * message is still waiting or the device is offline.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;

class ShareResultHandler implements ActionMenu.ActionListener {
    final ChatData chatMessage;
    final ChatRowRenderer renderer;

    ShareResultHandler(ChatRowRenderer renderer, ChatData chatMessage) {
        this.renderer = renderer;
        this.chatMessage = chatMessage;
    }

    @Override
    public void onAction(ActionMenu menu, int position, int itemId) {
        // Item ids are compared with the renderer's current field values, so those fields must be
        // set before a menu action arrives.
        if(itemId == this.renderer.menuIdSecond) {
            ChatScreenActivity.shouldRefresh = false;
            String filePath = this.renderer.buildFilePath(this.chatMessage.getMessage(), this.chatMessage.getMediaType(), this.chatMessage.isCompose(), this.renderer.context);
            if(LoginStatus.isFacebookLoggedIn(this.renderer.context)) {
                Intent service = new Intent(this.renderer.context, SocialShareService.class);
                // When the built path is null or empty, a logged-in share does nothing further.
                if((filePath != null) && (filePath.length() > 0)) {
                    service.putExtra("imgpath", filePath);
                    service.putExtra("filetype", "image");
                    service.putExtra("cloudname", "Facebook");
                    this.renderer.context.startService(service);
                    ChatHelper.updatePointsAsync(ChatHelper.getImei(this.renderer.context), ChatHelper.getMasterContact(this.renderer.context), this.renderer.context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_FACEBOOK", ""), "false");
                    // Unlike the adapter's Facebook share handler, this path always shows the
                    // earn-rewards toast and does not reload reward state.
                    Toast.makeText(this.renderer.context, AppUtils.getStringResource(this.renderer.context, R.string.toast_share_earn_rewards), Toast.LENGTH_LONG).show();
                }
            } else {
                AppUtils.showToast(this.renderer.context, AppUtils.getStringResource(this.renderer.context, R.string.need_to_login_toast));
                Intent loginIntent = new Intent(this.renderer.context, FacebookLoginActivity.class);
                loginIntent.putExtra("isFromChat", true);
                this.renderer.context.startActivity(loginIntent);
            }
        } else if((itemId == this.renderer.menuIdSixth)) {
            ChatScreenActivity.shouldRefresh = false;
            String messageStatus = this.chatMessage.getMessageStatus();
            // A message still in WAITING status is not resent; the user is told to try later
            // instead.
            if((messageStatus != null) && (messageStatus.equalsIgnoreCase(MessageStatus.WAITING.toString()))) {
                AppUtils.showToast(this.renderer.context, AppUtils.getStringResource(this.renderer.context, R.string.try_later));
                return;
            }

            if(AppUtils.isNetworkConnected(this.renderer.context)) {
                // SendTask is an inner class of the renderer, so it is created through
                // renderer.new and executed with an empty Boolean array.
                renderer.new SendTask(this.chatMessage).execute(new Boolean[0]);
                return;
            }

            // Offline resends show the no_internet string rather than the network-unavailable one
            // used elsewhere.
            AppUtils.showToast(this.renderer.context, "" + AppUtils.getStringResource(this.renderer.context, R.string.no_internet));
        }
    }
}
