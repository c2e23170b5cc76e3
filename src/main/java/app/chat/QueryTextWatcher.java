/*
 * On each text change, once the text is longer than three characters and venueResult holds at
 * least one venue, this rebuilds resultList's adapter from venueResult's venues. For example,
 * "caf" does nothing and "cafe" triggers it.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;

class QueryTextWatcher implements TextWatcher
{
	final VenueSearchActivity activity;

	QueryTextWatcher(final VenueSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		int length=0;
		try
		{
			length = s.length();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		try
		{
			Boolean bool = length > 3 && activity.venueResult.response.venues.size()>0;
			if(bool)
			{
				// Clearing searchDone makes a later row tap read venueResult, the list shown here.
				activity.searchDone=false;
				activity.venueAdapter = new VenueListAdapter(activity, activity.venueResult.response.venues);
				activity.resultList.setAdapter(activity.venueAdapter);
			}
		}
		catch(Exception e)
		{
			// failures here are ignored
		}

	}
}
