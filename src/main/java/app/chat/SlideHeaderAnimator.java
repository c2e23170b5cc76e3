/*
 * Moves the shared tab container of MainActivity in step with a sliding header. It follows scroll
 * offsets directly, eases back to zero when shown, and slides up by the fixed offset when hidden.
 */
package app.chat;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;

class SlideHeaderAnimator extends SlideView {

	final CoworkerFragment	parent;
	final int				offset;

	SlideHeaderAnimator(final CoworkerFragment parent, final Context context,
			final int offset) {
		super(context);
		this.parent = parent;
		this.offset = offset;
	}

	@Override
	public void onOffsetChanged(final int verticalOffset) {
		// Negated so a vertical offset of 40 moves the tabs up 40 pixels.
		MainActivity.tabContainer.setTranslationY(-verticalOffset);
	}

	@Override
	public void onShow() {
		MainActivity.tabContainer
				.animate()
				.translationY(0)
				.setInterpolator(new DecelerateInterpolator(2))
				.start();
	}

	@Override
	public void onHide() {
		// No start() call is needed; a ViewPropertyAnimator begins on its own.
		MainActivity.tabContainer.animate().translationY(-offset);
	}
}
