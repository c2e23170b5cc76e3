/*
 * Handles a broadcast carrying a file path and a position string. The path is stored as that
 * image's full URL, with the source URL set to "1". The gallery child at selectedPosition then
 * gets the file loaded through Glide. A fresh ImageListAdapter over images replaces the grid's
 * adapter, and both views reselect selectedPosition.
 */
package app.chat;

import com.bumptech.glide.Glide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galsano.gwc.model.ImageData;

import java.io.File;

class ImagePathReceiver extends BroadcastReceiver {

    final ImagePickerActivity activity;

    ImagePathReceiver(ImagePickerActivity imagepickeractivity) {
        super();
        activity = imagepickeractivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("path");
        String positionString = intent.getStringExtra("position");
        int positionInt = 0;
        // A missing or non-numeric position falls back to 0, so the first image is updated; "3"
        // updates images[3].
        try {
            positionInt = Integer.parseInt(positionString);
        } catch (NumberFormatException numberformatexception) {
            numberformatexception.printStackTrace();
        }
        ImageData imagedata = activity.images.get(positionInt);
        imagedata.setFullUrl(path);
        // ImageItemClickListener treats a source URL of "1" as meaning that the full URL holds the
        // string it compares.
        imagedata.setSourceUrl("1");
        activity.galleryAdapter = null;
        ImagePickerActivity.imageAdapter = null;
        // getChildAt indexes only the attached children, so a selected item scrolled out of view
        // gives null and is skipped.
        View view = ImagePickerActivity.thumbnailGallery.getChildAt(activity.selectedPosition);
        if (view != null) {
            ImageView imageview = (ImageView) view.findViewById(0x7f0e021c);
            Glide.with(activity.getApplicationContext()).load(new File(path)).into(imageview);
        }
        ImagePickerActivity.imageAdapter = activity.new ImageListAdapter(activity,
                activity.images);
        ImagePickerActivity.thumbnailGrid.setAdapter(ImagePickerActivity.imageAdapter);
        ImagePickerActivity.thumbnailGallery.setSelection(activity.selectedPosition);
        ImagePickerActivity.thumbnailGrid.setSelection(activity.selectedPosition);
    }
}
