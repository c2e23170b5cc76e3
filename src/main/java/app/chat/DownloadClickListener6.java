/*
 * On a dialog button click, downloads the item named by the "id" and "name" bundle entries into
 * the external storage root while a horizontal, cancelable progress dialog is shown. The name is
 * first checked so the resolved target stays inside that directory; if not, the dialog closes and
 * a message is shown instead. The download starts through the activity's downloader with a
 * progress listener bound to the same dialog, and the returned task is then hooked to the dialog's
 * cancel event.
 */
package app.chat;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

class DownloadClickListener6 implements DialogInterface.OnClickListener {

    final DriveBrowserActivity owner;
    final Bundle args;

    DownloadClickListener6(DriveBrowserActivity activity, Bundle arguments) {
        owner = activity;
        args = arguments;
    }

    public void onClick(DialogInterface dialog, int which) {
        final ProgressDialog pd = new ProgressDialog(owner);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("Downloading...");
        pd.setCancelable(true);
        pd.show();

        String id = args.getString("id");
        String name = args.getString("name");

        File baseDir = Environment.getExternalStorageDirectory();
        File saveToFile = new File(baseDir, name);
        if (!isInsideDirectory(baseDir, saveToFile)) {
            pd.dismiss();
            owner.showMessage("Invalid file name.");
            return;
        }

        DownloadTask download = owner.downloader.startDownload(id + "/content", saveToFile,
                new DownloadProgressListener(this, pd));
        pd.setOnCancelListener(new DownloadCancelListener(this, download));
    }

    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // Canonical paths resolve "..", so a name like "../x" lands outside; the added
            // separator also stops a sibling such as "/sdcard2" from passing for base "/sdcard",
            // and the base itself fails.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
