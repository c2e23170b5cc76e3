package app.chat;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog, and also the activity when the helper was built with allowCancel.
 */
class DismissAndFinishListener implements android.view.View.OnClickListener
{
	final Dialog dialog;
	final VenueSearchActivity.ProgressDialogHelper owner;

	DismissAndFinishListener(final VenueSearchActivity.ProgressDialogHelper owner, final Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v)
	{
		dialog.dismiss();
		if (owner.allowCancel)
		{
			owner.activity.finish();
		}
	}
}
