/*
 * Cancel button of the join-button dialog: it only dismisses the dialog and never uses the parent
 * listener it holds.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class JoinDialogCancelListener implements View.OnClickListener {

	final JoinClickListener parent;
	final Dialog dialog;
	
	JoinDialogCancelListener(final JoinClickListener listener, final Dialog dialogRef){
		parent = listener;
		dialog = dialogRef;
	}
	
	@Override
	public void onClick(View v) {

		dialog.dismiss();
	}
}
