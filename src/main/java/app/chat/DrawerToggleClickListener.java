/*
 * Click handler for the custom header's menu area: it opens the side drawer from the start edge,
 * and on Lollipop and later first paints the status bar dark grey.
 */
package app.chat;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class DrawerToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    DrawerToggleClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Relies on the static MainActivity.instance and drawerLayout, which onCreate assigns
            // before any click can arrive.
            Window window = MainActivity.instance.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#292929"));
        }
        MainActivity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
