/*
 * Click handler that finishes its MediaViewer on any click, whichever view it is attached to.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.attachments.MediaViewer;

public class CloseClickListener2 implements View.OnClickListener
{

    final MediaViewer viewer;

    public CloseClickListener2(MediaViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v)
    {
        viewer.finish();
    }

}
