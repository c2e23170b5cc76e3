/*
 * Dispatches clicks by view id: only close_navigation finishes the MediaViewer, and clicks from
 * any other view are ignored.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.attachments.MediaViewer;

public class ToolbarClickListener implements View.OnClickListener
{

    final MediaViewer viewer;

    public ToolbarClickListener(MediaViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.close_navigation:
                viewer.finish();
                break;
        }
    }


}
