/*
 * Click handler that holds a MediaViewer reference but ignores every click, since onClick has no
 * body.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.attachments.MediaViewer;

public class MediaViewerStubClickListener implements View.OnClickListener
{

    final MediaViewer viewer;

    public MediaViewerStubClickListener(MediaViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v)
    {
    }

}
