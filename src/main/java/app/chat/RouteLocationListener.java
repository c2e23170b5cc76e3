/*
 * Click handler, attached to a row's replyAction view by LocationRow.getView, that joins the
 * message's latitude and longitude as "lat,long" and passes them to AppUtils.openDirections with
 * mode "r". JSON errors are only logged.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

class RouteLocationListener implements View.OnClickListener {
    final LocationRow locationRow;

    RouteLocationListener(LocationRow locationRow) {
        this.locationRow = locationRow;
    }

    @Override
    public void onClick(View v) {
        // This assignment comes before the try block, so the flag is cleared even when parsing
        // fails.
        ChatScreenActivity.shouldRefresh = false;
        try {
            JSONObject json = new JSONObject(locationRow.message.getMessage());
            String latlong = json.getJSONObject("locationobject").getString("lati") +"," + json.getJSONObject("locationobject").getString("longi");

            AppUtils.openDirections(latlong, "r", locationRow.context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
