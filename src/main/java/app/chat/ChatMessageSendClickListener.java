/*
 * Opens a sent document when its row is tapped: clears the chat screen's refresh flag, resolves
 * the local path from the item's message text and passes it to openFile.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class ChatMessageSendClickListener implements View.OnClickListener {
    final DocumentRowView owner;

    ChatMessageSendClickListener(DocumentRowView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh = false;
        String message = owner.item.getMessage();
        String filePath = ChatHelper.getSentDocumentPath(owner.context, message);
        owner.openFile(filePath);
    }
}
