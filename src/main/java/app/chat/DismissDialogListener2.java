/*
 * Cancel action of the forward confirmation dialog: it dismisses the dialog and clears the whole
 * shared selectedContacts collection, not just the contact that was tapped.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

import com.galsano.gwc.ForwardTabPager;

class DismissDialogListener2 implements View.OnClickListener {
	final ContactClickListener6 parent;
	final Dialog dialog;

	DismissDialogListener2(ContactClickListener6 contactClickListener6, Dialog dialog) {
		parent = contactClickListener6;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ForwardTabPager.selectedContacts.clear();
	}
}
