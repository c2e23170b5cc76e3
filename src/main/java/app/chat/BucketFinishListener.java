/*
 * Closes the bucket list screen when its action bar back layout is clicked; clicks on any other
 * view are ignored.
 */
package app.chat;

import android.view.View;

class BucketFinishListener implements View.OnClickListener
{
	final BucketListActivity activity;

	BucketFinishListener(BucketListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back_button_layout:
				this.activity.finish();
				break;

			default:
				break;
		}
	}
}
