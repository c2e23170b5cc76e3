/*
 * Handles a tap on a thumbnail in ImagePickerActivity. It clears the highlight and uses the tapped
 * view's id as the index into displayImages. It picks the full URL when the source URL is "1",
 * otherwise the title. If that string is "uandmeadd99", the activity finishes with result code
 * 111, the flag set, and images under "parcel" when images is non-null. Otherwise this listener's
 * position becomes selected in the gallery.
 */
package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ImageItemClickListener implements android.view.View.OnClickListener {

    final ImagePickerActivity.ImageListAdapter holder;

    final int position;

    ImageItemClickListener(ImagePickerActivity.ImageListAdapter imagelistadapter, int i) {
        holder = imagelistadapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        holder.activity.highlightedPosition = -1;
        holder.activity.replaceIndex = view.getId();
        ImagePickerActivity.thumbnailGallery.setSelection(holder.activity.replaceIndex);
        String s;
        if ("1".equals(holder.activity.displayImages.get(view.getId()).getSourceUrl())) {
            s = holder.activity.displayImages.get(view.getId()).getFullUrl();
        } else {
            s = holder.activity.displayImages.get(view.getId()).getTitle();
        }
        if (s.equalsIgnoreCase("uandmeadd99")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("uandmeadd99", true);
            if (holder.activity.images != null) {
                bundle.putParcelableArrayList("parcel", holder.activity.images);
            }
            intent.putExtras(bundle);
            holder.activity.setResult(111, intent);
            holder.activity.finish();
        } else {
            holder.activity.selectedPosition = position;
            ImagePickerActivity.thumbnailGallery.setSelection(holder.activity.selectedPosition);
        }
    }
}
