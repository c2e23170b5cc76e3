/*
 * Handles clicks with an empty body; the bucket list sets it on its confirm button.
 */
package app.chat;

import android.view.View;

class EmptyClickListener implements View.OnClickListener
{
	final BucketListActivity activity;

	EmptyClickListener(BucketListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
	}
}
