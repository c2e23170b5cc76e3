/*
 * Click handler for one row of the Dropbox file list. It picks a local destination path under a
 * "Sent" media folder from the adapter's pathType, then opens DownloadActivity for that row's item
 * and waits for its result with request code 101.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DropboxDownloadClickListener implements View.OnClickListener
{
    final DropboxFileAdapter owner;
    final String fileName;
    final int position;
    final String pathType;
    /**
     * pathType is copied from the adapter when the listener is built, so a later change to the
     * adapter's pathType does not affect this row.
     */
    DropboxDownloadClickListener(DropboxFileAdapter dropboxFileAdapter,String fileName,int position)
    {
        owner=dropboxFileAdapter;
        pathType=dropboxFileAdapter.pathType;
        this.fileName=fileName;
        this.position=position;
    }
    @Override
    public void onClick(View v)
    {
        // Document and audio paths come from ChatHelper; any other pathType falls through to
        // Media/Images/Sent under the stored base directory, with the prefixed name appended.
        String fileScannerPath = null;
        AppUtils.unusedLabel="Dropbox_";

        if (pathType
                == "Media/Documents/Sent") {
            String name=AppUtils.buildPrefixedName(fileName,owner.context);
            fileScannerPath = ChatHelper.getSentDocumentPath(owner.context, name);
        }
        else if (pathType
                == "Media/Audio/Sent") {
            String name=AppUtils.buildPrefixedName(fileName,owner.context);
            fileScannerPath = ChatHelper.getSentAudioPath(owner.context, name);
        } else {
            String name=AppUtils.buildPrefixedName(fileName,owner.context);
            fileScannerPath =
                    AppUtils.getStringPreference("uandmedirectorypath", owner.context)+"/Media/Images/Sent/"+name;
        }
        Intent intent = new Intent(owner.context, DownloadActivity.class);
        owner.items.get(position).getCode();
        // The row item's code is sent as the name, and its owner value is sent as both url and
        // download_url.
        intent.putExtra("name", owner.items.get(position).getCode());
        intent.putExtra("isDoc", false);
        intent.putExtra("url", owner.items.get(position).getOwner());
        intent.putExtra("fromOneDrive", true);
        intent.putExtra("download_url", owner.items.get(position).getOwner());
        intent.putExtra("activity_code", 302);
        intent.putExtra("fileName", fileScannerPath);
        ((Activity) owner.context).startActivityForResult(intent, 101);
    }
}
