/*
 * Moves MainActivity's tab container with scrolling. It follows each scroll offset directly, and
 * on show or hide it animates fully back into place or up by headerHeight.
 */
package app.chat;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

class ChannelScrollListener extends SlideView
{
    final ChannelsFragment fragment;
    /**
     * ChannelsFragment passes its action bar height, so hiding lifts the tabs by exactly that
     * amount.
     */
    final int headerHeight;

    ChannelScrollListener(ChannelsFragment fragment, Context context, int headerHeight)
    {
        super(context);
        this.fragment = fragment;
        this.headerHeight = headerHeight;
    }

    @Override
    public void onOffsetChanged(final int currentScroll){
        MainActivity.tabContainer.setTranslationY(-currentScroll);
    }

    @Override
    public void onShow(){
        MainActivity.tabContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    @Override
    public void onHide(){
        MainActivity.tabContainer.animate().translationY(-headerHeight).setInterpolator(new AccelerateInterpolator(2)).start();
    }
}
