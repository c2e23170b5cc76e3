/*
 * Receiver targeted by the PendingIntents that EventActionListener cancels. Its onReceive does
 * nothing with any broadcast.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InviteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
