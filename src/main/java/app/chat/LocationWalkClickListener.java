/*
 * On click, reads the shared coordinates from the row's message JSON and passes them as
 * "lati,longi" to AppUtils.openDirections with the mode letter "w".
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

class LocationWalkClickListener implements View.OnClickListener {
    final LocationRowView row;
    LocationWalkClickListener(LocationRowView row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh=false;
        try {
            JSONObject locationObject = new JSONObject(row.message.getJsonData());
            // A missing locationobject, lati or longi key throws here; the catch only prints it,
            // so nothing opens, though shouldRefresh is already false.
            String lati_long=locationObject.getJSONObject("locationobject").getString("lati") + "," + locationObject.getJSONObject("locationobject").getString("longi");
            AppUtils.openDirections(lati_long,"w",row.context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
