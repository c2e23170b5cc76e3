/*
 * Glide listener for a String-model bitmap load that switches an image view between a failure look
 * and the loaded picture. On failure the rounded background takes a theme color and the loading
 * text appears; on success the text is hidden, the background turns white and the bitmap is set
 * directly.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class UrlPlaceholderListener implements RequestListener<String, Bitmap> {
    final GradientDrawable background;
    final ImageView image;
    final TextView loadingText;

    UrlPlaceholderListener(GradientDrawable gradientDrawable, ImageView myImage, TextView progressText) {
        background = gradientDrawable;
        image = myImage;
        loadingText = progressText;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        if (background != null) {
            // The failure color is the third entry of AppUtils.themeColors, run through
            // Color.parseColor.
            background.setColor(Color.parseColor(AppUtils.themeColors[2]));
            image.setBackground(background);
        }

        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }

        // False lets Glide continue its own failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        background.setColor(Color.WHITE);
        image.setBackground(background);
        image.setImageBitmap(resource);
        // Returning true reports the resource as handled here, so Glide skips setting it on the
        // target.
        return true;
    }
}
