/*
 * Click handler for the row shown when packageWhatsApp is installed; it shares shareText through a
 * chooser titled "Share". Unlike the other share rows, it adds no task-reset flag.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class WhatsAppShareListener implements OnClickListener
{
    final InvitationActivity activity;

    WhatsAppShareListener(InvitationActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) 
    {
        
        {
            
            Intent share = activity.createShareIntent(activity.packageWhatsApp);
            share.putExtra(Intent.EXTRA_TEXT, activity.shareText);
            activity.startActivity(Intent.createChooser(share, "Share"));

        }
    }
 
}
