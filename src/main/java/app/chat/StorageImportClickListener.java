/*
 * Opens StorageImportActivity from a tapped name card thumb row, passing the message text as
 * "storage_path" with the import flag set.
 */
package app.chat;

import android.content.Intent;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class StorageImportClickListener implements View.OnClickListener {
    final ChatData message;
    final ChatNameCardThumbRow host;

    StorageImportClickListener(ChatNameCardThumbRow host, ChatData chatData) {
        this.host = host;
        this.message = chatData;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh = false;
        String syncFileNumber = this.message.getMessage();
        Intent openStorageImportIntent = new Intent(this.host.context, StorageImportActivity.class);
        openStorageImportIntent.putExtra("storage_path", syncFileNumber);
        // True here, whereas the bubble listener of NameCardRightRow passes false; otherwise the
        // two intents match.
        openStorageImportIntent.putExtra("import", true);
        this.host.context.startActivity(openStorageImportIntent);
    }
}
