/*
 * Gson element that maps string keys to child elements in an ArrayMap, with equality and hashing
 * based on the map's contents.
 */
package app.chat;

import android.support.v4.util.ArrayMap;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.Set;

/**
 * A class representing a Json map
 */
public final class JsonMapElement extends JsonElement {
    private final ArrayMap<String, JsonElement> map = new ArrayMap<String, JsonElement>();

    @Override
    public JsonMapElement deepCopy() {
        // Each child is copied through its own deepCopy and inserted through put.
        JsonMapElement copy = new JsonMapElement();
        for (Map.Entry<String, JsonElement> entry : map.entrySet()) {
            copy.put(entry.getKey(), entry.getValue().deepCopy());
        }
        return copy;
    }

    public void put(String key, JsonElement value) {
        // A null value is stored as EmptyMarker.INSTANCE, so put never stores null and deepCopy
        // can call deepCopy on each value that was added here.
        if (value == null) {
            value = EmptyMarker.INSTANCE;
        }
        map.put(key, value);
    }

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return map.entrySet();
    }

    @Override public boolean equals(Object o) {
        // Two instances are equal when their maps hold equal entries; hashCode uses the same map,
        // so the two stay consistent.
        return (o == this) || (o instanceof JsonMapElement && ((JsonMapElement) o)
            .map.equals(map));
    }

    @Override public int hashCode() {
        return map.hashCode();
    }
}
