/*
 * Closes the activity when the toolbar back button is tapped; clicks from any other view id are
 * ignored.
 */
package app.chat;

import android.view.View;

class ToolbarClickListener3 implements View.OnClickListener {

	final FreeSmsActivity	activity;

	ToolbarClickListener3(
			final FreeSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(
			final View v) {
		switch (v.getId()) {
			case R.id.tb_back_btn:
				activity.finish();
				break;
		}
	}

}
