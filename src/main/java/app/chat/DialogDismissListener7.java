/*
 * Button handler that dismisses the dialog given at construction. The MessageDialog reference is
 * stored, but onClick only touches the dialog.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener7 implements android.view.View.OnClickListener {
	final Dialog dialog;
	final VenueListActivity.MessageDialog outerBuilder;

	
	DialogDismissListener7(
			VenueListActivity.MessageDialog outerBuilder,
			Dialog dialog) {
		this.outerBuilder = outerBuilder;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		dialog.dismiss();
	}
}
