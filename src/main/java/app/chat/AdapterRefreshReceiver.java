/*
 * On any broadcast, sets the activity's pager adapter on its view pager again so the pager
 * rebuilds its pages; any exception is printed and swallowed.
 */
package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdapterRefreshReceiver
  extends BroadcastReceiver
{
  final MainActivity activity;
  
  AdapterRefreshReceiver(MainActivity mainActivity)
  {
    activity = mainActivity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      // Does nothing while either field is still null.
      if ((activity.pagerAdapter != null) && (activity.viewPager != null)) {
        activity.viewPager.setAdapter(activity.pagerAdapter);
      }
      return;
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
