/*
 * On click, opens LocationActivity for the row's shared location. It passes the coordinates, the
 * location name and the sender's contact name, read from the message JSON and the app database.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

class LocationMapClickListener implements View.OnClickListener {
    final LocationRowView row;
    LocationMapClickListener(LocationRowView row) {
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        ChatScreenActivity.shouldRefresh=false;
        try {
            JSONObject locationObject = new JSONObject(row.message.getJsonData());
            String lati_long=locationObject.getJSONObject("locationobject").getString("lati") + "," + locationObject.getJSONObject("locationobject").getString("longi");
            // The location name is also required: if the key is missing, this throws and the catch
            // skips the whole launch.
            String locationname=locationObject.getJSONObject("locationobject").getString("locationname");

            String contactNumber = MainApplication.getDatabase(row.context).getContactName(row.message.getSender());
            // Empty and null names both fall back to "Unknown", so the contactname extra is never
            // blank or null.
            if(contactNumber!=null && TextUtils.isEmpty(contactNumber)){
                contactNumber="Unknown";
            }
            if(contactNumber==null){
                contactNumber="Unknown";
            }
            // The comma is always present, so this only rejects coordinates with no text. For
            // example, two empty values give "," of length 1, and no activity starts.
            if(lati_long.trim().length()>1){
                Intent contactExchangeIntent=new Intent(row.context,LocationActivity.class);
                contactExchangeIntent.putExtra("latlng", lati_long);
                contactExchangeIntent.putExtra("contactname", contactNumber);
                contactExchangeIntent.putExtra("lname", locationname);
                row.context.startActivity(contactExchangeIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
