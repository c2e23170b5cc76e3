/*
 * Glide request listener for a member image row that hides the row's progress bar when loading
 * fails.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListenerImpl implements RequestListener<String, Bitmap> {
    final GroupChatActivity2.ViewBinder binder;
    final GroupChatActivity2.ViewHolder holder;

    ImageLoadListenerImpl(final GroupChatActivity2.ViewBinder viewBinder, final GroupChatActivity2.ViewHolder viewHolder) {
        this.binder = viewBinder;
        this.holder = viewHolder;
    }

    @Override
    public boolean onException(final Exception e, final String model, final Target<Bitmap> target, final boolean isFirstResource) {
        this.holder.progressBar.setVisibility(View.GONE);
        // Returning false in both callbacks lets Glide carry on with its default handling of the
        // error or the loaded bitmap.
        return false;
    }

    @Override
    public boolean onResourceReady(final Bitmap resource, final String model, final Target<Bitmap> target, final boolean isFromMemoryCache, final boolean isFirstResource) {
        // A successful load leaves the progress bar's visibility unchanged.
        return false;
    }
}
