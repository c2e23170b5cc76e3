/*
 * Retry action for the helper's dialog. If the device is online, it shows the progress bar and
 * runs a new RadiusSearchTask with argument 100; otherwise it shows a network error through
 * messageDialog.
 */
package app.chat;

import android.app.Dialog;
import android.view.View;

import com.galsano.gwc.R;

class RetrySearchClickListener implements android.view.View.OnClickListener
{
	final Dialog dialog;
	final VenueSearchActivity.ProgressDialogHelper owner;

	RetrySearchClickListener(final VenueSearchActivity.ProgressDialogHelper owner, final Dialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v)
	{
		// The dialog is dismissed before the network check, so it closes on both paths.
		dialog.dismiss();
		if (AppUtils.isNetworkConnected(owner.activity))
		{
			owner.activity.progressBar.setVisibility(View.VISIBLE);
			// Puts a new task in loadTask, because an AsyncTask instance can run only once.
			owner.activity.loadTask = owner.activity.new RadiusSearchTask(100d);
			owner.activity.loadTask.execute();
		}
		else
		{
			owner.activity.messageDialog.show(AppUtils.getStringResource(owner.activity, R.string.network_error));
		}
	}
}
