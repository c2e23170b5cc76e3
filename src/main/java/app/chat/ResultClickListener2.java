/*
 * Returns the selected drive file to the caller. It puts the file name and URL into a result
 * intent with result code 999 and finishes DriveConfig's activity.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ResultClickListener2 implements View.OnClickListener {
    final FileListHolder owner;

    ResultClickListener2(FileListHolder holder) {
        this.owner = holder;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("name", owner.driveConfig.fileName);
        i.putExtra("result", owner.driveConfig.fileUrl);
        ((Activity) owner.driveConfig.context).setResult(999, i);
        ((Activity) owner.driveConfig.context).finish();
    }
}
