/*
 * Glide request listener that hides an optional progress bar once a bitmap load ends, whether the
 * load failed or succeeded.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

final class HideProgressAltListener implements RequestListener<String, Bitmap> {

    final ProgressBar progressBar;

    HideProgressAltListener(ProgressBar bar) {
        this.progressBar = bar;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        // Returning false lets Glide continue its default handling, so the error placeholder or
        // the image is still set on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        return false;
    }

}
