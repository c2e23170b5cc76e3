/*
 * Opens LocationActivity for a location message. It reads the coordinates and place name from the
 * message's locationobject JSON, and looks up the sender's contact name, with "Unknown" as the
 * fallback. A JSONException, including a missing key, is printed and nothing opens.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat.ChatInfoActivity.StarredAdapter;

class LocationOpenClickListener implements View.OnClickListener {

    ChatData item;
    StarredAdapter adapter;

    LocationOpenClickListener(StarredAdapter adapter, ChatData item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        try {

            JSONObject jsonObject = new JSONObject(item.getMessage());

            JSONObject locationobject = jsonObject.getJSONObject("locationobject");

            String lati = locationobject.getString("lati");

            String longi = locationobject.getString("longi");

            String latlong = lati + "," + longi;

            // locationname is required here. Without it getString throws, and the whole click is
            // abandoned.
            String lname = locationobject.getString("locationname");

            String contactname = AppState.getDatabase(adapter.context).getContactNameByUid(item.getContactUid());

            // Both a missing name and an empty name end up as "Unknown".
            if (contactname != null && TextUtils.isEmpty(contactname)) {

                contactname = "Unknown";

            }

            if (contactname == null) {
                contactname = "Unknown";
            }

            // The string always contains the comma, so it fails this test only when both parts are
            // empty. For example, "" and "" give ",", which has length 1.
            if (latlong.trim().length() > 1) {
                Intent intent = new Intent(adapter.context, LocationActivity.class);
                intent.putExtra("latlng", latlong);
                intent.putExtra("contactname", contactname);
                intent.putExtra("lname", lname);

                adapter.context.startActivity(intent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
