/*
 * Handles the "yes" button of the remove-session dialog: closes the dialog, then has the hosting
 * SecurityActivity send the removal.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

class ConfirmRemoveClickListener implements View.OnClickListener{

	final SessionItemClickListener parent;

	final Dialog dialog;

	ConfirmRemoveClickListener(SessionItemClickListener parent,
							   Dialog dialog)
	{

		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
     public void onClick(View v)
	{
         dialog.dismiss();
         // Phone, name and website hold the session's IPAddress, Browser and OS, matching
         // UpdateSessionTask's params 0, 1 and 2.
         parent.adapter.getOuterActivity().new UpdateSessionTask().execute(parent.session.getPhone(),
				 parent.session.getName(), parent.session.getWebsite());
     }

}
