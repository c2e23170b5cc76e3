/*
 * Shared click handler for the confirm button and the back view, choosing by the clicked view's
 * id. Confirm reads the last tapped row's name and address views and shows an invalid-selection
 * toast for an empty name. Otherwise it returns both values with result code 4321 and finishes.
 * Back hides the keyboard and finishes without setting a result.
 */
package app.chat;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class ToolbarClickListener4 implements View.OnClickListener {
  final LocationPickerActivity activity;

  ToolbarClickListener4(LocationPickerActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.mapConfirm:

        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput
            .getWindowToken(), 0);
        activity.selectedName = activity.nameView.getText().toString();
        activity.selectedAddress = activity.addressView.getText().toString();
        if (activity.selectedName == null ||
            activity.selectedName.length() <= 0) {
          Toast.makeText(
              activity.getApplicationContext(),
              AppUtils.getStringResource(activity,
                  R.string.selection_not_valid),
              Toast.LENGTH_LONG).show();
        }
        else {
          Intent data = new Intent();
          // When selectedPosition is 0, the first venue's address, which is the geocoder's feature
          // name for "My Location", is sent as the location name.
          if (activity.selectedPosition == 0) {
            data.putExtra("locationname",
                activity.searchResult.response.venues.get(
                    activity.selectedPosition).getAddress());
          }
          else {
            data.putExtra("locationname", activity.selectedName);
          }
          data.putExtra("location", activity.selectedAddress);
          activity.setResult(4321, data);
          activity.finish();
        }
        break;
      case R.id.back_view:
        activity.inputMethodManager.hideSoftInputFromWindow(activity.searchInput
            .getWindowToken(), 0);
        activity.finish();
        break;
    }
  }
}
