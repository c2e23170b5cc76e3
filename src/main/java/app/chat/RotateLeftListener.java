/*
 * Turns the crop bitmap a quarter turn counterclockwise, reloads it into the crop view with a
 * reset base, and notifies onBitmapChanged.
 */
package app.chat;

import android.view.View;

class RotateLeftListener implements View.OnClickListener {

	final CropActivity owner;

	RotateLeftListener(CropActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.currentBitmap = BitmapUtils.rotateBitmap( owner.currentBitmap, -90f );
		RotatableBitmap rb = new RotatableBitmap( owner.currentBitmap );
		owner.cropView.setImageRotateBitmapResetBase( rb, true );
		owner.onBitmapChanged.run();
	}
}
