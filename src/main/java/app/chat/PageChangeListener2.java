/*
 * Page listener for the main pager. On each page selection it records the tab index and slides the
 * tab bar back to zero vertical offset. It also closes any open chat or contact fragment and
 * clears the saved selected chat id.
 */
package app.chat;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

class PageChangeListener2
  implements ViewPager.OnPageChangeListener
{
  final MainActivity activity;
  
  PageChangeListener2(MainActivity mainActivity)
  {
    activity = mainActivity;
  }
  
  @Override
  public void onPageScrollStateChanged(int state) {}
  
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public void onPageSelected(int position)
  {
    activity.currentTab = position;
    MainActivity.tabContainer.animate().translationY(0.0F).setInterpolator(new DecelerateInterpolator(2.0F)).start();
    if ((MainActivity.chatOpen) || (activity.contactFragmentOpen))
    {
      activity.removeChatFragment();
      AppUtils.savePreference("selectedchatid", "", MainActivity.instance);
    }
  }
}
