/*
 * Click handler for the invite row: each tap opens ProfileActivity. The row is visible only when
 * ChatHelper's SMS check is enabled.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class ShowProfileListener implements OnClickListener
{
    final InvitationActivity activity;

    ShowProfileListener(InvitationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) 
    {
        
        Intent intent = new Intent(activity, ProfileActivity.class);
        activity.startActivity(intent);
    }

     
}
