/*
 * Glide bitmap-load callback for a friend row that hides the row's cover view once the image
 * arrives.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener implements RequestListener<String, Bitmap> {
    final FriendsFragment2.FriendsAdapter adapter;
    final FriendsFragment2.FriendsAdapter.FriendViewHolder holder;

    ImageLoadListener(FriendsFragment2.FriendsAdapter friendsAdapter, FriendsFragment2.FriendsAdapter.FriendViewHolder viewHolder) {
        adapter = friendsAdapter;
        holder = viewHolder;
    }

    @Override
    public boolean onException(Exception exc, String model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide's default behaviour; the cover stays
        // visible.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false after hiding the cover lets Glide still place the bitmap into its
        // target.
        holder.coverView.setVisibility(View.GONE);
        return false;
    }
}
