/*
 * Click handler that, when its view is tapped, asks the ChatAdapter2 to open its media viewer for
 * the captured chat message and file path.
 */
package app.chat;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ChatAdapter2 adapter;
    final ChatData chatMessage;
    final String path;

    ActionClickListener(ChatAdapter2 adapter, ChatData chatMessage, String path) {
        this.adapter = adapter;
        this.chatMessage = chatMessage;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        this.adapter.openMediaViewer(this.chatMessage, this.path);
    }
}
