/*
 * Forwards download events to the progress dialog and the activity behind the click listener:
 * progress is turned into a percentage by getPercent and set on the dialog, while error and
 * completion both dismiss the dialog and show a message, the error's own text or a fixed success
 * note.
 */
package app.chat;

import android.app.ProgressDialog;

class DownloadProgressListener implements DownloadListener {

    final DownloadClickListener6 owner;
    final ProgressDialog progressDialog;

    DownloadProgressListener(DownloadClickListener6 parent, ProgressDialog dlg) {
        owner = parent;
        progressDialog = dlg;
    }

    public void onProgress(int progress, int max, DownloadTask task) {
        progressDialog.setProgress(owner.owner.getPercent(progress, max));
    }

    public void onError(ApiError error, DownloadTask task) {
        progressDialog.dismiss();
        owner.owner.showMessage(error.getMessage());
    }

    public void onComplete(DownloadTask task) {
        progressDialog.dismiss();
        owner.owner.showMessage("File downloaded.");
    }
}
