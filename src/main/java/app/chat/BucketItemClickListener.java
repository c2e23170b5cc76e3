/*
 * Opens the video grid for the tapped bucket and passes the name of the bucket at that position of
 * the activity's list in the BUCKETNAME extra.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class BucketItemClickListener implements AdapterView.OnItemClickListener
{
	final BucketListActivity activity;

	BucketItemClickListener(BucketListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent i = new Intent(this.activity.getApplicationContext(), BucketVideoActivity.class);
		i.putExtra("BUCKETNAME", this.activity.buckets.get(position).bucketName);
		// BucketListActivity.onActivityResult checks for request code 0 before it passes the
		// selection back.
		this.activity.startActivityForResult(i, 0);
	}
}
