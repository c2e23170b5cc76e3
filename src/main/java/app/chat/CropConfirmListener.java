/*
 * Runs the activity's crop; if it throws, the activity just finishes without a result being set
 * here.
 */
package app.chat;

import android.view.View;

class CropConfirmListener implements View.OnClickListener {
	final CropActivity owner;

	CropConfirmListener(CropActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			owner.crop();
		} catch (Exception e) {
			owner.finish();
		}
	}
}
