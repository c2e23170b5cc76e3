/*
 * Ties a progress dialog's cancel event to a running download: cancelling the dialog, for example
 * with the back key, calls cancel on the stored task.
 */
package app.chat;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {

    final DownloadClickListener6 owner;
    final DownloadTask download;

    DownloadCancelListener(DownloadClickListener6 parent, DownloadTask task) {
        owner = parent;
        download = task;
    }

    public void onCancel(DialogInterface dialog) {
        download.cancel();
    }
}
