package app.chat;

import android.view.View;

import app.chat.ChatInfoActivity.StarredAdapter;

class MessageItemClickListener implements View.OnClickListener {

    int position;
    StarredAdapter adapter;

    MessageItemClickListener(StarredAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * position is fixed when the listener is created. In selection mode a click toggles the row's
     * selection, and otherwise it opens the chat.
     */
    public void onClick(View view) {
        if (adapter.owner.selectionMode) {
            adapter.owner.toggleSelection(position, view);
        } else {
            adapter.owner.openChat(position);
        }

    }

}
