package app.chat;

import android.view.View;

class ChatItemClickListener implements View.OnClickListener {

    final int position;
    final ChatListAdapter owner;

    ChatItemClickListener(ChatListAdapter chatListAdapter, int i) {
        owner = chatListAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // The chat opens only when the position is inside the list. With the device flag set, the
        // row's display name is also stored as selectedchatid and the rows are redrawn.
        if (owner.items.size() > 0) {
            if (position < owner.items.size()) owner.openChat(owner.items.get(position));
            if (position < owner.items.size() && AppUtils.isDeviceFlagSet(ChatListAdapter.context)) {
                AppUtils.storeStringPref("selectedchatid", owner.items.get(position).getDisplayName(), ChatListAdapter.context);
                owner.notifyDataSetChanged();
            }
        }

    }
}
