/*
 * Handles the open button. If the file at fileName exists, the path goes back to the caller in the
 * 'file' extra with result code 320 and the activity closes; otherwise a toast is shown and the
 * activity stays open.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class SelectFileClickListener2 implements View.OnClickListener {
  final DownloadActivity activity;

  SelectFileClickListener2(DownloadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (activity.fileName != null && new File(activity.fileName).exists()) {
      Intent previewIntent = new Intent();
      previewIntent.putExtra("file", activity.fileName);
      activity.setResult(320, previewIntent);
      activity.finish();
    } else {
      Toast.makeText(activity, "File not avaliable..please try again", Toast.LENGTH_LONG).show();
    }
  }
}
