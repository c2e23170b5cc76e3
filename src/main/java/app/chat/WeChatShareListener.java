/*
 * Click handler for the row shown when packageWeChat is installed; it shares shareText through a
 * chooser limited to a send target in that package.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class WeChatShareListener implements OnClickListener
{
    final InvitationActivity activity;

    WeChatShareListener(InvitationActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) 
    {
        
        {
            
            Intent share = activity.createShareIntent(activity.packageWeChat);
            share.putExtra(Intent.EXTRA_TEXT, activity.shareText);
            // The share screen is cleared from the task on reset.
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            activity.startActivity(Intent.createChooser(share, "Share Via!"));
        }
    }
 
}
