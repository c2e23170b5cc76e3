/*
 * Hides a list row's cover image when Glide fails to load it. It otherwise leaves the result to
 * Glide, because both callbacks return false.
 */
package app.chat;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener5 implements RequestListener<String, Bitmap> {
    final ItemListActivity.ItemAdapter adapter;
    final ItemListActivity.ViewHolder holder;

    ImageLoadListener5(ItemListActivity.ItemAdapter adapter, ItemListActivity.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        // Collapsing the cover means a failed load leaves no empty space in the row. Returning
        // false still lets Glide apply its usual failure handling to the target.
        holder.coverImage.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
