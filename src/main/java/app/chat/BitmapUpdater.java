/*
 * Runnable that passes its bitmap to CropActivity.setBitmap when run, for example when posted to a
 * handler.
 */
package app.chat;

import android.graphics.Bitmap;

class BitmapUpdater implements Runnable {

	final CropActivity activity;
	final Bitmap bitmap;

	BitmapUpdater(CropActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		activity.setBitmap( bitmap );
	}
}
