package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galsano.gwc.ForwardTabPager;

public class ForwardBroadcastReceiver extends BroadcastReceiver {
  final ForwardTabPager pager;

  public ForwardBroadcastReceiver(final ForwardTabPager pager) {
    this.pager = pager;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    final Bundle extras = intent.getExtras();
    // Intents lacking either the "forward" or the "chattype" extra are ignored.
    if (extras != null && extras.containsKey("forward") && extras.containsKey("chattype")) {
      final String string = extras.getString("chattype");
      // Only an exact CHAT_BROADCAST value sends to the recipients. Any other or missing type forwards
      // to the selected contacts.
      if (string != null && string.equals(ChatType.CHAT_BROADCAST.toString())) {
        ForwardTabPager.runSendToRecipients(this.pager);
      }
      else {
        ForwardTabPager.runForwardToContacts(this.pager);
      }
    }
  }
}
