/*
 * Handles a click on an attachment row. While the download item's progress is strictly between 0
 * and 100, it shows a wait toast. Otherwise, including at 0 and 100, it asks the renderer to open
 * the target item's file at the given path.
 */
package app.chat;

import android.view.View;
import android.widget.Toast;

class DownloadClickListener3 implements View.OnClickListener {
    final ChatRowRenderer owner;
    final ChatData downloadItem;
    final ChatData targetItem;
    final String path;

    DownloadClickListener3(ChatRowRenderer owner, ChatData downloadItem, ChatData targetItem, String path) {
        this.owner = owner;
        this.downloadItem = downloadItem;
        this.targetItem = targetItem;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        if ((downloadItem.getProgress() > 0) && (downloadItem.getProgress() < 100)) {
            Toast.makeText(owner.context, "Please wait file is downloading..", Toast.LENGTH_LONG).show();
        } else {
            owner.openAttachment(targetItem, path);
        }
    }
}
