package app.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display text of a message body.
 */
public class MessageFormatter {

    /**
     * A location message's body is its JSON payload; it reads as its "locationobject"'s name and
     * address, joined by ", " (an empty part is left out). Any other body is shown as it is.
     */
    public static String format(String message) {
        if (message == null) {
            return "";
        }
        try {
            JSONObject location = new JSONObject(message).optJSONObject("locationobject");
            if (location == null) {
                return message;
            }
            String name = location.optString("locationname");
            String address = location.optString("locationaddress");
            if (name.length() == 0 || address.length() == 0) {
                return name + address;
            }
            return name + ", " + address;
        } catch (JSONException e) {
            return message;
        }
    }
}
