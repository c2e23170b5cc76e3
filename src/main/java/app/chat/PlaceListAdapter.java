package app.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of place autocomplete predictions, as parsed by PredictionParser: the place's name and its
 * full description, in R.id.locationName and R.id.locationAddress.
 */
public class PlaceListAdapter extends BaseAdapter {

	Context context;
	List<HashMap<String, String>> places;

	public PlaceListAdapter(Context context, List<HashMap<String, String>> places) {
		this.context = context;
		this.places = places;
	}

	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Object getItem(int position) {
		return places.get(position);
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
		HashMap<String, String> place = places.get(position);
		((TextView) view.findViewById(R.id.locationName)).setText(place.get("name"));
		((TextView) view.findViewById(R.id.locationAddress)).setText(place.get("description"));
		return view;
	}
}
