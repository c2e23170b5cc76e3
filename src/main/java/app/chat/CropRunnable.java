/*
 * Pushes the current bitmap into the crop view through the UI handler, waits for that, then runs
 * onBitmapChanged.
 */
package app.chat;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class CropRunnable implements Runnable {

	final CropActivity activity;

	public CropRunnable(CropActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final CountDownLatch latch = new CountDownLatch( 1 );
		final Bitmap temp = activity.currentBitmap;
		activity.uiHandler.post( new SetBitmapOnUiTask(this, temp, latch) );
		try {
			// Blocks until SetBitmapOnUiTask counts down; on the uiHandler's own thread this would
			// never return.
			latch.await();
		} catch ( InterruptedException e ) {
			throw new RuntimeException( e );
		}
		
		activity.onBitmapChanged.run();
	}

	
}
