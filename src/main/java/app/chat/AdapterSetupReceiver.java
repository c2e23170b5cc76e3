/*
 * On any broadcast, gives the activity's drawer list a new ProfileAdapter built from the activity,
 * in place of its current adapter; any exception is printed and swallowed.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdapterSetupReceiver
  extends BroadcastReceiver
{
  final MainActivity activity;
  
  AdapterSetupReceiver(MainActivity mainActivity)
  {
    activity = mainActivity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      activity.drawerList.setAdapter(new ProfileAdapter(activity));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
