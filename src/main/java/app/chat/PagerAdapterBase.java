package app.chat;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Base of the main screen's tab adapter.
 */
public abstract class PagerAdapterBase extends FragmentPagerAdapter {

    public PagerAdapterBase(FragmentManager fm) {
        super(fm);
    }
}
