/*
 * First checks the row index against the list that the current search mode points at. It then
 * picks a folder from the MIME type, and after that from extension checks where the last match
 * wins. The chosen folder, destination name and path are written back onto the shared DriveConfig
 * fields before DownloadActivity starts, so any code that reads those fields afterwards sees this
 * file's values.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Click handler for one row of the drive file list. It works out the "Sent" media folder and
 * destination path for the chosen file, then opens DownloadActivity.
 */
class FileClickListener implements View.OnClickListener{
    /**
     * Holder whose driveConfig carries the selected file's name, MIME type and URLs. This listener
     * reads those and writes pathType, destFileName and destFilePath back onto it.
     */
    final FileListHolder owner;
    final int position;
    FileClickListener(FileListHolder holder, int position) {
        this.owner = holder;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        ChatHelper.noOpLog("fljdskjf", "Position of the file======"+position);
        // While searching, the index is checked against filteredItems, otherwise against allItems.
        // An out-of-range row, for example position 5 with only 3 filtered items, shows a toast
        // and stops.
        if (owner.driveConfig.isSearching) {
            if (position >= owner.driveConfig.filteredItems.size()) {
                Toast.makeText(owner.driveConfig, "Please try again...", Toast.LENGTH_LONG).show();
                return;
            }
        } else if (position >= owner.driveConfig.allItems.size()) {
            Toast.makeText(owner.driveConfig, "Please try again...", Toast.LENGTH_LONG).show();
            return;
        }
        // A null MIME type, or one that is not image, video or audio, reaches the else branch,
        // which marks the file as a document.
        boolean isDoc = false;
        if (owner.driveConfig.mimeType != null && owner.driveConfig.mimeType.startsWith("image/")) {
            owner.driveConfig.pathType = "Media/Images/Sent";
        } else if (owner.driveConfig.mimeType != null && owner.driveConfig.mimeType
                .startsWith("video/")) {
            owner.driveConfig.pathType = "Media/Video/Sent";
        } else if (owner.driveConfig.mimeType != null && owner.driveConfig.mimeType
                .startsWith("audio/")) {
            owner.driveConfig.pathType = "Media/Audio/Sent";
        } else {
            isDoc = true;
            owner.driveConfig.pathType = "Media/Documents/Sent";
        }
        // The file extension overrides the folder chosen from the MIME type
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".jpg")) {
            owner.driveConfig.pathType = "Media/Images/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".JPG")) {
            owner.driveConfig.pathType = "Media/Images/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".jpeg")) {
            owner.driveConfig.pathType = "Media/Images/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".JPEG")) {
            owner.driveConfig.pathType = "Media/Images/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".PNG")) {
            owner.driveConfig.pathType = "Media/Images/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".png")) {
            owner.driveConfig.pathType = "Media/Images/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".gif")) {
            owner.driveConfig.pathType = "Media/Images/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".mp4")) {
            owner.driveConfig.pathType = "Media/Video/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".MP4")) {
            owner.driveConfig.pathType = "Media/Video/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".3gp")) {
            owner.driveConfig.pathType = "Media/Video/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".mov")) {
            owner.driveConfig.pathType = "Media/Video/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".3g2")) {
            owner.driveConfig.pathType = "Media/Video/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".flv")) {
            owner.driveConfig.pathType = "Media/Video/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".wmv")) {
            owner.driveConfig.pathType = "Media/Video/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.contains(".avi")) {
            owner.driveConfig.pathType = "Media/Video/Sent";
            isDoc = false;
        }
        // The audio checks use endsWith, so only a trailing extension counts. For example,
        // song.mp3 goes to Audio/Sent even if the MIME type sent it to Documents.
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.endsWith(".m4a")) {
            owner.driveConfig.pathType = "Media/Audio/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.endsWith(".wav")) {
            owner.driveConfig.pathType = "Media/Audio/Sent";
            isDoc = false;
        }
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.endsWith(".mp3")) {
            owner.driveConfig.pathType = "Media/Audio/Sent";
            isDoc = false;
        }
        // These last four form one if/else chain, so at most one of them applies; each sets the
        // same folder.
        if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.endsWith(".m3u")) {
            owner.driveConfig.pathType = "Media/Audio/Sent";
            isDoc = false;
        } else if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.endsWith(".wma")) {
            owner.driveConfig.pathType = "Media/Audio/Sent";
            isDoc = false;
        } else if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.endsWith(".mid")) {
            owner.driveConfig.pathType = "Media/Audio/Sent";
            isDoc = false;
        } else if (owner.driveConfig.fileName != null && owner.driveConfig.fileName.endsWith(".m4a")) {
            owner.driveConfig.pathType = "Media/Audio/Sent";
            isDoc = false;
        }
        final Intent intent = new Intent(owner.driveConfig.context, DownloadActivity.class);
        AppUtils.unusedLabel="GoogleDrive_";

        // Document and audio destinations come from ChatHelper using a prefixed copy of the
        // original name. Images and video get a fresh name instead.
        if (owner.driveConfig.pathType
                == "Media/Documents/Sent") {
            owner.driveConfig.destFileName=AppUtils.buildPrefixedName(owner.driveConfig.fileName,owner.driveConfig);
            owner.driveConfig.destFilePath = ChatHelper.getSentDocumentPath(owner.driveConfig, owner.driveConfig.destFileName);
        }
        else if (owner.driveConfig.pathType
                == "Media/Audio/Sent") {
            owner.driveConfig.destFileName=AppUtils.buildPrefixedName(owner.driveConfig.fileName,owner.driveConfig);
            owner.driveConfig.destFilePath = ChatHelper.getSentAudioPath(owner.driveConfig, owner.driveConfig.destFileName);
        } else {
            // The name is the current time in milliseconds plus the lowercased extension from the
            // last dot, so Photo.JPG becomes the millisecond count followed by .jpg. A null name,
            // or one without a dot, gets no extension.
            owner.driveConfig.destFileName =
                    System.currentTimeMillis() + (owner.driveConfig.fileName == null
                            || owner.driveConfig.fileName.lastIndexOf('.') < 0 ? "" : owner.driveConfig.fileName
                            .substring(owner.driveConfig.fileName.lastIndexOf('.'), owner.driveConfig.fileName.length())
                            .toLowerCase());
            // The path is the stored base directory, then the pathType folder, then that name.
            owner.driveConfig.destFilePath = AppUtils.getStringPreference("uandmedirectorypath",
                    owner.driveConfig.context) + "/" + owner.driveConfig.pathType + "/" + owner.driveConfig.destFileName;
        }
        // isDoc tells DownloadActivity whether the file was classed as a document. activity_code
        // 301 with fromOneDrive false marks this drive flow, whereas the Dropbox listener sends
        // 302 and true.
        intent.putExtra("isDoc", isDoc);
        intent.putExtra("pathtype", owner.driveConfig.pathType);
        intent.putExtra("url", owner.driveConfig.fileUrl);
        intent.putExtra("download_url", owner.driveConfig.downloadUrl);
        intent.putExtra("activity_code", 301);
        intent.putExtra("fromOneDrive", false);
        intent.putExtra("fileName", owner.driveConfig.destFilePath);
        ChatHelper.noOpLog("Desination Path===========","destFilePath========="+owner.driveConfig.destFilePath);
        // Started from DriveConfig with request code 102, unlike the Dropbox listener, which uses
        // 101.
        owner.driveConfig.startActivityForResult(intent, 102);
    }
}
