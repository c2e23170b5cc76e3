/*
 * Refreshes the chat screen's status line when a broadcast arrives with the controller's
 * message-arrived action, an operation extra and an open message. It looks up the message's
 * contact in the chat database and shows either Online or a relative last-seen time.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ConnectionStatusReceiver2 extends BroadcastReceiver {
    final ChatScreenActivity2 controller;

    ConnectionStatusReceiver2(ChatScreenActivity2 controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), this.controller.messageArrivedAction)) {
            try {
                if (intent.getExtras().getString(ExtraKey.OPERATION.toString()) != null && this.controller.currentMessage != null) {
                    ContactData contact = this.controller.chatDb.getContactByUid(this.controller.currentMessage.getContactUid());
                    String statusString = "";
                    // An unknown contact writes a blank status instead of keeping the old one.
                    if (contact != null) {
                        if (contact.isOnline()) {
                            statusString = "Online";
                        } else {
                            statusString = DateUtils.formatRelativeDateTime(DateUtils.parseFlexibleDate(contact.getLastSeen()));
                        }
                    }
                    // Group chats that are channels keep their status line unchanged.
                    if (this.controller.isGroupChat && this.controller.isChannel) {
                        return;
                    }
                    this.controller.statusText.setText("" + statusString);
                }
            } catch (Exception exception) {
                // Any exception from the lookup or the date formatting is printed, and the text is
                // left as it was.
                exception.printStackTrace();
            }
        }
    }
}
