/*
 * Glide listener for a bitmap loaded from a String model that colors the image's rounded
 * background by outcome. On failure it uses a theme color and shows the loading text; on success
 * it turns the background white, hides the text and sets the bitmap directly on the image view.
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

final class UrlImageLoadListener implements RequestListener<String, Bitmap> {
    final TextView loadingText;
    final GradientDrawable background;
    final ImageView image;

    UrlImageLoadListener(GradientDrawable gradientDrawable, ImageView myImage, TextView progressText) {
        background = gradientDrawable;
        image = myImage;
        loadingText = progressText;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        if (background != null) {
            // The failure color is the third entry of AppUtils.themeColors, parsed with
            // Color.parseColor.
            background.setColor(Color.parseColor(AppUtils.themeColors[2]));
            image.setBackground(background);
        }

        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }

        // False leaves Glide free to pass the failure on to the target as usual.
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
        // Returning true marks the resource as handled, so Glide does not also set it on the
        // target.
        return true;

    }
}
