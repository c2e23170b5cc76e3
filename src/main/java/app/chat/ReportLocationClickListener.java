/*
 * On tap, rebuilds the "lati,longi" string from the message's locationobject and passes it with
 * mode "w" to AppUtils.openDirections; JSON errors are only printed.
 */
package app.chat;

import android.view.View;

import com.galsano.gwc.ChatScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

class ReportLocationClickListener implements View.OnClickListener {
	final ChatMessageAdapter owner;

	ReportLocationClickListener(ChatMessageAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Cleared before parsing, so it stays false even when the JSON fails.
		ChatScreenActivity.shouldRefresh = false;
		JSONObject jsondata;
		try {
			jsondata = new JSONObject(owner.message.getMessage());
			String f = jsondata.getJSONObject("locationobject").getString(
					"lati")
					+ ","
					+ jsondata.getJSONObject("locationobject").getString(
							"longi");
			AppUtils.openDirections(f, "w", owner.context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
