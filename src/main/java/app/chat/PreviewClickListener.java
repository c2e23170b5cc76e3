/*
 * Opens DownloadActivity for the adapter's row at the stored position and waits for its result
 * under request code 101. The row's code goes out as "name" and its owner value as the raw
 * "download_url". The viewing "url" depends on the activity's document mode.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class PreviewClickListener implements View.OnClickListener {
    final CloudBrowserActivity.FileAdapter adapter;
    final int position;

    PreviewClickListener(CloudBrowserActivity.FileAdapter fileAdapter, int i) {
        this.adapter = fileAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.owner, DownloadActivity.class);
        intent.putExtra("name", this.adapter.items.get(this.position).getCode());
        intent.putExtra("isDoc", this.adapter.owner.isDocumentMode);
        if (this.adapter.owner.isDocumentMode) {
            intent.putExtra("url", "https://drive.google.com/viewerng/viewer?embedded=true&url=" + this.adapter.items.get(this.position).getOwner().replace("https://www.dropbox.com", "https://dl.dropboxusercontent.com"));
        } else {
            intent.putExtra("url", this.adapter.items.get(this.position).getOwner());
        }
        // Set to true for every row, whatever its cloud.
        intent.putExtra("fromOneDrive", true);
        intent.putExtra("download_url", this.adapter.items.get(this.position).getOwner());
        intent.putExtra("activity_code", 302);
        intent.putExtra("fileName", this.adapter.owner.fileName);
        this.adapter.owner.startActivityForResult(intent, 101);
    }
}
