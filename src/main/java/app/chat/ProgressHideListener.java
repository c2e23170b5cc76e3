package app.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Hides the progress bar whichever way the load ends; both callbacks return false and never touch
 * the image view.
 */
final class ProgressHideListener implements ImageRequestListener<String, Bitmap> {
    final ProgressBar progressBar;

    ProgressHideListener(ProgressBar progress) {
        progressBar = progress;
    }

    @Override
    public boolean onLoadFailed(Exception e, String s, ImageTarget<Bitmap> glideDrawableImageViewTarget, boolean b) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap glideDrawable, String s, ImageTarget<Bitmap> glideDrawableImageViewTarget, boolean b, boolean b2) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        return false;
    }

}
