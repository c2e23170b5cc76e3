package app.chat;

import android.view.View;

import app.chat.ChatInfoActivity.ContactListAdapter;

class MessageItemClickListener implements View.OnClickListener {

    int position;
    ContactListAdapter adapter;

    MessageItemClickListener(ContactListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * position is fixed when the listener is created. In selection mode a click selects against
     * anchorView, and otherwise it toggles.
     */
    public void onClick(View view) {
        if (adapter.owner.selectionMode) {
            adapter.owner.selectMessage(position, adapter.owner.anchorView);
        } else {
            adapter.owner.toggleSelection(position);
        }

    }

}
