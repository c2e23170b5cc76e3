/*
 * On a click for a fixed list position, records the result's code on the search activity, computes
 * a local save name and path, and opens the viewer activity with request code 101. For the two
 * sent-media folder types, helpers build the name from the code and the matching sent path; for
 * any other folder type the name is the current time in milliseconds plus the code's lower-cased
 * extension, under the directory stored in preferences and the folder type. The viewer receives
 * the item's owner as the embedded document address, its title as download address and the
 * computed path as file name.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class OpenDriveFileListener implements View.OnClickListener {

    final SearchActivity.ResultAdapter adapter;
    final int position;

    OpenDriveFileListener(SearchActivity.ResultAdapter resultAdapter, int index) {
        adapter = resultAdapter;
        position = index;
    }

    public void onClick(View v) {
        AppUtils.unusedLabel = "MicroDrive_";

        adapter.activity.selectedFileName = adapter.items.get(position).getCode();

        Intent in = new Intent(adapter.activity, ViewerActivity.class);

        if(adapter.activity.folderType == "Media/Documents/Sent") {
            adapter.activity.storedName = AppUtils.buildPrefixedName(adapter.activity.selectedFileName, adapter.activity);
            adapter.activity.storedPath = ChatHelper.getSentDocumentPath(adapter.activity, adapter.activity.storedName);
        }
        else if(adapter.activity.folderType == "Media/Audio/Sent")
        {
            adapter.activity.storedName = AppUtils.buildPrefixedName(adapter.activity.selectedFileName, adapter.activity);
            adapter.activity.storedPath  = ChatHelper.getSentAudioPath(adapter.activity, adapter.activity.storedName);
        }
        else {
            int dot = adapter.activity.selectedFileName.lastIndexOf('.');
            // Example: code "Report.PDF" gives the millisecond count followed by ".pdf"; a code
            // with no dot gives the bare digits.
            adapter.activity.storedName =  System.currentTimeMillis() + (dot < 0 ? "" : adapter.activity.selectedFileName.substring(dot, adapter.activity.selectedFileName.length()).toLowerCase());

            adapter.activity.storedPath = AppUtils.getStringPreference("uandmedirectorypath", adapter.activity) + "/" + adapter.activity.folderType + "/" + adapter.activity.storedName;
        }

        in.putExtra("url", "https://drive.google.com/viewerng/viewer?embedded=true&url=" + adapter.items.get(position).getOwner());
        in.putExtra("name", adapter.items.get(position).getCode());
        in.putExtra("isDoc", adapter.activity.isDoc);
        in.putExtra("fromOneDrive", true);
        in.putExtra("activity_code", 303);
        in.putExtra("download_url", adapter.items.get(position).getTitle());
        in.putExtra("fileName", adapter.activity.storedPath);

        adapter.activity.startActivityForResult(in, 101);
    }
}
