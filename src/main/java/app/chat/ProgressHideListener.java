/*
 * Glide listener that hides a progress bar once a URL load ends, whether it succeeded or failed; a
 * null bar is tolerated.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

final class ProgressHideListener implements RequestListener<String, Bitmap> {
    final ProgressBar progressBar;

    ProgressHideListener(ProgressBar progress) {
        progressBar = progress;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Both callbacks return false, so Glide still delivers the bitmap or the failure to the
        // target; this listener only handles the spinner.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        return false;
    }

}
