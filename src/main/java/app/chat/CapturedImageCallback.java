package app.chat;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

/**
 * Receives the outcome of loading the picture just taken or picked into the event edit preview.
 */
class CapturedImageCallback implements RequestListener<File, Bitmap> {
    final EventEditActivity activity;

    CapturedImageCallback(EventEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
        // A picture that can't be read leaves no empty preview behind.
        activity.mediaPreview.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        activity.mediaPreview.setVisibility(View.VISIBLE);
        return false;
    }
}
