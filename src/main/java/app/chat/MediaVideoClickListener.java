/*
 * Handles taps on a pager page. When the adapter's current message is a video, it asks the system
 * to play it with an ACTION_VIEW intent; otherwise it toggles the viewer's action bar, unless
 * fromFavorite is set.
 */
package app.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.attachments.MediaViewer;

public class MediaVideoClickListener implements View.OnClickListener
{

    final MediaViewer.ImagePagerAdapter owner;
    final int position;

    public MediaVideoClickListener(MediaViewer.ImagePagerAdapter owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if (MediaViewer.ImagePagerAdapter.getCurrentMessage(owner).getMediaType().equals(MessageType.VIDEO.toString()))
        {
            try
            {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                // The uri is the adapter's message-id list entry at this listener's position,
                // typed as video/mp4, while the video test reads the current message.
                intent.setDataAndType(Uri.parse(MediaViewer.ImagePagerAdapter.getMessageIdList(owner).get(position)), "video/mp4");
                owner.activity.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                // When no installed app can play the video, the user gets a toast and the error is
                // logged; nothing is rethrown.
                AppUtils.showToast(owner.activity.getApplicationContext(), AppUtils.getStringResource(MediaViewer.getAppContext(owner.activity), R.string.missing_app_video));
                e.printStackTrace();
                AppUtils.doNothing(MediaViewer.class.getName() + " -> Video Playing -> " + e.getMessage(), "Exception");
            }
        }
        else
        {
            if (!owner.activity.fromFavorite)
            {
                if (owner.activity.actionBar.isShowing())
                {
                    owner.activity.actionBar.hide();
                }
                else
                {
                    owner.activity.actionBar.show();
                }
            }
        }
    }


}
