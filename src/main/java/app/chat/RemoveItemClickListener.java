/*
 * Removes one gallery item on tap unless its value is "uandmeadd99". If the removal leaves exactly
 * one item, the activity finishes with result code 111 and the flag set. In every removal case the
 * gallery still redraws, the highlight resets to -1 and the grid gets the shared imageAdapter
 * again.
 */
package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class RemoveItemClickListener implements android.view.View.OnClickListener {

    final ImagePickerActivity.GalleryAdapter holder;
    final String value;
    final int position;

    RemoveItemClickListener(ImagePickerActivity.GalleryAdapter galleryadapter, String s, int i) {
        holder = galleryadapter;
        value = s;
        position = i;
    }

    @Override
    public void onClick(View view) {
        if (!value.equalsIgnoreCase("uandmeadd99")) {
            holder.items.remove(position);
            if (holder.items.size() == 1) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("uandmeadd99", true);
                intent.putExtras(bundle);
                holder.activity.setResult(111, intent);
                holder.activity.finish();
            }
            holder.notifyDataSetChanged();
            holder.activity.highlightedPosition = -1;
            ImagePickerActivity.thumbnailGrid.setAdapter(ImagePickerActivity.imageAdapter);
        }
    }
}
