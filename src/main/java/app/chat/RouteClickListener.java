/*
 * Launches Google Maps directions from the current device location to the event's stored
 * coordinates, or shows the enable-location dialog when network location is off.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RouteClickListener implements View.OnClickListener {
    final EventDetailFragment owner;

    RouteClickListener(EventDetailFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!AppUtils.isNetworkLocationEnabled(owner.context)) {
            AppUtils.showEnableLocationDialog(owner.context, true);
            return;
        }
        // Index 0 is passed to getLatLng; its result must contain a comma, since both halves are
        // read.
        String latLng = ChatHelper.getLatLng(owner.context, 0);
        String[] split = latLng.split(",");
        String source_lat = split[0];
        String source_lang = split[1];
        // The event's latitude and longitude become daddr, the destination, after the current
        // position in saddr.
        owner.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr=" + source_lat + "," + source_lang +
                        "&daddr=" + owner.latitude + "," + owner.longitude)));
    }
}
