/*
 * Click handler for the Twitter row. A logged-in user gets a background post of shareMessage
 * through startInvite; otherwise the user is prompted to log in.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class TwitterInviteListener implements OnClickListener
{
    final InvitationActivity activity;

    TwitterInviteListener(InvitationActivity activity)
    {
        this.activity = activity;
    }

    
    @Override
    public void onClick(View v) 
    {
        
        if (LoginStatus.isTwitterLoggedIn(activity.getApplicationContext())) 
        {
            activity.startInvite("Twitter", activity.shareMessage);
        } else {
            // Not logged in: shows the login prompt, opens TwitterLoginActivity and finishes the
            // invitation screen, so no invite is sent from this tap.
            AppUtils.showToast(activity.getApplicationContext(), AppUtils.getStringResource(activity.getApplicationContext(), R.string.msg_login_to_share));
            activity.startActivity(new Intent(activity.getApplicationContext(), TwitterLoginActivity.class));
            activity.finish();
        }

    }
}
