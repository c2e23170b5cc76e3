package app.chat;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered JSON array. Each scalar getter reads a one-element array as its single element and
 * throws IllegalStateException for any other size, including empty.
 */
public final class JsonArrayElement extends JsonElement implements Iterable<JsonElement> {
    private final List<JsonElement> values = new ArrayList<>();

    @Override
    public JsonArrayElement deepCopy() {
        JsonArrayElement copy = new JsonArrayElement();
        for (JsonElement value : values) {
            copy.add(value.deepCopy());
        }
        return copy;
    }

    /**
     * Adds the specified JsonElement to self.
     *
     * @param jsonElement the JsonElement that needs to be added to the array.
     */
    public void add(JsonElement jsonElement) {
        // Null is stored as EmptyMarker.INSTANCE, so the list never holds null and iteration
        // yields the marker.
        jsonElement = jsonElement == null ? EmptyMarker.INSTANCE : jsonElement;
        values.add(jsonElement);
    }

    /**
     * Returns an iterator to navigate the elements of the JsonArrayElement.  Since the array is an ordered list,
     * the iterator navigates the elements in the order they were inserted.
     */
    public Iterator<JsonElement> iterator() {
        // The iterator comes straight from the backing list, so its remove changes this array.
        return values.iterator();
    }

    @Override
    public Number getAsNumber() {
        // For example, [5] gives 5, while [] and [1,2] throw.
        if (values.size() == 1) {
            return values.get(0).getAsNumber();
        }
        throw new IllegalStateException();
    }

    @Override
    public String getAsString() {
        if (values.size() == 1) {
            return values.get(0).getAsString();
        }
        throw new IllegalStateException();
    }

    @Override
    public double getAsDouble() {
        if (values.size() == 1) {
            return values.get(0).getAsDouble();
        }
        throw new IllegalStateException();
    }

    @Override
    public long getAsLong() {
        if (values.size() == 1) {
            return values.get(0).getAsLong();
        }
        throw new IllegalStateException();
    }


    @Override
    public int getAsInt() {
        if (values.size() == 1) {
            return values.get(0).getAsInt();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean getAsBoolean() {
        if (values.size() == 1) {
            return values.get(0).getAsBoolean();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object o) {
        // Arrays are equal when they hold equal elements in the same order. hashCode uses the same
        // list, so the two stay consistent.
        return (o == this) || (o instanceof JsonArrayElement
                && ((JsonArrayElement) o).values.equals(values));
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
