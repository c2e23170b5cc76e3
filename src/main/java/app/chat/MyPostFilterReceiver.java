package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver that updates the menu icon
 * when the broadcast is not about the user's own post.
 */
class MyPostFilterReceiver extends BroadcastReceiver {

    final ContactsFragment2 host;

    MyPostFilterReceiver(ContactsFragment2 host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            // Updates only when the extra is present and false. A missing extra, or a true value,
            // skips the update.
            if (intent.hasExtra("isMyPost") && !intent.getBooleanExtra("isMyPost", false)) {
                host.updateMenuIcon();
            }
        }
    }
}
