/*
 * Forwards a click on a chat attachment to the adapter's openAttachment, with the message and file
 * path captured when the listener was built.
 */
package app.chat;

import android.view.View;

class AccessListener implements View.OnClickListener {
    final ChatRowAdapter3 adapter;
    final ChatData data;
    final String path;

    AccessListener(ChatRowAdapter3 adapter, ChatData data, String path) {
        this.adapter = adapter;
        this.data = data;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        adapter.openAttachment(this.data, this.path);
    }
}
