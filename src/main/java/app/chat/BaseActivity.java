package app.chat;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Base activity which handles the common toolbar, window and locale setup
 */
public abstract class BaseActivity extends BaseActivity3 {

    Toolbar toolbar;
    // flag to denote tablet
    boolean isTablet;

    ChatDatabase imageCache;


    /**
     * setContentView must come before the toolbar lookup. Subclasses rely on both being done when
     * super.onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        isTablet = AppUtils.isDeviceFlagSet(getApplicationContext());
        if (isTablet) {
            // set for tablet devices
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // copyFrom keeps the current window attributes, so only the width and height change.
            params.copyFrom(getWindow().getAttributes());

            // For example, 1280x800 and 800x1280 count as small and get a 600x500 window, while
            // 1920x1200 gets 1000x1000.
            if ((width < 1300 && height <= 800) || (width <= 800 && height < 1300)) {
                // small tablets
                params.width = 600;
                params.height = 500;
            } else {
                // large tablets
                params.width = 1000;
                params.height = 1000;
            }
            getWindow().setAttributes(params);
        }
        // setStatusBarColor exists from API 21. It only takes effect when the window draws system
        // bar backgrounds and translucent status is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.app_green_dark));
        }
        imageCache = MainApplication.getDatabase(this);
        if (toolbar != null) {
            setActionBarToolbar(toolbar);
            getTitleBar().setDisplayHomeAsUpEnabled(true);
            getTitleBar().setHomeButtonEnabled(true);
        }
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // The locale is applied after setContentView, so views already inflated keep the strings
        // they were given; only later resource lookups use it.
        String language = sharedPref.getString("mylanguage","");
        setLocale(language);
    }

    public void setLocale(String lang) {
        Locale myLocale = AppUtils.localeOf(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    protected abstract int getLayoutId();


    /**
     * This method is used to set the given text on the action bar
     *
     * @param subTitle holds the text to be set to the action bar
     */
    protected void setToolbarSubtitle(String subTitle) {
        getTitleBar().setTitle(subTitle);
    }

    /**
     * This method is used to set the view to the tool bar
     *
     * @param view holds the childview to be added to the toolbar as the toolbar content
     */
    protected void setToolbarContent(View view) {
        // Removing the view first lets the same view be set again without adding it to the toolbar
        // twice. These helpers require a layout that contains R.id.toolbar; the toolbar itself is
        // already in place.
        if (view != null && view != toolbar) {
            toolbar.removeView(view);
            toolbar.addView(view);
        }
    }

    /**
     * Clears the action bar title
     *
     * @param isAppName not used
     */
    protected void resetTitle(boolean isAppName) {
            getTitleBar().setTitle("");
    }

    /**
     * This method is used to remove the view added to the tool bar
     *
     * @param view holds the view to be removed to the toolbar
     */
    protected void removeToolbarContent(View view) {
        if (view != null)
            toolbar.removeView(view);
    }

    /**
     * Set home button visibility in action bar
     *
     * @param isBack true hides the home button, false shows it
     */
    protected void setHomeVisible(boolean isBack) {
        if (isBack)
            getTitleBar().setDisplayHomeAsUpEnabled(false);
        else
            getTitleBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every activity destroy stops the chat service, including a destroy caused by a
        // configuration change.
        AppUtils.stopChatService(getApplicationContext());
    }
}
