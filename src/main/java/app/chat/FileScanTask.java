/*
 * Worker-thread job: starts a fresh fileList, scans currentDirectory into it, posts refreshTask to
 * the activity's main-thread handler, and dismisses the loading dialog.
 */
package app.chat;

import java.io.File;
import java.util.ArrayList;

class FileScanTask implements Runnable
{
    final AttachmentPicker activity;

    FileScanTask(AttachmentPicker attachmentPicker)
    {
        activity = attachmentPicker;
    }

    public void run()
    {
        activity.fileList = new ArrayList<File>();
        if(activity.currentDirectory != null)
            activity.scanDirectory(activity.currentDirectory);
        activity.handler.postAtTime(activity.refreshTask, 2000L);
        activity.loadingDialog.dismiss();
    }
}
