/*
 * On click, opens the viewer's options menu and then runs its share item through
 * optionsMenu.performIdentifierAction with no flags.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.R;
import com.galsano.gwc.attachments.MediaViewer;

public class OptionsMenuClickListener implements View.OnClickListener
{

    final MediaViewer viewer;

    public OptionsMenuClickListener(MediaViewer viewer)
    {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v)
    {
        viewer.openOptionsMenu();
        viewer.optionsMenu.performIdentifierAction(R.id.viewer_share, 0);
    }

}
