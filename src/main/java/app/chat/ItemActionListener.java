package app.chat;

import android.view.View;

/**
 * Queues a download of the row's message through the adapter's queueDownload when tapped, with no
 * network check first.
 */
class ItemActionListener implements View.OnClickListener {
    final ChatRowAdapter3 adapter;
    final ChatData data;

    ItemActionListener(ChatRowAdapter3 adapter, ChatData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        this.adapter.queueDownload(this.data);
    }
}
