/*
 * Hides the spinner of a received sticker row once Glide's bitmap load for that row ends, whether
 * it fails or succeeds.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class StickerLeftLoadListener implements RequestListener<String, Bitmap> {

    final StickerLeftRow.StickerLeftHolder holder;

    StickerLeftLoadListener(StickerLeftRow.StickerLeftHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target,
            boolean isFirstResource) {
        // The spinner is read from the holder when the callback runs, and a null one is skipped.
        if (holder.progress != null) {
            holder.progress.setVisibility(View.GONE);
        }

        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
            boolean isFromMemoryCache, boolean isFirstResource) {
        if (holder.progress != null) {
            holder.progress.setVisibility(View.GONE);
        }
        // False lets Glide set the loaded bitmap on the sticker image view itself.
        return false;
    }

}
