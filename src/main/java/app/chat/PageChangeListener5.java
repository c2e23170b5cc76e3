/*
 * Whenever a page is selected, slides the activity's content layout back to its resting vertical
 * position with a decelerating animation. Scroll progress and scroll state changes are ignored.
 */
package app.chat;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;

class PageChangeListener5 implements ViewPager.OnPageChangeListener {
	final ContactsActivity activity;
	
	PageChangeListener5(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int selected) {
		activity.contentLayout
				.animate()
				.translationY(0)
				.setInterpolator(
						new DecelerateInterpolator(2)).start();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
}
