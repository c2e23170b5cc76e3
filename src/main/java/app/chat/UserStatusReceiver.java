/*
 * Refreshes ChatActivity's contact status when a broadcast with the action "UsetStatus" arrives;
 * any other action is ignored.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserStatusReceiver extends BroadcastReceiver {
    final ChatActivity owner;

    UserStatusReceiver(ChatActivity activity) {
        owner = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("UsetStatus".equals(intent.getAction()))
            owner.refreshContactStatus();
    }
}
