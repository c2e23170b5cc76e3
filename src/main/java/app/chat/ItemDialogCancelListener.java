/*
 * Cancel button of the channel-row join dialog: it only dismisses the dialog and never uses the
 * parent listener it holds.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class ItemDialogCancelListener implements View.OnClickListener {

	final ChatItemClickListener2 parent;
	final Dialog dialog;
	
	ItemDialogCancelListener(final ChatItemClickListener2 listener, final Dialog dialogRef){
		parent = listener;
		dialog = dialogRef;
	}
	
	@Override
	public void onClick(View v) {

		dialog.dismiss();
	}
}
