/*
 * On a broadcast, switches the main activity between chat and list. When the intent has extras, it
 * opens the chat screen with them and sets the shared chatOpen flag. With no extras, it removes
 * the chat fragment and, except on tablets, swaps the fragment container for the pager.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ExtrasReceiver
  extends BroadcastReceiver
{
  final MainActivity activity;
  
  ExtrasReceiver(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Bundle extras = intent.getExtras();
    if (extras != null)
    {
      activity.showChatScreen(extras);
      MainActivity.chatOpen = true;
      return;
    }
    activity.removeChatFragment();
    if (!AppUtils.isTablet(MainActivity.instance))
    {
      MainActivity.fragmentContainer.setVisibility(View.GONE);
      MainActivity.pagerFrame.setVisibility(View.VISIBLE);
    }
  }
}
