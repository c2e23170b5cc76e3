/*
 * Click handler that shares a chat message's media file to Facebook. If the user is logged in, it
 * starts SocialShareService with the file path, records share points in the background, reloads
 * the adapter's reward state and shows a toast chosen by that state. If not, it shows a login
 * prompt and opens FacebookLoginActivity flagged as coming from chat.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;

class FacebookShareClickListener implements View.OnClickListener {
    final ChatData chatMessage;
    final ChatAdapter2 adapter;

    FacebookShareClickListener(ChatAdapter2 adapter, ChatData chatMessage) {
        this.adapter = adapter;
        this.chatMessage = chatMessage;
    }

    @Override
    public void onClick(View view) {
        ChatScreenActivity.shouldRefresh = false;
        // The path is built from the message text, media type and compose flag; when the result is
        // null or empty, a logged-in click does nothing further.
        String filePath = this.adapter.buildMediaPath(this.chatMessage.getMessage(), this.chatMessage.getMediaType(), this.chatMessage.isCompose(), this.adapter.context);
        if (LoginStatus.isFacebookLoggedIn(this.adapter.context)) {
            Intent service = new Intent(this.adapter.context, SocialShareService.class);
            if ((filePath != null) && (filePath.length() > 0)) {
                service.putExtra("imgpath", filePath);
                service.putExtra("filetype", "image");
                service.putExtra("cloudname", "Facebook");
                this.adapter.context.startService(service);
                // The points value is read from the points preferences under SHARE_MEDIA_FACEBOOK,
                // with an empty string when it is absent.
                ChatHelper.updatePointsAsync(ChatHelper.getImei(this.adapter.context), ChatHelper.getMasterContact(this.adapter.context), this.adapter.context.getSharedPreferences("points", Context.MODE_PRIVATE).getString("SHARE_MEDIA_FACEBOOK", ""), "false");
                // loadRewards runs before hasRewards is read, so the toast is chosen from the
                // freshly loaded state.
                this.adapter.loadRewards();

                if (this.adapter.hasRewards) {

                    Toast.makeText(this.adapter.context, AppUtils.getStringResource(this.adapter.context, R.string.toast_share_earn_rewards), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this.adapter.context, AppUtils.getStringResource(this.adapter.context, R.string.fb_share_msg), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            AppUtils.showToast(this.adapter.context, AppUtils.getStringResource(this.adapter.context, R.string.need_to_login_toast));
            Intent loginIntent = new Intent(this.adapter.context, FacebookLoginActivity.class);
            loginIntent.putExtra("isFromChat", true);
            this.adapter.context.startActivity(loginIntent);
        }
    }
}
