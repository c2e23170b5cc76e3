/*
 * Handles a file row's download button: it works out a local destination path from the row's type
 * and file name, then starts DownloadActivity for a result with the item's download URL, its owner
 * value and that path.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DownloadClickListener7 implements View.OnClickListener{


    /**
     * Entries are read from adapter.items by position at click time, so the list must still hold
     * this row's item at that index when clicked.
     */
    final FileListAdapter adapter;
    final int position;
    final String fileName;
    /** The type of this listener's row, which the adapter's pathType held when the row was bound. */
    final String pathType;

    DownloadClickListener7(FileListAdapter adapter, int position, String fileName) {
        this.adapter = adapter;
        this.position = position;
        this.fileName = fileName;
        this.pathType = adapter.pathType;
    }
    @Override
    public void onClick(View v) {
        String downloadUrl = adapter.items.get(position).getTitle();
        Intent dIntent = new Intent(adapter.context,DownloadActivity.class);
        AppUtils.unusedLabel = "GoogleDrive_";

        String destinationPath = null;
        String mFileName = null;
        // Documents and audio get their name from AppUtils.buildPrefixedName and a ChatHelper
        // sent-media path; mFileName stays null in these branches.
        if(pathType =="Media/Documents/Sent"){
            String temp_name = AppUtils.buildPrefixedName(fileName,adapter.context);
            destinationPath = ChatHelper.getSentDocumentPath(adapter.context,temp_name);
        }
        else if(pathType =="Media/Audio/Sent"){
          String  temp_name = AppUtils.buildPrefixedName(fileName,adapter.context);
            destinationPath = ChatHelper.getSentAudioPath(adapter.context,temp_name);
        }


        else {
            long timestamp = System.currentTimeMillis();
            // Other types are renamed to the click time plus the lowercased extension, e.g.
            // "Clip.MP4" at 1700000000000 becomes "1700000000000.mp4". A name with no '.' gets
            // no extension.
            int dot = fileName.lastIndexOf('.');
            String ext = dot < 0 ? "" : fileName.substring(dot, fileName.length());
            String fileType = ext.toLowerCase();
            String timestampMills = "" + timestamp;
            mFileName = timestampMills + fileType;
            // The path is the stored "uandmedirectorypath" preference, then pathType, then the
            // timestamp name, e.g. <dir>/Media/Video/Sent/1700000000000.mp4.
            destinationPath = AppUtils.getStringPreference("uandmedirectorypath",adapter.context) + "/" + pathType + "/" + mFileName;

        }

        // DownloadActivity receives the item's owner field as "url" and its title field as
        // "download_url"; its result returns to the adapter's activity under request code 102.
        dIntent.putExtra("isDoc", false);
        dIntent.putExtra("pathtype",pathType);
        dIntent.putExtra("url", adapter.items.get(position).getOwner());
        dIntent.putExtra("download_url", downloadUrl);
        dIntent.putExtra("activity_code", 301);
        dIntent.putExtra("fromOneDrive", false);
        dIntent.putExtra("fileName", destinationPath);
        ChatHelper.noOpLog("Desination Path===========", "destFilePath=========" + destinationPath);
        ((Activity) adapter.context).startActivityForResult(dIntent, 102);

    }
}
