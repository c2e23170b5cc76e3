/*
 * Handles a tap on a row inside the file adapter, combining the adapter's item at the stored
 * position with a descriptor and file name fixed when the listener was built. The descriptor's
 * category picks the action: Google Drive returns the row's title and the given name, Drop Box
 * starts a download task, and any other category returns the descriptor's own title and code.
 * Returning sets result code 999 and finishes the screen.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

class FileSelectListener2 implements View.OnClickListener {
    final SortableItem item;
    final CloudBrowserActivity.FileAdapter adapter;
    final String fileName;
    final int position;

    FileSelectListener2(CloudBrowserActivity.FileAdapter fileAdapter, int i, SortableItem cloudFileDescriptor, String str) {
        this.adapter = fileAdapter;
        this.position = i;
        this.item = cloudFileDescriptor;
        this.fileName = str;
    }

    @Override
    public void onClick(View view) {
        // Read before branching, but only the Google Drive branch uses it.
        String link = this.adapter.items.get(this.position).getTitle();
        if (this.item.getCategory().equalsIgnoreCase("Google Drive")) {
            Intent data = new Intent();
            data.putExtra("result", link);
            data.putExtra("name", this.fileName);
            this.adapter.owner.activity.setResult(999, data);
            this.adapter.owner.activity.finish();
        } else if (this.item.getCategory().equalsIgnoreCase("Drop Box")) {
            // Label and path come from the adapter's row, while the third argument is the file
            // name given at construction, not the row's code.
            this.adapter.owner.new DropBoxTask().execute(new String[]{ApiConfig.dropboxUrl + this.adapter.items.get(this.position).getLabel() + this.adapter.owner.buildPath("/" + this.adapter.items.get(this.position).getCode()), this.adapter.owner.prefs.getString("access_tockens", ""), this.fileName});
        } else {
            Intent data = new Intent();
            data.putExtra("result", this.item.getTitle());
            data.putExtra("name", this.item.getCode());
            this.adapter.owner.activity.setResult(999, data);
            this.adapter.owner.activity.finish();
        }
    }
}
