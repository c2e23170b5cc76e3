/*
 * Map-thumbnail click handler that opens LocationActivity with the message coordinates as "latlng"
 * in "lat,long" form, the sender's display name looked up by contact uid as "contactname", and the
 * place name as "lname". A missing JSON key throws before any activity starts and is only logged.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

class OpenLocationListener implements View.OnClickListener {
    final LocationRow locationRow;


    OpenLocationListener(LocationRow locationRow) {
        this.locationRow = locationRow;
    }

    @Override
    public void onClick(View v) {

        ChatScreenActivity.shouldRefresh = false;
        try {
            JSONObject json = new JSONObject(locationRow.message.getMessage());

           String latlong = json.getJSONObject("locationobject").getString("lati") +"," + json.getJSONObject("locationobject").getString("longi");

            String displayName = AppState.getDatabase(locationRow.context).getDisplayNameForUid(locationRow.message.getContactUid());
            String locationName = json.getJSONObject("locationobject").getString("locationname");


            // A null or empty display name from the database falls back to "Unknown".
            if (displayName == null || TextUtils.isEmpty(displayName)) {

                displayName = "Unknown";
            }
            if (displayName == null) {
                displayName = "Unknown";
            }

            // The joined string always contains the comma, so this check fails only when both
            // coordinates are empty: "" and "" give ",", whose length is 1.
            if (latlong.trim().length() > 1) {

                Intent j = new Intent(locationRow.context,
                        LocationActivity.class);
                j.putExtra("latlng", latlong);
                j.putExtra("contactname", displayName);
                j.putExtra("lname", locationName);
                locationRow.context.startActivity(j);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
