/*
 * Drawer listener for the main activity that recolors the status bar while the drawer moves and
 * after it closes, and hides the soft keyboard when the drawer opens. On Lollipop and later,
 * onDrawerSlide and onDrawerClosed both take the status bar out of translucent mode and set a
 * different opaque color from resources. Drawer state changes are ignored.
 */
package app.chat;

import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

class DrawerStateListener2
  extends DrawerLayout.SimpleDrawerListener
{
  final MainActivity activity;
  
  DrawerStateListener2(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onDrawerClosed(View drawerView)
  {
    // setStatusBarColor exists only from API 21, and the color shows only with
    // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucency cleared.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      Window window = MainActivity.instance.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(MainActivity.instance.getResources().getColor(2131558617));
    }
  }
  
  @Override
  public void onDrawerOpened(View drawerView)
  {
    // Nothing may have focus when the drawer opens
    View focusView = activity.getCurrentFocus();
    // With no focused view there is no window token to pass, so nothing is hidden.
    if (focusView != null) {
      ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }
  }
  
  @Override
  public void onDrawerSlide(View drawerView, float slideOffset)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      Window window = MainActivity.instance.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.setStatusBarColor(MainActivity.instance.getResources().getColor(2131558435));
    }
  }
  
  @Override
  public void onDrawerStateChanged(int newState) {}
}
