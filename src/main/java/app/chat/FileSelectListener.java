/*
 * Selecting a row hands the file name under "name" and the item's title value under "result" back
 * to whoever started the adapter's Activity, with result code 999, and then closes that Activity.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class FileSelectListener implements View.OnClickListener{


    final FileListAdapter adapter;
    final String fileName;
    final String fileType;

    FileSelectListener(FileListAdapter adapter, String fileName, String fileType) {
        this.adapter = adapter;
        this.fileName = fileName;
        this.fileType = fileType;

    }
    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        data.putExtra("name",fileName);
        data.putExtra("result",fileType);
        ((Activity)adapter.context).setResult(999,data);
        ((Activity) adapter.context).finish();
    }
}
