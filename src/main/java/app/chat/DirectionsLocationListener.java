/*
 * Click handler, attached to a row's deleteAction view by LocationRow.getView, that reads the
 * coordinates from the row's location message JSON and passes them as "lat,long" to
 * AppUtils.openDirections with mode "d". A malformed or incomplete message is only logged.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

class DirectionsLocationListener implements View.OnClickListener {

    final LocationRow locationRow;

    DirectionsLocationListener(LocationRow locationRow) {
        this.locationRow = locationRow;
    }

    @Override
    public void onClick(View v) {
        // This assignment comes before the try block, so the flag is cleared even when the JSON
        // fails to parse.
        ChatScreenActivity.shouldRefresh = false;
        try {
            JSONObject json = new JSONObject(locationRow.message.getMessage());

            String latlong = json.getJSONObject("locationobject").getString("lati")+"," + json.getJSONObject("locationobject").getString("longi");
            AppUtils.openDirections(latlong, "d", locationRow.context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
