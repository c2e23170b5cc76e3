/*
 * Closes the crop screen and reports RESULT_CANCELED to the caller.
 */
package app.chat;

import android.app.Activity;
import android.view.View;

class CropCancelListener implements View.OnClickListener {
	final CropActivity owner;

	CropCancelListener(CropActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.setResult(Activity.RESULT_CANCELED);
		owner.finish();
	}
}
