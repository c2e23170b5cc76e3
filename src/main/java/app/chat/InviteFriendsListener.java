/*
 * Click handler that starts the invite intent for a result, using request code 4, the same value
 * as REQUEST_INVITE_FRIENDS.
 */
package app.chat;

import android.view.View;
import android.view.View.OnClickListener;

class InviteFriendsListener implements OnClickListener
{
    final InvitationActivity activity;

    InviteFriendsListener(InvitationActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) 
    {
        
        activity.startActivityForResult(activity.createInviteIntent(), 4);
    }
 
}
