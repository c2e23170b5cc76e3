/*
 * Shares a chat image to Twitter from ChatAdapter2. The path comes from the adapter's
 * buildMediaPath and is always saved to "MyPref" under "imgpath". With a Twitter session,
 * SocialShareService is started, points are requested with a passcode from the "points"
 * preferences, and a toast depends on owner.hasRewards after loadRewards. Otherwise a prompt is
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

class TwitterShareClick implements View.OnClickListener {

    final ChatAdapter2 owner;

    final ChatData item;

    TwitterShareClick(ChatAdapter2 owner, ChatData item) {
        this.owner = owner;
        this.item = item;
    }

    public void onClick(View view) {
        // The static ChatScreenActivity.shouldRefresh flag is cleared on both the share branch and
        // the login branch.
        ChatScreenActivity.shouldRefresh = false;
        String imgPath = owner.buildMediaPath(item.getMessage(),
                item.getMediaType(),
                item.isCompose(),
                owner.context);


        // The path is committed synchronously before the login check, so it is stored even when
        // login is needed.
        SharedPreferences pref = owner.context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("imgpath", imgPath);
        editor.commit();

        if (LoginStatus.isTwitterLoggedIn(owner.context)) {
            Intent i = new Intent(owner.context, SocialShareService.class);
            // With a null or empty path, no service starts, no points are requested and no toast
            // appears.
            if (imgPath != null && imgPath.length() > 0) {
                i.putExtra("imgpath", imgPath);
                i.putExtra("filetype", "image");
                i.putExtra("cloudname", "Twitter");
                owner.context.startService(i);
                SharedPreferences pointPrefs = owner.context
                        .getSharedPreferences("points", Context.MODE_PRIVATE);
                String passCode = pointPrefs.getString("SHARE_MEDIA_FACEBOOK", "");
                ChatHelper.updatePointsAsync(ChatHelper.getImei(owner.context), ChatHelper.getMasterContact(owner.context), passCode,
                        "false");

                // loadRewards must run before hasRewards is read so that the toast reflects what
                // it loads.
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
            // This login extra uses the lower-case key "isfromchat".
            i.putExtra("isfromchat", true);
            owner.context.startActivity(i);
        }

    }
}
