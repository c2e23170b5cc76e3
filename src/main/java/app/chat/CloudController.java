package app.chat;

import android.app.Dialog;
import android.view.View;
import android.webkit.MimeTypeMap;

class CloudController implements View.OnClickListener {
    final ItemHolder parent;
    final int position;
    final Dialog dialog;

    CloudController(ItemHolder parent, int position, Dialog dialog) {
        this.parent = parent;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        parent.activity.fileUri = parent.activity.cloudItems.get(position).getOwner();
        // Example: ".../photo.jpg" gives the extension "jpg", which maps to "image/jpeg" and the
        // Media/Images/Sent folder.
        parent.activity.fileExtension = MimeTypeMap.getFileExtensionFromUrl(parent.activity.fileUri.toString());
        parent.activity.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(parent.activity.fileExtension);
        parent.activity.cloudName = parent.activity.cloudItems.get(position).getCategory();
        if (parent.activity.mimeType != null && parent.activity.mimeType.startsWith("image/", 0)) {
            parent.activity.targetFolder = "Media/Images/Sent";
        } else if (parent.activity.mimeType != null && parent.activity.mimeType.startsWith("video/", 0)) {
            parent.activity.targetFolder = "Media/Video/Sent";
        } else if (parent.activity.mimeType != null && parent.activity.mimeType.startsWith("audio/", 0)) {
            parent.activity.targetFolder = "Media/Audio/Sent";
        } else {
            parent.activity.isDocument = true;
            parent.activity.targetFolder = "Media/Documents/Sent";
        }
        // "Drop Box" must match exactly. Any name starting with "Microsoft" goes to OneDrive.
        // Everything else uses the generic download.
        if (parent.activity.cloudName.equals("Drop Box")) {
            // An empty path means there is no Dropbox file path, so a share link is fetched
            // through ShareLinkTask instead.
            if (!parent.activity.cloudItems.get(position).getCode().equals("")) {
                parent.activity.downloadDropboxFile(position, parent.activity.cloudItems.get(position).getCode());
            } else {
                new ShareLinkTask(this).execute();
            }

        } else if (parent.activity.cloudName.startsWith("Microsoft")) {
            parent.activity.downloadOneDriveFile(position);
        } else {
            parent.activity.downloadOtherFile(position);
        }
        // The dialog closes right after the download or task has been started.
        dialog.dismiss();
    }
}
