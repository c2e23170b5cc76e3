/*
 * Moves MainActivity's shared tab container in step with the coworker list's scrolling. It follows
 * each offset change directly, animates back to zero when shown, and slides up by the offset fixed
 * at construction when hidden.
 */
package app.chat;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;

class ToolbarScrollListener extends SlideView {
	final CoworkerListFragment owner;
	final int offset;
	
	ToolbarScrollListener(CoworkerListFragment owner, Context context, int offset) {
		super(context);
		this.owner = owner;
		this.offset = offset;
	}
	
	@Override
	public void onOffsetChanged(int offset) {
		MainActivity.tabContainer
				.setTranslationY(-offset);
	}

	@Override
	public void onShow() {
		MainActivity.tabContainer.animate()
				.translationY(0)
				.setInterpolator(
						new DecelerateInterpolator(2)).start();

	}

	@Override
	public void onHide() {
		MainActivity.tabContainer.animate()
				.translationY(-offset);
	}
}
