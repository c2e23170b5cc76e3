/*
 * Parses the message as JSON, builds a "lat,lng" string from locationobject.lati and longi, and
 * passes it to AppUtils.openDirections with mode "d". A parse error is printed and nothing opens.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.ChatInfoActivity.StarredAdapter;

class LocationDeleteClickListener implements View.OnClickListener {

    ChatData item;
    StarredAdapter adapter;

    LocationDeleteClickListener(StarredAdapter adapter, ChatData item) {

        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {

        // Set before parsing, so it stays false even when the JSON is invalid.
        ChatScreenActivity.shouldRefresh = false;

        try {

            JSONObject jsonObject = new JSONObject(item.getMessage());

            JSONObject locationobject = jsonObject.getJSONObject("locationobject");

            String lati = locationobject.getString("lati");

            String longi = locationobject.getString("longi");

            // getString also turns numbers into text. For example, 12.5 and 77.1 become
            // "12.5,77.1".
            String latlong = lati + "," + longi;

            AppUtils.openDirections(latlong, "d", adapter.context);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
