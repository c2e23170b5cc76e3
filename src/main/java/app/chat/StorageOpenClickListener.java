/*
 * Opens StorageImportActivity for a starred storage message. The message text is passed as the
 * "storage_path" extra, and import is set to false.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import app.chat.ChatInfoActivity.StarredAdapter;

class StorageOpenClickListener implements View.OnClickListener {

    ChatData item;
    StarredAdapter adapter;

    StorageOpenClickListener(StarredAdapter adapter, ChatData item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {

        String storage_path = item.getMessage();

        // The adapter's owner activity serves as both the intent's context and the activity that
        // starts it.
        Intent intent = new Intent(adapter.owner, StorageImportActivity.class);
        intent.putExtra("storage_path", storage_path);
        intent.putExtra("import", false);
        adapter.owner.startActivity(intent);

    }

}
