package app.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the venue search lists: the venue's name and its address, in R.id.locationName and
 * R.id.locationAddress, the views the row click listeners read back.
 */
public class VenueListAdapter extends BaseAdapter {

	Context context;
	ArrayList<Venue> venues;

	public VenueListAdapter(Context context, ArrayList<Venue> venues) {
		this.context = context;
		this.venues = venues;
	}

	@Override
	public int getCount() {
		return venues.size();
	}

	@Override
	public Object getItem(int position) {
		return venues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.location_item, parent, false);
		}
		Venue venue = venues.get(position);
		TextView nameView = (TextView) view.findViewById(R.id.locationName);
		TextView addressView = (TextView) view.findViewById(R.id.locationAddress);
		nameView.setText(venue.getName());
		addressView.setText(venue.getLocation() != null ? venue.getLocation().getAddress() : venue.getAddress());
		view.setSelected(venue.selected);
		return view;
	}
}
