/*
 * When the map icon is clicked, sends the stop broadcast. It then either asks the user to enable
 * network location or opens a maps directions URL from the device position to the event's
 * coordinates.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenDirectionsClickListener implements View.OnClickListener {
    final EventDetailActivity activity;
    OpenDirectionsClickListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent alarmReceiver =
                    new Intent(activity, AlarmReceiver2.class);
            alarmReceiver.putExtra("stop", true);
            activity.sendBroadcast(alarmReceiver);
        } catch(Exception e) {
            e.printStackTrace();
        }

        if(!AppUtils.isNetworkLocationEnabled(activity)) {
            AppUtils.showEnableLocationDialog(activity, true);
        } else {
            // destLat and destLong hold the device position and fill saddr, the starting point;
            // the event's coordinates fill daddr. For example, "12.5,77.6" gives saddr=12.5,77.6,
            // and a result without a comma throws here.
            String devLoc = ChatHelper.getLatLng(activity, 0);
            String[] devLatLng = devLoc.split(",");
            String destLat = devLatLng[0];
            String destLong = devLatLng[1];
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr=" + destLat + ","
                            + destLong + "&daddr=" + activity.latitude + "," + activity.longitude));
            activity.startActivity(intent);
        }
    }
}
