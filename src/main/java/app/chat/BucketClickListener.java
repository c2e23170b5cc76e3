/*
 * Opens ImagePickerActivity2 for the tapped bucket with addImage set to false. It passes the full
 * bucket name, including any "**" suffix the adapter hides, plus the contact number, contact name
 * and chat type. The screen is started for a result with request code 0, so the result returns to
 * the adapter's activity.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class BucketClickListener implements OnClickListener
{
	BucketClickListener(final AttachmentAdapter adapter, final int position)
	{
	    this.adapter = adapter;
	    this.position = position;
	}

	public void onClick(View view)
	{
		Intent i = new Intent(adapter.activity, ImagePickerActivity2.class);
		i.putExtra("addImage", false);
		i.putExtra("bucketName", adapter.buildings.get(position).buildingName);
		i.putExtra("contactNumber", adapter.contactNumber);
		i.putExtra("contactName", adapter.contactName);
		i.putExtra("chatType",adapter.chatType);
		adapter.activity.startActivityForResult(i,0);
	}

    final int position;
    final AttachmentAdapter adapter;
}
