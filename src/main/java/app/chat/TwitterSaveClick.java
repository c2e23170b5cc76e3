/*
 * Shares a chat image to Twitter from a ChatImageRow, using the static ChatImageRow.appContext
 * throughout. The resolved path is always written to "MyPref" first. With a Twitter session,
 * SocialShareService is started with the path, a points update is sent with a passcode from the
 * "points" preferences, and a toast depends on whether rewards are enabled. Otherwise a prompt is
 * shown and TwitterLoginActivity opens.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.ChatScreenActivity;
import com.galsano.gwc.R;

class TwitterSaveClick implements View.OnClickListener {

    final ChatImageRow owner;

    final ChatData item;

    TwitterSaveClick(ChatImageRow owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(View v) {

        // The static ChatScreenActivity.shouldRefresh flag is cleared before any other step.
        ChatScreenActivity.shouldRefresh = false;
        String imgPath = owner.getImagePath(item.getMessage(),
                item.getMediaType(),
                item.isCompose(),
                ChatImageRow.appContext);

        // The path is committed synchronously before the login check, so it is stored even when
        // the login screen opens instead.
        SharedPreferences pref = ChatImageRow.appContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("imgpath", imgPath);
        editor.commit();

        if (LoginStatus.isTwitterLoggedIn(ChatImageRow.appContext)) {
            Intent i = new Intent(ChatImageRow.appContext, SocialShareService.class);
            // A null or empty path skips the service, the points update and the toast, although
            // the path was already saved above.
            if (imgPath != null && imgPath.length() > 0) {
                i.putExtra("imgpath", imgPath);
                i.putExtra("filetype", "image");
                i.putExtra("cloudname", "Twitter");
                ChatImageRow.appContext.startService(i);
                SharedPreferences pointPrefs = ChatImageRow.appContext.getSharedPreferences("points", Context.MODE_PRIVATE);
                String passCode = pointPrefs.getString("SHARE_MEDIA_FACEBOOK", "");
                ChatHelper.updatePointsAsync(ChatHelper.getImei(ChatImageRow.appContext), ChatHelper.getMasterContact(ChatImageRow.appContext), passCode, "false");

                // checkRewardsEnabled runs just before owner.hasRewards is read, so the toast
                // follows whatever state that call leaves.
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
                    AppUtils.getStringResource(ChatImageRow.appContext, R.string.twitter_login_text));
            Intent i = new Intent(ChatImageRow.appContext, TwitterLoginActivity.class);
            // The extra key here is "isfromchat" in lower case; extra keys are case-sensitive.
            i.putExtra("isfromchat", true);
            ChatImageRow.appContext.startActivity(i);
        }

    }
}
