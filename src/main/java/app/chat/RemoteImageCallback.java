package app.chat;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Receives the outcome of loading an event's picture from the media store into the event edit preview.
 */
class RemoteImageCallback implements RequestListener<String, Bitmap> {
    final EventEditActivity activity;

    RemoteImageCallback(EventEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        // A picture that can't be read leaves no empty preview behind.
        activity.mediaPreview.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        activity.mediaPreview.setVisibility(View.VISIBLE);
        return false;
    }
}
