/*
 * On a tap on the map image, opens LocationActivity with the coordinates, the sender's display
 * name and the place name, taken from the message JSON and the chat database.
 */
package app.chat;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

class MapClickListener implements View.OnClickListener {
	final ChatMessageAdapter owner;

	MapClickListener(ChatMessageAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ChatScreenActivity.shouldRefresh = false;
		JSONObject jsondata;
		try {
			jsondata = new JSONObject(owner.message.getMessage());
			String f = jsondata.getJSONObject("locationobject").getString(
					"lati")
					+ ","
					+ jsondata.getJSONObject("locationobject").getString(
							"longi");
			ChatDatabase chatdb = MainApplication
					.getDatabase(owner.context);
			String contname = chatdb.getDisplayName2(
					owner.message.getContactUid());
			// getString throws when locationname is missing, so such messages open nothing.
			String lname = jsondata.getJSONObject(
					"locationobject").getString("locationname");

			// A null or empty display name becomes "Unknown".
			if (contname != null && TextUtils.isEmpty(contname))
				contname = "Unknown";
			if (contname == null)
				contname = "Unknown";

			// f always holds the comma, so empty lati and longi give "," with length 1 and no
			// activity starts.
			if (f.trim().length() > 1) {
				Intent showmap = new Intent(owner.context,
						LocationActivity.class);
				showmap.putExtra("latlng", f);
				showmap.putExtra("contactname", contname);
				showmap.putExtra("lname", lname);

				owner.context.startActivity(showmap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
