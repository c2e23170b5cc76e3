/*
 * Glide listener for a wall row's thumbnail that hides the row's progress bar once loading ends.
 * On success, it rescales the bitmap to a width chosen from the fragment's tablet flag and screen
 * size, keeping the aspect ratio. It then shows the result in the row's main image view.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class WallThumbLoadListener implements RequestListener<String, Bitmap> {

    final WallListFragment.WallAdapter holder;
    final WallListFragment.ViewHolder viewHolder;

    WallThumbLoadListener(WallListFragment.WallAdapter holder, WallListFragment.ViewHolder viewHolder){
        this.holder = holder;
        this.viewHolder = viewHolder;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        if(viewHolder.progressBar != null) {
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        // False lets Glide carry on with its usual failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if(viewHolder.progressBar != null) {
            viewHolder.progressBar.setVisibility(View.GONE);
        }
        try {
            Bitmap resized;
            double percentage;
            int newWidth;
            int newHeight;
            if(holder.fragment.isTablet){
                // Example: a tablet at 1280x800 or 800x1280 gets width 600, while 1920x1200 gets
                // 1000.
                if((holder.fragment.screenWidth<1300 && holder.fragment.screenHeight<=800) || (holder.fragment.screenWidth<=800 && holder.fragment.screenHeight<1300)){
                    percentage = 600;
                }
                else{
                    percentage = 1000;
                }

                newWidth = (int) percentage;
                // Keeps proportions: a 800x400 bitmap at width 1000 becomes 1000x500.
                newHeight = (int)(percentage*((double)bitmap.getHeight()/(double)bitmap.getWidth()));
            }
            else {
                // On phones the width is read from ChatHelper.counter at load time.
                percentage = ChatHelper.counter;
                newWidth = (int) percentage;
                newHeight = (int) (percentage * ((double) bitmap.getHeight() / (double) bitmap.getWidth()));
            }
            resized = Bitmap.createScaledBitmap(bitmap,newWidth,newHeight,false);
            viewHolder.mainImage.setImageBitmap(resized);
        }
        catch(Exception ex){
            // Falls back to the original bitmap when scaling throws, such as when a computed size
            // is zero.
            viewHolder.mainImage.setImageBitmap(bitmap);
        }
        // True marks the resource as handled, so Glide does not also set the unscaled bitmap.
        return true;
    }
}
