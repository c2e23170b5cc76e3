/*
 * A Glide listener for one banner row in the friends list. When the banner bitmap fails to load,
 * it hides that row's banner view. Both callbacks return false, so Glide still does its default
 * handling of the target.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class BannerLoadListener implements RequestListener<String, Bitmap>{
    final FriendsFragment.FriendsAdapter.ItemHolder holder;
    final FriendsFragment.FriendsAdapter parent;

    BannerLoadListener(FriendsFragment.FriendsAdapter parent, FriendsFragment.FriendsAdapter.ItemHolder holder){
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        holder.bannerView.setVisibility(View.GONE);
        // False means not handled, so Glide still applies its normal error handling to the target
        // after the view is hidden.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
