/*
 * Opens an adapter row's document when tapped: clears the chat screen's refresh flag, resolves the
 * path from the message text, and passes the path and the message to openFile.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

class ChatSendClickListener implements View.OnClickListener {
    final ChatRowAdapter owner;

    ChatSendClickListener(ChatRowAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh = false;
        String message = owner.message.getMessage();
        String filePath = ChatHelper.getDocumentPath(owner.context, message);
        owner.openFile(filePath, owner.message);
    }
}
