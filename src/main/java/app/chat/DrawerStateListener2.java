package app.chat;

import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Drawer callbacks that recolour the status bar and hide the soft keyboard. The window and
 * resources come from MainActivity.instance, not the held activity.
 */
class DrawerStateListener2
  extends DrawerLayout.SimpleDrawerListener
{
  final MainActivity activity;
  
  DrawerStateListener2(MainActivity paramMainActivity)
  {
    activity = paramMainActivity;
  }
  
  @Override
  public void onDrawerClosed(View paramView)
  {
    // setStatusBarColor exists only from SDK 21, so older devices keep their status bar untouched.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      Window localWindow = MainActivity.instance.getWindow();
      localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      localWindow.setStatusBarColor(MainActivity.instance.getResources().getColor(2131558617));
    }
  }
  
  @Override
  public void onDrawerOpened(View paramView)
  {
    // Nothing may have focus when the drawer opens
    View localFocusView = activity.getCurrentFocus();
    // Without a focused view there is no window token to hide the keyboard from, so nothing is
    // done.
    if (localFocusView != null) {
      ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(localFocusView.getWindowToken(), 0);
    }
  }
  
  /**
   * Called repeatedly while the drawer is dragged, so these window changes repeat on every slide
   * step.
   */
  @Override
  public void onDrawerSlide(View paramView, float paramFloat)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      Window localWindow = MainActivity.instance.getWindow();
      localWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      localWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      localWindow.setStatusBarColor(MainActivity.instance.getResources().getColor(2131558435));
    }
  }
  
  @Override
  public void onDrawerStateChanged(int paramInt) {}
}
