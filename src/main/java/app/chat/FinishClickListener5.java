/*
 * Closes the activity on click without setting a result; VideoPostActivity uses it for the done
 * icon in the toolbar header.
 */
package app.chat;

import android.view.View;
import android.view.View.OnClickListener;

class FinishClickListener5 implements OnClickListener {

	final VideoPostActivity activity;

	FinishClickListener5(VideoPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		activity.finish();
	}

}
