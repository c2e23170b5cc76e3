/*
 * Lets the preview screen's action button return its file. If the viewer's fileName points to an
 * existing file, that path goes back to the caller as the result and the viewer closes. Otherwise
 * a toast appears and the viewer stays open.
 */
package app.chat;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class PreviewDownloadClickListener implements View.OnClickListener {
    final ViewerActivity viewer;

    PreviewDownloadClickListener(ViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(View v) {
        if (viewer.fileName != null && new File(viewer.fileName).exists()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("file", viewer.fileName);
            viewer.setResult(320, returnIntent);
            // Releases the orientation lock that ViewerActivity.onCreate set, before the activity
            // finishes.
            viewer.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            viewer.finish();
        } else {
            Toast.makeText(viewer, "File not avaliable..please try again", Toast.LENGTH_LONG).show();
        }
    }
}
