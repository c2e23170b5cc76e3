/*
 * Glide listener for one wall row's bitmap. When a load ends, it hides the row's progress
 * indicator. On success it shows the bitmap scaled to a width chosen from the device type and
 * screen size, keeping the bitmap's aspect ratio.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class WallBitmapLoadListener implements RequestListener<String, Bitmap> {
    final MyWallActivity.WallAdapter owner;
    final MyWallActivity.ViewHolder holder;

    WallBitmapLoadListener(MyWallActivity.WallAdapter wa, MyWallActivity.ViewHolder v) {
        owner = wa;
        holder = v;
    }

    @Override
    public boolean onException(Exception e, String name, Target<Bitmap> target, boolean params) {
        // Returning false lets Glide carry on with its own failure handling for the target.
        if (holder.mediaProgress != null) {
            holder.mediaProgress.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, String name, Target<Bitmap> target, boolean fromMemoryCache, boolean isFirst) {
        if (holder.mediaProgress != null) {
            holder.mediaProgress.setVisibility(View.GONE);
        }
        try {
            int width, height;
            // On a tablet, a screen under 1300 on one side and at most 800 on the other gets width
            // 600; 1280x800 or 800x1280 gives 600, and 1920x1200 gives 1000. Phones use
            // ChatHelper.counter.
            if (owner.activity.isTablet) {
                if ((owner.activity.screenWidth < 1300 && owner.activity.screenHeight <= 800)
                        ||
                        (owner.activity.screenWidth <= 800 && owner.activity.screenHeight < 1300)) {
                    width = 600;
                } else {
                    width = 1000;
                }
                // Height follows the bitmap's ratio; an 800x600 bitmap at width 600 gives ratio
                // 0.75 and height 450.
                double ratio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
                height = (int) (width * ratio);
            } else {
                width = ChatHelper.counter;
                double ratio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
                height = (int) (width * ratio);
            }
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            holder.mediaImage.setImageBitmap(scaledBitmap);
        } catch (Exception e) {
            // If scaling throws, for example because a very wide bitmap gives height 0, the
            // unscaled bitmap is shown.
            holder.mediaImage.setImageBitmap(bitmap);
        }

        // Returning true tells Glide the image has been set here, so Glide does not put the
        // unscaled resource into the target.
        return true;
    }
}
