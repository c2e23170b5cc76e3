/*
 * Toggles the gallery highlight on a long press. With nothing highlighted (-1), this position
 * becomes highlighted; otherwise the highlight is cleared. In both cases the gallery adapter
 * redraws and the gallery scrolls here. Returning true consumes the long press, so no click
 * follows.
 */
package app.chat;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final ImagePickerActivity.ImageListAdapter holder;

    final int position;

    ItemLongClickListener(ImagePickerActivity.ImageListAdapter imagelistadapter, int i) {
        holder = imagelistadapter;
        position = i;
    }

    @Override
    public boolean onLongClick(View view) {
        if (holder.activity.highlightedPosition == -1) {
            holder.activity.highlightedPosition = position;
            holder.activity.galleryAdapter.notifyDataSetChanged();
            ImagePickerActivity.thumbnailGallery.setSelection(position);
        } else {
            holder.activity.highlightedPosition = -1;
            holder.activity.galleryAdapter.notifyDataSetChanged();
            ImagePickerActivity.thumbnailGallery.setSelection(position);
        }
        return true;
    }
}
