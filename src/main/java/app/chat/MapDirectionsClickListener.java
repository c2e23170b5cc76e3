/*
 * Opens Google Maps directions from the device's current position to the event's latitude and
 * longitude. If network location is off, it shows the enable-location dialog and stops.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MapDirectionsClickListener implements View.OnClickListener {
    final EventDetailFragment owner;

    MapDirectionsClickListener(EventDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkLocationEnabled(owner.context)) {
            AppUtils.showEnableLocationDialog(owner.context, true);
            return;
        }
        // The returned string must be "lat,lng": split needs at least two parts for index 1.
        String latLng = ChatHelper.getLatLng(owner.context, 0);
        String[] split = latLng.split(",");
        String source_lat = split[0];
        String source_lang = split[1];
        // With a current position of 12.9,77.6, the URL reads saddr=12.9,77.6&daddr= followed by
        // the event's coordinates.
        owner.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=" + source_lat + "," + source_lang +
                        "&daddr=" + owner.latitude + "," + owner.longitude)));
    }
}
