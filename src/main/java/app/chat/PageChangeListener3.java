package app.chat;

import android.support.v4.view.ViewPager;

/**
 * Declares no members of its own beyond ViewPager.OnPageChangeListener.
 */
public interface PageChangeListener3 extends ViewPager.OnPageChangeListener {
}
