package app.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a Places autocomplete reply ({"predictions":[{"description", "place_id", "terms"}...]})
 * into one map a prediction: "description", "place_id" and "name" (the first term).
 */
public class PredictionParser {

	public List<HashMap<String, String>> parse(JSONObject json) throws Exception {
		List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
		JSONArray predictions = json.getJSONArray("predictions");
		for (int i = 0; i < predictions.length(); i++) {
			JSONObject prediction = predictions.getJSONObject(i);
			HashMap<String, String> place = new HashMap<String, String>();
			String description = prediction.optString("description");
			place.put("description", description);
			place.put("place_id", prediction.optString("place_id"));
			JSONArray terms = prediction.optJSONArray("terms");
			place.put("name", terms != null && terms.length() > 0
					? terms.getJSONObject(0).optString("value") : description);
			places.add(place);
		}
		return places;
	}
}
