/*
 * Glide listener for a wall row's image. It hides the row's progress view on success or failure
 * and, on success, scales the bitmap to a fixed width and places it in the row's mediaView itself.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadHandler implements RequestListener<String, Bitmap> {
    final WallFragment.WallAdapter holder;
    final WallFragment.WallItemHolder imageHolder;

    ImageLoadHandler(WallFragment.WallAdapter adapter, WallFragment.WallItemHolder viewHolder) {
        holder = adapter;
        imageHolder = viewHolder;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        if (imageHolder.loadingProgress != null)
            imageHolder.loadingProgress.setVisibility(View.GONE);
        // Returning false lets Glide carry on with its normal failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

        if (imageHolder.loadingProgress != null)
            imageHolder.loadingProgress.setVisibility(View.GONE);
        try {
            int chatCounter;
            int height;
            // Tablets get a fixed width of 600 when the screen is within 1300 by 800 in either
            // orientation, such as 1280x800 or 800x1280, and 1000 otherwise, such as 1920x1200.
            // Phones use ChatHelper.counter.
            if (((WallFragment) holder.context).isTablet) {
                if ((((WallFragment) holder.context).screenWidth < 1300 && ((WallFragment) holder.context).screenHeight <= 800) || (((WallFragment) holder.context).screenWidth <= 800 && ((WallFragment) holder.context).screenHeight < 1300)) {
                    chatCounter = 600;
                } else {
                    chatCounter = 1000;
                }
                // Height keeps the source aspect ratio, so a 400x300 bitmap at width 600 becomes
                // 600x450.
                height = (int) (chatCounter * ((double) resource.getHeight() / resource.getWidth()));
            } else {

                chatCounter = ChatHelper.counter;
                height = (int) (chatCounter * ((double) resource.getHeight() / resource.getWidth()));
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(resource, chatCounter, height, false);
            imageHolder.mediaView.setImageBitmap(scaledBitmap);

        } catch (Exception e) {
            imageHolder.mediaView.setImageBitmap(resource);
        }
        // Returning true tells Glide the image is already set, so it does not put the original
        // resource on the target.
        return true;
    }
}
