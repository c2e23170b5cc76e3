/*
 * Rotates the selected image by 90 degrees. It decodes a downsampled copy from the entry's
 * fullUrl, or from its title when fullUrl is null, and saves the rotated bitmap as a temp PNG
 * through saveTempBitmap. It then points the entry at that file with sourceUrl "1" and recycles
 * both bitmaps.
 */
package app.chat;

import android.graphics.Bitmap;

import com.galsano.gwc.model.ImageData;

class RotateImageTask implements Runnable {
    final ImagePickerActivity activity;

    RotateImageTask(ImagePickerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.images != null && this.activity.images.size() > 0) {
            String path = this.activity.images.get(this.activity.selectedPosition).getTitle();
            ImageData data = this.activity.images.get(this.activity.selectedPosition);
            if (data.getFullUrl() != null) {
                path = data.getFullUrl();
            }
            // Null when the file cannot be opened, and then nothing changes.
            Bitmap bmp = this.activity.decodeSampledBitmap(path);
            if (bmp != null) {
                Bitmap rotatedBmp = this.activity.rotateBitmap(bmp, 90.0f);
                path = this.activity.saveTempBitmap(rotatedBmp, path, this.activity.selectedPosition);
                // A failed save leaves the entry as it was.
                if (path == null) {
                    return;
                }
                // The entry is written back only while it is still present in images.
                if (!(data == null || !this.activity.images.contains(data))) {
                    data.setSourceUrl("1");
                    data.setFullUrl(path);
                    this.activity.images.set(this.activity.selectedPosition, data);
                }
                if (data.getFullUrl() != null) {
                    data.setFullUrl(path);
                } else {
                    data.setTitle(path);
                }
                // Only the saved file is kept, because the list stores paths rather than bitmaps,
                // so both bitmaps are recycled here.
                if (rotatedBmp != null && !rotatedBmp.isRecycled()) {
                    rotatedBmp.recycle();
                }
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }
}
