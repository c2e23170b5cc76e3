/*
 * Glide listener for a bitmap loaded from a local File that styles an image view around the
 * outcome. On failure it tints the shared rounded background with a theme color and reveals the
 * loading text; on success it hides that text, turns the background white and puts the bitmap into
 * the view itself.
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

import java.io.File;

final class FileImageLoadListener implements RequestListener<File, Bitmap> {
    final GradientDrawable background;
    final ImageView image;
    final TextView loadingText;

    FileImageLoadListener(GradientDrawable gradientDrawable, ImageView myImage, TextView progressText) {
        background = gradientDrawable;
        image = myImage;
        loadingText = progressText;
    }

    @Override
    public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
        if (background != null) {
            // The failure tint is the third entry of AppUtils.themeColors, parsed as a color
            // string.
            background.setColor(Color.parseColor(AppUtils.themeColors[2]));
            image.setBackground(background);
        }

        if (loadingText != null) {
            loadingText.setVisibility(View.VISIBLE);
        }

        // Returning false lets Glide still pass the failure on to the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (loadingText != null) {
            loadingText.setVisibility(View.GONE);
        }
        background.setColor(Color.WHITE);
        image.setBackground(background);
        image.setImageBitmap(resource);
        // True tells Glide the bitmap is already set here, so the target itself is not given the
        // resource.
        return true;
    }
}
