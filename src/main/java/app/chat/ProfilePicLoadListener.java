package app.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shows a loaded profile picture with rounded corners and hides the row's loading bar, if any,
 * whether the load worked or not.
 */
class ProfilePicLoadListener implements RequestListener<Object, Bitmap> {
    private final ImageView image;
    private final View loadingBar;

    ProfilePicLoadListener(RegisterActivity activity) {
        image = activity.profileImage;
        loadingBar = null;
    }

    ProfilePicLoadListener(WallActivity2.WallViewHolder adapter, WallActivity2.PostViewHolder holder) {
        image = holder.mediaImage;
        loadingBar = holder.loadingBar;
    }

    @Override
    public boolean onException(Exception e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        if (loadingBar != null)
            loadingBar.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (loadingBar != null)
            loadingBar.setVisibility(View.GONE);
        image.setImageBitmap(BitmapUtils.roundCorners(resource, 10));
        return true;
    }
}
