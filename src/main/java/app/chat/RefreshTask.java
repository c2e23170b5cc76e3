/*
 * Main-thread callback that displays scanned files through sortAndShowFiles.
 */
package app.chat;

class RefreshTask implements Runnable
{
    final AttachmentPicker activity;

    RefreshTask(AttachmentPicker attachmentPicker)
    {
        activity = attachmentPicker;
    }

    public void run()
    {
        activity.sortAndShowFiles();
    }
}
