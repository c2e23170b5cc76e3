/*
 * Runs after LocationActivity's camera animation. When it finishes, the marker's info window opens
 * and shows the address title. If it is cancelled, nothing happens.
 */
package app.chat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerAnimationCallback implements  GoogleMap.CancelableCallback {

	final Marker marker;
	LocationActivity activity;
	MarkerAnimationCallback(LocationActivity activity, Marker marker) {
		this.activity = activity;
		this.marker = marker;
	}

	@Override
	public void onFinish() {
		marker.showInfoWindow();

	}

	@Override
	public void onCancel() {

	}
};
