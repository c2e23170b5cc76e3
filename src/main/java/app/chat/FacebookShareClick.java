/*
 * Shares a chat image to Facebook from a ChatImageRow, using the static ChatImageRow.appContext
 * for every Android call. The row resolves the image path. With a Facebook session, the click
 * starts SocialShareService with that path and sends a points update. The passcode for the update
 * comes from the "points" preferences. A toast then reports whether rewards are enabled. Without a
 * session, the click shows a prompt and opens FacebookLoginActivity instead.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

class FacebookShareClick implements View.OnClickListener {

    final ChatImageRow owner;

    final ChatData item;

    FacebookShareClick(ChatImageRow owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(View v) {

        // The static ChatScreenActivity.shouldRefresh flag is cleared before anything else, on the
        // share branch and the login branch alike.
        ChatScreenActivity.shouldRefresh = false;
        String imgPath = owner.getImagePath(item.getMessage(),
                item.getMediaType(),
                item.isCompose(),
                ChatImageRow.appContext);

        if (LoginStatus.isFacebookLoggedIn(ChatImageRow.appContext)) {
            Intent i = new Intent(ChatImageRow.appContext, SocialShareService.class);
            // A null or empty path skips the service, the points update and the toast, and the
            // user gets no message.
            if (imgPath != null && imgPath.length() > 0) {
                i.putExtra("imgpath", imgPath);
                i.putExtra("filetype", "image");
                i.putExtra("cloudname", "Facebook");
                ChatImageRow.appContext.startService(i);
                SharedPreferences pointPrefs = ChatImageRow.appContext.getSharedPreferences("points", Context.MODE_PRIVATE);
                // The passcode falls back to an empty string when the key is absent and is passed
                // on as it is.
                String passCode = pointPrefs.getString("SHARE_MEDIA_FACEBOOK", "");
                ChatHelper.updatePointsAsync(ChatHelper.getImei(ChatImageRow.appContext), ChatHelper.getMasterContact(ChatImageRow.appContext), passCode, "false");
                // checkRewardsEnabled runs just before owner.hasRewards is read, so the toast
                // reflects whatever state that call leaves.
                owner.checkRewardsEnabled();

                if (owner.hasRewards) {
                    Toast.makeText(ChatImageRow.appContext,
                            AppUtils.getStringResource(ChatImageRow.appContext, R.string.share_success_msg),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ChatImageRow.appContext,
                            AppUtils.getStringResource(ChatImageRow.appContext, R.string.share_nonpoints_success_msg),
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            AppUtils.showToast(ChatImageRow.appContext,
                    AppUtils.getStringResource(ChatImageRow.appContext, R.string.facebook_login_text));
            Intent i = new Intent(ChatImageRow.appContext, FacebookLoginActivity.class);
            // The login screen receives the extra key "isFromChat"; extra keys are case-sensitive.
            i.putExtra("isFromChat", true);
            ChatImageRow.appContext.startActivity(i);

        }
    }
}
