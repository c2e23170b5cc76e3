/*
 * Starts a media download for the pager adapter's current message when the device is online, and
 * toasts a download message; offline it only toasts a network error. The message's chat type,
 * media type and message text are passed, along with the message itself, to
 * ChatHelper.downloadMedia.
 */
package app.chat;

import android.view.View;
import android.widget.Button;

import com.galsano.gwc.R;
import com.galsano.gwc.attachments.MediaViewer;

public class MediaShareClickListener implements View.OnClickListener
{

    final MediaViewer.ImagePagerAdapter owner;
    final Button button;

    public MediaShareClickListener(MediaViewer.ImagePagerAdapter owner, Button button)
    {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        if (AppUtils.isNetworkConnected(MediaViewer.ImagePagerAdapter.getAdapterContext(owner)))
        {
            // The button is hidden only on the online path, so after an offline tap it stays
            // available for another try.
            button.setVisibility(View.GONE);
            ChatHelper.downloadMedia(MediaViewer.ImagePagerAdapter.getAdapterContext(owner), MediaViewer.ImagePagerAdapter.getCurrentMessage(owner).getChatType(),
                    MediaViewer.ImagePagerAdapter.getCurrentMessage(owner).getMediaType(),
                    MediaViewer.ImagePagerAdapter.getCurrentMessage(owner).getMessage(),
                    MediaViewer.ImagePagerAdapter.getCurrentMessage(owner));

            // isCompose picks which of two download strings is shown; the download call is the
            // same in both cases.
            if (MediaViewer.ImagePagerAdapter.getCurrentMessage(owner).isCompose())
            {
                AppUtils.showToast(MediaViewer.ImagePagerAdapter.getAdapterContext(owner),
                        AppUtils.getStringResource(MediaViewer.getAppContext(owner.activity), R.string.downloading_media));
            }
            else
            {
                AppUtils.showToast(MediaViewer.ImagePagerAdapter.getAdapterContext(owner), AppUtils.getStringResource(MediaViewer.getAppContext(owner.activity), R.string.media_dnld));
            }
        }
        else
        {
            AppUtils.showToast(MediaViewer.ImagePagerAdapter.getAdapterContext(owner), AppUtils.getStringResource(MediaViewer.getAppContext(owner.activity), R.string.network_error));
        }
    }

}
