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
  
  ExtrasReceiver(MainActivity paramMainActivity)
  {
    activity = paramMainActivity;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    // Extras mean a chat should open, and chatOpen is set only after showChatScreen returns.
    if (localBundle != null)
    {
      activity.showChatScreen(localBundle);
      MainActivity.chatOpen = true;
      return;
    }
    activity.removeChatFragment();
    // Only non-tablets switch visibility between the fragment container and the pager frame.
    if (!AppUtils.isTablet(MainActivity.instance))
    {
      MainActivity.fragmentContainer.setVisibility(View.GONE);
      MainActivity.pagerFrame.setVisibility(View.VISIBLE);
    }
  }
}
