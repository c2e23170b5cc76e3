/*
 * Glide listener for a String-model bitmap load that reflects the result on an image view and its
 * loading text. A failure tints the rounded background with a theme color and shows the text; a
 * success hides the text, whitens the background and places the bitmap on the view itself.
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

final class UrlLoadingListener implements RequestListener<String, Bitmap> {
    final ImageView image;
    final GradientDrawable background;
    final TextView loadingText;

    UrlLoadingListener(GradientDrawable gradientDrawable, ImageView myImage, TextView progressText) {
        background = gradientDrawable;
        image = myImage;
        loadingText = progressText;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        if (background != null) {
            // The tint comes from the third entry of AppUtils.themeColors, parsed as a color
            // string.
            background.setColor(Color.parseColor(AppUtils.themeColors[2]));
            image.setBackground(background);
        }

        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }

        // Returning false keeps Glide's normal failure handling on the target.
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
        // True tells Glide the bitmap is already on the view, so the target is not given it again.
        return true;
    }
}
