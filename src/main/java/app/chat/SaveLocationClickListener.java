/*
 * Confirms a manually entered location. A non-empty address is returned with selectedName and the
 * activity's latitude and longitude as a RESULT_OK intent, and the activity finishes; an empty
 * address only shows a toast.
 */
package app.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galsano.gwc.R;

class SaveLocationClickListener implements View.OnClickListener
{
	final VenueSearchActivity activity;

	SaveLocationClickListener(final VenueSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View view)
	{
		String address = activity.addressView.getText().toString();
		// Only length is tested, so a single space counts as an address.
		if (address.length() > 0)
		{
			Intent intent = new Intent();
			intent.putExtra("locatinName", activity.selectedName);
			intent.putExtra("locatinAddress", address);
			intent.putExtra("latitude", Double.toString(activity.latitude));
			intent.putExtra("longitude", Double.toString(activity.longitude));
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} 
		else
		{
			Toast.makeText(activity.getApplicationContext(), AppUtils.getStringResource(activity, R.string.empty_address), Toast.LENGTH_SHORT).show();
		}
	}
}
