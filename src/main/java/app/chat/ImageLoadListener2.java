/*
 * Glide listener for one wall row's photo. On both failure and success it hides the row's progress
 * view if there is one. On success it scales the bitmap itself and puts it into the row's
 * photoView.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener2 implements RequestListener<String, Bitmap> {

    final WallActivity.ActionCallback holder;
    final WallActivity.WallViewHolder viewHolder;

    ImageLoadListener2(WallActivity.ActionCallback holder, WallActivity.WallViewHolder viewHolder) {
        this.holder = holder;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {

        if (viewHolder.mediaProgress != null) {
            viewHolder.mediaProgress.setVisibility(View.GONE);
        }

        // Returning false leaves the rest of failure handling to Glide.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache,
                                   boolean isFirstResource) {

        if (viewHolder.mediaProgress != null) {
            viewHolder.mediaProgress.setVisibility(View.GONE);
        }

        try {
            int width;
            int height;
            if (holder.activity.isTablet) {
                // Tablets use width 600 on screens up to about 1300 by 800 in either orientation,
                // so 1280x800 or 800x1280 gives 600 and 1920x1200 gives 1000.
                if (holder.activity.screenWidth < 1300 && holder.activity.screenHeight <= 800 ||
                        holder.activity.screenWidth <= 800 && holder.activity.screenHeight < 1300)
                    width = 600;
                else
                    width = 1000;

                // Height keeps the bitmap's aspect ratio: a 1200x900 bitmap at width 600 gives 600
                // * 0.75 = 450.
                height = (int)(width*((double)resource.getHeight()/(double)resource.getWidth()));
            } else {
                width = ChatHelper.counter;
                height = (int)(width*((double)resource.getHeight()/(double)resource.getWidth()));
            }

            // Filter false means nearest-neighbour scaling.
            Bitmap newBitmap = Bitmap.createScaledBitmap(resource, width, height, false);
            viewHolder.photoView.setImageBitmap(newBitmap);
        } catch (Exception e) {
            viewHolder.photoView.setImageBitmap(resource);
        }

        // Returning true tells Glide the image is already set, so Glide leaves the target alone.
        return true;
    }
}
