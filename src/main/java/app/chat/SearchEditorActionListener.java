/*
 * Runs a venue search when the search field's editor action fires. A non-empty query starts a
 * VenueSearchTask if loadTask isn't running and the device is online; offline it shows a
 * network-error dialog, and an empty query gets a toast.
 */
package app.chat;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.gwc.R;

class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final VenueSearchActivity activity;

	SearchEditorActionListener(final VenueSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(final TextView searchInput, final int actionId, final KeyEvent event)
	{
		try
		{
			if(activity.searchInput.getText().toString()!=null && !activity.searchInput.getText().toString().equals("") && activity.searchInput.getText().toString().length()>0)
			{
				// Prevents overlapping searches. Any exception in this block, a null loadTask
				// included, ends in the empty-query toast below.
				if(activity.loadTask.getStatus() !=  AsyncTask.Status.RUNNING)
				{
					if (AppUtils.isNetworkConnected(activity))
					{
						// This task isn't stored in loadTask, so the running check above sees only
						// the task held there.
						activity.new VenueSearchTask().execute();
					}
					else
					{
						activity.messageDialog = activity.new ProgressDialogHelper(activity, false, false);
						activity.messageDialog.show(AppUtils.getStringResource(activity, R.string.network_error));
					}
				}
			}
			else
				Toast.makeText(activity, AppUtils.getStringResource(activity, R.string.empty_query), Toast.LENGTH_LONG).show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Toast.makeText(activity, AppUtils.getStringResource(activity, R.string.empty_query), Toast.LENGTH_LONG).show();
		}
		// Returning false reports the action as unhandled, so the framework's default handling for
		// it still runs.
		return false;
	}
}
