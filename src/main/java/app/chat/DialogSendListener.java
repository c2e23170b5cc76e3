/*
 * Confirms a forward from the picker dialog. It dismisses the dialog and sends a "forwardmessage"
 * local broadcast with a "forward" extra and a chat type. The type is CHAT_BROADCAST only when the
 * contact's status text equals that type's string. In every other case, including null status
 * text, it is CHAT_SINGLE.
 */
package app.chat;

import android.support.v4.content.LocalBroadcastManager;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class DialogSendListener implements View.OnClickListener {
  final ContactRowClickListener listener;
  final Dialog dialog;
  final ContactData contact;

  DialogSendListener(final ContactRowClickListener listener, final Dialog dialog, final ContactData contact) {
    this.listener = listener;
    this.dialog = dialog;
    this.contact = contact;
  }

  @Override
  public void onClick(final View v) {
    this.dialog.dismiss();
    final Intent intent = new Intent("forwardmessage");
    intent.putExtra("forward", "forward");
    if (this.contact.getStatusText() == null || !this.contact.getStatusText().equals(ChatType.CHAT_BROADCAST.toString())) {
      intent.putExtra("chattype", ChatType.CHAT_SINGLE.toString());
    }
    else {
      intent.putExtra("chattype", ChatType.CHAT_BROADCAST.toString());
    }
    // LocalBroadcastManager delivers only to receivers registered with it in this process for the
    // same action.
    LocalBroadcastManager.getInstance(this.listener.adapter.fragment.context).sendBroadcast(intent);
  }
}
