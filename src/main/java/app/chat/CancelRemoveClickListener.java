/*
 * Handles the "no" button of the remove-session confirmation dialog by dismissing the dialog, so
 * no session update request is sent.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class CancelRemoveClickListener implements View.OnClickListener{

	final Dialog dialog;

	final SessionItemClickListener parent;

	CancelRemoveClickListener(SessionItemClickListener parent, Dialog dialog){
		this.parent = parent;
		this.dialog = dialog;
	}

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
