package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver to update the header display in the ChatListFragment.
 * <p>
 * Refreshes the header when an update header broadcast is received and
 * the fragment is attached.
 */
class UpdateHeaderReceiver extends BroadcastReceiver {

    final ChatListFragment activity;

    UpdateHeaderReceiver(ChatListFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatHelper.noOpLog("updateHeader", "updateHeader================");
        // The header refreshes at most once per attach, because the flag is cleared right after.
        // The stored context must implement HeaderController.
        if (ChatListFragment.isAttached) {
            ((HeaderController) ChatListFragment.context).getHeaderBinding().refresh();
            ChatListFragment.isAttached = false;
        }
    }
}
