/*
 * Glide bitmap listener that the URL branches of loadAvatar and loadStatusImage attach to hide
 * their progress bar when a load finishes either way.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

final class HideProgressListener implements RequestListener<String, Bitmap> {

    final ProgressBar progressBar;

    HideProgressListener(ProgressBar bar) {
        this.progressBar = bar;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        // Returning false leaves Glide's own failure handling in place; the listener changes only
        // the bar.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        return false;
    }
}
