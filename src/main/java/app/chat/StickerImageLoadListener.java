/*
 * Hides a sticker cell's loading spinner once Glide finishes, whether the load succeeded or
 * failed.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Image load listener that hides the loading ProgressBar on sticker grid items.
 */
class StickerImageLoadListener implements RequestListener<String, Bitmap> {

    final StickerDetailActivity.StickerAdapter adapter;
    final ProgressBar loadingBar;

    StickerImageLoadListener(StickerDetailActivity.StickerAdapter adapter, ProgressBar loadingBar) {
        this.adapter = adapter;
        this.loadingBar = loadingBar;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        // Null-checked because the adapter can pass a holder whose spinner was not found in the
        // layout.
        if (loadingBar != null)
            loadingBar.setVisibility(View.GONE);
        // Returning false leaves the failure to Glide's normal handling of the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (loadingBar != null)
            loadingBar.setVisibility(View.GONE);

        // Returning false lets Glide set the bitmap on the ImageView itself.
        return false;
    }
}
