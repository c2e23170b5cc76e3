/*
 * Opens StorageImportActivity when a NameCardRightRow bubble is tapped, passing the message text
 * as the "storage_path" extra.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class RightRowClickListener implements View.OnClickListener {
    final ChatData message;
    final NameCardRightRow host;

    RightRowClickListener(NameCardRightRow rightRow, ChatData chatData) {
        this.host = rightRow;
        this.message = chatData;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh = false;
        String syncFileNumber = this.message.getMessage();
        Intent openStorageImportIntent = new Intent(this.host.context, StorageImportActivity.class);
        openStorageImportIntent.putExtra("storage_path", syncFileNumber);
        // False here, where the thumb row's listener passes true; the rest of the intent is the
        // same.
        openStorageImportIntent.putExtra("import", false);
        this.host.context.startActivity(openStorageImportIntent);
    }
}
