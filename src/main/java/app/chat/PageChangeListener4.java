/*
 * Listens to page changes in HomeActivity and, on each selection, animates the shared toolbar back
 * to zero vertical offset; scroll events are ignored.
 */
package app.chat;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

class PageChangeListener4 implements ViewPager.OnPageChangeListener {
	final HomeActivity activity;

	PageChangeListener4(HomeActivity activity) {
		this.activity = activity;
	}

	// slides the toolbar back into view
	@Override
	public void onPageSelected(int position) {
		
		// Reads the static toolbar, so HomeActivity.onCreate must have set it.
		HomeActivity.toolBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
		
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
