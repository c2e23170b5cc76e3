/*
 * Button handler that cancels the dialog whose button was pressed, which in turn fires any cancel
 * listener set on that dialog.
 */
package app.chat;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final DriveBrowserActivity owner;

    DialogCancelListener(DriveBrowserActivity activity) {
        owner = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
