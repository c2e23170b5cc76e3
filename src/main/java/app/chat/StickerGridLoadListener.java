/*
 * Hides one grid cell's loading spinner when Glide finishes that cell's sticker bitmap request,
 * whether it failed or succeeded.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

class StickerGridLoadListener implements RequestListener<String, Bitmap> {

    final StickerGridAdapter adapter;
    final ProgressBar progress;

    StickerGridLoadListener(StickerGridAdapter adapter,
            ProgressBar progress) {
        this.adapter = adapter;
        this.progress = progress;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target,
            boolean isFirstResource) {
        // The spinner reference may be null, so both callbacks check it before hiding it.
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }

        // Returning false leaves Glide to handle the failure itself; onResourceReady below returns
        // false for the same reason, so Glide places the bitmap in the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
            boolean isFromMemoryCache, boolean isFirstResource) {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        return false;

    }

}
