/*
 * Handles taps on result rows. It reads the row's name and address views into the activity and
 * hides the keyboard. If the name is empty it shows an invalid-selection toast; otherwise it
 * returns both values to the caller with result code 4321 and finishes.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

class PlaceClickListener implements AdapterView.OnItemClickListener {
  final LocationPickerActivity activity;

  PlaceClickListener(LocationPickerActivity activity) {
    this.activity = activity;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
    activity.nameView = (TextView) view.findViewById(R.id.locationName);
    activity.addressView = (TextView) view.findViewById(R.id.locationAddress);
    activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput
        .getWindowToken(), 0);
    activity.selectedName = activity.nameView.getText().toString();
    activity.selectedAddress = activity.addressView.getText().toString();
    if (activity.selectedName == null || activity.selectedName.length() <= 0) {
      Toast.makeText(activity.getApplicationContext(),
          AppUtils.getStringResource(activity, R.string.selection_not_valid),
          Toast.LENGTH_LONG).show();
    }
    else {
      Intent data = new Intent();
      // Row 0 is the inserted "My Location" venue, whose address holds the geocoder's feature
      // name; that name becomes the location name instead of the row text.
      if (position == 0) {
        data.putExtra("locationname",
            activity.searchResult.response.venues.get(position).getAddress());
      }
      else {
        data.putExtra("locationname", activity.selectedName);
      }
      data.putExtra("location", activity.selectedAddress);
      activity.setResult(4321, data);
      activity.finish();
    }

  }
}
