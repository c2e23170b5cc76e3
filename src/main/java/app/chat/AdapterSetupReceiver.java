package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdapterSetupReceiver
  extends BroadcastReceiver
{
  final MainActivity activity;
  
  AdapterSetupReceiver(MainActivity paramMainActivity)
  {
    activity = paramMainActivity;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    try
    {
      // A fresh ProfileAdapter is built on every broadcast. Failures, such as a null drawerList,
      // are printed and swallowed.
      activity.drawerList.setAdapter(new ProfileAdapter(activity));
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
