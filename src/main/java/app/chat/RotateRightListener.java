/*
 * Turns the crop bitmap a quarter turn clockwise, reloads it into the crop view with a reset base,
 * and notifies onBitmapChanged.
 */
package app.chat;

import android.view.View;

class RotateRightListener implements View.OnClickListener {

	final CropActivity owner;

	RotateRightListener(CropActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.currentBitmap = BitmapUtils.rotateBitmap( owner.currentBitmap, 90f );
		RotatableBitmap rb = new RotatableBitmap( owner.currentBitmap );
		owner.cropView.setImageRotateBitmapResetBase( rb, true );
		owner.onBitmapChanged.run();			
	}
}
