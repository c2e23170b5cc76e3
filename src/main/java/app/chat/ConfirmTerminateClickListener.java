/*
 * Handles the "yes" button of the terminate-all dialog: closes the dialog, then runs
 * TerminateAllTask on the SecurityActivity that opened it.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class ConfirmTerminateClickListener implements View.OnClickListener{

	final Dialog dialog;

	final TerminateAllClickListener parent;

	ConfirmTerminateClickListener(TerminateAllClickListener parent, Dialog dialog){
		this.parent = parent;
		this.dialog = dialog;
	}

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        parent.activity.new TerminateAllTask().execute();
    }

}
