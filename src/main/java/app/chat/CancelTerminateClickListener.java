/*
 * Handles the "no" button of the terminate-all confirmation dialog by dismissing the dialog, so no
 * terminate request reaches the server.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class CancelTerminateClickListener implements View.OnClickListener{

	final Dialog dialog;

	final TerminateAllClickListener parent;

	CancelTerminateClickListener(TerminateAllClickListener parent, Dialog dialog){
		this.parent = parent;
		this.dialog = dialog;
	}

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
