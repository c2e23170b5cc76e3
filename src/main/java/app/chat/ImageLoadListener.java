package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Image-load callback for one friend row. Once the bitmap is ready, the cover view is hidden.
 */
class ImageLoadListener implements RequestListener<String, Bitmap> {
    final FriendsFragment2.FriendsAdapter adapter;
    final FriendsFragment2.FriendsAdapter.FriendViewHolder holder;

    ImageLoadListener(FriendsFragment2.FriendsAdapter friendsAdapter, FriendsFragment2.FriendsAdapter.FriendViewHolder viewHolder) {
        adapter = friendsAdapter;
        holder = viewHolder;
    }

    @Override
    public boolean onException(Exception exc, String str, Target<Bitmap> target, boolean z) {
        // Both callbacks return false. If loading fails, the cover view stays visible.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String str, Target<Bitmap> target, boolean z, boolean z2) {
        holder.coverView.setVisibility(View.GONE);
        return false;
    }
}
