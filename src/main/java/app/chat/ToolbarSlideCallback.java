/*
 * SlideView callback that moves MainActivity.tabContainer along with the slide. onOffsetChanged
 * shifts it up by the offset with no animation. onShow eases it back to 0, and onHide accelerates
 * it up by peekHeight.
 */
package app.chat;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

class ToolbarSlideCallback extends SlideView {
    final EventListFragment owner;
    final int peekHeight;

    ToolbarSlideCallback(EventListFragment eventListFragment, Context context, int i) {
        super(context);
        owner = eventListFragment;
        peekHeight = i;
    }

    public void onOffsetChanged(int i) {

        // The offset is negated so the bar moves up. For example, an offset of 24 gives
        // translationY -24.
        MainActivity.tabContainer.setTranslationY((float) (-i));
    }

    public void onShow() {

        MainActivity.tabContainer.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();

    }

    public void onHide() {

        MainActivity.tabContainer.animate().translationY((float) (-peekHeight)).setInterpolator(new AccelerateInterpolator(2.0f)).start();

    }
}
