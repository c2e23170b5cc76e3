/*
 * Glide request listener for a wall row's bitmap. It hides the row's loading spinner on both
 * success and failure. On success it sets a resized copy of the bitmap into the row's media image
 * itself. Premium users get a fixed width chosen from the screen size, others get the width held
 * in ChatHelper.counter, and in both cases the height keeps the bitmap's aspect ratio.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener3 implements RequestListener<String, Bitmap> {
    final WallAdapter.PostListAdapter holder;
    final WallAdapter.WallViewHolder owner;

    ImageLoadListener3(WallAdapter.PostListAdapter holder, WallAdapter.WallViewHolder owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public boolean onException(Exception exception, String model, Target<Bitmap> target, boolean isFirstResource) {
        if (owner.loadingSpinner != null) {
            owner.loadingSpinner.setVisibility(View.GONE);
        }
        // Returning false lets Glide carry on with its own failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (owner.loadingSpinner != null) {
            owner.loadingSpinner.setVisibility(View.GONE);
        }
        // Scale to the target width while keeping the aspect ratio
        try {
            int width = 0;
            int height = 0;
            // Example: a 720x1280 screen fails the first test (1280 > 800) but passes the second
            // (720 <= 800 and 1280 < 1300), giving width 600. A 1080x1920 screen fails both and
            // gets 1000.
            if (holder.adapter.isPremium) {
                if ((holder.adapter.screenWidth < 1300 && holder.adapter.screenHeight <= 800) || (holder.adapter.screenWidth <= 800 && holder.adapter.screenHeight < 1300)) {
                    width = 600;
                } else {
                    width = 1000;
                }
                // A 400x300 bitmap at width 1000 gives height 1000 * 0.75 = 750.
                height = (int) (((double) width) * (((double) bitmap.getHeight()) / ((double) bitmap.getWidth())));
            } else {
                width = ChatHelper.counter;
                height = (int) (((double) width) * (((double) bitmap.getHeight()) / ((double) bitmap.getWidth())));
            }
            Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            owner.mediaImage.setImageBitmap(newbitmap);
        } catch (Exception e) {
            // If scaling throws, for example because a zero width or height was computed, the
            // unscaled bitmap is shown instead.
            owner.mediaImage.setImageBitmap(bitmap);
        }
        // Returning true tells Glide the bitmap has been handled here, so it does not set the
        // resource on the target itself.
        return true;
    }
}
