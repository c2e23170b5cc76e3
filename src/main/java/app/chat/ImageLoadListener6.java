/*
 * Glide listener for a recipient row's photo: when the load fails, it hides that row's photoView
 * so no empty image space remains.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener6 implements RequestListener<String, Bitmap> {
    final BroadcastInfoActivity.ViewHolder imageHolder;
    @SuppressWarnings("unused")
    final BroadcastInfoActivity.RecipientAdapter holder;

    ImageLoadListener6(BroadcastInfoActivity.RecipientAdapter holder, BroadcastInfoActivity.ViewHolder imageHolder){
        this.imageHolder = imageHolder;
        this.holder = holder;
    }
    @Override
    public boolean onException(Exception e, String model,
                                Target<Bitmap> target, boolean isFirstResource) {
        imageHolder.photoView.setVisibility(View.GONE);
        // Returning false in both callbacks leaves Glide to finish handling the target itself,
        // such as setting the loaded bitmap.
        return false;
    }
    @Override
    public boolean onResourceReady(Bitmap resource, String model,
                                   Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
