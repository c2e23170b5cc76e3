/*
 * Hides a row's progress bar once Glide finishes loading its logo, whether the load failed or
 * succeeded. Both callbacks return false, so Glide still applies its normal handling to the
 * target, setting the bitmap or the error drawable.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

class StickerImageListener implements RequestListener<String,Bitmap> {
    final StickerActivity.StickerAdapter adapter;
    final ProgressBar progressBar;

    StickerImageListener(StickerActivity.StickerAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        progressBar.setVisibility(View.GONE);
        return false;
    }
}
