package app.chat;

import com.google.gson.Gson;

/**
 * The app's JSON mapper: turns JSON text into the app's response classes and objects into JSON
 * text, through Gson.
 */
public class ContactPanel {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T parseJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public String toJsonString(Object src) {
        return gson.toJson(src);
    }

    public String topicsToString(Object topics) {
        return gson.toJson(topics);
    }

    /**
     * Takes a double that is about to be written: JSON has no NaN or infinity, so those are refused,
     * as Gson's own double adapter does.
     */
    static void storeDouble(ContactPanel panel, double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new IllegalArgumentException(value + " is not a valid double value as per JSON specification.");
        }
    }

    /**
     * Takes a float that is about to be written, refused as storeDouble refuses a double.
     */
    void setFloat(float value) {
        storeDouble(this, value);
    }
}
