/*
 * Ties a SlideView's offset callbacks to the shared MainActivity.tabContainer, moving it up as
 * content scrolls. Dragging sets the offset directly, while show and hide animate it back to 0 or
 * up to hiddenOffset.
 */
package app.chat;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

class SearchSlider extends SlideView
{
    final int hiddenOffset;
    final SearchHost host;
    
    SearchSlider(final SearchHost host, final Context context, final int hiddenOffset) {
        super(context);
        this.host = host;
        this.hiddenOffset = hiddenOffset;
    }
    
    @Override
    public void onOffsetChanged(final int n) {
        // onOffsetChanged(30) sets translationY to -30, raising the container 30 px.
        MainActivity.tabContainer.setTranslationY(-n);
    }
    
    @Override
    public void onShow() {
        // A decelerating ease brings the container back to rest fully in view.
        MainActivity.tabContainer.animate().translationY(0.0f).setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }
    
    @Override
    public void onHide() {
        // With hiddenOffset 120 the container eases up to translationY -120 on an accelerating
        // curve.
        MainActivity.tabContainer.animate().translationY(-this.hiddenOffset).setInterpolator(new AccelerateInterpolator(2.0f)).start();
    }
}
