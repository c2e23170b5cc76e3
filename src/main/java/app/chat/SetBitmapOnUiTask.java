/*
 * Runs on the UI handler for CropRunnable: installs a different non-null bitmap, centres the view
 * at scale 1, and then releases the waiting thread.
 */
package app.chat;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class SetBitmapOnUiTask implements Runnable {

	final CropRunnable owner;
	final Bitmap bitmap;
	final CountDownLatch latch;

	SetBitmapOnUiTask(CropRunnable owner, Bitmap bitmap, CountDownLatch latch) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.latch = latch;
	}

	@Override
	public void run() {
		if ( bitmap != owner.activity.currentBitmap && bitmap != null ) {
			owner.activity.cropView.setImageBitmapResetBase( bitmap, true );
			// The old bitmap is recycled only after the view has been given the new one.
			owner.activity.currentBitmap.recycle();
			owner.activity.currentBitmap = bitmap;
		}

		if ( owner.activity.cropView.getScale() == 1F ) {
			owner.activity.cropView.center( true, true );
		}
		
		latch.countDown();
	}
}
