/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whatever the button
 * index.
 */
package app.chat;

import android.content.DialogInterface;

class DialogDismissListener3 implements android.content.DialogInterface.OnClickListener {
	final ProfileEditActivity parent;

	DialogDismissListener3(ProfileEditActivity profileEditActivity3) {
		parent = profileEditActivity3;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
